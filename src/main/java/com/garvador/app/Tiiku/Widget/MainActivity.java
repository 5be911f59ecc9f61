/*
 * Demo screen that shows one HTML snippet with an embedded asset image in a TiikuDataView, capped
 * at 1000 px wide.
 */
package com.garvador.app.Tiiku.Widget;

import android.app.Activity;
import android.os.Bundle;

import com.garvador.app.Ministudy.Tiiku.View.DataView.R;

public class MainActivity extends Activity {
    final private String IMAGE = "image_q_5199_c.png";
    final private String HTML_CONTENT =".<img src=\"image_q_5199_c.png\" alt=\"\" />";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		TiikuDataView tiikuDataView = (TiikuDataView)findViewById(R.id.tiikuDataView1);
        // Source and width must be set before setText, because setText reads both when it builds
        // the span.
        tiikuDataView.setImageSource(TiikuDataView.IMAGE_SOURCE.ASSERT);
        tiikuDataView.setMaxImageWidth(1000);
        tiikuDataView.setText(HTML_CONTENT);
	}
}
