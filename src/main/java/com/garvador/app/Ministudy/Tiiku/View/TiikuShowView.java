/*
 * Shows one main question with up to five sub-questions: setDatas loads the record through
 * TiikuManager, trims its sub-question list, fills the tab strip with titles and binds the first
 * sub-question into the single TiikuSubQuestionView held in the frame. Switching tabs, or a page
 * selection from the pager, rebinds or syncs that view and fires the question-change callback.
 * Answer checks from the sub-question view are forwarded to the question-check listener together
 * with the main question id. The subquestion titles and the content width are static, so they are
 * read once and shared by every instance.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.Classes;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Widget.TiikuDataView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPagerApapter;
import com.garvador.app.Widget.Tab.TabEx;

import java.util.ArrayList;

/**
 * Scrolling container whose single child is the inflated tiiku_show_view layout. It also acts as
 * page getter, page-selection listener and tap listener for an infinite pager.
 */
public class TiikuShowView extends MyScrollView implements MyViewPagerApapter.OnViewGetterAdapter, MyViewPager.OnPageSelectedListener, MyViewPager.OnTapListener
{
    private TiikuDataView dataView;
    private FrameLayout frameLayout;
    private TabEx tabEx;
    private Classes.TiikuData tiikuData;
    /**
     * Log tag used by every Log.d call in this class.
     */
    private String tag = "TiikuShowView";
    /**
     * Largest height seen so far among the views built in getView(View, int); it is only ever
     * raised.
     */
    private int maxHeight = 0;
    private int mainQuestionId = -1;
    /**
     * Shared content width in pixels, with -1 meaning not yet computed; initDatas fills it once.
     */
    private static int width = -1;
    /**
     * Shared sub-question tab titles from the resource array, loaded on first construction;
     * setDatas copies one entry per sub-question.
     */
    private static String[] subQuestionTitles;
    /**
     * Index of the sub-question currently bound to tiikuSubQuestionView; tab changes set it and
     * showLogIfExist reads it.
     */
    private int nowSubQuestionIndex = 0;
    private TiikuSubQuestionView tiikuSubQuestionView = null;
    private int defaultTextColor = Color.BLACK;
    
    /**
     * No-op default, so the callback can be invoked without a null check until a listener is set.
     */
    private OnQuestionChangeListener onQuestionChangeListener = new OnQuestionChangeListener()
    {
        public void onQuestionChange()
        {
        }
    };

    /**
     * No-op default that absorbs check results until setOnQuestionCheckListener supplies a real
     * listener.
     */
    private OnQuestionCheckListener onQuestionCheckListener = new OnQuestionCheckListener()
    {
        public void onQuestionCheck(boolean rightOrWrong, int mainQuestionId, int subQuestionId, ArrayList<Integer> user, ArrayList<Integer> key)
        {
        }
    };

    // The leading number of a question such as "1." or "1、"; cut1234 adds the separator after it
    private final String regexAsk = "(?s)\\s*[0-9]+";

    public TiikuShowView(Context context)
    {
        super(context);
        // initDatas runs first so the shared values exist, and initWidgets must precede
        // initWidgetsListener because the listener is attached to the tabEx that initWidgets looks
        // up.
        initDatas();
        initWidgets();
        initWidgetsListener();
    }

