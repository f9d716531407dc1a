package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hg.game.AreaTrigger;
import hg.game.Game;
import hg.game.GameObjectSentry;
import hg.game.InventoryItemSpecial;
import hg.game.MovingObjectHero;
import hg.game.MovingObjectINC;
import hg.game.QuestItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The world's jobs on the running MIDlet, after a new game on map 0: the enemy acts (aggro, shots,
 * a placed sentry, its death) and the story runs (area trigger, event, dialog, quest and its list).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldJobsTest {

    private static MovingObjectINC inc;
    private static MovingObjectHero hero;

    @BeforeClass
    public static void newGame() throws InterruptedException {
        Midlet.start();
        Midlet.run(new Runnable() {
            public void run() {
                HG.runAction(2, 1);
            }
        });
        assertTrue(Midlet.waitFor(new Midlet.Condition() {
            public boolean holds() {
                return HG.getCurrentLevel() == 0 && Game.animTime > 0;
            }
        }, 30000));
        inc = (MovingObjectINC) Game.objects.movingObjects.elementAt(0);
        hero = Game.heroes.activeHeroes[0];
    }

    @Test
    public void a_enemyShootsAHeroInSightWhoPlacesASentryThatKillsIt() throws Exception {
        final int full = hero.healthCurrent;
        final int kills = Game.killCounts.getKillCount(inc.typeId);
        Midlet.run(new Runnable() {
            public void run() {
                hero.weaponItems[1] = new InventoryItemSpecial(1200, 1); // a sentry
                hero.setPosition(inc.posX - 3 * Game.tileWidth, inc.posY);
            }
        });
        assertTrue("shot at", Midlet.waitFor(new Midlet.Condition() {
            public boolean holds() {
                return hero.healthCurrent < full;
            }
        }, 10000));
        assertSame(hero, inc.targetObject);

        // tap the hero to select it, again for its options (the first time with their tip); the
        // sentry's slot, then tap the spot
        tapAt(hero.posX, hero.posY - 8);
        tapAt(hero.posX, hero.posY - 8);
        Midlet.frames(5);
        if (Game.messageOpen) {
            Midlet.key(Midlet.SOFT_LEFT);
        }
        Midlet.key(Midlet.LEFT);
        Midlet.key(Midlet.LEFT);
        assertTrue(Game.dragging);
        tapAt(inc.posX - 2 * Game.tileWidth, inc.posY);
        assertTrue("killed", Midlet.waitFor(new Midlet.Condition() {
            public boolean holds() {
                return inc.isDead;
            }
        }, 25000));
        GameObjectSentry sentry = (GameObjectSentry) Game.objects.placeableHelpers.elementAt(0);
        assertFalse(sentry.isDead);
        assertNull(hero.weaponItems[1]);
        assertEquals(kills + 1, Game.killCounts.getKillCount(inc.typeId));
    }

    /** Points the cursor at a world position and taps there, as hg.HGCanvas's pointer does. */
    private static void tapAt(final int worldX, final int worldY) throws InterruptedException {
        Midlet.run(new Runnable() {
            public void run() {
                Game.updateCursor(worldX - Game.scrollX, worldY - Game.scrollY);
                Game.onTap(worldX - Game.scrollX, worldY - Game.scrollY);
            }
        });
        Midlet.frames(2);
    }

    @Test
    public void b_triggerOpensADialogWhoseOptionStartsAListedQuest() throws Exception {
        final AreaTrigger trigger = Game.areaTriggers.triggers[0];
        Midlet.run(new Runnable() {
            public void run() {
                int w = Game.tileWidth;
                for (int y = 0; y < Game.map.height; y++) {
                    for (int x = 0; x < Game.map.width; x++) {
                        if (trigger.contains(x * w + w / 2, y * w + w / 2)) {
                            hero.setPosition(x * w + w / 2, y * w + w / 2);
                            return;
                        }
                    }
                }
            }
        });
        // the area's tip (150) comes first, then event 4's dialog 4
        for (int dialog = 0; dialog < 2; dialog++) {
            assertTrue("dialog " + dialog, Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return Game.dialogOpen && Game.messageOpen;
                }
            }, 5000));
            Midlet.key(Midlet.SOFT_LEFT);
        }
        // the option ran event 103: quest 2
        assertFalse(Game.dialogOpen);
        assertEquals(1, Game.quests.items.size());
        assertEquals(2, ((QuestItem) Game.quests.items.elementAt(0)).questId);

        Midlet.key(Midlet.SOFT_RIGHT); // pause menu; its last entry opens the quest list
        for (int i = 0; i < 6; i++) {
            Midlet.key(Midlet.DOWN);
        }
        Midlet.key(Midlet.FIRE);
        assertEquals("Quests", HG.currentMenu().getTitle());
        assertEquals(3, HG.currentMenu().getItemCount()); // title, text and spacer of quest 2
    }
}
