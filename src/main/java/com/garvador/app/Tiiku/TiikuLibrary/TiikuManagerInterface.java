package com.garvador.app.Tiiku.TiikuLibrary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Contract for reading the question bank and the user's log records: notes, marks, error
 * questions, completion logs, lectures and videos. Many methods are paired with overloads that
 * narrow by subject, partition or year.
 */
public interface TiikuManagerInterface {
    /**
     * 打开数据库
     *
     * @return
     */
    boolean openDatabase();

    /**
     * 关闭数据库
     *
     * @return
     */
    boolean closeDatabase();

    /**
     * 获取某科目的试题
     *
     * @param mainQuestionId 试题编号
     * @return TiikuData 试题数据
     */
    Classes.TiikuData getTiiku(int mainQuestionId);

    /**
     * 获取某科目的试题
     *
     * @param partitionId    分区编号
     * @param mainQuestionId 题目的mainQuestionId
     * @return TiikuData 试题数据  本接口暂时不用（深度调整前调用的是这个）
     */
    Classes.TiikuData getTiiku(int partitionId, int mainQuestionId);

    /**
     * 通过某分区编号，获取这个分区下起始的一道试题
     *
     * @param partitionId 分区编号
     * @return TiikuData 试题数据
     */
    Classes.TiikuData getFirstTiiku(int partitionId);

    /**
     * 获取昨日错题
     *
     * @return
     */
    Classes.TiikuData getYesterdayTiiku();

    /**
     * 获取昨日错题 TiikuData 试题数据
     *
     * @param tiikuIndex 昨日错题中的序号
     * @return
     */
    Classes.TiikuData getYesterdayTiiku(int tiikuIndex);

    /**
     * 获取昨日错题信息
     *
     * @return
     */
    ArrayList<int[]> getYesterdayErrorInfo();

    /**
     * 获取昨日错题所用时间
     *
     * @return 时间
     */
    int getYesterdayErrorTiikuTimeCost();

    /**
     * 获取上一道昨日错题
     */
    Classes.TiikuData getPreviousYesterdayTiiku(int mainQuestionId, int subQuestionId);

    /**
     * 获取下一道昨日错题
     */
    Classes.TiikuData getNextYesterdayTiiku(int mainQuestionId, int subQuestionId);

    /**
     * 获取上一题
     *
     * @param partitionId
     * @return TiikuData  TiikuData 试题数据
     */
    Classes.TiikuData getPreviousTiiku(int partitionId, int nowMainQuestionId);

    /**
     * 获取下一题
     *
     * @param partitionId
     * @return TiikuData TiikuData 试题数据
     */
    Classes.TiikuData getNextTiiku(int partitionId, int nowMainQuestionId);

    /**
     * 获取已记录试题数
     *
     * @return int
     */
    int getLogTiikuCount();

    /**
     * 获取昨日错题数
     *
     * @return int
     */
    int getYesterdayTiikuCount();

    /**
     * 获取已记录试题数
     *
     * @param mainQuestionIds
     * @return int
     */
    int getLogTiikuCount(ArrayList<Integer> mainQuestionIds);

    /**
     * 获取某科目已记录试题中最大的试题编号
     *
     * @param subCategoryId
     * @return int
     */
    int getMaxLogMainQuestionId(int subCategoryId);

    /**
     * 获取错题数
     *
     * @return int
     */
    int getErrorTiikuCount();

    /**
     * 获取错题数
     *
     * @param subCategoryId
     * @return int
     */
    int getErrorTiikuCount(int subCategoryId);

    /**
     * 获取昨日错题记录中的室题数
     *
     * @param mainQuestionIds
     * @return int
     */
    int getErrorTiikuCount(ArrayList<Integer> mainQuestionIds);

    /**
     * 获取某科目的错题数
     *
     * @param subCategoryId
     * @return int
     */
    int getErrorTiikuCountSubcategory(int subCategoryId);

    /**
     * 获取某科目错题的小题数
     *
     * @param partitionId
     * @return int
     */
    int getErrorTiikuSubQuestionCount(int partitionId);

    /**
     * 获取所有科目错题的id，一项是某科目Id，值为该科目下错题Ids
     * @return
     */
    Map<Integer, ArrayList<Integer>> getErrorTiikuIdsMap();

