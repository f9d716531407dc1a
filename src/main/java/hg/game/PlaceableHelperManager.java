/*
 * Drives the sentries and mines held in the shared GameObjectManager's placeableHelpers list.
 * findNearestHelper picks and highlights the matching helper closest to a point. updateHelpers
 * takes each helper through its life cycle every frame: a helper with no health is marked dead and
 * dying, counts down a death timer, and is removed on a later update once that timer ends. Live
 * sentries fire at ranged moving objects through ProjectileManager.fire. Mines push their own
 * health below zero when something comes near, so they explode on the next update.
 */
package hg.game;

import unnamed.HG;

/**
 * Updates deployed sentries and mines.
 */
public class PlaceableHelperManager {

    private GameObjectManager objectManager;

    /**
     * Index in placeableHelpers of the helper chosen by the last findNearestHelper call, or -1
     * when none matched; only that method sets it, so removals in updateHelpers can shift what it
     * points at.
     */
    public int nearestIndex;

    public PlaceableHelperManager(GameObjectManager gameObjectManager) {
        objectManager = gameObjectManager;
    }

    /**
     * Finds and marks the nearest deployable helper.
     * Returns 8 if one was found, otherwise the supplied default.
     */
    public final int findNearestHelper(int defaultResult, int toX, int toY, int objType, boolean fromPlayer) {
        int len = 0;
        int tmpLen = 0;
        // Limit on the squared distance: 576 is 24 squared. A helper must be strictly closer than
        // this to be picked, and the limit shrinks to the best length found so far.
        int heroDistance = 576;
        int heightBoost = 0;
        if (fromPlayer) {
            heightBoost = 8;
        }

        // With fromPlayer, y grows by 8 before any distance is measured.
        toY += heightBoost;

        // Reset on every call so a call with no match reports -1.
        nearestIndex = -1;

        int ng = 0;
        while (ng < objectManager.placeableHelpers.size()) {
            GameObjectPlaceableHelper g = null;
            g = (GameObjectPlaceableHelper) (objectManager.placeableHelpers.elementAt(ng));
            if (g != null) {
                // Type 10 accepts any helper, 11 only sentries and 12 only mines. Any other type
                // matches nothing, leaves every highlighted flag as it was and returns the default.
                if (objType == 10
                        || objType == 11
                        || objType == 12) {
                    if (objType == 11 && !(g instanceof GameObjectSentry)) {
                        // only sentries count for this type
                    } else if (objType == 12 && !(g instanceof GameObjectMine)) {
                        // only mines count for this type
                    } else {
                        // Every matching helper is cleared here, so after the loop only the
                        // nearest one is marked highlighted.
                        g.highlighted = false;
                        if (!fromPlayer) {
                            // Squared distance from the helper's raised point (posY minus
                            // heightOffset) to the target. No square root is taken, so it is
                            // compared with 576 directly. Example: dx 10, dy 6 gives 100 + 36 =
                            // 136.
                            len = ((g.posX - toX) * (g.posX - toX)) + ((g.posY - g.heightOffset - toY) * (g.posY - g.heightOffset - toY));
                        }
                        if (fromPlayer) {
                            // For the player the vertical part counts two thirds, doubled and then
                            // integer-divided. Example: dx 10, dy 6 gives 100 + 72 / 3 = 124, so
                            // helpers above or below can be picked from farther away.
                            len = ((g.posX - toX) * (g.posX - toX)) + (((g.posY - g.heightOffset - toY) * (g.posY - g.heightOffset - toY)) << 1) / 3;
                        }

                        // Strict less-than keeps the earlier helper on a tie.
                        if (len < heroDistance) {
                            heroDistance = len;
                            nearestIndex = ng;
                        }
                    }
                }
            }
            ng++;
        }

        int result = defaultResult;

        // Only the winner is set highlighted; every other matching helper was cleared in the loop.
        if (nearestIndex >= 0) {
            ((GameObjectPlaceableHelper) (objectManager.placeableHelpers.elementAt(nearestIndex))).highlighted = true;
            result = 8;
        }

        return result;
    }

