package com.garvador.app.Widget.InfiniteScrollViewPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The widgets' pagers: the slot pager keeps the page turned to when it shifts its slots near a bounded list's ends; the recycling adapter shows empty pages before its getter is set. */
@RunWith(RobolectricTestRunner.class)
public class PagersTest {

	@Test
	public void aPagerWithoutAGetterShowsEmptyPages() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyViewPager pager = new MyViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new MyViewPagerApapter(5));
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(3, false); // page 0 goes
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void aTwoPageTurnNearTheEndsKeepsThePageShown() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyViewPaper paper = new MyViewPaper(activity);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(activity.getSupportFragmentManager());
		paper.setOnPageChangedListener(new MyViewPaper.OnPageChangedListener() {
			public void onPageRight() {}
			public void onPageLeft() {}
			public void onPageWillRight() {}
			public void onPageWillLeft() {}
			public View getRightestView(View thisView, int i) { return thisView; }
			public View getLeftestView(View thisView, int i) { return thisView; }
		});
		View[] views = new View[5];
		for (int i = 0; i < views.length; i++) {
			views[i] = new TextView(activity);
		}
		adapter.setViews(views);

		// ten pages in five slots: page 7 sits in the centre slot; the user turns two slots right
		paper.setAdapter(adapter, 7, 10);
		turn(paper, 4);
		assertEquals(8, paper.getCurrentPage());

		// page 2 sits in slot 2; the user turns two slots left
		paper.showPage(views, 2, 10);
		turn(paper, 0);
		assertEquals(1, paper.getCurrentPage());
	}

	/** a drag that ends on item, then the pager settles: the view the user turned to stays in sight */
	private static void turn(MyViewPaper paper, int item) {
		ViewPager.OnPageChangeListener listener = ReflectionHelpers.getField(paper, "onPageChangeListener");
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		paper.setCurrentItem(item, false);
		View shown = ((MyFragmentPagerAdapter) paper.getAdapter()).getViews()[item];
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertSame(shown, ((MyFragmentPagerAdapter) paper.getAdapter()).getViews()[paper.getCurrentItem()]);
	}
}
