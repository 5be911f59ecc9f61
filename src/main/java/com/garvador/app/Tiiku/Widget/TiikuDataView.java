/*
 * TextView that renders question HTML. setText stores the raw text, swaps a leading category title
 * for a resource string, repairs quote and extension patterns in img tags, and picks an image
 * getter for the current source. It then shows the result of Html.fromHtml with clickable links.
 * The image source and max width must be set before setText, and reloadData renders the stored
 * text again after they change.
 */
package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvador.app.Ministudy.Tiiku.View.DataView.R;

public class TiikuDataView extends TextView{

	private IMAGE_SOURCE source = IMAGE_SOURCE.ASSERT;
	/**
	 * -1 is passed to the image getter as-is.
	 */
	private int maxImageWidth = -1;
	private String content = null;

	public TiikuDataView(Context context) {
		super(context);
	}

	public TiikuDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TiikuDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setImageSource(IMAGE_SOURCE imageSource){
		source = imageSource;
	}
	
	public void setMaxImageWidth(int maxImageWidth){
		this.maxImageWidth = maxImageWidth;
	}
	
	public void reloadData(){
		// Null or empty content is skipped. The stored text is the raw input, so every replacement
		// runs again.
		if (content != null && !content.equals("")){
			setText(content);
		}
	}
	
	/**
	 * Calls with a String land here. The Spanned passed to setText near the end resolves to
	 * TextView's CharSequence overload, so there is no recursion.
	 */
	public void setText(String text){
		this.content = text;
		String singleChoiceImage = getContext().getString(R.string.string_tiiku_category_single);
		String multipleChoiceImage = getContext().getString(R.string.string_tiiku_category_multiple);
		String judgeChoiceImage = getContext().getString(R.string.string_tiiku_category_judge);
		String comprehensiveChoiceImage = getContext().getString(R.string.string_tiiku_category_comprehensive);

		String singleTitle = getResources().getString(R.string.string_tiiku_category_single_title);
		String multipleTitle = getResources().getString(R.string.string_tiiku_category_multiple_title);
		String judgeTitle = getResources().getString(R.string.string_tiiku_category_judge_title);
		String comprehensiveTitle = getResources().getString(R.string.string_tiiku_category_comprehensive_title);

		// replaceFirst reads the title as a regex and the replacement with '$' and '\' as special
		// characters. Each check tests the start of the text after any earlier swap.
		if (text.startsWith(singleTitle)){
			text = text.replaceFirst(singleTitle, singleChoiceImage);
		}

		if (text.startsWith(multipleTitle)){
			text = text.replaceFirst(multipleTitle, multipleChoiceImage);
		}

		if (text.startsWith(judgeTitle)){
			text = text.replaceFirst(judgeTitle, judgeChoiceImage);
		}

		if (text.startsWith(comprehensiveTitle)){
			text = text.replaceFirst(comprehensiveTitle, comprehensiveChoiceImage);
		}
		
		System.out.print(text);
		// Repairs img tags. src=“image_1.png” becomes src="image_1.png", src=image gains an
		// opening quote, a fullwidth dot before "png" becomes ".", and ".png/" gains a closing
		// quote.
		text = text.replaceAll("png\u201d", "png\"")
				.replaceAll("src=\u201c", "src=\"")
				.replaceAll("src=i", "src=\"i")
			   	.replace("\uff0epng", ".png")
			   	.replace(".png/", ".png\"/");
		
		System.out.print(text);
		BaseImageGetter imageGetter = null;
		
		switch (source){
		case ASSERT:
			// "image_q_5199_c.png" becomes "images/image_q_5199_c.png", so it resolves inside the
			// assets folder.
			text = text.replace("src=\"image", "src=\"images/image");	//Hard code to adapt to the assets file
			imageGetter = new ImageGetterFromAssets(getContext());
			break;
		case SDCARD:
			imageGetter = new ImageGetterFromSDCard(getContext());
			break;
		case HTTP:
			imageGetter = new ImageGetterFromHTTP(getContext(), this);
			break;
		default:
			break;
		}
		imageGetter.setMaxImageWidth(maxImageWidth);
		Spanned span = Html.fromHtml(text,imageGetter,  new TagHandlerFromAssets(getContext()));
		setText(span);
		// LinkMovementMethod makes links in the span respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * ASSERT selects the asset loader, SDCARD the file loader and HTTP the network loader.
	 */
	public enum IMAGE_SOURCE{
		SDCARD,
		ASSERT,
		HTTP
	}
}
