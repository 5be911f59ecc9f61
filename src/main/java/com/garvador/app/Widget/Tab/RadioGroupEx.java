package com.garvador.app.Widget.Tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The RadioGroup of TabEx's layout (view_tab_tab); its RadioButtons are the tabs.
 */
public class RadioGroupEx extends RadioGroup {

	public RadioGroupEx(Context context) {
		super(context);
	}

	public RadioGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
