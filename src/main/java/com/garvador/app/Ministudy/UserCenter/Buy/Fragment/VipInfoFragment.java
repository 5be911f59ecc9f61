/*
 * VIP introduction page; its buy button hands control to the hosting activity's onClickBuy().
 */
package com.garvador.app.Ministudy.UserCenter.Buy.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.garvador.app.Ministudy.UserCenter.Activity.ToVipActivity;
import com.garvador.app.Tiiku.JC.R;

/**
 * VIP详细介绍，点击购买进入VipBuyFragment
 */
public class VipInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vip_info, container, false);
		// The host must be a ToVipActivity, because the cast fails in any other activity.
		view.findViewById(R.id.vip_info_button_buy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ToVipActivity) getActivity()).onClickBuy();
			}
		});
		return view;
	}
}