    /**
     * 获取某科目错题的id
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getSubcategoryErrorTiikuIds(int subCategoryId);

    /**
     * Overload of getSubcategoryErrorTiikuIds that also takes a list of ids alongside the subject
     * id. How the list limits the result is up to the implementation.
     */
    ArrayList<Integer> getSubcategoryErrorTiikuIds(int subCategoryId, ArrayList<Integer> ids);

    /**
     * 获取某年某月有记录试题的日期
     *
     * @param dateTime
     * @return
     */
    boolean[] getLogTiikuMarks(Calendar dateTime, int count);

    /**
     * 获取某年某月某日的log试题数目
     *
     * @param dateTime
     * @return
     */
    int[] getLogTiikuCountAndCost(Calendar dateTime);

    /**
     * 获取某一天的信息
     *
     * @param datetime
     * @return
     */
    ArrayList<int[]> getLogTiikuInfoList(Calendar datetime);

    /**
     * 获取某科目的错题
     *
     * @param subCategoryId
     * @param partitionId
     * @return TiikuData
     */
    Classes.TiikuData getErrorTiiku(int subCategoryId, int partitionId);

    /**
     * 获取某科目的错题
     *
     * @param subCategoryId
     * @return TiikuData
     */
    Classes.TiikuData getErrorTiiku(int subCategoryId);

    /**
     * 获取上一道错题
     */
    Classes.TiikuData getPreviousErrorTiiku(int subCategoryId, int nowSubQuestionId);

    /**
     * 获取下一道错题
     */
    Classes.TiikuData getNextErrorTiiku(int subCategoryId, int nowSubQuestionId);

    /**
     * 获取本科目错题在没有考试之前可以显示多少道题
     *
     * @param subCategoryId   科目编号
     * @param partitionId     分区编号
     * @return int
     */
    int getErrorTiikuPreCount(int subCategoryId, int partitionId);

    /**
     * 获取本科目错题的所有试题id
     *
     * @param partitionId
     * @return the Error Tiiku Ids` ArrayList<Integer>
     */
    ArrayList<Integer> getErrorTiikuMainQuestionIds(int partitionId);

    /**
     * 获取本科目错题的所有分区id
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getErrorTiikuPartitionIds(int subCategoryId);

    /**
     * 获取错题集的科目
     * @return
     */
    ArrayList<Integer> getErrorTiikuSubcategoryId();

    /**
     * 获取错题集的科目约名
     * @return
     */
    ArrayList<String> getCatalogNames(ArrayList<Integer> ids);

    /**
     * 获取某科目标记的试题
     *
     * @param subCategoryId 科目编号
     * @return the Tiiku data` TiikuData
     */
    Classes.TiikuData getMarkTiiku(int subCategoryId);

    /**
     * 获取已标记某科目的标记试题
     *
     * @param
     * @param partitionId   分区编号
     * @return the Tiiku data` TiikuData
     */
    Classes.TiikuData getMarkTiiku(int subCategoryId, int partitionId);

    /**
     * 获取上一道标记试题
     */
    Classes.TiikuData getPreviousMarkTiiku(int subCategoryId, int nowMainQuestionId);

    /**
     * 获取下一道标记试题
     */
    Classes.TiikuData getNextMarkTiiku(int subCategoryId, int nowMainQuestionId);

    /**
     * 获取某科目标记试题数
     *
     * @param subCategoryId
     * @return int
     */
    int getMarkTiikuCount(int subCategoryId);

    /**
     * 获取本科目标记在没有考试之前可以显示多少道题
     *
     * @param subCategoryId   科目编号
     * @param partitionId     分区编号
     * @return int
     */
    int getMarkTiikuPreCount(int subCategoryId, int partitionId);

    /**
     * 获取本科目标记试题的所有试题id
     *
     * @param partitionId
     * @return the Mark Tiiku Ids` ArrayList<Integer>
     */
    ArrayList<Integer> getMarkTiikuMainQuestionIds(int partitionId);

    /**
     * 获取本科目标记试题的所有分区id
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getMarkTiikuPartitionIds(int subCategoryId);

    /**
     * 获取标记试题总数
     * @param partitionId
     * @return
     */
    public int getMarkTiikuQuestionCount(int partitionId);

    /**
     * 获取所有科目标记试题的id，以HashMap形式返回，一项是某科目Id，值为该科目下标记试题Ids
     * @return
     */
    public Map<Integer,ArrayList<Integer>> getMarkTiikuIdsMap();


