/*
 * Base fragment holding the current sub-category id and the last chosen list indexes.
 * changeSubCategoryId calls the saveIndex hook before replacing the id, so subclasses can store
 * positions under the old id first.
 */
package com.garvador.app.Ministudy.Data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garvador.app.Ministudy.Main.MainActivity;

public class MyFragment extends Fragment {
	protected int subCategoryId = 1;
	protected int lastYearIndex = -1,lastCategoryIndex = -1;
	
	private FragmentActivity maiActivity;
	
	public void changeSubCategoryId(int id) {
		saveIndex();
		subCategoryId = id;
	};

	protected void saveIndex() {
		
	};

	public void showTip() {

	};

	public void setMainActivity(FragmentActivity mainActivity) {
		maiActivity = mainActivity;
	}
	
	public FragmentActivity getSupportActivity() {
		// An activity given through setMainActivity wins over the attached one.
		if(maiActivity == null)
			return super.getActivity();
		else
			return maiActivity;
	}
	
	public MainActivity getMainActivity() {
		// Throws ClassCastException if the host activity is not a MainActivity.
		return (MainActivity)super.getActivity();
	}

}
