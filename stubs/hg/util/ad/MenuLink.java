package hg.util.ad;

import hg.menu.Menu;

/**
 * Stand-in for the ad service's promotion link on the main menu. It adds no link, so the menus
 * run with no promotion shown.
 */
public class MenuLink {
	/** Adds the promotion link to the main menu (page 12); the stand-in adds none. */
	public static void initMenu(Menu menu) {
	}
}