    /**
     * 保存考试成绩(已记录试题 counter 并非是描述试题库题目编号，相信用户能建标记 而不清楚题目编号)
     *
     * @param subCategoryId 科目编号
     * @param partitionId   分区编号
     * @param mainQuestionId
     * @param finishTime    (UNIX 格式)完成时间
     * @param costTime      所用时间
     * @return 数据库执行状况
     */
    boolean insertLog(int subCategoryId, int partitionId, int mainQuestionId, long finishTime,
                      long costTime);

    /**
     * 获取该科目完成题目的数目
     *
     * @param subCategoryId
     * @return
     */
    int getCompleteTiikuQuestionCount(int subCategoryId);

    /**
     * fixed 获取当前所作试卷的类型(智能、上午、下午等)
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getPaperCategoryId(int subCategoryId);

    /**
     * 获取试卷的类型 (历年真题 、智能模拟)
     *
     * @param paperType
     * @return
     */
    String getPaperCategory(int paperType);

    /**
     * 记录笔记 一句sql实现
     *
     * @param subCategoryId 科目编号
     * @param partitionId   分区编号
     * @param mainQuestionId
     * @param note          笔记
     * @return 执行状态
     */
    boolean addTiikuNote(int subCategoryId, int partitionId, int mainQuestionId, String note);

    /**
     * 获取笔记
     * @param mainQuestionId
     * @return
     */
    String getTiikuNote(int mainQuestionId);

    /**
     * 标记试题
     *
     * @param subCategoryId 科目编号
     * @param partitionId   分区编号
     * @param mainQuestionId
     * @return boolean
     */
    boolean markTiiku(int subCategoryId, int partitionId, int mainQuestionId);

    /**
     * 检测试题是否被标记
     *
     * @param mainQuestionId
     * @return boolean
     */
    boolean checkMark(int mainQuestionId);

    /**
     * 取消标记
     *
     * @param mainQuestionId
     * @return boolean
     */
    boolean cancleMarkTiiku(int mainQuestionId);

    /**
     * 记录错题
     *
     * @param subCategoryId  科目编号
     * @param partitionId    分区编号
     * @param mainQuestionId
     * @param userSelect     用户所选答案
     * @return boolean
     */

    boolean errorTiiku(int subCategoryId, int partitionId, int mainQuestionId, int subQuestionId, String userSelect);

    /**
     * 获取用户该小题选到答题
     *
     * @param mainQuestionId 父试题编号
     * @param subQuestionId  字试题编号
     * @return String
     */
    String getUserErrorSelect(int mainQuestionId, int subQuestionId);

    /**
     * 检测试题是否错误
     *
     * @param mainQuestionId
     * @param subQuestionId
     * @return boolean
     */
    boolean checkIsError(int mainQuestionId, int subQuestionId);

    /**
     * 检测试题是否错误
     *
     * @param mainQuestionId 试题编号
     * @return boolean
     */
    boolean checkIsError(int mainQuestionId);

    /**
     * 删除日志
     *
     * @param mainQuestionId
     * @return boolean
     */
    boolean deleteLog(int mainQuestionId);

    /**
     * 删除日志
     *
     * @param mainQuestionIds
     * @return boolean
     */
    boolean deleteLog(ArrayList<Integer> mainQuestionIds);

    /**
     * 删除错题
     *
     * @param mainQuestionId 试题编号
     * @return boolean
     */
    boolean deleteError(int mainQuestionId);

    /**
     * 删除错题
     *
     * @param mainQuestionIds
     * @return boolean
     */
    boolean deleteError(ArrayList<Integer> mainQuestionIds);

    /**
     * 检查是否有有记录
     *
     * @param mainQuestionId
     * @return boolean
     */
    boolean checkHaveLog(int mainQuestionId);

    /*分类学习*/

    /**
     * 获取科目课程的id  （fixed 一年下的那个课程？）
     *
     * @param subCategoryId
     * @param year
     * @return the Lecture catalog ids` ArrayList<Integer>
     */
    ArrayList<Integer> getLectureCatalogIds(int subCategoryId, int year);

    /**
     * 获取课程的id （fixed 一年下的某个分类的课程？）
     *
     * @param subCategoryId
     * @param year
     * @param category
     * @return the Lecture catalog ids` ArrayList<Integer>
     */
    ArrayList<Integer> getLectureCatalogIds(int subCategoryId, int year, String category);

    /**
     * 获取课程目录信息
     *
     * @param catalogId
     * @return
     */
    String getLectureCatalogInfo(int catalogId);

