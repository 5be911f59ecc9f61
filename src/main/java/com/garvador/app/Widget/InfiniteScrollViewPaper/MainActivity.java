/*
 * Shows an infinitely scrolling view pager of text pages. The activity gives MyViewPager a
 * MyViewPagerApapter built with 100, together with a second argument of 10. It also registers
 * itself as the pager's page listeners and as the adapter's view getter. Each requested page is a
 * TextView, reused when one is passed in and tagged with its item index. A LoadTextViewTask then
 * fills in the text after a one-second delay. A label under the pager shows the selected index.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MainActivity extends FragmentActivity implements MyViewPager.OnPageChangedListener, MyViewPagerApapter.OnViewGetterAdapter, MyViewPager.OnPageSelectedListener {
    private MyViewPager myViewPager;
    private TextView textView;
    private String tag = "MainActivity";

    @Override
    @SuppressLint("UseValueOf")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myViewPager = (MyViewPager) this.findViewById(R.id.myViewPager1);
        textView = (TextView) this.findViewById(R.id.textView1);

        MyViewPagerApapter myViewPaperApapter = new MyViewPagerApapter(100);
        myViewPaperApapter.setOnViewGetterAdapter(this);
        // One offscreen page is kept on each side of the current one.
        myViewPager.setOffscreenPageLimit(1);

        myViewPager.setAdapter(myViewPaperApapter, 10);

        myViewPager.setOnPageChangedListener(this);
        myViewPager.setOnPageSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPageWillLeft() {
        Log.d(tag, "page will left");
    }

    @Override
    public void onPageWillRight() {
        Log.d(tag, "page will right");
    }

    @Override
    public void onPageLeft() {

    }

    @Override
    public void onPageRight() {

    }

    @Override
    public void onPageSelected(int pageIndex) {

        // The label is updated from here and not from the loading task, so it changes as soon as a
        // page is selected.
        textView.setText("pageIndex=" + pageIndex);

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final ViewGroup viewGroup, View oldView, final int itemIndex) {
        TextView textView = null;
        if (oldView != null) {
            textView = (TextView) oldView;
        } else {
            textView = new TextView(this);
        }

        // The tag records which item this view currently stands for. The task compares it later to
        // detect reuse.
        textView.setTag(new Integer(itemIndex));

        LoadTextViewTask loadTextViewTask = new LoadTextViewTask(viewGroup, textView, this);
        // THREAD_POOL_EXECUTOR runs the tasks in parallel, so several pages load at once instead
        // of queueing behind each other's one-second sleep.
        loadTextViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{new Integer(itemIndex)});
        return textView;
    }

    @Override
    public View getView(View oldView, int itemIndex) {

        return null;
    }

    /**
     * Fills a page view off the UI thread. It then adds the view to the pager's container if the
     * view is still unattached.
     */
    public static class LoadTextViewTask
            extends AsyncTask<Integer, Integer, View> {
        private View view;
        private ViewGroup viewGroup;
        private Handler handler;
        private Context context;

        public LoadTextViewTask(ViewGroup viewGroup, View view, Context context) {
            this.viewGroup = viewGroup;
            this.view = view;
        }

        /**
         * The sleep stands in for slow loading. Afterwards the view is filled only if its tag
         * still equals the requested index; otherwise null is returned and onPostExecute does
         * nothing.
         */
        @Override
        protected View doInBackground(Integer... params) {
            TextView textView = null;
            textView = (TextView) view;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            final int index = params[0];
            // only fill the view if it has not been reused for another page meanwhile
            if (((Integer) view.getTag()).intValue() == params[0].intValue()) {

                // An unattached view can have its text set directly. An attached one is changed
                // only through the handler, so the change runs on the UI thread.
                if (textView.getParent() == null) {
                    textView.setText("pageIndex=" + params[0]);
                } else {
                    final TextView attachedTextView = textView;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            attachedTextView.setText("pageIndex=" + index);
                        }

                    });
                }
            } else {
                textView = null;
            }
            return textView;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread that called execute, here the UI thread, so the
            // Handler is bound to that thread's looper before doInBackground needs it.
            handler = new Handler();
        }

        @Override
        protected void onPostExecute(View result) {
            // Adding is skipped when the view already has a parent, because a second parent would
            // make addView throw.
            if (result != null && result.getParent() == null) {
                viewGroup.addView(result);
            }
        }
    }

}
