/*
 * Builds a tip bubble as a vertical stack of two rows: an arrow row and a content container. The
 * arrow row holds two empty TextViews that carry the arrow images as backgrounds. The resetArrow
 * methods fix one of them to a computed pixel width and give the other weight 1, which moves the
 * point where the two images meet. The content container holds either one shared TextView, used by
 * setTipText and setTipImageRes, or a view passed to setTipView. setArrowAtBottom moves the arrow
 * row above or below the content.
 */
package com.garvador.app.Widget.DynamicHelperView.HelperView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Widget.DynamicHelperView.R;

public class HelperView extends LinearLayout {
    private TextView textView;
    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * Row holding the two arrow halves; it is added to this view first, so the arrow starts above
     * the content.
     */
    private LinearLayout layoutArrowContainer;
    /**
     * Holds the tip content; setTipBackgroundRes paints the bubble here, so the arrow row stays
     * outside the painted area.
     */
    private LinearLayout linearLayoutContainer;

    public HelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidgets();
    }

    public HelperView(Context context) {
        super(context);
        initWidgets();
    }

    private void initWidgets() {
        setOrientation(VERTICAL);
        setPadding(10, 5, 10, 5);

        textView = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.dynamic_tip_title_padding);
        textView.setPadding(padding, padding, padding, padding);

        layoutArrowContainer = new LinearLayout(getContext());
        // 水平方向布局
        layoutArrowContainer.setOrientation(HORIZONTAL);//水平方向布局
        layoutArrowContainer.setMinimumHeight(2);

        leftTextView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The initial height comes from a dimension; setArrowRes later replaces it with the
        // drawable's own height.
        leftTextView.setHeight(getResources().getDimensionPixelSize(R.dimen.arraw_height));
        layoutArrowContainer.addView(leftTextView, params);

        rightTextView = new TextView(getContext());
        rightTextView.setHeight(getResources().getDimensionPixelSize(R.dimen.arraw_height));
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the right half take the space the left half leaves, so the two always fill
        // the row.
        params.weight = 1;
        layoutArrowContainer.addView(rightTextView, params);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layoutArrowContainer, params);

        linearLayoutContainer = new LinearLayout(getContext());
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(linearLayoutContainer, params);
    }

    public void resetArrow(int arrawBound, int tipViewLeft) {
        // The left half ends at the arrow point. With arrawBound 200, tipViewLeft 50 and left
        // padding 10, the left width is 140 and the right half fills the rest.
        int width = arrawBound - tipViewLeft - getPaddingLeft();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
        params.width = width;
        // Weight must drop to 0, or the width is not honoured and the row splits the space again.
        params.weight = 0;
        leftTextView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
        params.weight = 1;
        params.width = LayoutParams.MATCH_PARENT;
        rightTextView.setLayoutParams(params);
    }

    public void resetArrowRightBase(int arrawBound, int tipViewRight) {
        Rect rect = new Rect();
        HelperView.this.getGlobalVisibleRect(rect);

        // This measures from the right edge instead. With tipViewRight 400, arrawBound 300 and
        // right padding 10, the right half is 90 wide and the left half takes the rest.
        int width = tipViewRight - arrawBound - getPaddingRight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.weight = 1;
        leftTextView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
        params.width = width;
        params.weight = 0;
        rightTextView.setLayoutParams(params);
    }

    public void resetArrowCenter() {
        Rect rect = new Rect();
        HelperView.this.getGlobalVisibleRect(rect);

        // Equal weights on both halves split the row evenly, which puts the seam in the middle.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.weight = 1;
        leftTextView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.weight = 1;
        rightTextView.setLayoutParams(params);
    }

    public void setArrowRes(int leftArrawResId, int rightArrawResId) {
        leftTextView.setBackgroundResource(leftArrawResId);
        // Each half is sized to its image's intrinsic height. A zero resource id clears the
        // background, and getBackground then returns null.
        leftTextView.setHeight(leftTextView.getBackground().getIntrinsicHeight());
        rightTextView.setBackgroundResource(rightArrawResId);
        rightTextView.setHeight(rightTextView.getBackground().getIntrinsicHeight());

    }

    public void setTipText(int textId) {
        // The shared text view is attached only on first use, because adding a view that already
        // has a parent throws. Both this method and setTipImageRes check for this, so whichever
        // runs first chooses its layout params.
        if (textView.getParent() == null) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutContainer.addView(textView, params);
        }
        textView.setText(textId);
    }

    public void setTipImageRes(int imageResId) {
        // In image mode the view wraps its background and gets a 10px margin on every side, in
        // place of the full-width params used for text.
        if (textView.getParent() == null) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.topMargin = 10;
            params.bottomMargin = 10;
            linearLayoutContainer.addView(textView, params);
        }
        textView.setBackgroundResource(imageResId);
    }

    public void setTipView(View tipView) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This also detaches the shared text view, so a later setTipText or setTipImageRes
        // attaches it again beside this view.
        linearLayoutContainer.removeAllViews();
        linearLayoutContainer.addView(tipView, params);
    }

    public void setTipBackgroundRes(int backgroundRes) {
        linearLayoutContainer.setBackgroundResource(backgroundRes);
    }

    public void setArrowAtBottom(boolean atBottom) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        // Removing the row first avoids adding a view that already has a parent. Index 0 puts it
        // back above the content, and the plain addView appends it below.
        if (atBottom) {
            removeView(layoutArrowContainer);
            addView(layoutArrowContainer, params);
        } else {
            removeView(layoutArrowContainer);
            addView(layoutArrowContainer, 0, params);
        }
    }
}