    /**
     * 获取视频的id （fixed 一个课程对应一个视频吧？/还是一个课程对应多个视频）
     *
     * @param subCategoryId
     * @return the Lecture ids` ArrayList<Integer>
     */
    ArrayList<Integer> getLectureIds(int subCategoryId);

    /**
     * Overload of getLectureIds keyed by subject and year instead of by catalog id.
     */
    ArrayList<Integer> getLectureIds(int subCategoryId, int year);

    /**
     * 根据目录id获取课程id
     *
     * @param catalogId
     * @return
     */
    ArrayList<Integer> getLectureIdsByCatalogId(int catalogId);

    /**
     * 获取课程信息
     *
     * @param lectureId
     * @return
     */
    String getLectureInfo(int lectureId);

    /**
     * 获取视频信息 (fixed 视频名称，时长，二维数组，用视频名称内容前加区别标签像 mlPlayer.getCurrentPosition()=0:mlPlayer
     * .getCurrentPosition()=1区分时长就行)
     *
     * @param lectureIds
     * @return the Lecture infos` ArrayList<String>
     */
    ArrayList<String> getLectureInfos(ArrayList<Integer> lectureIds);

    /**
     * Variant of getLectureInfos with the same parameter type. Use the one whose result format the
     * caller expects.
     */
    ArrayList<String> getLectureInfos4(ArrayList<Integer> lectureIds);

    /**
     * 获取课程文件路径
     *
     * @param lectureId
     * @return
     */
    String getLectureFilePath(int lectureId);

    /**
     * 获取ftp路径
     *
     * @param lectureIds
     * @return the Lecture paths` ArrayList<String>
     */
    ArrayList<String> getLecturePaths(ArrayList<Integer> lectureIds);

    /**
     * 获取课程年限
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getLectureYears(int subCategoryId);

    /**
     * Variant of getLectureYears taking the same subject id.
     */
    ArrayList<Integer> getLectureYears4(int subCategoryId);

    /**
     * 获取 fixed 我的收藏 /下载? 分类？
     *
     * @return the Lecture categories` ArrayList<String>
     */
    ArrayList<String> getLectureCategories(int subCategoryId, int year);


    /**
     * 获取视频所在目录的id
     *
     * @param subjectId
     * @param year
     * @param category
     * @return
     */
    ArrayList<Integer> getVideoCatalogIds(int subjectId, int year, String category);
    /**
     * Variant of getVideoCatalogIds with the same subject, year and category parameters.
     */
    ArrayList<Integer> getVideoCatalogIds4(int subjectId, int year, String category);

    /**
     * 获取视频id
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getVideoIds(int subCategoryId);

    /**
     * 范围内获取视频id
     *
     * @param subCategoryId
     * @param year
     * @param videoCategory
     * @return
     */
    ArrayList<Integer> getVideoIds(int subCategoryId, int year, String videoCategory);

    /**
     * Variant of getVideoIds taking only a catalog id.
     */
    ArrayList<Integer> getVideoIds4(int catalogId);

    /**
     * 根据目录id获取视频id
     *
     * @param catalogId
     * @return
     */
    ArrayList<Integer> getVideoIdsByCatalogId(int catalogId);

    /**
     * 根据视频id获取到视频目录id
     *
     * @param videoIds
     * @return
     */
    ArrayList<Integer> getVideoCatalogIds(ArrayList<Integer> videoIds);

    /**
     * 根据CCID得到视频目录Id
     *
     * @param ccId
     * @return
     */
    int getVideoCatalogIdByCCId(String ccId);

    /**
     * 根据视频id获取到CCId
     *
     * @param videoId
     * @return
     */
    String getVideoCCId(int videoId);

    /**
     * Returns one String array per requested video id.
     */
    ArrayList<String[]> getVideoInfo(ArrayList<Integer> videoIds);

    /**
     * 根据CCID得到视频长度
     *
     * @param ccId
     * @return
     */
    long getVideoLength(String ccId);

    /**
     * 根据小节id获取到该小节下的视频长度
     *
     * @param videoIds
     * @return
     */
    ArrayList<Long> getVideoLengths(ArrayList<Integer> videoIds);

    /**
     * 根据CCID得到视频名
     * @param ccId
     * @return
     */
    String getVideoNameByCCId(String ccId);

    /**
     * 根据CCID得到视频名
     * @param ccIds
     * @return
     */
    ArrayList<String> getVideoNameByCCId(ArrayList<String> ccIds);

