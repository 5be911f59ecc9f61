/*
 * Hosts the VIP purchase flow in one container. It reads the user id, index and password from the
 * launching intent's extras and shows the info fragment first. On onClickBuy it swaps in a
 * purchase fragment that gets those same values plus a category id and a fixed monthly price. That
 * purchase fragment is built only once and kept in a field, so later calls reuse it with its
 * original arguments.
 */
package com.garvador.app.Ministudy.UserCenter.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.garvador.app.Ministudy.UserCenter.Buy.Fragment.VipBuyFragment;
import com.garvador.app.Ministudy.UserCenter.Buy.Fragment.VipInfoFragment;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Tiiku.JC.R;

/**
 * VIP选购和详细介绍
 *
 */
public class ToVipActivity extends ActionBarActivity {
	
	//传入的用户id、密码和index
	public static String key_user_index = "key_user_index";
	public static String key_user_id = "key_user_id";
	public static String key_user_password = "key_user_password";
	private int user_index;
	private String user_id;
	private String user_password = "user_password";
	
	private VipInfoFragment vipInfoFragment;
	private VipBuyFragment vipBuyFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_vip_main);
		ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        
        // Without extras the fields keep their defaults: id null, index 0 and the password field's
        // literal initial string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	user_id = bundle.getString(key_user_id);
        	user_index = bundle.getInt(key_user_index);
        	user_password = bundle.getString(key_user_password);
        }
        
        initWidget();
		initWidgetListener();
		
	}
	
	private void initWidget() {
		//显示VIP详细介绍
		vipInfoFragment = new VipInfoFragment();
		// No addToBackStack is used, so when the purchase fragment later replaces this one, Back
		// does not return to it.
		getSupportFragmentManager().beginTransaction()
									.replace(R.id.activity_to_vip_frameLayout1, vipInfoFragment)
									.commit();
	}
	
	private void initWidgetListener() {
	}
	
	public void onClickBuy() {
		if (vipBuyFragment == null) {
			vipBuyFragment = new VipBuyFragment();
			
			Bundle bundle = new Bundle();
			//封装VipBuyFragment所需的参数
			bundle.putInt(VipBuyFragment.key_category_id, VersionConfig.configure_category_id);
			// Monthly base price of 4.99; VipBuyFragment passes it on as the priceMonth of every
			// BuyCellData it builds.
			bundle.putFloat(VipBuyFragment.key_price_month, 4.99f);
			bundle.putString(VipBuyFragment.key_user_id, user_id);
			bundle.putInt(VipBuyFragment.key_user_index, user_index);
			bundle.putString(VipBuyFragment.key_user_password, user_password);
			
			//设置参数到VipBuyFragment
			vipBuyFragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction()
									.replace(R.id.activity_to_vip_frameLayout1, vipBuyFragment)
									.commit();
	}
}
