/*
 * Wraps a single Button in a vertical LinearLayout, built in the constructor, and forwards setText
 * to that button's label.
 */
package com.garvador.app.Widget.View;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewButton extends LinearLayout {

	public ViewButton(Context context) {
		super(context);

		initWidgets();
	}

	private void initWidgets() {
		this.setOrientation(LinearLayout.VERTICAL);
		button = new Button(this.getContext());
		this.addView(button);
	}

	public void setText(String text){
		button.setText(text);
	}
	
	private Button button;
}