    /**
     * 根据视频id获取到视频目录名
     *
     * @param videoIds
     * @return
     */
    ArrayList<String> getVideoNames(ArrayList<Integer> videoIds);

    /**
     * 获取视频所在目录名
     *
     * @param catalogId
     * @return
     */
    String getVideoCatalogName(int catalogId);

    /**
     * 获取视频年限
     *
     * @return
     */
    ArrayList<Integer> getVideoYears(int subjectId);

    /**
     * Variant of getVideoYears taking the same subject id.
     */
    ArrayList<Integer> getVideoYears4(int subjectId);

    /**
     * 根据目录id获取到视频年限
     *
     * @param catalogId
     * @return
     */
    int getVideoCatalogYear(int catalogId);

    /**
     * 获取视频分类
     *
     * @return
     */
    ArrayList<String> getVideoCategories(int subjectId, int year);

    /**
     * Variant of getVideoCategories with the same subject and year parameters.
     */
    ArrayList<String> getVideoCategories4(int subjectId, int year);

    /**
     * 获取所有科目Id-科目名
     *
     * @return
     */
    Map<Integer, String> getSubCategoryMap();

    /**
     * 获取所有科目Id-科目名
     *
     * @return
     */
    ArrayList<String> getSubCategorys();

    /**
     * 获取科目Id
     *
     * @param subCategoryName
     * @return
     */
    int getSubCategoryId(String subCategoryName);

    /**
     * 获取科目下的所有部分
     *
     * @param subCategoryId
     * @param paperId
     * @return
     */
    Map<Integer, String> getTiikuPartitionMap(int subCategoryId, int paperId);

    /**
     * 科目下小节色数目
     *
     * @param subCategoryId
     * @return
     */
    int getPartitionCount(int subCategoryId);

    /**
     * 通过科目获取年限
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getTiikuYears(int subCategoryId);

    /**
     * 获取时间
     *
     * @return
     */
    int getTiikuYear(int partitionId);

    /**
     * Variant of getTiikuYear taking the same partition id.
     */
    int getTiikuYear4(int partitionId);

    /**
     * 获取时间
     *
     * @param subCategoryId
     * @return
     */
    ArrayList<Integer> getTiikuYear(int subCategoryId, int paperCategoryId);

    /**
     * 获取试卷Id
     *
     * @return
     */
    ArrayList<Integer> getTiikuPaperCategories(int subCategoryId, int paperYear);

    /**
     * 获取模拟年分的分区id
     * @param subCategoryId
     * @param paperCategoryId
     * @return
     */
    ArrayList<Integer> getTiikuPartitionIds(int subCategoryId, int paperCategoryId);

    /**
     * 获取模拟年分一级类别对应的部分id
     * @param subCategoryId
     * @param paperCategoryId
     * @param tiikuYear
     * @return
     */
    ArrayList<Integer> getTiikuPartitionIds(int subCategoryId, int paperCategoryId, int tiikuYear);

    /**
     * Takes a category_info text and returns its partition id.
     */
    int getTiikuPatitionId(String tiikuInfo);

    /**
     * 获取分区信息
     *
     * @param partitionId
     * @return
     */
    String getPartitionInfo(int partitionId);

    /**
     * 获取考题数目
     * @param partitionId
     * @return
     */
    int getTiikuQuestionCount(int partitionId);

    /**
     * 获取科目详情
     * @param subCategoryId
     * @return
     */
    String getSubCategoryInfo(int subCategoryId);

    /**
     * 获取科目详情
     * @param categoryId
     * @return
     */
    String getTiikuCategoryInfo(int categoryId);

    /**
     *获取多个科目详情
     * @param subCategoryIds
     * @return
     */
    ArrayList<String> getSubCategoryInfos(ArrayList<Integer> subCategoryIds);

    /**
     * 根据试题编号获取答题耗时
     * @param subCategoryId
     * @return
     */
    long getTiikuCostTime(int subCategoryId);

    /**
     * 获取科目下试题mainIds并包含答题时间间隔
     * @param partitionId
     * @return
     */
    ArrayList<int[]> getTiikuMainIdInfos(int partitionId);

    /**
     * 根据试题编号，获取某试题
     * @param subCategory 科目名（sub_category.info）
     * @return
     */
    ArrayList<String> getTiikuInfos(String subCategory);

    /**
     * Overload of getTiikuInfos taking partition ids instead of a sub-category name.
     */
    ArrayList<String> getTiikuInfos(ArrayList<Integer> partitionIds);
}
