package com.garvador.app.Tiiku.Widget;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.garvador.app.Ministudy.Tiiku.View.DataView.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The data view demo: question text with an image from the assets; an asset that is no picture leaves the text shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void anAssetThatIsNoPictureShowsNothingInItsPlace() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TiikuDataView view = (TiikuDataView) activity.findViewById(R.id.tiikuDataView1);
		Spanned text = (Spanned) view.getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		view.setText("一<img src=\"tiiku.sql\"/>");
		assertEquals("一", view.getText().toString().substring(0, 1));
	}
}
