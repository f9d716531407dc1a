/*
 * Tracks the party: every hero built from GameDesignHeroes, up to four active heroes packed at the
 * front of activeHeroes, their selection, two shared inventories and a pending reward. spawnHero
 * and removeHero move heroes on and off the field; moveFormation places them directly, while
 * routeHeroes gives selected heroes paths that share a leader's route and fan out around its end.
 * updateHeroes is the per-frame step for death, respawn, revive, action timers, weapon cooldowns,
 * automatic firing and paying out the reward once no hero has a path. The open methods build a
 * screen, set its Game flag and clear Game.canMove.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Language;
import hg.util.Util;

import java.util.Vector;

import unnamed.HG;

public class HeroCharacterRoster {
   /**
    * Fixes the size of activeHeroes and the cap checked by spawnHero; formationOffsets holds
    * exactly four (x, y) pairs, one per slot.
    */
   public static int maxHeroes = 4;
   /**
    * Every hero from GameDesignHeroes, active or not; spawnHero takes its objects from here, so a
    * hero removed and spawned again is the same object with the same state.
    */
   public Vector heroes;
   /**
    * Slots 0 to activeCount - 1 are filled and the rest are null; removeHero shifts later heroes
    * down to keep that packing, which every loop bounded by activeCount relies on.
    */
   public MovingObjectHero[] activeHeroes = new MovingObjectHero[maxHeroes];
   public int activeCount = 0;
   /**
    * -1 means every active hero is selected; otherwise it is the slot of the one hero picked by
    * cycleSelection.
    */
   public int selectedIndex = -1;
   /**
    * Slot of the hero found by the last findNearestHero call with action 3, or -1.
    */
   public int targetIndex = -1;
   public Inventory ammoInventory;
   public Inventory secondaryInventory;
   public HeroCharacterScreen characterScreen;
   public DialogScreen dialogScreen;
   /**
    * Per-type totals of ammo items in ammoInventory, filled by updateAmmoCounts; only type 0 is
    * counted, so both arrays have one entry.
    */
   public int[] ammoCounts;
   /**
    * Highest total seen so far, capped at 1000 when raised.
    */
   public int[] peakAmmoCounts;
   /**
    * True when no active hero had a path at the last updateHeroes call; it gates both
    * pendingReward and reviving.
    */
   public boolean allHeroesDone;
   public boolean anyHeroAlive;
   /**
    * Paid out through giveReward on the first frame all heroes are done, then reset to 0.
    */
   public int pendingReward;
   // MovingGameObject.setAction: with a specialist in the party a gear change (action 4) takes 1500
   // ms instead of 3000 and an inactive unit with poisonTime > 0 (order 9, action 5) can be
   // captured; otherwise text 467 shows. No hero column, implant or item names a specialist, so
   // nothing sets it.
   public boolean hasSpecialist;
   /**
    * Reset to 2500 on every frame a hero lives; it counts down by HG.frameTime only while none is
    * alive, and once it reaches 0 dialog 992 is queued if a save slot bit is set, else 991.
    */
   private int reviveTimer;
   public GameObjectManager objectManager;
   /**
    * (dx, dy) pairs per slot from the formation centre: slot 0 at (0, -20), slot 1 at (-14, -6),
    * slot 2 at (14, 6), slot 3 at (0, 20).
    */
   private static int[] formationOffsets = new int[]{0, -20, -14, -6, 14, 6, 0, 20};

   /**
    * Builds one hero per GameDesignHeroes row, using the row's first column as heroId; none is
    * active until spawnHero places it.
    */
   public HeroCharacterRoster(GameObjectManager objectManager) {
      this.heroes = new Vector();
      this.objectManager = objectManager;
      for(int i = 0; i < GameDesignHeroes.heroes.length; ++i) {
         this.heroes.addElement(new MovingObjectHero(0, GameDesignHeroes.heroes[i][0]));
      }
      this.ammoInventory = new Inventory(true, false, this);
      this.secondaryInventory = new Inventory(false, true, this);
      this.ammoCounts = new int[1];
      this.peakAmmoCounts = new int[1];
   }

   /**
    * Returns null when all four slots are full, when a hero with this id already sits in any slot,
    * or when no roster entry has the id. On success the hero goes into the next free slot,
    * selected, at (x, y), and is handed to objectManager.
    */
   public final MovingObjectHero spawnHero(int heroId, int x, int y) {
      MovingObjectHero spawned = null;
      int alreadyActive = 0;
      for(int i = 0; i < this.activeHeroes.length; ++i) {
         if(this.activeHeroes[i] != null && this.activeHeroes[i].heroId == heroId) {
            alreadyActive = 1;
         }
      }
      if(this.activeCount < maxHeroes && alreadyActive == 0) {
         for(int i = 0; i < this.heroes.size(); ++i) {
            MovingObjectHero hero;
            if((hero = (MovingObjectHero)this.heroes.elementAt(i)).heroId == heroId) {
               this.activeHeroes[this.activeCount] = hero;
               this.activeHeroes[this.activeCount].selected = true;
               this.activeHeroes[this.activeCount].posX = x;
               this.activeHeroes[this.activeCount].posY = y;
               ++this.activeCount;
               this.objectManager.addObject(hero);
               spawned = hero;
            }
         }
      }
      return spawned;
   }

   /**
    * Takes the hero out of objectManager.heroes and sortedObjects and closes the gap. Example:
    * with heroes A, B, C and B removed, C moves to slot 1, slot 2 becomes null and activeCount
    * drops to 2.
    */
   public final void removeHero(int heroId) {
      for(int i = 0; i < this.activeCount; ++i) {
         if(this.activeHeroes[i].heroId == heroId) {
            this.objectManager.heroes.removeElement(this.activeHeroes[i]);
            this.objectManager.sortedObjects.removeElement(this.activeHeroes[i]);
            for(int j = i; j < this.activeCount - 1; ++j) {
               this.activeHeroes[j] = this.activeHeroes[j + 1];
            }
            this.activeHeroes[this.activeCount - 1] = null;
            --this.activeCount;
            // Removing the selected slot moves the selection on to the hero shifted into it, or
            // past the last one, so selectedIndex does not point at an empty slot.
            if(this.selectedIndex == i) {
               this.selectedIndex = i - 1;
               this.cycleSelection();
            }
         }
      }
   }

   /**
    * Places the party directly, with no paths: tile (x, y) becomes the pixel centre of that tile,
    * and slot i stands at that centre plus formationOffsets pair i. The camera scroll target is
    * then aimed at the centre.
    */
   public final void moveFormation(int x, int y) {
      // Tile 3 becomes 3 * tileWidth + tileWidth / 2, the middle of the tile.
      x = x * Game.tileWidth + Game.tileWidth / 2;
      y = y * Game.tileWidth + Game.tileWidth / 2;
      for(int i = 0; i < this.activeCount; ++i) {
         int deltaX = x + formationOffsets[i << 1] - this.activeHeroes[i].posX;
         int deltaY = y + formationOffsets[(i << 1) + 1] - this.activeHeroes[i].posY;
         this.activeHeroes[i].posX += deltaX;
         this.activeHeroes[i].posY += deltaY;
         // shiftSortOrder gets false when the hero moved down (deltaY > 0) and true otherwise,
         // including when it did not move vertically.
         if(deltaY > 0) {
            Game.objects.shiftSortOrder(this.activeHeroes[i], false);
         } else {
            Game.objects.shiftSortOrder(this.activeHeroes[i], true);
         }
      }
      Game.scrollTargetX = x - Game.cameraX;
      Game.scrollTargetY = y - Game.cameraY;
   }

   /**
    * Walks the active heroes from slot startIndex, wrapping round, and handles only selected ones.
    * The first selected hero standing in the target's node region whose path has two or more
    * points becomes the leader; later selected heroes reuse its path where they can and end on a
    * point spread around the leader's end. Returns the leader's slot, or -1, in which case every
    * selected hero was only tried as a leader.
    */
   public final int routeHeroes(int targetX, int targetY, NodeManager nodes, int startIndex) {
      boolean findLeader = true;
      int leader = -1;
      int nextX = 0;
      int nextY = 0;
      int endX = 0;
      int endY = 0;
      int startX = 0;
      int startY = 0;
      int prevX = 0;
      int prevY = 0;
      // Seeds the spread angle randomly and offsets it by 60 per start slot, so calls with
      // different startIndex begin from different angles.
      int angle = (Util.random(360) + startIndex * 60) % 360;
      for(int n = startIndex; n < this.activeCount + startIndex; ++n) {
         int index;
         if(this.activeHeroes[index = n % this.activeCount].selected) {
            if(findLeader) {
               // Compares the node regions of the tiles under hero and target; a hero in another
               // region cannot lead, and the next selected hero is tried.
               if(nodes.regions[this.activeHeroes[index].posX / Game.tileWidth][this.activeHeroes[index].posY / Game.tileWidth] == nodes.regions[targetX / Game.tileWidth][targetY / Game.tileWidth]) {
                  this.activeHeroes[index].path = new Path2D();
                  this.activeHeroes[index].path = nodes.findPath(this.activeHeroes[index], targetX, targetY);
                  // A one-point path gives no next or previous point to share, so that hero keeps
                  // it and the leader search goes on. Recorded from the leader: start (point 0),
                  // next (point 1), end (last) and prev (second to last).
                  if(this.activeHeroes[index].path.points.size() > 1) {
                     this.activeHeroes[index].updatePath();
                     Vector2D point = (Vector2D)this.activeHeroes[index].path.points.elementAt(1);
                     nextX = point.x;
                     nextY = point.y;
                     point = (Vector2D)this.activeHeroes[index].path.points.elementAt(0);
                     startX = point.x;
                     startY = point.y;
                     point = (Vector2D)this.activeHeroes[index].path.points.elementAt(this.activeHeroes[index].path.points.size() - 1);
                     endX = point.x;
                     endY = point.y;
                     point = (Vector2D)this.activeHeroes[index].path.points.elementAt(this.activeHeroes[index].path.points.size() - 2);
                     prevX = point.x;
                     prevY = point.y;
                     leader = index;
                     findLeader = false;
                  }
               }
            } else {
               // Follower with a clear line to the leader's second point: copies the leader's path
               // and swaps its first point for the follower's own position.
               if(nodes.hasClearLine(this.activeHeroes[index].posX, this.activeHeroes[index].posY, nextX, nextY, false)) {
                  Path2D sharedPath = new Path2D();
                  sharedPath.appendPath(this.activeHeroes[leader].path);
                  sharedPath.points.removeElementAt(0);
                  sharedPath.points.insertElementAt(new Vector2D(this.activeHeroes[index].posX, this.activeHeroes[index].posY), 0);
                  this.activeHeroes[index].path = sharedPath;
               } else if(nodes.hasClearLine(this.activeHeroes[index].posX, this.activeHeroes[index].posY, startX, startY, false)) {
                  Path2D extendedPath = new Path2D();
                  extendedPath.appendPath(this.activeHeroes[leader].path);
                  extendedPath.points.insertElementAt(new Vector2D(this.activeHeroes[index].posX, this.activeHeroes[index].posY), 0);
                  extendedPath.lastIndex++;
                  this.activeHeroes[index].path = extendedPath;
               } else {
                  // With no clear line to either point the follower is routed on its own.
                  this.activeHeroes[index].path = new Path2D();
                  this.activeHeroes[index].path = nodes.findPath(this.activeHeroes[index], targetX, targetY);
               }
               // A follower left without a path gets no end point.
               if(this.activeHeroes[index].path != null) {
                  // spread followers on a widening circle around the destination
                  angle += 60;
                  int radius = Game.tileWidth * 8 / 8;
                  boolean placed = false;
                  // Tries points on a ring around the leader's end. Each miss turns 16 steps, and
                  // each pass beyond 512 widens the radius by an eighth of a tile, starting from
                  // one tile. In action state 2 the radius is capped at three quarters of the
                  // weapon range.
                  while(!placed) {
                     boolean stepTaken = false;
                     angle += 16;
                     if(angle > 512) {
                        angle -= 512;
                        radius += Game.tileWidth / 8;
                     }
                     if(this.activeHeroes[index].orderType == 2) {
                        radius = Math.min(radius, this.activeHeroes[index].getWeaponRange() * 3 / 4);
                     }
                     int offsetX = Util.sin(angle) * radius / 65536;
                     int offsetY = Util.cos(angle) * radius / 65536;
                     Vector2D point = new Vector2D(endX + offsetX, endY + offsetY);
                     // Candidates outside the map rectangle are rejected and the ring search moves
                     // on.
                     if(point.x > 0 && point.y > 0 && point.x < Game.map.width * Game.tileWidth && point.y < Game.map.height * Game.tileWidth) {
                        // With a clear line from the candidate to the leader's prev point, the
                        // follower's last point is replaced by the candidate, so it does not walk
                        // to the leader's end first; otherwise the candidate must at least see the
                        // leader's end and is appended after it.
                        if(nodes.hasClearLine(point.x, point.y, prevX, prevY, false) && this.activeHeroes[index].path.points.size() > 1) {
                           this.activeHeroes[index].path.points.removeElementAt(this.activeHeroes[index].path.points.size() - 1);
                           this.activeHeroes[index].path.lastIndex--;
                           this.activeHeroes[index].path.addPoint(point);
                           placed = true;
                        } else if(nodes.hasClearLine(point.x, point.y, endX, endY, false)) {
                           this.activeHeroes[index].path.addPoint(point);
                           placed = true;
                        }
                     }
                  }
                  this.activeHeroes[index].updatePath();
               }
            }
         }
      }
      return leader;
   }

   /**
    * Per-frame update. The flags are recomputed first from every active hero, then the reward,
    * timed triggers and all-dead countdown are handled, and each hero then runs through one of
    * four branches: entering death, dying, alive, or dead and waiting to revive.
    */
   public final void updateHeroes() {
      this.anyHeroAlive = false;
      this.allHeroesDone = true;
      int i;
      for(i = 0; i < this.activeCount; ++i) {
         if(this.activeHeroes[i].hasPath) {
            this.allHeroesDone = false;
         }
         if(!this.activeHeroes[i].isDead) {
            this.anyHeroAlive = true;
            this.reviveTimer = 2500;
         }
      }
      // The reward waits until every hero has stopped; passing this as source means giveReward
      // adds no quest text or sound.
      if(this.allHeroesDone && this.pendingReward > 0) {
         this.giveReward(this.pendingReward, this);
         this.pendingReward = 0;
         Game.outOfAmmoWarned = false;
      }
      // Triggers 113 and 119 are set once Game.animTime reaches 210000 and 300000; trigger 118
      // once three or more heroes are active while any still has a path.
      if(!Game.gameTriggers.isSet(113) && Game.animTime >= 210000) {
         Game.gameTriggers.set(113);
      }
      if(!Game.gameTriggers.isSet(119) && Game.animTime >= 300000) {
         Game.gameTriggers.set(119);
      }
      if(!Game.gameTriggers.isSet(118) && this.activeCount >= 3 && !this.allHeroesDone) {
         Game.gameTriggers.set(118);
      }
      // Runs only while no active hero is alive; with no active heroes at all anyHeroAlive is also
      // false, so the countdown runs then too.
      if(!this.anyHeroAlive) {
         this.reviveTimer -= HG.frameTime;
         if(this.reviveTimer <= 0) {
            if(SaveGameManager.savedSlotMask > 0) {
               Game.pendingDialog = 992;
            } else {
               Game.pendingDialog = 991;
            }
         }
      }
      for(i = 0; i < this.activeCount; ++i) {
         this.activeHeroes[i].updateImplants();
         InventoryItemWeapon weapon;
         // A hero enters death only once. dying then holds it in the respawn branch until
         // its timer runs out, and only after that can the revive branch below reach it.
         if(this.activeHeroes[i].healthCurrent <= 0 && !this.activeHeroes[i].isDead) {
            this.activeHeroes[i].isDead = true;
            this.activeHeroes[i].animStep = 0;
            this.activeHeroes[i].direction = 0;
            this.activeHeroes[i].frame = 0;
            this.activeHeroes[i].sprite = this.activeHeroes[i].deathFrames;
            this.activeHeroes[i].orderTarget = null;
            this.activeHeroes[i].targetObject = null;
            this.activeHeroes[i].dying = true;
            this.activeHeroes[i].deathTimer = 1000;
            this.activeHeroes[i].respawnDelay = 1000;
            // Sound 12 or 13 is picked by whether shadowFrames is below 46.
            if(this.activeHeroes[i].shadowFrames < 46) {
               Sound.enqueue(12);
            } else {
               Sound.enqueue(13);
            }
         } else if(this.activeHeroes[i].dying) {
            this.activeHeroes[i].checkRespawn();
            if(this.activeHeroes[i].deathTimer <= 0) {
               this.activeHeroes[i].dying = false;
               this.activeHeroes[i].deathTimer = 0;
            }
         } else if(!this.activeHeroes[i].isDead) {
            // Alive and not dying: moveAnim is the default sprite, replaced by idleAnim while an
            // action runs.
            this.activeHeroes[i].sprite = this.activeHeroes[i].moveAnim;
            // While actionType > 0 the hero only faces a GameObject action target and counts
            // actionDelayLeft down; completeAction runs on the frame it goes negative, and no
            // firing, update() or sort shift happens meanwhile.
            if(this.activeHeroes[i].actionType > 0) {
               this.activeHeroes[i].sprite = this.activeHeroes[i].idleAnim;
               this.activeHeroes[i].animStep = 0;
               if(this.activeHeroes[i].actionTarget instanceof GameObject) {
                  GameObject argument = (GameObject)this.activeHeroes[i].actionTarget;
                  this.activeHeroes[i].direction = MovingObjectHero.directionOf(argument.posX - this.activeHeroes[i].posX, argument.posY - this.activeHeroes[i].posY);
               }
               this.activeHeroes[i].frame = MovingObjectHero.animFrame(this.activeHeroes[i].animStep, this.activeHeroes[i].direction, this.activeHeroes[i].sprite);
               this.activeHeroes[i].actionDelayLeft -= HG.frameTime;
               if(this.activeHeroes[i].actionDelayLeft < 0) {
                  this.activeHeroes[i].completeAction();
               }
            } else {
               // A finished path is dropped, which lets a standing hero fire below.
               if(this.activeHeroes[i].path != null && this.activeHeroes[i].path.isDone()) {
                  this.activeHeroes[i].path = null;
               }
               boolean canFire;
               canFire = false;
               weapon = null;
               // Only a selected item that is an InventoryItemWeapon takes part; minClip and
               // maxClip both count down by frame time, and firing is considered only once both
               // reach 0, where they are clamped.
               if(this.activeHeroes[i].weaponItems[this.activeHeroes[i].selectedItemIndex] != null && this.activeHeroes[i].weaponItems[this.activeHeroes[i].selectedItemIndex] instanceof InventoryItemWeapon) {
                  weapon = (InventoryItemWeapon)this.activeHeroes[i].weaponItems[this.activeHeroes[i].selectedItemIndex];
                  weapon.minClip -= HG.frameTime;
                  weapon.maxClip -= HG.frameTime;
                  if(weapon.minClip <= 0 && weapon.maxClip <= 0) {
                     weapon.minClip = 0;
                     weapon.maxClip = 0;
                     // Any weapon may fire when the hero stands still (no path) and weaponReady is
                     // set.
                     if(this.activeHeroes[i].path == null && this.activeHeroes[i].weaponReady) {
                        canFire = true;
                     }
                     // Subtype 99 fires at a living target even while the hero walks; with a dead
                     // or missing target selectWeapon is called instead.
                     if(weapon.subType == 99) {
                        if(this.activeHeroes[i].targetObject != null) {
                           if(!this.activeHeroes[i].targetObject.isDead) {
                              canFire = true;
                           } else {
                              this.activeHeroes[i].selectWeapon();
                           }
                        } else {
                           this.activeHeroes[i].selectWeapon();
                        }
                     }
                     // Subtype 50: with no target selectWeapon is called; with one,
                     // countShotsNeeded decides, and at 0 shots (an unhurt target always gives 0)
                     // the target is dropped and selectWeapon is called.
                     if(weapon.subType == 50) {
                        if(this.activeHeroes[i].targetObject == null) {
                           this.activeHeroes[i].selectWeapon();
                        } else {
                           int shotsNeeded = countShotsNeeded(this.activeHeroes[i].targetObject, weapon);
                           boolean retarget = false;
                           if(shotsNeeded >= 1) {
                              canFire = true;
                           } else {
                              this.activeHeroes[i].targetObject = null;
                              this.activeHeroes[i].selectWeapon();
                           }
                        }
                     }
                     // A dead target is forgotten along with the order, and orderType goes back to
                     // 0.
                     if(this.activeHeroes[i].targetObject != null && this.activeHeroes[i].targetObject.isDead) {
                        this.activeHeroes[i].targetObject = null;
                        this.activeHeroes[i].orderTarget = null;
                        this.activeHeroes[i].orderType = 0;
                     }
                  }
               }
               // With implant 1 active, firing is allowed only at a MovingObjectINC target.
               if(!(this.activeHeroes[i].targetObject instanceof MovingObjectINC) && this.activeHeroes[i].implantActive[1]) {
                  canFire = false;
               }
               if(canFire) {
                  int found = 0;
                  // weapon.range is in tenths of a tile: range 25 reaches 2.5 tiles. range then
                  // shrinks to each nearer visible candidate, so it ends as the distance to the
                  // chosen one and is passed to fire as such.
                  int range = weapon.range * Game.tileWidth / 10;
                  int count = this.objectManager.movingObjects.size();
                  // The mask handed to ProjectileManager.fire starts at 127, or 123 without a
                  // target, and is narrowed with & 102 by each matching unit.
                  int targetMask = 127;
                  Object lockedTarget = null;
                  MovingGameObject nearest = null;
                  // A hero or placeable-helper target makes the loop scan that list instead of
                  // movingObjects, and only the target itself can match there.
                  if(this.activeHeroes[i].targetObject instanceof MovingObjectHero) {
                     count = this.activeCount;
                  }
                  if(this.activeHeroes[i].targetObject instanceof GameObjectPlaceableHelper) {
                     count = this.objectManager.placeableHelpers.size();
                  }
                  if(this.activeHeroes[i].targetObject == null) {
                     targetMask = 123;
                  }
                  for(int j = 0; j < count; ++j) {
                     MovingGameObject candidate;
                     if(this.activeHeroes[i].targetObject instanceof MovingObjectHero) {
                        if(!(candidate = this.activeHeroes[j]).isDead && candidate == this.activeHeroes[i].targetObject) {
                           found = 1;
                        }
                     } else if(this.activeHeroes[i].targetObject instanceof GameObjectPlaceableHelper) {
                        if(!(candidate = (GameObjectPlaceableHelper)this.objectManager.placeableHelpers.elementAt(j)).isDead && candidate == this.activeHeroes[i].targetObject) {
                           found = 1;
                        }
                     } else if((candidate = (MovingObjectINC)this.objectManager.movingObjects.elementAt(j)).active && !candidate.isDead) {
                        MovingObjectINC inc = (MovingObjectINC)candidate;
                        Object incTarget = null;
                        if(inc.ranged || candidate == this.activeHeroes[i].targetObject) {
                           found = 1;
                           targetMask &= 102;
                        }
                     }
                     if(found != 0) {
                        int distance = NodeManager.distance(candidate.posX, candidate.posY, this.activeHeroes[i].posX, this.activeHeroes[i].posY);
                        // Without a target any match nearer than range qualifies; with one, only
                        // the target within full weapon range does. A clear line is still needed
                        // before it becomes nearest, and reaching the target ends the scan.
                        if(distance < range && this.activeHeroes[i].targetObject == null || candidate == this.activeHeroes[i].targetObject && distance < weapon.range * Game.tileWidth / 10) {
                           if(Game.nodes.hasClearLine(candidate.posX, candidate.posY, this.activeHeroes[i].posX, this.activeHeroes[i].posY, true)) {
                              nearest = candidate;
                              range = distance;
                           }
                           if(candidate == this.activeHeroes[i].targetObject) {
                              j = count;
                           }
                        }
                        found = 0;
                     }
                  }
                  // When fire returns false, selectWeapon is called and orderType becomes 1.
                  if(nearest != null && !ProjectileManager.fire(this.activeHeroes[i].posX, this.activeHeroes[i].posY, 0, this.activeHeroes[i], nearest, range, targetMask)) {
                     this.activeHeroes[i].selectWeapon();
                     this.activeHeroes[i].orderType = 1;
                  }
               }
               this.objectManager.shiftSortOrder(this.activeHeroes[i], this.activeHeroes[i].update());
            }
         } else if(this.allHeroesDone && this.anyHeroAlive) {
            this.activeHeroes[i].healthCurrent = 1;
            this.activeHeroes[i].isDead = false;
            this.activeHeroes[i].show();
            this.activeHeroes[i].animStep = 0;
            this.activeHeroes[i].direction = 2;
            this.activeHeroes[i].sprite = this.activeHeroes[i].idleAnim;
            this.activeHeroes[i].frame = MovingObjectHero.animFrame(this.activeHeroes[i].animStep, this.activeHeroes[i].direction, this.activeHeroes[i].sprite);
            if(!Game.gameTriggers.isSet(112)) {
               Game.gameTriggers.set(112);
            }
         }
      }
   }

   /**
    * Leaves exactly one hero selected; selectedIndex is left for the caller to set.
    */
   public final void selectHero(int index) {
      for(int i = 0; i < this.activeCount; ++i) {
         this.activeHeroes[i].selected = false;
      }
      this.activeHeroes[index].selected = true;
   }

   /**
    * Steps the selection from -1 (all) to slot 0, on through each slot, then from the last slot
    * back to all. While the character screen is open the all state is skipped and the last slot
    * wraps to 0. Example with three heroes, screen closed: -1, 0, 1, 2, -1.
    */
   public final void cycleSelection() {
      if(this.selectedIndex == this.activeCount - 1) {
         if(!Game.characterOpen) {
            for(int i = 0; i < this.activeCount; ++i) {
               if(this.activeHeroes[i] != null) {
                  this.activeHeroes[i].selected = true;
               }
            }
            this.selectedIndex = -1;
            return;
         }
         this.selectedIndex = 0;
         this.selectHero(this.selectedIndex);
      } else {
         ++this.selectedIndex;
         this.selectHero(this.selectedIndex);
      }
   }

   /**
    * Picks the hero nearest (x, y) for action 3 and returns 4 on a hit; other actions return
    * result unchanged and leave targetIndex at -1. Distances are squared: 576 means within 24
    * units, and precise mode first needs a body hit and then accepts up to 1152.
    */
   public final int findNearestHero(int result, int x, int y, int action, boolean precise) {
      int bestDistance = 576;
      if(precise) {
         bestDistance = 1152;
      }
      this.targetIndex = -1;
      if(action == 3) {
         for(int i = 0; i < this.activeCount; ++i) {
            this.activeHeroes[i].highlighted = false;
            boolean nearBody = false;
            if(precise) {
               // Body hit test: an ellipse centred at y = posY - heightOffset - 8, with the
               // vertical term weighted by 2/3, so it reaches 24 units sideways and about 29 up
               // and down.
               if((this.activeHeroes[i].posX - x) * (this.activeHeroes[i].posX - x) + ((this.activeHeroes[i].posY - this.activeHeroes[i].heightOffset - y - 8) * (this.activeHeroes[i].posY - this.activeHeroes[i].heightOffset - y - 8) << 1) / 3 < 576) {
                  nearBody = true;
               }
            }
            if(!precise || nearBody) {
               int distance;
               // Distance is measured to posY - heightOffset without the 8 offset; only a strictly
               // smaller distance wins, so ties keep the earlier slot.
               if((distance = (this.activeHeroes[i].posX - x) * (this.activeHeroes[i].posX - x) + (this.activeHeroes[i].posY - this.activeHeroes[i].heightOffset - y) * (this.activeHeroes[i].posY - this.activeHeroes[i].heightOffset - y)) < bestDistance) {
                  bestDistance = distance;
                  this.targetIndex = i;
               }
            }
         }
         // Only the winner is left flagged highlighted. On a miss the caller's result is returned
         // unchanged.
         if(this.targetIndex >= 0) {
            this.activeHeroes[this.targetIndex].highlighted = true;
            result = 4;
         }
      }
      return result;
   }

   /**
    * Sums item.amount over ammo items of subtype 0; the peak only rises, and a rise is capped at
    * 1000: a total of 1200 over a peak of 900 stores 1000.
    */
   public final void updateAmmoCounts() {
      for(int type = 0; type < 1; ++type) {
         this.ammoCounts[type] = 0;
         for(int i = 0; i < this.ammoInventory.items.size(); ++i) {
            InventoryItem item;
            if((item = (InventoryItem)this.ammoInventory.items.elementAt(i)) instanceof InventoryItemAmmo && item.subType == type) {
               this.ammoCounts[type] += item.amount;
            }
         }
         if(this.ammoCounts[type] > this.peakAmmoCounts[type]) {
            this.peakAmmoCounts[type] = Math.min(this.ammoCounts[type], 1000);
         }
      }
   }

   /**
    * Both shared inventories pull from the given one, ammoInventory first.
    */
   public final void attachInventory(Inventory inventory) {
      this.ammoInventory.transferFrom(inventory);
      this.secondaryInventory.transferFrom(inventory);
   }

   /**
    * Counts hits on the target's missing health in percent, treating the weapon's average damage
    * as percent points: each shot removes the average, and counting stops once what is left is no
    * more than half an average hit. Example: health 40 of 100 leaves 60 missing; damage 10 to 30
    * averages 20; 60, 40 and 20 each exceed 10, so 3.
    */
   public static int countShotsNeeded(MovingGameObject target, InventoryItemWeapon weapon) {
      int shots = 0;
      int missingPercent = 100 - target.healthCurrent * 100 / target.maxHealth;
      int averageDamage = (weapon.minDamage + weapon.maxDamage) / 2;
      while(averageDamage * 50 / 100 < missingPercent) {
         ++shots;
         missingPercent -= averageDamage;
      }
      return shots;
   }

   /**
    * Adds amount to the strength of every active hero, dead or alive, then counts implant levels
    * that strength now pays for. A QuestItem source also shows its title and plays sound 20; the
    * amount line is shown for every source.
    */
   public final void giveReward(int amount, Object source) {
      for(int i = 0; i < this.activeCount; ++i) {
         this.activeHeroes[i].strength += amount;
         int unlocked = 0;
         for(int slot = 0; slot < 4; ++slot) {
            // points restarts at the hero's full strength for each slot, so slots do not share it;
            // within a slot, levels 1 and 2 above implantLevels are checked in turn and their cost
            // subtracted when met. Example: strength 150, costs 100 and 80, level 0: level 1
            // leaves 50, level 2 stays out of reach, unlocked 1.
            int points = this.activeHeroes[i].strength;
            InventoryItemImplants implant;
            if((implant = this.activeHeroes[i].implants[slot]) != null) {
               for(int level = 1; level < 3; ++level) {
                  if(level > this.activeHeroes[i].implantLevels[slot] && points >= implant.effects[level - 1]) {
                     points -= implant.effects[level - 1];
                     ++unlocked;
                  }
               }
            }
         }
         // Only an increase is stored, and it sets locked and, the first time, trigger 107; a
         // lower count changes nothing.
         if(unlocked > this.activeHeroes[i].unlockedImplants) {
            this.activeHeroes[i].unlockedImplants = unlocked;
            this.activeHeroes[i].locked = true;
            if(!Game.gameTriggers.isSet(107)) {
               Game.gameTriggers.set(107);
            }
         }
      }
      Game.messages.addMessage(0);
      if(source instanceof QuestItem) {
         QuestItem quest = (QuestItem)source;
         Game.messages.addText(Language.get(491) + ": " + Language.get(quest.titleTextId), 7, 2500);
         Sound.enqueue(20);
      }
      Game.messages.addText(Language.get(501) + ": " + amount, 2);
      Game.messages.shiftOthers();
   }

   /**
    * Each open method replaces characterScreen and blocks movement; this one and openImplantScreen
    * differ only in which inventory is shown.
    */
   public final void openAmmoScreen() {
      this.characterScreen = new HeroCharacterScreen(this.ammoInventory, this, true);
      Game.characterOpen = true;
      Game.canMove = false;
   }

   public final void openImplantScreen() {
      this.characterScreen = new HeroCharacterScreen(this.secondaryInventory, this, true);
      Game.characterOpen = true;
      Game.canMove = false;
   }

   /**
    * Uses ammoInventory with the false flag and calls openTrade with mode before the flags are
    * set.
    */
   public final void openCharacterScreen(int mode) {
      this.characterScreen = new HeroCharacterScreen(this.ammoInventory, this, false);
      this.characterScreen.openTrade(mode);
      Game.characterOpen = true;
      Game.canMove = false;
   }

   /**
    * Replaces dialogScreen with one built from Game.dialogs and blocks movement.
    */
   public final void openDialog(int dialogId, int startLine, int speakerId) {
      this.dialogScreen = new DialogScreen(dialogId, Game.dialogs, startLine, speakerId);
      Game.dialogOpen = true;
      Game.canMove = false;
   }

   /**
    * A captured unit leaves the field: the unit of this type standing at (x, y) is taken out of
    * the object lists, as INCDirector.removeByGroup takes units out.
    */
   public final void captureEnemy(int typeId, int x, int y) {
      for(int i = 0; i < this.objectManager.movingObjects.size(); ++i) {
         MovingObjectINC unit = (MovingObjectINC)this.objectManager.movingObjects.elementAt(i);
         // Type and exact pixel position must both match; only the first such unit is removed.
         if(unit.typeId == typeId && unit.posX == x && unit.posY == y) {
            this.objectManager.movingObjects.removeElement(unit);
            this.objectManager.sortedObjects.removeElement(unit);
            return;
         }
      }
   }

   /**
    * Refills armor and health for living heroes only; a dead hero is left to the revive branch of
    * updateHeroes, which brings it back with 1 health.
    */
   public final void restoreHeroStats() {
      for(int i = 0; i < this.activeCount; ++i) {
         if(!this.activeHeroes[i].isDead) {
            this.activeHeroes[i].armorCurrent = this.activeHeroes[i].armorMax;
            this.activeHeroes[i].healthCurrent = this.activeHeroes[i].maxHealth;
         }
      }
   }
}
