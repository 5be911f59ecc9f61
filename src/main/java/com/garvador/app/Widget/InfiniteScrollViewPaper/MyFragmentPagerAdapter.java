/*
 * Pages through a fixed ring of views, three by default, each hosted in one MyFragment. pageRight
 * and pageLeft rotate the array by one and give the view that drops off to the listener, which
 * returns the new view for the opposite end. Each shifted view is handed to the fragment at its
 * new slot. setViews must run before getItem, since getItem indexes both the view array and the
 * fragment list that setViews sizes.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * 如果有奇数页更友好
     */
    private int PAGE_COUNT = 3;//如果有奇数页更友好
    /**
     * Integer division picks the middle slot: 3 pages give 1, 5 give 2. With an even count, such
     * as 4 giving 2, the slot is off centre.
     */
    private int centerPage = PAGE_COUNT / 2;
    private View[] views;
    private OnGetViewListener onGetViewListener;
    private ArrayList<MyFragment> fragmentArrayList = new ArrayList<MyFragment>(PAGE_COUNT);

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentArrayList = new ArrayList<MyFragment>();
    }

    public int getPageCount() {
        return PAGE_COUNT;
    }

    public int getCenterPage() {
        return centerPage;
    }

    @Override
    public Fragment getItem(int position) {
        MyFragment myFragment = new MyFragment();
        Bundle data = new Bundle();
        data.putInt("current_page", position);
        myFragment.setArguments(data);
        myFragment.setView(views[position]);
        // The fragment is recorded so that later page shifts can push new views into it. set needs
        // the list to already have this index, which setViews provides.
        fragmentArrayList.set(position, myFragment);
        return myFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Title ";
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public void pageRight(int backToFirstPagePosition) {
        View cacheView = views[0];
        // Clearing the old parent frees the dropped view, so the listener can reuse it.
        if (cacheView != null) {
            ViewGroup viewGroup = (ViewGroup) cacheView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
        // The views shift one slot left: [A, B, C] becomes [B, C, C]. The last slot is then
        // replaced with the listener's view built from A.
        for (int i = 0; i < views.length - 1; i++) {
            views[i] = views[i + 1];
            if (getFragment(i) != null) {
                getFragment(i).setView(views[i]);
            }
        }
        views[views.length - 1] = onGetViewListener.getRightestView(cacheView, backToFirstPagePosition);
        if (getFragment(views.length - 1) != null) {
            getFragment(views.length - 1).setView(views[views.length - 1]);
        }
    }

    public void pageLeft(int backToLastPagePosition) {
        View cacheView = views[views.length - 1];
        if (cacheView != null) {
            ViewGroup viewGroup = (ViewGroup) cacheView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
        // This mirrors pageRight: [A, B, C] becomes [A, A, B], and slot 0 is replaced with the
        // listener's view built from C.
        for (int i = views.length - 1; i > 0; i--) {
            views[i] = views[i - 1];
            if (getFragment(i) != null) {
                getFragment(i).setView(views[i]);
            }
        }
        views[0] = onGetViewListener.getLeftestView(cacheView, backToLastPagePosition);
        if (getFragment(0) != null) {
            getFragment(0).setView(views[0]);
        }
    }

    public MyFragment getFragment(int position) {
        return fragmentArrayList.get(position);
    }

    public void setViews(View[] views) {
        if (views != null) {
            this.views = views;
            // The page count and centre follow the new array length.
            PAGE_COUNT = views.length;
            centerPage = PAGE_COUNT / 2;
            // With an unchanged length, the existing fragments are rebound in place. Otherwise the
            // list is reset to nulls of the new length, so that getItem's set calls have slots to
            // fill.
            if (fragmentArrayList.size() == views.length) {
                for (int i = 0; i < views.length; i++) {
                    if (fragmentArrayList.get(i) != null) {
                        fragmentArrayList.get(i).setView(views[i]);
                    }
                }
            } else {
                fragmentArrayList.clear();
                for (int i = 0; i < views.length; i++) {
                    fragmentArrayList.add(null);
                }
            }
        }
    }

    public View[] getViews() {
        return this.views;
    }

    public void setOnGetViewListener(OnGetViewListener onGetViewListener) {
        this.onGetViewListener = onGetViewListener;
    }

    public interface OnGetViewListener {
        public View getLeftestView(View oldView, int position);

        public View getRightestView(View oldView, int position);

    }
}
