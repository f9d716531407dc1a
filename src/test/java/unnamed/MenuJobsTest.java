package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hg.game.MenuControls;
import hg.menu.IMenuItem;
import hg.menu.Menu;
import hg.menu.item.Button;
import hg.menu.item.Checkbox;
import hg.menu.item.Slider;
import hg.menu.item.Text;
import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;
import hg.util.Util;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.microemu.MIDletBridge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu jobs run as a user runs them, on the one running MIDlet, by keys and by pointer: the
 * menus, the options and their record, help, about and controls, music and effects, quit. The
 * tests run in name order; quit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        Midlet.start();
    }

    private static Menu menu() {
        return HG.currentMenu();
    }

    /** Moves down (keys) until the focused entry is the button labelled with text id. */
    private static void focus(int textId) throws InterruptedException {
        for (int i = 0; i < 12 && !(menu().getCurrentItem() instanceof Button
                && Language.get(textId).equals(((Button) menu().getCurrentItem()).label)); i++) {
            Midlet.key(Midlet.DOWN);
        }
        assertEquals(Language.get(textId), ((Button) menu().getCurrentItem()).label);
    }

    private static void choose(int textId) throws InterruptedException {
        focus(textId);
        Midlet.key(Midlet.FIRE);
    }

    /** A tap (press and release) on the middle of entry i; page 12 holds only buttons of one height. */
    private static void tap(int i) throws InterruptedException {
        Menu m = menu();
        int y = m.y + m.height / 2 - m.scrollY + i * m.getItem(i).getHeight() + m.getItem(i).getHeight() / 2;
        Midlet.pointer(Gfx.screenWidth / 2, y, 2);
        Midlet.pointer(Gfx.screenWidth / 2, y, 1);
    }

    private static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Player player(int row) throws Exception {
        return ((Player[]) field(Class.forName("hg.sound.JSR135SimuSound"), null, "players"))[row];
    }

    @Test
    public void a_menusMoveChooseAndGoBackByKeysAndPointer() throws Exception {
        // the first page: "Play with sound?", sound on, sound off, start
        assertEquals(Language.get(600), menu().getTitle());
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.UP);
        assertSame("up from the first button wraps to start", menu().getItem(3), menu().getCurrentItem());
        Midlet.key(Midlet.FIRE);
        assertEquals(Language.get(605), menu().getTitle());
        // the main menu is longer than the view: a drag upwards scrolls it down
        int top = menu().scrollY;
        Midlet.pointer(Gfx.screenWidth / 2, 180, 2);
        Midlet.pointer(Gfx.screenWidth / 2, 120, 3);
        Midlet.pointer(Gfx.screenWidth / 2, 90, 3);
        Midlet.pointer(Gfx.screenWidth / 2, 90, 1);
        Midlet.frames(10);
        assertTrue(menu().scrollY > top);
        assertTrue(menu().hasMoreAbove);
        // a tap focuses help, a second tap opens it
        tap(4);
        assertSame(menu().getItem(4), menu().getCurrentItem());
        assertEquals(Language.get(605), menu().getTitle());
        tap(4);
        assertEquals(Language.get(610), menu().getTitle());
        // the right soft key by pointer goes back, to the entry that was chosen
        Midlet.pointer(Gfx.screenWidth - 4, Gfx.screenHeight - 4, 2);
        Midlet.pointer(Gfx.screenWidth - 4, Gfx.screenHeight - 4, 1);
        assertEquals(Language.get(605), menu().getTitle());
        Midlet.key(Midlet.DOWN);
        assertSame(menu().getItem(4), menu().getCurrentItem());
        // the right soft key (keys) goes back to the first page
        Midlet.key(Midlet.SOFT_RIGHT);
        assertEquals(Language.get(600), menu().getTitle());
        Midlet.key(Midlet.FIRE);
        assertEquals(Language.get(605), menu().getTitle());
    }

    @Test
    public void b_optionsAreSavedInRecordZeroAndReadBackAfterARestart() throws Exception {
        choose(609);
        assertEquals(Language.get(609), menu().getTitle());
        choose(603);
        assertEquals(0, HG.getSetting(4));
        assertEquals(0, HG.getSetting(5));
        Midlet.key(Midlet.DOWN);
        assertTrue(menu().getCurrentItem() instanceof Slider);
        Midlet.key(Midlet.RIGHT);
        int music = HG.getSetting(4);
        assertTrue(music > 0);
        assertEquals("the menu's music previews the volume", Player.STARTED, player(0).getState());
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        assertTrue(menu().getCurrentItem() instanceof Checkbox);
        int autosave = HG.getSetting(8);
        Midlet.key(Midlet.FIRE);
        assertEquals(1 - autosave, HG.getSetting(8));
        // the left soft key saves and goes back to the main menu
        Midlet.key(Midlet.SOFT_LEFT);
        assertEquals(Language.get(605), menu().getTitle());
        DataInputStream in = Util.openRecordInput(0);
        assertEquals(10, in.readByte());
        byte[] saved = new byte[10];
        in.readFully(saved);
        assertEquals(music, saved[4]);
        assertEquals(0, saved[5]);
        assertEquals(1 - autosave, saved[8]);
        // a restart starts with no settings in memory: they come back from record 0
        Field settings = HG.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
        assertEquals(music, HG.getSetting(4));
        assertEquals(1 - autosave, HG.getSetting(8));
        // changed again, then the right soft key cancels: the values and the record stay
        choose(609);
        choose(603);
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.FIRE);
        assertEquals(0, HG.getSetting(4));
        assertEquals(autosave, HG.getSetting(8));
        Midlet.key(Midlet.SOFT_RIGHT);
        assertEquals(Language.get(605), menu().getTitle());
        assertEquals(music, HG.getSetting(4));
        assertEquals(1 - autosave, HG.getSetting(8));
        in = Util.openRecordInput(0);
        in.readByte();
        in.readFully(saved);
        assertEquals(music, saved[4]);
        assertEquals(1 - autosave, saved[8]);
    }

    @Test
    public void c_helpAboutWithTheVersionAndTheControlsPage() throws Exception {
        choose(610);
        assertEquals(Language.get(610), menu().getTitle());
        int top = menu().scrollY;
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        Midlet.frames(5);
        assertTrue("help scrolls", menu().scrollY > top);
        Midlet.key(Midlet.SOFT_RIGHT);
        choose(611);
        assertEquals(Language.get(611), menu().getTitle());
        // the last line is the MIDlet's version, laid out like the others
        IMenuItem version = menu().getItem(menu().getItemCount() - 1);
        assertNotNull(HG.instance.getAppProperty("MIDlet-Version"));
        assertEquals(HG.instance.getAppProperty("MIDlet-Version"), field(Text.class, version, "text"));
        assertTrue(version.getHeight() > 0);
        Midlet.key(Midlet.SOFT_RIGHT);
        choose(612);
        assertTrue("the controls page is a screen of its own", menu() instanceof MenuControls);
        assertEquals(Language.get(612), menu().getTitle());
        Midlet.key(Midlet.RIGHT);
        assertEquals(26, field(Menu.class, menu(), "menuId"));
        // its right soft key closes it
        Midlet.key(Midlet.SOFT_RIGHT);
        assertFalse(menu() instanceof MenuControls);
        assertEquals(Language.get(605), menu().getTitle());
    }

    @Test
    public void d_musicAndEffectsGoThroughThePlayer() throws Exception {
        choose(609);
        choose(603);
        choose(602);
        // sound on: music row 0 (group 1, the menu's) plays, and no effect with it
        assertEquals(50, HG.getSetting(4));
        assertEquals(Player.STARTED, player(0).getState());
        for (int row = 7; row <= 25; row++) {
            assertNull("effect " + row, player(row));
        }
        // sound off takes effect at once: the music stops
        choose(603);
        assertNull(player(0));
        choose(602);
        assertEquals(Player.STARTED, player(0).getState());
        // the effects volume: music stops, effect 22 previews it
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.DOWN);
        Midlet.key(Midlet.RIGHT);
        assertTrue(HG.getSetting(5) > 0);
        assertEquals(0, HG.getSetting(4));
        assertNull(player(0));
        assertEquals(22, Sound.getLastSound());
        assertEquals(Player.STARTED, player(22).getState());
        Midlet.key(Midlet.SOFT_RIGHT);
    }

    @Test
    public void e_quitAsksThenEndsTheMidlet() throws Exception {
        assertEquals(Language.get(605), menu().getTitle());
        choose(613);
        assertEquals(Language.get(614), field(Text.class, menu().getItem(0), "text"));
        // "no" closes the question
        choose(615);
        assertEquals(Language.get(605), menu().getTitle());
        choose(613);
        focus(616);
        // only the press: the MIDlet is gone before its key is released
        Midlet.run(new Runnable() {
            public void run() {
                HG.onKey(Midlet.FIRE, true);
            }
        });
        Midlet.frames(5);
        assertNotSame(HG.instance, MIDletBridge.getCurrentMIDlet());
        int ticks = HG.tickCounter;
        Midlet.frames(10);
        assertEquals("the frame loop has stopped", ticks, HG.tickCounter);
    }
}
