package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hg.game.Game;
import hg.game.GameObjectInteractive;
import hg.game.InventoryItem;
import hg.game.InventoryItemSpecial;
import hg.game.Message;
import hg.game.MovingObjectHero;
import hg.game.MovingObjectINC;
import hg.game.QuestItem;

import java.util.Vector;

import org.junit.Test;

/**
 * The story job as a player meets it on map 0, by keys only from a new game (Easy): dialog 4's
 * options begin quest 2, a new party member, the trade grid, the implant screen and the kill quest
 * 15, and the enemies it counts stand on the map.
 */
public class StoryJobTest {

    private static MovingObjectHero hero() {
        return Game.heroes.activeHeroes[0];
    }

    private static void closeMessages() throws InterruptedException {
        for (int i = 0; i < 5 && Game.messageOpen && !Game.dialogOpen; i++) {
            Midlet.key(Midlet.SOFT_RIGHT);
        }
    }

    /** Answers open dialogs: the areas' tips by their one option, dialog 4 by its option. */
    private static void answer(int option) throws InterruptedException {
        while (Midlet.waitFor(() -> Game.dialogOpen, 3000)) {
            Midlet.frames(5); // the dialog slides in
            if (Game.heroes.dialogScreen.dialogId == 4) {
                Message options = Game.messages.messages[Game.messages.lastOptionIndex];
                for (int i = 0; i < 12 && options.selectedOption != option; i++) {
                    Midlet.key(Midlet.RIGHT); // as the highlight shows
                }
                assertEquals(option, options.selectedOption);
                Midlet.key(Midlet.SOFT_LEFT);
                return;
            }
            Midlet.key(Midlet.SOFT_LEFT);
        }
    }

    /** Sends the selected hero onto the area trigger at this tile and takes an option of dialog 4. */
    private static void talk(int tileX, int tileY, int option) throws InterruptedException {
        closeMessages();
        Midlet.aimByKeys(tileX, tileY);
        Midlet.key(Midlet.FIRE);
        assertTrue(Midlet.waitFor(() -> Game.dialogOpen, 30000));
        answer(option);
    }