    /**
     * Updates all deployed helpers.
     */
    public final void updateHelpers() {
        // The size is read on every pass because dead helpers are removed inside the loop.
        for (int i = 0; i < objectManager.placeableHelpers.size(); i++) {
            GameObjectPlaceableHelper ph = null;
            ph = (GameObjectPlaceableHelper) objectManager.placeableHelpers.elementAt(i);

            // On the first frame with zero or less health the helper enters the dying state with a
            // 1000 unit timer; isDead keeps this branch from running again.
            if (ph.healthCurrent <= 0 && ph.isDead == false) {
                ph.isDead = true;
                ph.dying = true;
                ph.deathTimer = 1000;
                ph.respawnDelay = 1000;
                if (ph instanceof GameObjectMine) {
                    // A mine explodes by firing from its own position at itself, with distance 1
                    // and target mask 6. Under ProjectileManager's mask bits, a splash from this
                    // shot reaches ranged and other moving objects but not heroes or helpers.
                    ProjectileManager.fire(ph.posX, ph.posY, 0, ph, ph, 1, 6);
                }
            } else {
                if (ph.dying) {
                    // The death timer runs down by the frame time and is clamped at zero. After
                    // that the helper, still isDead, falls to the last branch and is removed.
                    ph.deathTimer -= HG.frameTime;
                    if (ph.deathTimer <= 0) {
                        ph.dying = false;
                        ph.deathTimer = 0;
                    }
                } else {
                    if (ph.isDead == false) {
                        boolean result = ph.update();
                        objectManager.shiftSortOrder(ph, result);

                        if (ph.active) {
                            //sentries, trigger mines
                            ph.stunLevel -= HG.frameTime;

                            if (ph instanceof GameObjectSentry) {
                                if (ph.weaponItems[ph.selectedItemIndex] instanceof InventoryItemWeapon) {
                                    InventoryItemWeapon w = (InventoryItemWeapon) ph.weaponItems[ph.selectedItemIndex];
                                    InventoryItemWeapon wd = w;
                                    // minClip and maxClip act as countdowns here. fire sets them
                                    // from the weapon's burst and clip size, and the sentry shoots
                                    // only when both have run out.
                                    wd.minClip -= HG.frameTime;
                                    wd.maxClip -= HG.frameTime;
                                    if (wd.minClip <= 0 && wd.maxClip <= 0) {
                                        //fire!
                                        wd.minClip = 0;
                                        // Clamped to zero so the sentry stays ready. If no target
                                        // is found they stay zero and the search repeats every
                                        // frame.
                                        wd.maxClip = 0;
                                        // The range is in tenths of a tile. For example,
                                        // range 35 with tileWidth 16 gives 56.
                                        int dist = wd.range * Game.tileWidth / 10;
                                        MovingObjectINC n = null;
                                        for (int x = 0; x < objectManager.movingObjects.size(); x++) {
                                            MovingObjectINC m = null;
                                            m = (MovingObjectINC) (objectManager.movingObjects.elementAt(x));
                                            if (m != null) {
                                                if (m.isDead == false && m.active) {
                                                    if (m.ranged) {
                                                        // Picks the nearest live, active, ranged moving
                                                        // object that is inside range and has a clear line.
                                                        // dist shrinks to each new best, so later candidates
                                                        // must be closer.
                                                        int d = NodeManager.distance(ph.posX, ph.posY, m.posX, m.posY);
                                                        if (d < dist) {
                                                            if (Game.nodes.hasClearLine(ph.posX, ph.posY, m.posX, m.posY, true)) {
                                                                dist = d;
                                                                n = m;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (n != null) {
                                            // The distance to the chosen target is passed on with
                                            // mask 6.
                                            ProjectileManager.fire(ph.posX, ph.posY, 0, ph, n, dist, 6);
                                        }
                                    }
                                }
                            }

                            if (ph instanceof GameObjectMine) {
                                int triggerActive = 0;
                                GameObjectMine pm = (GameObjectMine)ph;
                                for (int x = 0; x < objectManager.movingObjects.size(); x++) {
                                    MovingObjectINC m = null;
                                    m = (MovingObjectINC) (objectManager.movingObjects.elementAt(x));
                                    if (m != null) {
                                        if (m.isDead == false && m.active) {
                                            int d = NodeManager.distance(ph.posX, ph.posY, m.posX, m.posY);
                                            // The trigger radius is in tenths of a tile.
                                            // Unlike sentries, mines react to any live active
                                            // moving object, ranged or not.
                                            if (d < ((pm.triggerRadius * Game.tileWidth) / 10)) {
                                                if (Game.nodes.hasClearLine(ph.posX, ph.posY, m.posX, m.posY, true)) {
                                                    triggerActive = 1;
                                                }
                                            }
                                        }
                                    }
                                }

                                if (triggerActive != 0) {
                                    // Health below zero sends the mine into the death branch on
                                    // the next update, where it fires its explosion.
                                    ph.healthCurrent = -1;
                                }
                            }

                        }
                    } else {
                        if (ph.isDead == true) {
                            // Removal happens only once dying has ended. i-- keeps the helper
                            // shifted into slot i from being skipped.
                            objectManager.placeableHelpers.removeElement(ph);
                            objectManager.sortedObjects.removeElement(ph);
                            i--;
                        }
                    }
                }
            }
        }
    }
    
}
