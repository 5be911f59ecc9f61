/*
 * Shows a list widget filled with 26 references to one TiikuItemData object (count 70, progress
 * 30, and a name), built once in onCreate and handed to the list in a single setDatas call.
 */
package com.garvador.app.Widget.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.garvador.app.Widget.Tiikulistview.R;
import com.garvador.app.Widget.Tiikulistview.TiikuItemData;
import com.garvador.app.Widget.Tiikulistview.TiikuListview;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private TiikuListview tiikuListview;
	/**
	 * Backing list for the widget; it is filled only in onCreate and passed whole to setDatas.
	 */
	private ArrayList<TiikuItemData> itemDatas = new ArrayList<TiikuItemData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tiikuListview = (TiikuListview) this.findViewById(R.id.tiikuListview1);
		
		// One instance is added every time, so all 26 rows share it, and changing a field on any
		// entry changes every row.
		TiikuItemData data = new TiikuItemData();
		data.count = 70;
		data.progress = 30;
		data.name = "CPA直播课程";
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		itemDatas.add(data);
		// The list is handed over only after all entries are added, so the widget gets the full
		// set of 26 rows at once.
		tiikuListview.setDatas(itemDatas);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
