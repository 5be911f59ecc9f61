/*
 * A LinearLayout with no behaviour of its own; both constructors pass straight through to
 * LinearLayout.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TiikuCard extends LinearLayout {

	public TiikuCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TiikuCard(Context context) {
		super(context);
	}

}
