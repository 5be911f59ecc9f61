/*
 * Plain data holders for a question bank. An enum names the four question kinds. QuestionData
 * holds a main question's text and image, and SubQuestionData holds one sub-question with its
 * choices, answers and the user's picks. TiikuData groups a main question with its sub-questions
 * and progress counters. No type has behaviour; callers fill the public fields directly.
 */
package com.garvador.app.Tiiku.TiikuLibrary;

import java.util.ArrayList;

public class Classes {


    /**
     * 题库类型
     *
     */
    public static enum TIIKU_CATEGORY {
        /**
         * 单选
         */
        TIIKU_SINGLE_CHOICE,
        /**
         * 多选
         */
        TIIKU_MULT_CHOICE,
        /**
         * 综合题
         */
        TIIKU_COMPREHENSIVE_CHOICE,
        /**
         * 判断
         */
        TIIKU_JUDGE_CHOICE
    }


    public static class QuestionData {
        public boolean ishaveNote = false;
        public boolean isMarked = false;
        public String question;
        public String imagePath = "";

        public QuestionData() {
        }

    }

    /**
     * Ids and key use -1 as the unset value; the three lists stay null until a caller creates
     * them, unlike subQuestionDatas in TiikuData.
     */
    public static class SubQuestionData {
        // 子题id
        public int subQuestionId = -1;
        // 答案
        public int key = -1;
        // 题目图片位置
        public String imagePath = "";
        // 答案图片位置
        public String keyImagePath = "";
        // 考题
        public String subQuestion = "";
        // 选项
        public ArrayList<String> choiceArrayList;
        // 正确答案
        public String keys;
        // 正确答案列表
        public ArrayList<Integer> keysArrayList;
        // 用户所选答案列表
        public ArrayList<Integer> userSelectArrayList;
        // 专家建议
        public String expertTip = "";
        // 题库种类
        public TIIKU_CATEGORY tiikuCategory;

        public SubQuestionData() {
        }

    }

    public static class TiikuData {

        // 主题id
        public int mainQuestionId = -1;
        // 子类别
        public int subCategoryId = -1;
        // 分区id
        public int partitionId = -1;
        // 考题
        public QuestionData questionData;
        /**
         * Created empty so sub-questions can be added without a null check, while questionData
         * stays null until set.
         */
        public ArrayList<SubQuestionData> subQuestionDatas = new ArrayList<SubQuestionData>();
        // 进度
        public int progress = 0;
        // 总进度
        public int total = 0;

        public int extraInt; // 扩展用
        public String extraString; // 扩展用。

        public TiikuData() {
        }

    }

}
