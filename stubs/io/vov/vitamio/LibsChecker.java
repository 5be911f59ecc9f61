/*
 * Stand-in for Vitamio's library check (io.vov.vitamio.LibsChecker). Vitamio's native
 * decoders are not used here: its VideoView stand-in plays through Android's own
 * MediaPlayer, so the player is always ready.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
