/*
 * Html tag handler that does nothing, so tags Html.fromHtml does not know are dropped, and the
 * context argument is ignored.
 */
package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class TagHandlerFromAssets implements Html.TagHandler {

	public TagHandlerFromAssets(Context ctx){
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
	}

}