    private static QuestItem quest(int id) {
        for (int i = 0; i < Game.quests.items.size(); i++) {
            if (((QuestItem) Game.quests.items.elementAt(i)).questId == id) {
                return (QuestItem) Game.quests.items.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void storyFromANewGameByKeys() throws Exception {
        Midlet.start();
        Midlet.choose(16396, -1); // Start
        Midlet.choose(16398, -1); // New game
        Midlet.choose(2, 0); // Easy
        assertTrue(Midlet.waitFor(() -> HG.currentMenu() == null && Game.map != null && Game.animTime > 500, 30000));
        closeMessages();
        Midlet.key('*');
        // the crate at (12,12) holds cash and weapon 1
        final GameObjectInteractive crate = (GameObjectInteractive) Game.objects.interactives.elementAt(0);
        Midlet.aimByKeys(12, 12);
        Midlet.key(Midlet.FIRE);
        assertTrue(Midlet.waitFor(() -> crate.used, 20000));

        // dialog 4: quest 2 (weapon 1 in the pack completes it at once), and the dialog it reopens
        // takes a new party member instead of looping
        talk(4, 36, 0);
        assertTrue(Midlet.waitFor(() -> Game.dialogOpen && Game.heroes.dialogScreen.dialogId == 4, 10000));
        assertEquals(null, quest(2));
        answer(4);
        Midlet.frames(5);
        assertFalse(Game.dialogOpen);
        assertEquals(2, Game.heroes.activeCount);

        // the ring's ammo screen: weapon 1 from the pack into the first hand
        closeMessages();
        Midlet.aimByKeys(hero().posX / Game.tileWidth, (hero().posY - 8) / Game.tileWidth);
        for (int i = 0; i < 2 && !Game.optionsOpen; i++) {
            Midlet.key(Midlet.FIRE); // the first selects the hero alone, the next opens its ring
        }
        assertTrue(Game.optionsOpen);
        for (int i = 0; i < 5 && !Midlet.waitFor(() -> !Game.messageOpen, 300); i++) {
            Midlet.key(Midlet.SOFT_RIGHT); // the first-time tip
        }
        Midlet.key(Midlet.UP);
        Vector pack = Game.heroes.characterScreen.inventory.items;
        for (int i = 0; ((InventoryItem) pack.elementAt(i)).typeID != 1; i++) {
            Midlet.key(Midlet.RIGHT);
        }
        Midlet.key(Midlet.FIRE);
        Midlet.key(Midlet.UP);
        Midlet.key(Midlet.FIRE);
        assertEquals(1, hero().weaponItems[0].typeID);
        Midlet.key(Midlet.SOFT_RIGHT);
        answer(-1); // the ring's first-time dialog, before a key meant for the map meets it

        // the trade grid: the mines (its fourth cell) bought with cash
        int cash = Game.heroes.ammoInventory.cashTotal;
        talk(8, 36, 1);
        assertTrue(Midlet.waitFor(() -> Game.characterOpen, 3000));
        for (int key : new int[] { Midlet.UP, Midlet.LEFT, Midlet.LEFT, Midlet.UP, Midlet.UP, Midlet.RIGHT,
                Midlet.RIGHT, Midlet.RIGHT, Midlet.FIRE, Midlet.FIRE, Midlet.SOFT_LEFT }) {
            Midlet.key(key);
        }
        assertTrue(Game.heroes.ammoInventory.hasQuantity(new InventoryItemSpecial(1100, 1)));
        assertTrue(Game.heroes.ammoInventory.cashTotal < cash);
        for (int i = 0; i < 5 && Game.characterOpen; i++) {
            Midlet.key(Midlet.SOFT_RIGHT);
        }

        // the implant screen: the first implant into its slot, paid in cash
        cash = Game.heroes.ammoInventory.cashTotal;
        talk(12, 36, 2); // the new hero stands in the first area, so it fires no more
        assertTrue(Midlet.waitFor(() -> Game.characterOpen, 3000));
        for (int key : new int[] { Midlet.FIRE, Midlet.UP, Midlet.FIRE, Midlet.SOFT_LEFT }) {
            Midlet.key(key);
        }
        assertNotNull(hero().implants[0]);
        assertTrue(Game.heroes.ammoInventory.cashTotal < cash);
        for (int i = 0; i < 5 && Game.characterOpen; i++) {
            Midlet.key(Midlet.SOFT_RIGHT);
        }

        // the kill quest 15: five enemies of type 9, nearest first, by both heroes
        talk(8, 36, 3);
        final QuestItem kills = quest(15);
        assertNotNull(kills);
        Midlet.key('#'); // both heroes
        for (int n = 0; n < 10 && Game.quests.items.contains(kills); n++) {
            MovingObjectINC next = null;
            for (int i = 0; i < Game.objects.movingObjects.size(); i++) {
                MovingObjectINC inc = (MovingObjectINC) Game.objects.movingObjects.elementAt(i);
                if (inc.typeId == 9 && !inc.isDead && (next == null || Math.abs(inc.posX - hero().posX)
                        + Math.abs(inc.posY - hero().posY) < Math.abs(next.posX - hero().posX) + Math.abs(next.posY - hero().posY))) {
                    next = inc;
                }
            }
            final MovingObjectINC target = next;
            final int count = Game.killCounts.getKillCount(9);
            closeMessages();
            answer(5); // an area's dialog on the way is left
            Midlet.aimByKeys(target.posX / Game.tileWidth, (target.posY - 8) / Game.tileWidth);
            Midlet.key(Midlet.FIRE);
            if (Midlet.waitFor(() -> target.isDead || Game.dialogOpen, 30000) && target.isDead) {
                assertTrue("the kill counts", Game.killCounts.getKillCount(9) > count);
            }
        }
        assertTrue("completed and paid out", Midlet.waitFor(() -> !Game.quests.items.contains(kills), 5000));
    }
}
