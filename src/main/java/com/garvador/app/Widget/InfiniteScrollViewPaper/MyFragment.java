/*
 * A fragment that shows one swappable view, wrapped in a full-size LinearLayout. setView may be
 * called before or after onCreateView. When called before, the view is kept and attached once the
 * layout exists. When called after, the layout's content is replaced at once. In both paths the
 * view is first detached from any previous parent, because a View can belong to only one parent.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyFragment extends Fragment {
    private View view;
    private LinearLayout linearLayout;
    int mCurrentPage;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUserVisibleHint(true);
        // The page index comes from the arguments bundle set by the adapter, and defaults to 0.
        // Arguments must be set before this runs, or getArguments returns null.
        mCurrentPage = getArguments().getInt("current_page", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        // A view set earlier may still sit in another fragment's layout, so it is removed from
        // there first.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            linearLayout.addView(view, params);
        }
        return linearLayout;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
    }

    public void setView(View view) {
        this.view = view;
        // Without a layout, the view is only stored, and onCreateView attaches it later.
        if (linearLayout != null && view != null) {
            linearLayout.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(view, params);
        }
    }
}
