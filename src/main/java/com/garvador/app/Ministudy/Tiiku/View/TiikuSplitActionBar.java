/*
 * Builds a horizontal bar of equally weighted action buttons. addAction adds an image-only
 * ImageButton when no text is given and a text Button otherwise, and stores the action id as an
 * Integer tag on each. A click passes that tag to the listener, and any positive resource id it
 * returns replaces the button's image or background. modifyAction, modifyActionTitle and getAction
 * find children by position or by tag.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garvador.app.Tiiku.JC.R;

public class TiikuSplitActionBar extends LinearLayout implements android.view.View.OnClickListener {

    /**
     * No-op default that returns -1, which onClick treats as "leave the button unchanged".
     */
    private OnActionClickListener onActionClickListener = new OnActionClickListener() {
        public int onActionClick(int actionIndex) {
            return -1;
        }
    };

    public TiikuSplitActionBar(Context context) {
        super(context);
        initWidgets();
    }

    public TiikuSplitActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidgets();
    }

    private void initWidgets() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /* --------------------------------------------Building Methods------------------------------------- */
    @SuppressLint("UseValueOf")
    public void addAction(int actionImageResourceId, int actionId, String text)
    {
        // The button kind decides how actionImageResourceId is used: as the ImageButton's image,
        // or as the Button's background.
        if (text == null || text.equals(""))
        {
            ImageButton button = new ImageButton(getContext());
            button.setTag(new Integer(actionId));
            button.setImageResource(actionImageResourceId);
            button.setBackgroundResource(R.drawable.actionbar_tab_selector);
            LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // Weight 1 on every action splits the bar's spare width evenly between them.
            actionButtonLayoutParams.weight = 1;
            super.addView(button, actionButtonLayoutParams);
            button.setOnClickListener(this);
        }
        else
        {
            Button button = new Button(getContext());
            button.setTag(new Integer(actionId));
            button.setBackgroundResource(actionImageResourceId);
            int padding= getResources().getDimensionPixelSize(R.dimen.tiiku_action_button_padding);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams actionButtonLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            actionButtonLayoutParams.weight = 1;
            // The padding dimension becomes an outer margin on all four sides, while the inner
            // padding is zeroed below.
            actionButtonLayoutParams.leftMargin = actionButtonLayoutParams.bottomMargin=actionButtonLayoutParams.topMargin=actionButtonLayoutParams.rightMargin=padding;
            button.setPadding(0, 0, 0, 0);
            super.addView(button, actionButtonLayoutParams);
            button.setOnClickListener(this);
        }
    }

    /* --------------------------------------------Functional Methods------------------------------------- */
    @SuppressLint("UseValueOf")
    public void modifyAction(int index, int actionImageResourceId, int actionId) {
        // Any child that is not a Button is cast to ImageButton, so the index must point at a view
        // that addAction created.
        if (getChildAt(index) instanceof Button) {
            Button button = (Button) getChildAt(index);
            button.setTag(new Integer(actionId));
            button.setBackgroundResource(actionImageResourceId);
        }
        else {
            ImageButton button = (ImageButton) getChildAt(index);
            button.setTag(new Integer(actionId));
            button.setImageResource(actionImageResourceId);
        }
    }

    @SuppressLint("UseValueOf")
    public void modifyActionTitle(int index, int stringId, int actionId) {
        if (getChildAt(index) instanceof Button) {
            Button button = (Button) getChildAt(index);
            button.setTag(new Integer(actionId));
            button.setText(stringId);
        }
    }

    /* --------------------------------------------Override and Interface------------------------------------- */
    public void onClick(View v) {
        // Assumes the clicked view carries the Integer tag that addAction or modifyAction set.
        int actionId = ((Integer) v.getTag()).intValue();
        int newImageResourceId = onActionClickListener.onActionClick(actionId);
        if (newImageResourceId > 0) {
            if (v instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) v;
                imageButton.setImageResource(newImageResourceId);
            } else {
                v.setBackgroundResource(newImageResourceId);
            }
        }
    }
    
    /**
     * Linear scan by tag that returns the first match, or null if no child has the id. The int
     * argument is boxed, so equals compares values, and every child needs an Integer tag.
     */
    public View getAction(int actionId)
    {
        View rs = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (((Integer)getChildAt(i).getTag()).equals(actionId))
            {
                rs = getChildAt(i);
                break;
            }
        }
        return rs;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * The returned value is a drawable resource id to show on the clicked action, or a value of
     * zero or below to keep the current one.
     */
    public interface OnActionClickListener {
        public int onActionClick(int index);
    }

}
