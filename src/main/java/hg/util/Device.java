package hg.util;

import javax.microedition.lcdui.Display;

import unnamed.HG;

/** Phone features the game uses: vibration. */
public final class Device {
	public static void vibrate(int ms) {
		Display.getDisplay(HG.instance).vibrate(ms);
	}
}
