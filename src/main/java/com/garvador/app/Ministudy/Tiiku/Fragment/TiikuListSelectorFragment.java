/*
 * Base list fragment: a subclass supplies the rows through getDatas() and handles taps through
 * onTiikuSelect(). The fragment owns only the ListView and an adapter over the current row list.
 * Rows are reloaded on each onResume and after a subject change, using the inherited subCategoryId
 * that onCreate takes from the arguments. A practice screen that finishes for a theme change is
 * started again from onActivityResult.
 */
package com.garvador.app.Ministudy.Tiiku.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Tiiku.Activity.ErrorTiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Activity.MarkTiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity.TIIKU_RESULT;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity.VIEW_MODE;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuListItemData;
import com.garvador.app.Ministudy.Tiiku.View.TiikuListListviewItem;
import com.garvador.app.Tiiku.JC.R;

import java.util.ArrayList;

/**
 * Base of the error-book and favourite lists: one row per partition from getDatas(), a tap calls
 * onTiikuSelect(position). The rows are read again whenever the list comes back, since practising
 * removes errors and marks.
 */
public abstract class TiikuListSelectorFragment extends MyFragment implements OnItemClickListener
{
	/**
	 * Same key string that MainActivity writes into the arguments Bundle, so onCreate reads the
	 * subject the fragment was created for.
	 */
	public static String key_sub_category_id = "key_sub_category_id";

	private ListView listView;

	private ArrayList<TiikuListItemData> listItemDatas = new ArrayList<TiikuListItemData>();

	/**
	 * Every adapter method reads the listItemDatas field at call time, so refresh() only has to
	 * replace that field and notify.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return listItemDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listItemDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a TiikuListListviewItem; any other
			// convertView is replaced by a new row.
			TiikuListListviewItem item = convertView instanceof TiikuListListviewItem ? (TiikuListListviewItem) convertView
					: new TiikuListListviewItem(getSupportActivity());
			item.setDatas(listItemDatas.get(position));
			return item;
		}
	};

	public abstract ArrayList<TiikuListItemData> getDatas();

	public abstract void onTiikuSelect(int position);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// The current value is the default, so a Bundle without the key leaves subCategoryId
			// unchanged.
			subCategoryId = bundle.getInt(key_sub_category_id, subCategoryId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listView = new ListView(getSupportActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so rows removed while practising are gone when the user returns.
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		onTiikuSelect(position);
	}

	/**
	 * A theme change finishes the practice screen; it is opened again in the new theme at the same
	 * question, the request code telling which screen it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose extra equals the RESULT_CHANGE_THEME ordinal restarts a screen;
		// any other result is ignored.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra(TiikuActivity.KEY_TIIKU_RESULT, 0) == TIIKU_RESULT.RESULT_CHANGE_THEME.ordinal())
		{
			// The request code is a VIEW_MODE ordinal: VIEW_MODE_ERROR reopens ErrorTiikuActivity
			// and any other code reopens MarkTiikuActivity.
			Intent intent = new Intent(getSupportActivity(), requestCode == VIEW_MODE.VIEW_MODE_ERROR.ordinal()
					? ErrorTiikuActivity.class : MarkTiikuActivity.class);
			// All extras of the finished screen's result are passed on unchanged.
			intent.putExtras(data.getExtras());
			// The same request code is reused, so the reopened screen's result is routed through
			// this method again.
			startActivityForResult(intent, requestCode);
			getSupportActivity().overridePendingTransition(R.anim.anim_tiiku_alpha_in, R.anim.anim_tiiku_alpha_out);
		}
	}

	@Override
	public void changeSubCategoryId(int id)
	{
		super.changeSubCategoryId(id);
		// Before the view exists, or once the fragment is detached, nothing is reloaded; the next
		// onResume loads the rows.
		if (listView != null && isAdded())
		{
			refresh();
		}
	}

	private void refresh()
	{
		// The list returned by getDatas() is used directly as the adapter's data.
		listItemDatas = getDatas();
		adapter.notifyDataSetChanged();
	}
}
