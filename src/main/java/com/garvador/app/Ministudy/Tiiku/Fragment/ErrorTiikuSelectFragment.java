/*
 * Builds the wrong-question list for subCategoryId and opens ErrorTiikuActivity for the chosen
 * entry. getDatas makes one entry per partition that TiikuManager reports as having wrong
 * questions. It fills in the title, question ids, count and year, and keeps the partition ids and
 * the entries in fields. onTiikuSelect reads both fields at the same position, so getDatas must
 * run before any selection.
 */
package com.garvador.app.Ministudy.Tiiku.Fragment;

import android.content.Intent;
import android.os.Bundle;

import com.garvador.app.Ministudy.Tiiku.Activity.ErrorTiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuListItemData;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import java.util.ArrayList;

public class ErrorTiikuSelectFragment extends TiikuListSelectorFragment
{
	private ArrayList<Integer> partitionIds; 
	
	private ArrayList<TiikuListItemData> datas;

	@Override
	public ArrayList<TiikuListItemData> getDatas()
	{
		datas = new ArrayList<TiikuListItemData>();

		TiikuManager tiikuManager = new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		partitionIds = tiikuManager.getErrorTiikuPartitionIds(subCategoryId);
		// If no partition has wrong questions, the loop is skipped and an empty list is returned.
		for (int i = 0; i < partitionIds.size(); i++)
		{
			TiikuListItemData tiikuListItemData = new TiikuListItemData();
			tiikuListItemData.stringTitle = tiikuManager.getPartitionInfo(partitionIds.get(i));
			tiikuListItemData.mainQuestionIds = tiikuManager.getErrorTiikuMainQuestionIds(partitionIds.get(i));
			tiikuListItemData.count = tiikuListItemData.mainQuestionIds.size();
			tiikuListItemData.year = tiikuManager.getTiikuYear4(partitionIds.get(i));
			datas.add(tiikuListItemData);
		}
		// The database stays open for every query in the loop and is closed once all entries are
		// built.
		tiikuManager.closeDatabase();

		return datas;
	}

	@Override
	public void onTiikuSelect(int position)
	{
		// Practice always starts at the first question of the chosen partition.
		startTiiku(partitionIds.get(position), 0, datas.get(position).stringTitle, datas.get(position).mainQuestionIds);
	}

	private void startTiiku(int partitionId, int startPosition, String title, ArrayList<Integer> ids)
	{
		Intent intent = new Intent(getActivity(), ErrorTiikuActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("KEY_TITLE", title);
		bundle.putIntegerArrayList("KEY_MAIN_TIIKU_ID", ids);
		bundle.putInt("KEY_START_POSITION", startPosition);
		bundle.putInt("KEY_SUB_CATEGORY_ID", subCategoryId);
		bundle.putInt("KEY_PARTITION_ID", partitionId);
		bundle.putInt("KEY_VIEW_MODE", TiikuActivity.VIEW_MODE.VIEW_MODE_ERROR.ordinal());
		intent.putExtras(bundle);

		// The VIEW_MODE_ERROR ordinal goes both into the extras and into the request code, so the
		// returned result can be matched to this mode.
		startActivityForResult(intent, TiikuActivity.VIEW_MODE.VIEW_MODE_ERROR.ordinal());
	}
}
