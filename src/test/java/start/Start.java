/*
 * Runs as a JUnit test under Robolectric with native graphics, so views really draw into the
 * bitmap. The loop idles the main looper for 60 rounds of 50 ms, about 3 s, whether or not
 * anything happens. Each time the current activity has started another activity by explicit
 * component, that activity is built with the same intent and becomes the one followed. At the end
 * the decor view is laid out at 480 by 800, its visible texts are printed and it is drawn to the
 * PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.garvador.demo.JavaFTPDemo.MultDownloadService;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the server stand-in, then an activity under Robolectric (-Dactivity=class name,
 * WelcomeActivity by default), follows the activities it hands over to, prints what the last
 * screen shows and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		server.StandIn.start();
		// Marks external storage mounted so screens that check it find storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// screens that bind the download service get one
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MultDownloadService.class),
				Robolectric.buildService(MultDownloadService.class).create().get().onBind(null));
		String name = System.getProperty("activity", "com.garvador.app.Ministudy.Main.WelcomeActivity");
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		System.out.println("started " + name);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An implicit intent has no component and is skipped, so only explicit handovers are
			// followed.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The next activity gets the started intent itself, extras included; the previous
				// one is left as it is.
				activity = Robolectric.buildActivity(c, next).setup().get();
				System.out.println("handed over to " + c.getName());
			}
			Thread.sleep(50);
		}
		// Measure and layout are done by hand at a fixed 480 by 800, the same size as the bitmap,
		// so views have bounds to print and draw in.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("screen of " + activity.getClass().getName() + ":");
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or the stream cannot be opened and the test fails.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote target/screen.png");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their labels and contents are printed;
		// empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The indent is passed on unchanged, so the output is flat rather than nested.
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
		}
	}
}
