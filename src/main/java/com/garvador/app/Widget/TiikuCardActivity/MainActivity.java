/*
 * Shows a three-page pager of scroll views whose drags move a card view up and down. onDragBegin
 * fills the card with random answer states and returns the card's top margin at the start of the
 * drag. onDraging shifts that margin by each reported length, and onDragEnd opens or closes the
 * card by comparing the drag length with the starting margin. When a page scrolls to its top, the
 * pager is told to intercept touches again.
 */
package com.garvador.app.Widget.TiikuCardActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData;
import com.garvador.app.Ministudy.Tiiku.View.MyScrollView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuCardView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity implements MyViewPager.OnDragListener, TiikuCardView.OnTiikuCardSelectListener {

	private MyViewPager viewPager;
	private TiikuCardView tiikuCardView;
	/**
	 * Cleared and refilled at the start of every drag.
	 */
	private ArrayList<TiikuCardData> tiikuCardDatas = new ArrayList<TiikuCardData>();
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (MyViewPager) findViewById(R.id.viewpager);

		tiikuCardView = (TiikuCardView) findViewById(R.id.tiikuCardView);

		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(this);

		linearLayout = (LinearLayout) findViewById(R.id.main_linearlayout);

		viewPager.setAdapter(myViewPagerAdapter);

		viewPager.setOnDragListener(this);

		tiikuCardView.setOnTiikuCardSelectListener(this);

		viewPager.setEnableDrag(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		private Context context;

		public MyViewPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The page count is fixed at 3, and each page is a newly inflated scroll view.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a page matches its key
			// only when the two are equal.
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyScrollView scrollView = (MyScrollView) View.inflate(context, R.layout.scrollview, null);
			container.addView(scrollView);
			scrollView.setOnScrollToTopListener(new MyScrollView.OnScrollToTopListener() {

				@Override
				public void onScrollToTop() {
					// Once the page is at its top, the pager takes back touch events so the drag
					// can move the card.
					viewPager.setOnInterceptTouchEvent(true);
				}
			});
			return scrollView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public int onDragBegin() {
		// The margin is read before anything changes, so the value returned is the margin at the
		// start of the drag, which onDragEnd later receives.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tiikuCardView.getLayoutParams();

		Random random = new Random(System.currentTimeMillis());
		// Gives between 0 and 14 cards.
		int count = random.nextInt(15);

		tiikuCardDatas.clear();

		for (int i = 0; i < count; i++) {
			TiikuCardData data = new TiikuCardData();
			data.mainQuestionId = 0;
			data.tiikuStatu = TiikuCardData.TIIKU_STATU.NORMAL;
			// Among the first seven cards, indices 0 and 4 are WRONG and 1, 2, 3, 5 and 6 are
			// RIGHT; every card from index 7 on stays NORMAL.
			if (i < 7) {
				data.tiikuStatu = TiikuCardData.TIIKU_STATU.RIGHT;
				if (i % 4 == 0) {
					data.tiikuStatu = TiikuCardData.TIIKU_STATU.WRONG;
				}
			}
			tiikuCardDatas.add(data);
		}
		// The space left below the card: for example, 1000 - 400 - 2*16 = 568 pixels for a
		// container of 1000, a card of 400 and a margin of 16.
		int height = linearLayout.getHeight() - tiikuCardView.getHeight() - 2 * getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		tiikuCardView.setMarginTop(height);
		tiikuCardView.setTiikuData(tiikuCardDatas);

		return params.topMargin;

	}

	@Override
	public void onDraging(int length) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tiikuCardView.getLayoutParams();
		// Each length is added to the current margin, and the params are set again so the card
		// moves on the next layout.
		params.topMargin += length;
		tiikuCardView.setLayoutParams(params);
	}

	@Override
	public boolean onDragEnd(int length, int margin) {
		// Closes when the margin onDragBegin returned exceeds three times the drag length in size,
		// e.g. length 50, margin -160 closes.
		if (length * 3 < Math.abs(margin)) {
			tiikuCardView.closeTiikuCard();
		} else {
			tiikuCardView.openTiikuCard();
		}
		// Returns false after every drag, whether the card was opened or closed.
		return false;
	}

	@Override
	public void onTiikuCardSelect(int statu) {

	}

	@Override
	public void onTiikuCardBack() {
		// The back action only closes the card.
		tiikuCardView.closeTiikuCard();
	}

	@Override
	public void onDoNextGroup() {

	}

	@Override
	public void onRedoError() {

	}

}
