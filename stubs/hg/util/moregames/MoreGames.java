package hg.util.moregames;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import hg.menu.Menu;

/**
 * Stand-in for the ad service's "more games" promotion links. It holds only the members the menus
 * call; it has no promotion data, so no more-games entry or screen is ever shown.
 */
public class MoreGames {
	public Hashtable props;
	public int state;
	public String title;
	public String url;
	public boolean hookImages;
	public int gameCount;
	public String visitText;
	public String backText;
	public boolean usePlatformRequest;
	public boolean showExit;
	public int index;
	public int[] colors = new int[6];
	public Image logo;
	public Image sideImage;
	public String[] texts;
	public int scrollTimer;
	public int scroll;
	public boolean locked;
	public int imageHeight;
	public int viewX;
	public int viewY;
	public int viewWidth;
	public int viewHeight;
	public int sideWidth;

	/** Adds the more-games entry to the main menu; with no promotion there is none. */
	public static void initMenu(Menu menu) {
	}

	/** Opens the more-games screen; with no promotion there is nothing to open. */
	public static void open() {
	}

	/** The promotion properties; there are none. */
	public boolean loadProps() {
		return false;
	}

	public String getProp(String key) {
		return null;
	}

	public String findProp(String key) {
		return null;
	}

	public String getLink(int game) {
		return null;
	}

	public boolean handleKey(int keyCode) {
		return false;
	}

	public void close() {
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The application property named by key; there are no promotion properties. */
	public static String resolveValue(String key) {
		return null;
	}

	/** Opens a promotion link; none is opened. */
	public static void openUrl(String url) {
	}
}
