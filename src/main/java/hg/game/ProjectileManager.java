/*
 * Creates and resolves weapon shots. The static fire checks the source's selected weapon, spends
 * hero ammo and the source's armorCurrent pool, sets the weapon's cooldown fields and adds a
 * GameObjectShots to Game.objects. updateShots works on the instance's GameObjectManager. It
 * advances every shot, and when a shot's timeLeft runs out it applies damage once through onShot:
 * either to a single target, or to everything in the splash radius that the target mask allows.
 * Large splashes add vibration, sound and explosion effects. Landed shots are removed once their
 * remainingDurability is used up.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Device;
import hg.util.Language;
import hg.util.Util;

public class ProjectileManager {
    
    private GameObjectManager objectManager;

    public ProjectileManager(GameObjectManager gameObjectManager) {
        objectManager = gameObjectManager;
    }
    
    /**
     * Spawns a new projectile.
     */
    public static boolean fire(int fromX, int fromY, int fromHeight, MovingGameObject source, GameObject target, int distance, int targetMask) {
        boolean result = false;

        boolean fired = false;
        boolean ammoValid = true;
        int ammoTypeID = 0;
        int rangedShots = 0;
        // Percent applied to the weapon's cooldowns below; 100 leaves them unchanged, and the
        // implant lowers it.
        int taserTriggerChance = 100;
        int attackDuration = 200;

        if (source.weaponItems[source.selectedItemIndex] instanceof InventoryItemWeapon) {
            InventoryItemWeapon w = (InventoryItemWeapon) source.weaponItems[source.selectedItemIndex];

            // hitChance selects the weapon kind here. Values 10 to 13 use ranged ammo, one round
            // per shot, and three of them change the attack duration; other values keep the 200
            // default and use no ammo.
            if (w.hitChance == 10
                    || w.hitChance == 11
                    || w.hitChance == 12
                    || w.hitChance == 13) {
                ammoTypeID = -1; //ranged ammo
                rangedShots = 1;
            }
            if (w.hitChance == 10) {
                attackDuration = 300;
            }
            if (w.hitChance == 12) {
                attackDuration = 50;
            }
            if (w.hitChance == 11) {
                attackDuration = 150;
            }

            if (source instanceof MovingObjectHero) {
                MovingObjectHero h = (MovingObjectHero) source;
                if (ammoTypeID < 0) {
                    // Only heroes pay ammo. The shared count in ammoCounts[0] and the matching
                    // InventoryItemAmmo(4000, ...) stacks both drop by the shots fired.
                    if (Game.heroes.ammoCounts[0] >= rangedShots) {
                        Game.heroes.ammoCounts[0] -= rangedShots;
                        Game.heroes.ammoInventory.removeAll(new InventoryItemAmmo(4000, rangedShots));

                        if (h.implantActive[2] == true) {
                            // Implant 2 costs armorCurrent and shortens cooldowns. Example:
                            // statBonus[2] of 2 gives a cost of 2000 - 500 = 1500 and, if
                            // affordable, a trigger chance of 100 - 25 = 75 percent.
                            int cost = 2000 + (h.statBonus[2] * -250);
                            if (cost <= h.armorCurrent) {
                                h.armorCurrent -= cost;
                                taserTriggerChance = 100 - (15 + (h.statBonus[2] * 5));
                            }
                        }
                        // Low-ammo warnings start only below a third of the peak ammo count.
                        if (Game.heroes.ammoCounts[0] < Game.heroes.peakAmmoCounts[0] / 3) {
                            for (int q = 3; q >= 0; q--) {
                                // Thresholds sit at 30, 20, 10 and 0 percent of the peak. They are
                                // rounded down to tens from 6 to 100 and to fifties above 100.
                                // Example: peak 250 gives 70, 50, 20 and 0.
                                int qm = Game.heroes.peakAmmoCounts[0] * q / 10;
                                if (qm > 5 && qm <= 30) {
                                    qm -= qm % 10;
                                }
                                if (qm > 30 && qm <= 100) {
                                    qm -= qm % 10;
                                }
                                if (qm > 100) {
                                    qm -= qm % 50;
                                }
                                // Only an exact match warns, so each threshold fires once as the
                                // count passes it. The first match ends the loop by setting q to
                                // -1, and the zero threshold shows the out-of-ammo text instead of
                                // a count.
                                if (Game.heroes.ammoCounts[0] == qm) {
                                    Game.messages.addMessage(0);
                                    if (q > 0) {
                                        Game.messages.addText(Language.get(462) + ": " + qm, 2);
                                    } else {
                                        Game.messages.addText(Language.get(461), 2);
                                    }
                                    Game.messages.shiftOthers();
                                    q = -1;
                                }
                            }
                        }
                    } else {

                        // outOfAmmoWarned keeps the out-of-ammo message from repeating on every
                        // failed shot.
                        if (Game.outOfAmmoWarned == false) {
                            Game.messages.addMessage(0);
                            Game.messages.addText(Language.get(461), 2);
                            Game.messages.shiftOthers();
                            Game.outOfAmmoWarned = true;
                        }
                        // Without enough ammo no shot is made and no effect is shown.
                        ammoValid = false;
                    }
                }

                if (ammoValid) {
                    h.setEffect(w.spriteID, w.spriteFrame, -1, -1, 2);
                }
            }

            // armorCurrent is spent as the firing resource. Each shot costs w.accuracy, and a
            // source with less left does not fire.
            if (ammoValid && w.accuracy <= source.armorCurrent) {
                fired = true;

                source.armorCurrent -= w.accuracy;
                // minClip is the delay after every shot; maxClip is a longer delay set after every
                // fireRate shots. Both are scaled by the trigger chance. Example: burst 400 at 75
                // percent gives 300, and with fireRate 3 maxClip is set on every third shot.
                w.minClip = w.burst * taserTriggerChance / 100;
                w.currentRate--;
                if (w.currentRate <= 0) {
                    w.currentRate = w.fireRate;
                    w.maxClip = w.clipSize * taserTriggerChance / 100;
                }

                switch (w.hitChance) {
                    case 0:
                        Sound.enqueue(7);
                        break;
                    case 10:
                    case 11:
                    case 13:
                        Sound.enqueue(8);
                        break;
                    case 12:
                        Sound.enqueue(9);
                        break;
                    default:
                        break;
                }

            }
        }
        // Special items always fire, with no ammo or armorCurrent check and the default 200 attack
        // duration.
        if (source.weaponItems[source.selectedItemIndex] instanceof InventoryItemSpecial) {
            fired = true;
        }

        if (fired) {
            // target is dereferenced for the aim vector, so it must be non-null whenever a shot is
            // fired.
            GameObjectShots s = new GameObjectShots(fromX, fromY, 0, source, target, distance, targetMask);
            Game.objects.addObject(s);
            source.attacking = true;
            source.attackDuration = attackDuration;
            source.attackTimer = source.attackDuration;
            // Aim is the vector from the new shot to its target.
            source.aimX = target.posX - s.posX;
            source.aimY = target.posY - s.posY;

            result = true;
        }

        return result;
    }
    
    /**
     * Updates all projectiles.
     */
    public final void updateShots() {

        boolean result;
        MovingObjectHero h = null;
        // shots.size() is read on every pass because landed shots are removed inside the loop.
        for (int i = 0; i < objectManager.shots.size(); i++) {
            GameObjectShots gs = null;
            result = false;

            gs = (GameObjectShots) objectManager.shots.elementAt(i);
            result = gs.update();

            objectManager.shiftSortOrder(gs, result);

            // A shot resolves only once. The first frame with timeLeft at or below zero applies
            // damage and sets hit; later frames only check whether the shot can be destroyed.
            if (gs.timeLeft <= 0) {
                //shot has landed!
                if (!gs.hit) {
                    gs.hit = true;

                    // A tracking shot with no splash hurts only its target, and only if willHit is
                    // set and the target is a MovingGameObject that is still alive.
                    if (gs.splash <= 0 && gs.tracking == true) {
                        //hit single target!
                        if (gs.target != null) {
                            if (gs.willHit) {
                                if (gs.target instanceof MovingGameObject) {
                                    MovingGameObject m = (MovingGameObject) gs.target;
                                    if (m.healthCurrent > 0) {
                                        m.onShot(gs);
                                    }
                                }
                            }
                        }
                    } else {
                        //hit splash target(s)!

                        MovingObjectINC iobj = null;
                        GameObjectPlaceableHelper ph = null;

                        for (int j = 0; j < objectManager.movingObjects.size(); j++) {
                            iobj = (MovingObjectINC) (objectManager.movingObjects.elementAt(j));
                            // A candidate counts if it is inside the splash radius, or if it is
                            // the shot's own target at any distance. A non-positive splash
                            // therefore reaches only the target.
                            if ((NodeManager.distance(gs.posX, gs.posY, iobj.posX, iobj.posY) < gs.splash
                                    || iobj == gs.target)
                                    && iobj != null) {
                                if (iobj.healthCurrent > 0
                                        && iobj.active) {
                                    // targetMask is a bitmask of who a splash can hurt: 1 heroes, 2
                                    // ranged moving objects, 4 other moving objects, 8 mines, 0x10
                                    // sentries.
                                    if (iobj.ranged == true && (gs.targetMask & 2) > 0
                                            || iobj.ranged == false && (gs.targetMask & 4) > 0) {

                                        // Walls block splash: each victim needs a clear line from
                                        // the landing point.
                                        if (Game.nodes.hasClearLine(gs.posX, gs.posY, iobj.posX, iobj.posY, true)) {
                                            iobj.onShot(gs);
                                        }
                                    }
                                }
                            }
                        }

                        // Helpers are filtered by kind against mask bits 8 and 0x10, with no
                        // active check.
                        for (int j = 0; j < objectManager.placeableHelpers.size(); j++) {
                            ph = (GameObjectPlaceableHelper) (objectManager.placeableHelpers.elementAt(j));
                            if ((NodeManager.distance(gs.posX, gs.posY, ph.posX, ph.posY) < gs.splash
                                    || ph == gs.target)
                                    && ph != null) {
                                if (ph.healthCurrent > 0
                                        && ((ph instanceof GameObjectMine && (gs.targetMask & 8) > 0)
                                        || (ph instanceof GameObjectSentry && (gs.targetMask & 0x10) > 0))) {

                                    if (Game.nodes.hasClearLine(gs.posX, gs.posY, ph.posX, ph.posY, true)) {
                                        ph.onShot(gs);
                                    }
                                }
                            }
                        }

                        // hero hit?
                        for (int j = 0; j < Game.heroes.activeCount; j++) {
                            // Heroes are hit only when mask bit 1 is set. Sentries and mines fire
                            // with mask 6, so their splash spares heroes.
                            h = Game.heroes.activeHeroes[j];
                            if ((NodeManager.distance(gs.posX, gs.posY, h.posX, h.posY) < gs.splash
                                    || h == gs.target)
                                    && h != null) {
                                if (h.healthCurrent > 0
                                        && (gs.targetMask & 1) > 0) {

                                    if (Game.nodes.hasClearLine(gs.posX, gs.posY, h.posX, h.posY, true)) {
                                        h.onShot(gs);
                                    }
                                }
                            }
                        }

                        // big shot? vibrate even if no hero hit!
                        if (gs.splash >= (11 * Game.tileWidth / 10)) {
                            // Splashes of 1.1 tiles or more vibrate, longer as the splash grows.
                            // With tileWidth 16, a splash of 24 passes the limit of 17 and
                            // vibrates for 100 + 150 = 250.
                            Device.vibrate(100 + (gs.splash * 100 / Game.tileWidth));
                            Sound.enqueue(10);
                        }

                        // big explosion?
                        if (gs.splash > Game.tileWidth / 2) {

                            // Explosion effects are laid out in rings half a tile apart, with q
                            // running from 1 to cc - 1. Example: tileWidth 16 and splash 40 give
                            // cc = 40 / 8 - 1 = 4, so rings sit at radius 8, 16 and 24.
                            int cc = gs.splash / (Game.tileWidth / 2) - 1;
                            int angle = 0;
                            int angleInc = 0;
                            int d2m = 0;
                            int d2 = 0;
                            for (int q = 1; q < cc; q++) {
                                // The angle step is max(64 - 4q, 8) times 4, and each ring places
                                // 512 / step + 1 effects; q 1 gives a step of 240 and 3 effects.
                                // angle is not reset between rings, so each ring starts where the
                                // last one stopped.
                                angleInc = Math.max(64 - (q << 2), 8);
                                angleInc = angleInc * 12 / 3;
                                for (int r = 0; r <= 512 / angleInc; r++) {
                                    angle += angleInc;
                                    // Util.sin and Util.cos are divided by 65536, so they give
                                    // fixed-point values with 16 fraction bits. The sine offsets x
                                    // and the cosine offsets y.
                                    d2 = (Util.sin(angle) * ((q) * Game.tileWidth / 2)) / 65536;
                                    d2m = (Util.cos(angle) * ((q) * Game.tileWidth / 2)) / 65536;

                                    // An effect appears only where the landing point has a clear
                                    // line to it; its third argument grows by 100 per ring.
                                    if (Game.nodes.hasClearLine(gs.posX, gs.posY, gs.posX + d2, gs.posY + d2m, true)) {
                                        Game.objects.addFx(new FXExplosion(gs.posX + d2, gs.posY + d2m, q * 100));
                                    }
                                }
                            }
                        }
                    } //if

                } else {
                    //destroy shot
                    if (gs.remainingDurability <= 0) {
                        // A landed shot stays in both lists until remainingDurability reaches
                        // zero. This is checked only on frames after the landing frame.
                        objectManager.shots.removeElement(gs);
                        objectManager.sortedObjects.removeElement(gs);
                        // step back so the shot shifted into slot i is not skipped
                        i--;
                    }
                }
            } //if hit
        } //for each shot 
    }
}