    public TiikuShowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDatas();
        initWidgets();
        initWidgetsListener();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Reads tiikuData, so setDatas has to be called before the first layout pass. The image
        // width is the first child's width minus its left padding counted twice, so equal left and
        // right padding is assumed.
        super.onLayout(changed, l, t, r, b);
        dataView.setMaxImageWidth(getChildAt(0).getWidth() - getChildAt(0).getPaddingLeft() * 2);
        dataView.setText(tiikuData.questionData.question);
    }

    private void initWidgets()
    {
        LinearLayout view = (LinearLayout) inflate(getContext(), R.layout.tiiku_show_view, null);
        dataView = (TiikuDataView) view.findViewById(R.id.mian_question_data);
        tabEx = (TabEx) view.findViewById(R.id.user_center_buy_tab_select_length);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_subquestion);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The check keeps the frame to a single sub-question view, which check() later reaches as
        // child 0.
        if (tiikuSubQuestionView == null)
        {
            tiikuSubQuestionView = new TiikuSubQuestionView(getContext());
            frameLayout.addView(tiikuSubQuestionView);
        }

        addView(view, layoutParams);
    }

    private void initDatas()
    {
        if (subQuestionTitles == null)
            subQuestionTitles = getResources().getStringArray(R.array.tiiku_subquestion_titles_strings);

        // Computed once per process. For example, a 1080 px display with a 32 px horizontal
        // padding dimension gives 1080 - 64 = 1016.
        if (width == -1)
        {
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.tiiku_padding_horizontal) * 2;
        }
    }

    private void initWidgetsListener()
    {
        tabEx.setOnTabChangeListener(new TabEx.OnTabChangeListener()
        {
            public void onTabChange(int pageIndex, int preIndex)
            {
                // Tabs beyond the loaded sub-questions are ignored, so tapping one leaves the
                // current index and view unchanged.
                if (tiikuData != null)
                    if (pageIndex < tiikuData.subQuestionDatas.size())
                    {
                        nowSubQuestionIndex = pageIndex;
                        setSubQuestionViewData(tiikuSubQuestionView, tiikuData.subQuestionDatas.get(nowSubQuestionIndex));
                        onQuestionChangeListener.onQuestionChange();
                    }
            }
        });
    }

    /* --------------------------------------------Functional Methods------------------------------------- */
    public void setDatas(int mainQuestionId)
    {
        this.mainQuestionId = mainQuestionId;
        // Each load starts on the first sub-question, matching setTabed(0) below.
        this.nowSubQuestionIndex = 0;
        
        // The database is opened only around the single getTiiku read and closed right after it.
        TiikuManager tiikuManager = new TiikuManager(getContext());
        tiikuManager.openDatabase();
        tiikuData = tiikuManager.getTiiku(mainQuestionId);
        tiikuManager.closeDatabase();

        // Keeps at most five sub-questions. For example, with seven entries the loop removes
        // indices 6 and 5, leaving 0 to 4; it goes backwards so the indices that remain stay
        // valid.
        if (tiikuData.subQuestionDatas.size() > 5)
            for (int i = tiikuData.subQuestionDatas.size() - 1; i > 4; i--)
                tiikuData.subQuestionDatas.remove(i);

        String question = tiikuData.questionData.question;

        question = cut1234(question);
        // Reads sub-question 0, so a question with no sub-questions fails here.
        switch (tiikuData.subQuestionDatas.get(0).tiikuCategory)
        {
        case TIIKU_SINGLE_CHOICE:
            question = getResources().getString(R.string.string_tiiku_category_single_title) + "  " + question;
            break;
        case TIIKU_MULT_CHOICE:
            question = getResources().getString(R.string.string_tiiku_category_multiple_title) + "  " + question;
            break;
        case TIIKU_COMPREHENSIVE_CHOICE:
            question = getResources().getString(R.string.string_tiiku_category_comprehensive_title) + "  " + question;
            break;
        case TIIKU_JUDGE_CHOICE:
            question = getResources().getString(R.string.string_tiiku_category_judge_title) + "  " + question;
            break;
        }

        // One title per kept sub-question. The static resource array must have at least that many
        // entries, five at most after trimming.
        String[] subQuestionTitles = new String[tiikuData.subQuestionDatas.size()];
        for (int i = 0; i < subQuestionTitles.length; i++)
            subQuestionTitles[i] = TiikuShowView.subQuestionTitles[i];

        tabEx.setDatas(subQuestionTitles);
        tabEx.setTabed(0);

        setSubQuestionViewData(tiikuSubQuestionView, tiikuData.subQuestionDatas.get(0));
    }
    
    public void setDefaultTextColor(int color)
    {
        this.defaultTextColor = color;
    }

    /**
     * If the database holds a log for this question, the current sub-question view is marked. It
     * shows the stored wrong selection when one exists; otherwise it shows the key, either the key
     * list or the single key wrapped in a list.
     */
    public void showLogIfExist()
    {
        TiikuManager tiikuManager= new TiikuManager(getContext());
        Classes.SubQuestionData subQuestionData = tiikuData.subQuestionDatas.get(nowSubQuestionIndex);
        tiikuManager.openDatabase();
        if(tiikuManager.checkHaveLog(tiikuData.mainQuestionId) )
        {
            Log.d(tag, "have log");
            String userSelect = tiikuManager.getUserErrorSelect(mainQuestionId, subQuestionData.subQuestionId);
            // A null or empty stored selection is treated as a right answer.
            if (userSelect!=null&&!userSelect.equals(""))
            {
                Log.d(tag, "answer is wrong " + userSelect);
                tiikuSubQuestionView.check(stringToSelect(userSelect));
            }
            else
            {
                Log.d(tag, "answer is right ");
                if(subQuestionData.keysArrayList != null)
                    tiikuSubQuestionView.check(subQuestionData.keysArrayList);
                else {
                    ArrayList<Integer> right = new ArrayList<Integer>();
                    right.add(subQuestionData.key);
                    tiikuSubQuestionView.check(right);
                }
            }
        }
        tiikuManager.closeDatabase();
    }

    /**
     * Pushes the text colour before setData, then replaces the check listener so results carry
     * tiikuData's main question id.
     */
    private void setSubQuestionViewData(TiikuSubQuestionView tiikuSubQuestionView, Classes.SubQuestionData subQuestionData)
    {
        TiikuManager tiikuManager = new TiikuManager(getContext());
        tiikuManager.openDatabase();
        tiikuSubQuestionView.setDefaultTextColor(defaultTextColor);
        tiikuSubQuestionView.setData(subQuestionData);
        tiikuSubQuestionView.setOnSubQuestionCheckListener(new TiikuSubQuestionView.OnSubQuestionCheckListener()
        {
            public void onTiikuCheck(boolean rightOrWrong, int subQuestionId, ArrayList<Integer> userSelectId, ArrayList<Integer> keyId)
            {
                onQuestionCheckListener.onQuestionCheck(rightOrWrong, tiikuData.mainQuestionId, subQuestionId, userSelectId, keyId);
            }
        });
        tiikuManager.closeDatabase();
    }
    
    /**
     * Delegates to frame child 0, which is the sub-question view that initWidgets adds.
     */
    public boolean check()
    {
        return ((com.garvador.app.Ministudy.Tiiku.View.TiikuSubQuestionView)frameLayout.getChildAt(0)).check();
    }
    
    public boolean check(ArrayList<Integer> userSelect)
    {
        return ((com.garvador.app.Ministudy.Tiiku.View.TiikuSubQuestionView)frameLayout.getChildAt(0)).check(userSelect);
    }

    /* --------------------------------------------Listener------------------------------------- */
    public void setOnQuestionChangeListener(OnQuestionChangeListener onQuestionChangeListener)
    {
        this.onQuestionChangeListener = onQuestionChangeListener;
    }

    public void setOnQuestionCheckListener(OnQuestionCheckListener onQuestionCheckListener)
    {
        this.onQuestionCheckListener = onQuestionCheckListener;
    }

    /* --------------------------------------------OnViewGetterAdapter------------------------------------- */
    public Object getView(ViewGroup parent, View contentView, int position)
    {
        return null;
    }

    /**
     * Reuses contentView when the pager passes one back; otherwise it creates a new sub-question
     * view. Either way, the view is bound to the sub-question at position.
     */
    public View getView(View contentView, int position)
    {
        TiikuSubQuestionView returnView = null;
        if (contentView == null)
            returnView = new TiikuSubQuestionView(getContext());
        else
            returnView = (TiikuSubQuestionView) contentView;

        returnView.setData(tiikuData.subQuestionDatas.get(position));
        returnView.setOnSubQuestionCheckListener(new TiikuSubQuestionView.OnSubQuestionCheckListener()
        {
            public void onTiikuCheck(boolean rightOrWrong, int subQuestionId, ArrayList<Integer> userSelectId, ArrayList<Integer> keyId)
            {
                onQuestionCheckListener.onQuestionCheck(rightOrWrong, tiikuData.mainQuestionId, subQuestionId, userSelectId, keyId);
            }
        });

        // When the plain measured height exceeds the recorded maximum, maxHeight takes the height
        // measured against the shared width.
        if (returnView.getMeasuredHeight() > maxHeight)
            maxHeight = returnView.getMeasuredHeight(width);

        Log.d(tag, "view height=" + returnView.getMeasuredHeight());
        return returnView;
    }

    /* --------------------------------------------OnPageSelectedListener------------------------------------- */
    public void onPageSelected(int page)
    {
        tabEx.setTabed(page);
        onQuestionChangeListener.onQuestionChange();
    }

    /* --------------------------------------------OnTapListener------------------------------------- */
    public void onTap(int tapX, int tapY)
    {
    }
    
    private String cut1234(String data)
    {
        // Strips a leading number such as "3." only when that separator follows the number
        // directly, so a later decimal point such as "2.5" is not cut. The separators are ASCII dot,
        // ideographic comma, fullwidth dot, small dot.
        if (data.matches(regexAsk + "\\..*") && (data.indexOf(".") > 0))
        {
            // For example, "12. Which" matches the first pattern, and everything after the first
            // dot is kept, giving " Which".
            data = data.substring(data.indexOf(".") + 1);
        }
        else if (data.matches(regexAsk + "、.*") && (data.indexOf("、") > 0))
        {
            data = data.substring(data.indexOf("、") + 1);
        }
        else if (data.matches(regexAsk + "．.*") && (data.indexOf("．") > 0))
        {
            data = data.substring(data.indexOf("．") + 1);
        }
        else if (data.matches(regexAsk + "﹒.*") && (data.indexOf("﹒") > 0))
        {
            data = data.substring(data.indexOf("﹒") + 1);
        }
        
        return data;
    }

    /**
     * Turns a comma-separated stored selection into option ids. For example, "2,0" gives [2, 0]
     * and null or "" gives an empty list. Any part that is not an integer makes Integer.valueOf
     * throw NumberFormatException.
     */
    private ArrayList<Integer> stringToSelect(String userSelect)
    {
        Log.d(tag, userSelect);
        ArrayList<Integer> userSelectArrayList = new ArrayList<Integer>();
        
        if ((userSelect==null)||userSelect.equals(""))
            return userSelectArrayList;
        
        String[] userSelectInt = userSelect.split(",");
        for(int i=0; i<userSelectInt.length; i++)
            userSelectArrayList.add(Integer.valueOf(userSelectInt[i]));
        
        return userSelectArrayList;
    }

    /* --------------------------------------------Interface------------------------------------- */
    public interface OnQuestionChangeListener
    {
        public void onQuestionChange();
    }

    public interface OnQuestionCheckListener
    {
        public void onQuestionCheck(boolean rightOrWrong, int mainQuestionId, int subQuestionId, ArrayList<Integer> userSelectId, ArrayList<Integer> keyId);
    }

}
