package hg.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import hg.game.MenuControls;
import hg.game.MenuImpl;
import hg.menu.item.Button;
import hg.menu.item.Checkbox;
import hg.menu.item.Slider;
import hg.sound.Sound;
import hg.util.EmulatorTestSupport;
import hg.util.Gfx;
import hg.util.Language;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HG;

/**
 * Menu pages read from /mt, driven with the menu key codes: 2 up, 3 left, 4 right, 5 down,
 * 6 fire.
 */
public class MenuTest {
	@BeforeClass
	public static void startRuntime() {
		EmulatorTestSupport.start();
		Gfx.screenWidth = 176;
		Gfx.screenHeight = 208;
		Gfx.setImageGroupLoaded(1 | 64, true);
		Sound.loadTable();
		Sound.init();
		MenuImpl.vehicleLanes = new Vector[] { new Vector(), new Vector(), new Vector() };
		Menu.loadPageData();
		// a key press puts HG in key mode, where a new page focuses its first entry
		HG.onKey(-5, true);
		HG.onKey(-5, false);
	}

	@AfterClass
	public static void closeMenus() {
		while (HG.currentMenu() != null) {
			HG.popMenu();
		}
	}

	@Before
	public void closeMenusAndMusic() {
		while (HG.currentMenu() != null) {
			HG.popMenu();
		}
		// music volume 0: the main menu starts no music
		HG.setSetting(4, 0);
	}

	@Test
	public void optionsPageHoldsItsEntriesFromMt() {
		Menu menu = new Menu(13);
		assertEquals(13, menu.menuId);
		assertEquals(Language.get(609), menu.getTitle());
		// title and soft key are page entries, not items: sound on, sound off, music, effects, autosave
		assertEquals(5, menu.getItemCount());
		assertTrue(menu.getItem(0) instanceof Button);
		assertEquals(24, ((Button) menu.getItem(0)).actionId);
		assertEquals(25, ((Button) menu.getItem(1)).actionId);
		assertTrue(menu.getItem(2) instanceof Slider);
		assertTrue(menu.getItem(3) instanceof Slider);
		assertTrue(menu.getItem(4) instanceof Checkbox);
		// the page's own left soft key (icon 0, save settings)
		assertEquals(0, menu.getLeftIndex());
		assertSame(menu.getItem(0), menu.getCurrentItem());
	}

	@Test
	public void keysSkipTextWrapAroundAndFireRunsTheEntry() {
		// first page: a text, then the buttons sound on, sound off and start
		Menu menu = new Menu(21);
		HG.pushMenu(menu);
		assertSame(menu.getItem(1), menu.getCurrentItem());
		menu.handleKey(2, false, false);
		assertSame("up from the first button wraps to the last", menu.getItem(3), menu.getCurrentItem());
		menu.handleKey(5, false, false);
		assertSame("down from the last wraps past the text", menu.getItem(1), menu.getCurrentItem());
		menu.handleKey(2, false, false);
		assertTrue(menu.handleKey(6, false, false));
		// "start" opens the main menu in the same screen, with page 21 in its history
		assertSame(menu, HG.currentMenu());
		assertEquals(12, menu.menuId);
		assertTrue(menu.isInHistory(21));
		assertEquals(2, menu.getRightIndex());
	}

	@Test
	public void checkboxTogglesItsSetting() {
		HG.setSetting(8, 1);
		Menu menu = new Menu(13);
		for (int i = 0; i < 4; i++) {
			menu.handleKey(5, false, false);
		}
		assertTrue(menu.getCurrentItem() instanceof Checkbox);
		menu.handleKey(6, false, false);
		assertEquals(0, HG.getSetting(8));
		menu.handleKey(6, false, false);
		assertEquals(1, HG.getSetting(8));
	}

	@Test
	public void sliderStepsItsSettingAndResetsTheOtherVolume() {
		HG.setSetting(4, 30);
		HG.setSetting(5, 50);
		Menu menu = new Menu(13);
		menu.handleKey(5, false, false);
		menu.handleKey(5, false, false);
		menu.handleKey(5, false, false);
		assertSame(menu.getItem(3), menu.getCurrentItem());
		// left lowers the effects volume by its step of 10; music and effects exclude each other
		menu.handleKey(3, false, false);
		assertEquals(40, HG.getSetting(5));
		assertEquals(0, HG.getSetting(4));
		// the slider stops at its minimum
		for (int i = 0; i < 6; i++) {
			menu.handleKey(3, false, false);
		}
		assertEquals(0, HG.getSetting(5));
	}

	@Test
	public void pageLongerThanTheViewScrolls() {
		// help: twenty lines of text, none of which takes focus
		Menu menu = new Menu(10);
		assertTrue(menu.hasMoreBelow);
		assertFalse(menu.hasMoreAbove);
		int top = menu.scrollY;
		menu.handleKey(5, false, false);
		for (int i = 0; i < 10; i++) {
			menu.update();
		}
		assertTrue(menu.scrollY > top);
		assertTrue(menu.hasMoreAbove);
		for (int i = 0; i < 100; i++) {
			menu.handleKey(5, false, false);
			menu.update();
		}
		assertFalse("the end of the page stops the scrolling", menu.hasMoreBelow);
		assertTrue(menu.hasMoreAbove);
	}

	@Test
	public void controlsPagesTurnWithLeftAndRight() {
		MenuControls menu = new MenuControls();
		HG.pushMenu(menu);
		HG.openMenuKeep(25);
		assertEquals(25, menu.menuId);
		// no page before the first
		assertFalse(menu.handleKey(3, false, false));
		assertEquals(25, menu.menuId);
		assertTrue(menu.handleKey(4, false, false));
		assertEquals(26, menu.menuId);
		assertTrue(menu.handleKey(3, false, false));
		assertEquals(25, menu.menuId);
	}
}
