/*
 * Moves a game unit along waypoint paths, carries out orders against targets, takes shots, runs
 * timed actions and draws itself in layers. Each frame, update() turns velocity into an integer
 * position plus remainders in thousandths. While a path exists, it calls updateTarget(), which
 * decides whether the unit is in range to fire, start an action or stop, and then it picks the
 * sprite and frame. setAction() starts a timed action and calls completeAction() at once when the
 * duration is zero; otherwise actionDelayLeft is left for other code to run down. onShot() applies
 * damage, stun, healing and aggro, recalcStats() rebuilds maxima from the armor slots, and save()
 * and load() must keep the same field order.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;
import hg.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * update, updatePath, paint, saveExtra and loadExtra are not final, so a subclass can extend them;
 * the other methods are final.
 */
public class MovingGameObject
extends GameObject
{
   /**
    * Sprite drawn for the dead body; paint picks frame 0, 1 or 2 from the time elapsed since
    * death.
    */
   public int deathFrames;
   public int idleAnim;
   public int altIdleAnim;
   public int moveAnim;
   public int hurtAnim;
   public int attackAnim;
   /**
    * Sprite used for the head layer, with shadowFrames + 1 used while dead; a value of zero also
    * skips the dead-head drawing and the upward push in checkRespawn.
    */
   public int shadowFrames;
   /**
    * Order code read by updateTarget: 1 stops within two tiles, 2, 4, 5 and 6 fire the selected
    * item, 7 places placeObject, 8 and 9 start actions 3 and 5, 10 uses an interactive object, and
    * 3 starts action 1 when the path ends.
    */
   public int orderType;
   public Object orderTarget;
   public MovingGameObject targetObject;
   public GameObject placeObject;
   public MovingGameObject lastAttacker;
   /**
    * Raised by stunning shots in onShot to the largest random roll seen, then increased by a
    * frame-scaled term.
    */
   public int stunLevel;
   public int stunModifier;
   public int typeId;
   /**
    * speed is the value update uses when scaling velocity toward the next waypoint.
    */
   public int baseSpeed;
   /**
    * Thousandths moved times ten, wrapped per walk cycle; walking frames step once per 100000 of
    * it, and standing resets it to zero.
    */
   public int walkDistance;
   public int speed;
   /**
    * Velocities in thousandths of a unit per 100 units of HG.frameTime; only update and load write
    * them, and clearPath zeroes the x and y parts.
    */
   private int velX = 0;
   private int velY = 0;
   public int velZ;
   /**
    * Facing used while attacking, passed to directionOf.
    */
   public int aimX;
   public int aimY;
   /**
    * Position in thousandths (pos * 1000 + remainder), captured at the start of each update to
    * detect movement.
    */
   public int fineX;
   public int fineY;
   /**
    * When positive, heightOffset bobs around this value on a sine wave instead of staying still.
    */
   public int hoverHeight;
   public boolean hasPath = false;
   public boolean attacking;
   public boolean dying;
   /**
    * attackTimer counts down from attackDuration; the elapsed fraction selects the attack frame in
    * update and the weapon frame in paint.
    */
   public int attackTimer;
   public int attackDuration;
   /**
    * Elapsed death time is respawnDelay - deathTimer; paint and checkRespawn switch at 200 and
    * 700.
    */
   public int deathTimer;
   public int respawnDelay;
   public Path2D path = null;
   public boolean active = false;
   public boolean isDead = false;
   public boolean highlighted = false;
   public boolean alerted = false;
   /**
    * Set to 4000 by setAlert; paint skips the walking weapon sway while alerted is true.
    */
   public int alertTimer;
   public boolean weaponReady;
   public int baseMaxHealth;
   /**
    * Health and armor include 1000 per armor point from armorSlots, as rebuilt by recalcStats.
    */
   public int healthCurrent;
   public int maxHealth;
   public int baseMaxArmor;
   public int armorCurrent;
   public int armorMax;
   public Inventory inventory;
   /**
    * Three armor slots summed by recalcStats.
    */
   public InventoryItemArmor[] armorSlots;
   /**
    * Two item slots indexed by selectedItemIndex; selectWeapon and selectMedkit only look at
    * indices 0 and 1.
    */
   public InventoryItem[] weaponItems;
   public int selectedItemIndex;
   /**
    * Both timers are set to 200 when a hit lands.
    */
   public int armorHitTimer;
   public int hitTimer;
   /**
    * While healTimer runs, update adds healRate * frameTime / 1000 to health each frame.
    */
   public int healRate;
   public int healTimer;
   /**
    * Current action code (0 means none), its target and timing, as set by setAction and finished
    * by completeAction.
    */
   public int actionType;
   public boolean actionDisturbable = false;
   public Object actionTarget;
   public int actionDuration;
   public int actionDelayLeft;
   /**
    * 1 and 2 spawn a robot explosion and 3 a hit effect; playDeathFx resets the value to 0 so the
    * effect plays only once.
    */
   public int deathFxType;
   // facing (directionOf: 0 +x, 1 -x, 2 +y, 3 -y) and animation step; animFrame packs both into frame
   public int direction;
   public int animStep;
   // stun countdown (INCDirector runs it down); marks DrawFunctions.drawHealthBars draws over the
   // health and armor bars
   public int stunTimer;
   public int healthMarker, actionPointsMarker;
   // drawing order of the body parts for each direction
   private static int[][] drawOrder = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 2, 3, 1 } };
   /**
    * Weapon draw offsets indexed [weaponType][gfxIndex][direction * 2 + 0 for x, 1 for y]; type 0
    * has four styles, type 1 five and type 2 one.
    */
   private static int[][][] weaponOffsets = { { { 12, 4, -20, 4, -4, 0, 20, -12 }, { 12, 4, -20, 4, -4, 0, 20, -12 }, { 12, 4, -20, 4, -4, 0, 20, -12 }, { 24, 16, -8, 16, 4, 16, 16, 0 } }, { { 20, 16, -16, 16, 0, 8, 16, -8 }, { 20, 16, -16, 16, 0, 8, 16, -8 }, { 20, 16, -16, 16, 0, 8, 16, -8 }, { 24, 16, 0, 16, 12, 24, 12, 24 }, { 24, 16, 0, 16, 12, 24, 12, 24 } }, { { 24, 16, -8, 16, 4, 16, 16, 0 } } };
   /**
    * Extra weapon offsets while walking, indexed [direction][animStep * 2 + 0 or 1], so only
    * animSteps 0 to 3 have entries.
    */
   private static int[][] walkWeaponOffsets = { { -2, 0, 0, 0, 2, 0, 0, 0 }, { 2, 0, 0, 0, -2, 0, 0, 0 }, { 0, -2, 0, 0, 0, 2, 0, 0 }, { 0, 2, 0, 0, 0, -2, 0, 0 } };
   /**
    * Head offsets with the same [direction][animStep * 2 + axis] layout as walkWeaponOffsets.
    */
   private static int[][] headOffsets = { { 0, 0, -1, 0, 0, 0, -1, 0 }, { 0, 0, 1, 0, 0, 0, 1, 0 }, { 0, 0, 0, -1, 0, 0, 0, -1 }, { 0, 0, 0, -1, 0, 0, 0, -1 } };
   /**
    * Head offsets during an attack, indexed by weapon type (2 when no weapon is held) and then
    * direction * 2 + axis.
    */
   private static int[][] attackHeadOffsets = { { 1, 0, -1, 0, 0, 1, 0, -1 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
   
   /**
    * Advances one frame; returns true only when this frame's y step was negative, so fineY ended
    * above newFineY.
    */
   public boolean update()
   {
      // positions are tracked in 1/1000 units
      this.fineX = this.posX * 1000 + this.remX;
      this.fineY = this.posY * 1000 + this.remY;
      int newFineX = this.fineX;
      int newFineY = this.fineY;
      // A dead unit falls: velZ drops by 20 * tileWidth each frame regardless of frame time, is
      // capped at -2000 * tileWidth, and both velZ and heightOffset reset to zero once it sinks
      // below the ground.
      if (this.isDead)
      {
         this.velZ -= 20 * Game.tileWidth;
         if (this.velZ < -(2000 * Game.tileWidth)) {
            this.velZ = (-2000 * Game.tileWidth);
         }
         if (this.heightOffset < 0)
         {
            this.velZ = 0;
            this.heightOffset = 0;
         }
      }
      else if (this.healTimer > 0)
      {
         // Example: healRate 5000 and frameTime 50 add 250; hitTimer stays at 200 until health is
         // clamped at maxHealth.
         this.healTimer -= HG.frameTime;
         this.healthCurrent += this.healRate * HG.frameTime / 1000;
         if (this.healthCurrent > this.maxHealth) {
            this.healthCurrent = this.maxHealth;
         } else {
            this.hitTimer = 200;
         }
      }
      // Steps are in thousandths: velX 300 with frameTime 50 gives 150, a step of 0.15 units.
      int stepX = this.velX * HG.frameTime / 100;
      int stepY = this.velY * HG.frameTime / 100;
      int stepZ = this.velZ * HG.frameTime / 100;
      if ((stepX != 0) || (stepY != 0) || (stepZ != 0))
      {
         // Whole units move from the remainders into pos; Java division truncates toward zero, so
         // remX -1150 gives posX -1 and keeps a remainder of -150 with its sign.
         this.remX += stepX;
         this.remY += stepY;
         this.remZ += stepZ;
         newFineX += stepX;
         newFineY += stepY;
         // Any movement cancels an attack in progress.
         this.attacking = false;
         this.posX += this.remX / 1000;
         this.posY += this.remY / 1000;
         this.heightOffset += this.remZ / 1000;
         this.remX %= 1000;
         this.remY %= 1000;
         this.remZ %= 1000;
      }
      if (this.hasPath)
      {
         MovingGameObject self = this;
         int reachedX = 0;
         int reachedY = 0;
         boolean moving = false;
         if (self.path != null)
         {
            Vector2D waypoint = self.path.currentPoint();
            int deltaX = waypoint.x - self.posX;
            int deltaY = waypoint.y - self.posY;
            // An axis counts as reached once the unit has passed the waypoint in its direction of
            // travel, since a whole step can overshoot it.
            if (self.speed > 0)
            {
               if ((self.posX >= waypoint.x) && (self.velX > 0)) {
                  reachedX = 1;
               }
               if ((self.posX <= waypoint.x) && (self.velX < 0)) {
                  reachedX = 1;
               }
               if ((self.posY >= waypoint.y) && (self.velY > 0)) {
                  reachedY = 1;
               }
               if ((self.posY <= waypoint.y) && (self.velY < 0)) {
                  reachedY = 1;
               }
            }
            // updateTarget returns false when the order is satisfied in range or the target died,
            // which ends the movement below.
            moving = self.updateTarget();
            if (moving != false)
            {
               // Once both axes are reached or aligned, the unit snaps to the waypoint and either
               // advances to the next one or marks the path finished at the last index.
               if (((reachedX != 0) || (deltaX == 0)) && ((reachedY != 0) || (deltaY == 0)))
               {
                  self.posX = waypoint.x;
                  self.posY = waypoint.y;
                  Path2D currentPath = self.path;
                  if (currentPath.current == currentPath.lastIndex) {
                     currentPath.finished = true;
                  } else if (currentPath.current < currentPath.lastIndex) {
                     currentPath.current += 1;
                  }
                  if (self.path.isDone()) {
                     moving = false;
                     if (self.orderType == 3)
                     {
                        self.setAction(1, self.orderTarget, false);
                        self.orderType = 0;
                     }
                     // An attack order whose path ended re-paths toward the living target's
                     // current position, and keeps moving only if the new path has more than one
                     // point.
                     if ((self.orderType == 2) && (self.targetObject != null) && ((self.targetObject instanceof MovingObjectINC)))
                     {
                        MovingObjectINC enemy = (MovingObjectINC)self.targetObject;
                        if (!enemy.isDead)
                        {
                           self.path = new Path2D();
                           self.path = Game.nodes.findPath(self, self.targetObject.posX, self.targetObject.posY);
                           if (self.path.points.size() > 1)
                           {
                              self.orderType = 2;
                              self.orderTarget = enemy;
                              self.targetObject = enemy;
                              self.updateTarget();
                              self.updatePath();
                              moving = true;
                           }
                        }
                     }
                  }
                  else
                  {
                     // Recomputes the deltas toward the next waypoint so the velocity below aims
                     // at it in the same frame.
                     Vector2D nextPoint = self.path.currentPoint();
                     deltaX = nextPoint.x - self.posX;
                     deltaY = nextPoint.y - self.posY;
                  }
               }
               MovingGameObject mover = self;
               int dirY = deltaY;
               int dirX = deltaX;
               if ((dirX == 0) && (dirY == 0))
               {
                  mover.velX = 0;
                  mover.velY = 0;
               }
               else
               {
                  // The dominant axis gets the full speed: speed 10, dx 30, dy 10 gives scale 333,
                  // so velX = 9990/1000 = 9 and velY = 3 when tileWidth equals tileHeight.
                  int scale = 0;
                  if (Math.abs(dirX) > Math.abs(dirY)) {
                     scale = mover.speed * 1000 / Math.abs(dirX);
                  } else {
                     scale = mover.speed * 1000 / Math.abs(dirY);
                  }
                  mover.velX = (dirX * scale * Game.tileWidth / (Game.tileHeight * 1000));
                  mover.velY = (dirY * scale * Game.tileWidth / (Game.tileHeight * 1000));
               }
            }
         }
         // Not moving, whether stopped, with no path or at the end, drops the path and zeroes
         // velocity through clearPath.
         if (!moving) {
            self.clearPath();
         }
      }
      this.animStep = 0;
      if (this.attacking)
      {
         MovingGameObject self = this;
         self.sprite = self.idleAnim;
         InventoryItem item;
         // Weapon type 0 uses attackAnim, type 1 uses hurtAnim, and anything else keeps idleAnim.
         if (((item = self.weaponItems[self.selectedItemIndex]) instanceof InventoryItemWeapon))
         {
            InventoryItemWeapon weapon;
            switch ((weapon = (InventoryItemWeapon)item).weaponType)
            {
            case 0: 
               self.sprite = self.attackAnim;
               break;
            case 1: 
               self.sprite = self.hurtAnim;
               break;
            }
         }
         self.attackTimer -= HG.frameTime;
         self.animStep = 0;
         if (self.hoverHeight > 0)
         {
            // The sine argument runs 0 to 511 over 2048 units of animTime; the height is
            // hoverHeight + wave * 4 / 65536.
            int wave = Util.sin(Game.animTime % 2048 / 4);
            self.heightOffset = (self.hoverHeight + (wave << 2) / 65536);
         }
         self.direction = directionOf(self.aimX, self.aimY);
         // When attackDuration is no longer than one frame, the timer would end on its first
         // frame; holding it at 1 shows one more frame. Example: duration 40 and frameTime 50 give
         // -10, so -10 + 50 = 40 and the timer is set to 1.
         if ((self.attackTimer + HG.frameTime == self.attackDuration) && (self.attackTimer <= 0)) {
            self.attackTimer = 1;
         }
         if (self.attackTimer <= 0)
         {
            self.attacking = false;
            self.sprite = self.idleAnim;
         }
         else
         {
            // Attribute 2 of the sprite serves as its frame count, so the step equals the elapsed
            // fraction times that count.
            self.animStep = ((self.attackDuration - self.attackTimer) * Gfx.getAttr(self.sprite, 2) / self.attackDuration);
         }
      }
      else
      {
         if ((newFineX == this.fineX) && (newFineY == this.fineY))
         {
            this.sprite = this.idleAnim;
            if (this.idleAnim == this.altIdleAnim)
            {
               this.animStep = 0;
            }
            else
            {
               // Step 0 shows idleAnim and steps 1 to n show altIdleAnim frames 0 to n-1, each for
               // 512 units. Example: 3 frames give a 2048 cycle, and animTime 1100 gives step 2,
               // which is altIdle frame 1.
               int cycleLength = 1 + Gfx.getAttr(this.altIdleAnim, 2);
               this.animStep = (Game.animTime % (cycleLength << 9) / 512);
               if (this.animStep > 0)
               {
                  this.animStep -= 1;
                  this.sprite = this.altIdleAnim;
               }
            }
            this.walkDistance = 0;
         }
         else
         {
            this.sprite = this.moveAnim;
            // Moving 10 whole units advances one frame: the delta in thousandths times 10, divided
            // by 100000. Four frames wrap at 400000, which is 40 units.
            this.walkDistance += Math.max(Math.abs(newFineX - this.fineX), Math.abs(newFineY - this.fineY)) * 10;
            this.walkDistance %= 100 * Gfx.getAttr(this.sprite, 2) * 1000;
            this.animStep = (this.walkDistance / 100000);
            this.direction = directionOf(newFineX - this.fineX, newFineY - this.fineY);
         }
         // A living hovering unit always loops moveAnim on time and bobs, overriding the walk or
         // idle choice above.
         if ((!this.isDead) && (this.hoverHeight > 0))
         {
            this.sprite = this.moveAnim;
            this.animStep = (Game.animTime % (Gfx.getAttr(this.sprite, 2) << 9) / 512);
            int wave = Util.sin(Game.animTime % 2048 / 4);
            this.heightOffset = (this.hoverHeight + (wave << 2) / 65536);
         }
      }
      this.frame = animFrame(this.animStep, this.direction, this.sprite);
      if (this.fineY > newFineY) {
         return true;
      }
      return false;
   }
   
   /**
    * Checks the current order against its target; returns whether path movement should continue
    * and may fire, start an action or downgrade the order on the way.
    */
   public final boolean updateTarget()
   {
      int canFire = 0;
      boolean keepMoving = true;
      int range = 0;
      int distance = 0;
      // With no order target the order is cleared, but keepMoving stays true, so plain movement
      // continues.
      if (this.orderTarget == null)
      {
         this.orderType = 0;
         this.targetObject = null;
      }
      if ((this.orderTarget instanceof MovingGameObject))
      {
         MovingGameObject target = (MovingGameObject)this.orderTarget;
         InventoryItemWeapon weapon = null;
         // A dead target clears the order and stops movement; orderType 0 then skips every branch
         // below.
         if (target.isDead)
         {
            this.orderTarget = null;
            this.targetObject = null;
            this.orderType = 0;
            keepMoving = false;
         }
         if ((this.orderType == 2) || (this.orderType == 5) || (this.orderType == 4) || (this.orderType == 6) || (this.orderType == 8) || (this.orderType == 9))
         {
            if (this.orderType == 2)
            {
               // An attack order with no standard weapon in either slot falls back to order 1.
               selectWeapon();
               if (!this.weaponReady) {
                  this.orderType = 1;
               }
            }
            if ((this.orderType == 5) || (this.orderType == 4)) {
               this.selectedItemIndex = 1;
            }
            if ((this.orderType == 2) || (this.orderType == 5) || (this.orderType == 4) || (this.orderType == 6))
            {
               if (this.orderType == 6) {
                  selectMedkit();
               }
               // Ranges are item range * tileWidth / 10: range 50 with tileWidth 16 gives 80.
               // canFire is set only when both maxClip and minClip are at most 0.
               if ((weapon = (InventoryItemWeapon)this.weaponItems[this.selectedItemIndex]) != null)
               {
                  if ((weapon.maxClip <= 0) && (weapon.minClip <= 0)) {
                     canFire = 1;
                  }
                  range = weapon.range * Game.tileWidth / 10;
                  distance = NodeManager.distance(target.posX, target.posY, this.posX, this.posY);
               }
               else
               {
                  canFire = 0;
               }
            }
            if (this.orderType == 8)
            {
               // Order 8 needs half a tile and order 9 a full tile; both always count as able to
               // act.
               range = 5 * Game.tileWidth / 10;
               distance = NodeManager.distance(target.posX, target.posY, this.posX, this.posY);
               canFire = 1;
               this.targetObject = null;
            }
            if (this.orderType == 9)
            {
               range = 10 * Game.tileWidth / 10;
               distance = NodeManager.distance(target.posX, target.posY, this.posX, this.posY);
               canFire = 1;
            }
            // Acting needs both distance under range and a clear line; in range without a clear
            // line the unit keeps walking.
            if ((distance < range) && (Game.nodes.hasClearLine(target.posX, target.posY, this.posX, this.posY, true)))
            {
               keepMoving = false;
               if (this.path != null) {
                  this.path.finished = true;
               }
               if (canFire != 0)
               {
                  if ((this.orderType == 2) || (this.orderType == 5) || (this.orderType == 4) || (this.orderType == 6))
                  {
                     // Orders 2, 4, 5 and 6 fire with hit chance 127, reduced to 102 for order 2.
                     int hitChance = 127;
                     if (this.orderType == 2) {
                        hitChance -= 25;
                     }
                     // A failed shot drops the order back to 1. A successful one restarts the
                     // weapon's timers inside ProjectileManager.fire.
                     if (!ProjectileManager.fire(this.posX, this.posY, 0, this, target, range, hitChance))
                     {
                        this.orderType = 1;
                     }
                  }
                  if (this.orderType == 8) {
                     setAction(3, this.orderTarget, false);
                  }
                  if (this.orderType == 9)
                  {
                     keepMoving = false;
                     if (this.path != null) {
                        this.path.finished = true;
                     }
                     setAction(5, this.orderTarget, false);
                  }
               }
            }
         }
         if (this.orderType == 1)
         {
            // Follow order: stops within two tiles with a clear line, and never sets targetObject.
            int followRange = 20 * Game.tileWidth / 10;
            if ((NodeManager.distance(target.posX, target.posY, this.posX, this.posY) < followRange) && (Game.nodes.hasClearLine(target.posX, target.posY, this.posX, this.posY, true)))
            {
               keepMoving = false;
               if (this.path != null) {
                  this.path.finished = true;
               }
            }
            this.targetObject = null;
         }
      }
      if ((this.orderTarget instanceof GameObjectInteractive))
      {
         GameObjectInteractive interactive = (GameObjectInteractive)this.orderTarget;
         if (this.orderType == 10)
         {
            // Use order: within four tiles with a clear line, starts action 1 on the object.
            int useRange = 40 * Game.tileWidth / 10;
            if ((NodeManager.distance(interactive.posX, interactive.posY, this.posX, this.posY) < useRange) && (Game.nodes.hasClearLine(interactive.posX, interactive.posY, this.posX, this.posY, true)))
            {
               keepMoving = false;
               if (this.path != null) {
                  this.path.finished = true;
               }
               setAction(1, this.orderTarget, false);
            }
            this.targetObject = null;
         }
      }
      if ((this.orderTarget instanceof Vector2D))
      {
         Vector2D spot = (Vector2D)this.orderTarget;
         if (this.orderType == 7)
         {
            // Place order: within half a tile of the spot, moves placeObject onto it and starts
            // action 2 with it.
            int placeRange = 5 * Game.tileWidth / 10;
            if ((NodeManager.distance(spot.x, spot.y, this.posX, this.posY) < placeRange) && (Game.nodes.hasClearLine(spot.x, spot.y, this.posX, this.posY, true)))
            {
               keepMoving = false;
               if (this.path != null) {
                  this.path.finished = true;
               }
               this.placeObject.posX = spot.x;
               this.placeObject.posY = spot.y;
               setAction(2, this.placeObject, false);
            }
            this.targetObject = null;
         }
      }
      return keepMoving;
   }
   
   /**
    * Rebuilds maxHealth and armorMax from the base values and the three armor slots while keeping
    * the current percentages. Example: health 5000 of 10000 is 50%; one slot with armorType 2
    * gives maxHealth 12000 and current 5000 + 1000 = 6000.
    */
   public final void recalcStats()
   {
      // The percentages default to 100 when a maximum is zero, and integer division rounds them
      // down.
      int healthPercent = 100;
      int armorPercent = 100;
      if (this.maxHealth > 0) {
         healthPercent = this.healthCurrent * 100 / this.maxHealth;
      }
      if (this.armorMax > 0) {
         armorPercent = this.armorCurrent * 100 / this.armorMax;
      }
      this.maxHealth = this.baseMaxHealth;
      this.armorMax = this.baseMaxArmor;
      this.healthCurrent = (this.baseMaxHealth * healthPercent / 100);
      this.armorCurrent = (this.baseMaxArmor * armorPercent / 100);
      for (int slot = 0; slot < 3; slot++) {
         if (this.armorSlots[slot] != null)
         {
            this.healthCurrent += this.armorSlots[slot].armorType * 1000 * healthPercent / 100;
            this.maxHealth += this.armorSlots[slot].armorType * 1000;
            this.armorCurrent += this.armorSlots[slot].armor * 1000 * armorPercent / 100;
            this.armorMax += this.armorSlots[slot].armor * 1000;
         }
      }
      if (this.healthCurrent > this.maxHealth) {
         this.healthCurrent = this.maxHealth;
      }
      if (this.armorCurrent > this.armorMax) {
         this.armorCurrent = this.armorMax;
      }
      // Rounding down can leave a living unit at zero, so it is lifted to 1.
      if ((!this.isDead) && (this.healthCurrent == 0)) {
         this.healthCurrent = 1;
      }
   }
   
   public final void setAlert()
   {
      this.alertTimer = 4000;
      this.alerted = true;
   }
   
   /**
    * Maps a vector to facing 0 for +x, 1 for -x, 2 for +y and 3 for -y; ties go to the y axis, and
    * (0, 0) gives 0. Example: (3, -3) gives 3.
    */
   public static int directionOf(int dx, int dy)
   {
      int direction = 0;
      if (Math.abs(dx) > Math.abs(dy))
      {
         if (dx > 0) {
            direction = 0;
         }
         if (dx < 0) {
            direction = 1;
         }
      }
      else
      {
         if (dy > 0) {
            direction = 2;
         }
         if (dy < 0) {
            direction = 3;
         }
      }
      return direction;
   }
   
   /**
    * Clamps the frame to attribute 2 and the direction to attribute 3 of the sprite, then packs
    * the direction above bit 4. Example: frame 5, direction 2 and a 4-frame sprite give 3 + 32 =
    * 35.
    */
   public static int animFrame(int frame, int direction, int sprite)
   {
      return Math.min(frame, Gfx.getAttr(sprite, 2) - 1) + (Math.min(direction, Gfx.getAttr(sprite, 3) - 1) << 4);
   }
   
   public final int getWeaponRange()
   {
      // Returns 0 when there is no item array or the selected slot does not hold a weapon.
      int result = 0;
      if (this.weaponItems != null) {
         if ((this.weaponItems[this.selectedItemIndex] instanceof InventoryItemWeapon))
         {
            InventoryItemWeapon weapon = (InventoryItemWeapon)this.weaponItems[this.selectedItemIndex];
            result = weapon.range * Game.tileWidth / 10;
         }
      }
      return result;
   }
   
   /**
    * Applies a shot that struck this unit; inactive units ignore shots.
    */
   public final void onShot(GameObjectShots shot)
   {
      if (!this.active) {
        return;
      }
      // Damage is scaled by 1000-based factors. Example: base 5, difficultyValue 1000 and shooter
      // rank 2 give 5 * 1000 * 120 / 100 = 6000.
      int baseDamage = shot.damage;
      int damage = 0;
      if ((shot.shooter instanceof MovingObjectINC))
      {
         MovingObjectINC shooterEnemy;
         damage = baseDamage * Game.difficultyValue * (100 + 10 * (shooterEnemy = (MovingObjectINC)shot.shooter).rank) / 100;
      }
      else if (((shot.shooter instanceof GameObjectPlaceableHelper)) || ((shot.shooter instanceof MovingObjectHero))) {
         damage = baseDamage * (2000 - Game.difficultyValue);
      } else {
         damage = baseDamage * 1000;
      }
      // Kind 2, or kind 1 aimed at a sentry, heals instead of hurting. It needs a living
      // MovingGameObject target and gives this unit a 1000 heal timer at shot.damage percent of
      // the target's maxHealth per 1000 units of time.
      if ((shot.effectKind == 2) || ((shot.effectKind == 1) && ((shot.target instanceof GameObjectSentry))))
      {
         if (!(shot.target instanceof MovingGameObject)) {
            return;
         }
         MovingGameObject healed;
         if (!(healed = (MovingGameObject)shot.target).isDead)
         {
            Game.objects.addFx(new FXHeal(healed.posX, healed.posY + 1, healed));
            this.healTimer = 1000;
            this.healRate = (shot.damage * healed.maxHealth / 100);
            Sound.enqueue(11);
            // Every entry of movingObjects is cast to MovingObjectINC, and each one with existing
            // aggro entries gains aggro toward the healer.
            for (int idx = 0; idx < Game.objects.movingObjects.size(); idx++)
            {
               MovingObjectINC enemy;
               if (((enemy = (MovingObjectINC)Game.objects.movingObjects.elementAt(idx)).isDead == false) && (enemy.active == true)) {
                  if (enemy.aggro.aggroObjects.size() > 0) {
                     enemy.aggro.addAggro(shot.shooter, 1, shot.damage * 1000);
                  }
               }
            }
         }
         return;
      }
      if (shot.effectKind == 1)
      {
         // stunning shots deal no damage
         damage = 0;
         // A hero's stun power is 40000 + (strength + statBonus[0]) * 20000, other enemies use
         // 59999, and the shooter's stunModifier is subtracted before the roll. The extra term
         // with frameTime 50 and modifier 0 is 50 * 1500 * 100 / 10000 = 750.
         int stunPower = 0;
         int shooterModifier = 0;
         shooterModifier = shot.shooter.stunModifier;
         if ((shot.shooter instanceof MovingObjectHero))
         {
            MovingObjectHero hero = (MovingObjectHero)shot.shooter;
            stunPower = 40000 + (hero.strength + hero.statBonus[0]) * 20000;
         }
         if ((shot.shooter instanceof MovingObjectINC)) {
            stunPower = 59999;
         }
         int stun;
         if ((stun = Util.random(stunPower - shooterModifier)) > this.stunLevel) {
            this.stunLevel = stun;
         }
         this.stunLevel += HG.frameTime * 1500 * (100 + this.stunModifier / 1000) / 10000;
         this.lastAttacker = shot.shooter;
      }
      MovingObjectHero heroTarget;
      // With implant 0 the hero's armor absorbs (damage * 40 + bonus * 5) / 100 if it has more
      // than that, and damage then drops by (damage * 25 + bonus * 10) / 100. Example: 6000 damage
      // costs 2400 armor and leaves 4500.
      if (((shot.target instanceof MovingObjectHero)) && ((heroTarget = (MovingObjectHero)shot.target).implantActive[0]))
      {
         if (damage > 0) {
            heroTarget.setAlert();
         }
         int absorbed = (damage * 40 + heroTarget.statBonus[0] * 5) / 100;
         if (heroTarget.armorCurrent > absorbed)
         {
            heroTarget.armorCurrent -= absorbed;
            damage -= (damage * 25 + heroTarget.statBonus[0] * 10) / 100;
         }
         heroTarget.armorHitTimer = 200;
      }
      MovingObjectINC targetEnemy;
      if ((shot.target instanceof MovingObjectINC))
      {
         targetEnemy = (MovingObjectINC)shot.target;
         // The aggro category is 1 for enemy shooters, 2 for placed helpers and 0 for heroes.
         if ((shot.shooter instanceof MovingObjectINC)) {
            targetEnemy.aggro.addAggro(shot.shooter, 1, damage);
         }
         if ((shot.shooter instanceof GameObjectPlaceableHelper)) {
            targetEnemy.aggro.addAggro(shot.shooter, 2, damage);
         }
         if ((shot.shooter instanceof MovingObjectHero)) {
            targetEnemy.aggro.addAggro(shot.shooter, 0, damage);
         }
         if (damage > 0) {
            targetEnemy.setAlert();
         }
      }
      this.healthCurrent -= damage;
      if (damage > 0)
      {
         this.hitTimer = 200;
         // A hit on a disturbable action other than placement moves the remaining delay halfway
         // back to full. Example: duration 2000 with 500 left gives 1250.
         if ((this.actionType > 0) && (this.actionDisturbable == true) && (this.actionType != 2)) {
            this.actionDelayLeft = ((this.actionDelayLeft + this.actionDuration) / 2);
         }
         int hitOffsetY = 1;
         // The hit effect is drawn one row above when the target lies mostly below the shooter,
         // and one row below otherwise.
         if (Math.abs(shot.target.posX - shot.shooter.posX) < shot.target.posY - shot.shooter.posY) {
            hitOffsetY = -1;
         }
         Game.objects.addFx(new FXHit(this.posX, this.posY + hitOffsetY, this, 0, 0));
      }
   }
   
   /**
    * Also zeroes x and y velocity, so a unit stops the moment its path is dropped.
    */
   public final void clearPath()
   {
      this.hasPath = false;
      this.path = null;
      this.velX = 0;
      this.velY = 0;
   }
   
   /**
    * Tries the current slot and then the other, as (start + step) % 2 for steps 0 to 2; setting
    * step to 2 ends the loop at the first standard item. Example: start 1 checks slots 1, 0 and 1.
    */
   public final void selectWeapon()
   {
      int startSlot = this.selectedItemIndex;
      int found = -1;
      for (int step = 0; step <= 2; step++)
      {
         int slot = (startSlot + step) % 2;
         if ((this.weaponItems[slot] != null) && (this.weaponItems[slot].isStandard()))
         {
            found = slot;
            step = 2;
         }
      }
      if (found >= 0)
      {
         this.selectedItemIndex = found;
         this.weaponReady = true;
      }
      else
      {
         this.weaponReady = false;
      }
   }
   
   /**
    * Selects the last slot whose item has subType 50, and leaves the selection unchanged if no
    * slot has one.
    */
   public final void selectMedkit()
   {
      for (int slot = 0; slot < 2; slot++) {
         if ((this.weaponItems[slot] != null) && 
            (this.weaponItems[slot].subType == 50)) {
            this.selectedItemIndex = slot;
         }
      }
   }
   
   /**
    * Sets hasPath only for a path with points; an empty path is dropped to null without clearing
    * hasPath.
    */
   public void updatePath()
   {
      if (this.path != null)
      {
         if (this.path.points.size() > 0)
         {
            this.hasPath = true;
            return;
         }
         this.path = null;
      }
   }
   
   /**
    * Starts an action facing its target; immediate forces a zero duration, and a zero duration
    * completes the action inside this call.
    */
   public final void setAction(int type, Object target, boolean immediate)
   {
      this.actionType = type;
      this.actionTarget = target;
      this.actionDisturbable = true;
      this.animStep = 0;
      if ((target instanceof GameObject)) {
         this.direction = directionOf(((GameObject)target).posX - this.posX, ((GameObject)target).posY - this.posY);
      }
      this.frame = animFrame(this.animStep, this.direction, this.sprite);
      // Any new action switches off the hero's implant 1.
      if ((this instanceof MovingObjectHero)) {
         ((MovingObjectHero)this).implantActive[1] = false;
      }
      
      switch (type)
      {
      case 1: 
         if ((target instanceof GameObjectInteractive))
         {
            GameObjectInteractive interactive = (GameObjectInteractive)target;
            if (interactive.locked)
            {
               // A locked object takes 1000, or 2500 when the party's ammo inventory holds an item
               // of the same type as its held item.
               this.actionDuration = 1000;
               if (interactive.heldItem != null) {
                  for (int idx = 0; idx < Game.heroes.ammoInventory.items.size(); idx++) {
                     if (((InventoryItem)Game.heroes.ammoInventory.items.elementAt(idx)).typeID == interactive.heldItem.typeID) {
                        this.actionDuration = 2500;
                     }
                  }
               }
            }
            else
            {
               // For an unlocked object the later checks win, so an object with an inventory takes
               // 500 even if it spans tiles.
               this.actionDuration = 0;
               if (interactive.spansTiles)
               {
                  this.actionDuration = 1000;
                  Sound.enqueue(21);
               }
               if (interactive.triggersCamera) {
                  this.actionDuration = 2000;
               }
               if (interactive.hasInventory) {
                  this.actionDuration = 500;
               }
            }
         }
         break;
      case 2: 
         if ((target instanceof GameObjectSentry)) {
            this.actionDuration = 4000;
         }
         if ((target instanceof GameObjectMine)) {
            this.actionDuration = 2000;
         }
         break;
      case 3: 
         if ((target instanceof GameObjectSentry)) {
            this.actionDuration = 3000;
         }
         if ((target instanceof GameObjectMine)) {
            this.actionDuration = 3000;
         }
         break;
      // Cases that set no duration keep the previous actionDuration; action 4 is the only one that
      // cannot be disturbed.
      case 4: 
         if (Game.heroes.hasSpecialist) {
            this.actionDuration = 1500;
         } else {
            this.actionDuration = 3000;
         }
         this.actionDisturbable = false;
         break;
      case 5: 
         if ((target instanceof MovingObjectINC))
         {
            // Capturing finishes at once: the type and duration become zero, so completeAction
            // does nothing else.
            this.actionType = 0;
            this.actionDuration = 0;
            MovingObjectINC enemy = (MovingObjectINC)target;
            if (Game.heroes.hasSpecialist)
            {
               Game.heroes.captureEnemy(enemy.typeId, enemy.posX, enemy.posY);
            }
            else
            {
               Game.messages.addMessage(0);
               Game.messages.addText(Language.get(467), 2);
               Game.messages.shiftOthers();
            }
         }
         break;
      }
      MovingObjectHero hero;
      // With implant 4 the hero's durations shrink: 3000 with bonus 1 becomes 3000 * 70 / 100 =
      // 2100.
      if ((this instanceof MovingObjectHero) && ((hero = (MovingObjectHero)this).implantActive[4])) {
         this.actionDuration = (this.actionDuration * (80 - hero.statBonus[4] * 10) / 100);
      }
      if (immediate) {
         this.actionDuration = 0;
      }
      this.actionDelayLeft = this.actionDuration;
      if (this.actionDuration == 0) {
         completeAction();
      }
   }
   
   /**
    * Finishes the current action and resets actionType to 0 unless a follow-up action was started.
    */
   public final void completeAction()
   {
      boolean clearAction = true;
      switch (this.actionType)
      {
      case 1: 
         if ((this.actionTarget instanceof GameObjectInteractive))
         {
            GameObjectInteractive interactive = (GameObjectInteractive)this.actionTarget;
            boolean wasLocked = interactive.locked;
            interactive.interact(Game.map, Game.heroes, Game.objects, Game.nodes, Game.worldStatus, true);
            // Unlocking chains straight into opening: the nested setAction completes immediately,
            // and clearAction stays false so this call does not overwrite the type it left.
            if ((wasLocked) && (!interactive.locked))
            {
               setAction(1, interactive, true);
               clearAction = false;
            }
            if ((interactive.hasInventory) && (!Game.gameTriggers.isSet(113))) {
               Game.gameTriggers.set(113);
            }
         }
         break;
      case 2: 
         if (this.actionTarget != null)
         {
            // Placing adds the helper to the world and consumes one from the ammo inventory; if
            // none is there, the first weapon slot holding that type is emptied instead.
            GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper)this.actionTarget;
            Game.objects.addObject(helper);
            InventoryItemSpecial item = new InventoryItemSpecial(helper.typeId, 1);
            if (!Game.heroes.ammoInventory.removeAmount(item, 1))
            {
               for (int slot = 0; slot < 2; slot++) {
                  if (this.weaponItems[slot] != null) {
                     if (this.weaponItems[slot].typeID == item.typeID)
                     {
                        this.weaponItems[slot] = null;
                        slot = 2;
                     }
                  }
               }
            }
            Game.messages.addMessage(0);
            Game.messages.addText(Language.get(490), 2);
            Game.messages.shiftOthers();
            Sound.enqueue(25);
         }
         break;
      case 3: 
         boolean stored = false;
         if ((this.actionTarget instanceof GameObjectPlaceableHelper))
         {
            GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper)this.actionTarget;
            InventoryItemSpecial item = new InventoryItemSpecial(helper.typeId, 1);
            // Picking up your own helper stores it in a free slot: any slot with implant 4,
            // otherwise only slot 0. Failing that it goes to the ammo inventory; the owner is cast
            // to MovingObjectHero.
            if (helper.owner == this)
            {
               for (int slot = 0; slot < 2; slot++) {
                  if (helper.owner.weaponItems[slot] == null) {
                     if (((MovingObjectHero)helper.owner).implantActive[4] == true)
                     {
                        helper.owner.weaponItems[slot] = item;
                        stored = true;
                        slot = 2;
                     }
                     else if (slot == 0)
                     {
                        helper.owner.weaponItems[slot] = item;
                        stored = true;
                        slot = 2;
                     }
                  }
               }
            }
            if (!stored) {
               Game.heroes.ammoInventory.addItem(item);
            }
            Game.objects.placeableHelpers.removeElement(helper);
            Game.objects.sortedObjects.removeElement(helper);
            Game.messages.addMessage(0);
            Game.messages.addText(Language.get(464), 2);
            Game.messages.shiftOthers();
            Sound.enqueue(16);
         }
         break;
      }
      if (clearAction) {
        this.actionType = 0;
      }
   }
   
   /**
    * Acts on the one frame where elapsed death time crosses 700, the point where paint switches to
    * the last death frame. Example: respawnDelay 3000, deathTimer 2280 and frameTime 50 give 720
    * now and 670 before.
    */
   public final void checkRespawn()
   {
      if ((this.respawnDelay - this.deathTimer > 700) && (this.respawnDelay - this.deathTimer - HG.frameTime <= 700))
      {
         hide();
         if (this.shadowFrames > 0) {
            // Pushes the body down in steps of 4 until the point 28 above its drawn top is
            // passable, re-sorting after each step.
            while (!Game.map.canMoveThrough(this.posX, this.posY - this.drawOffsetY - 28, false, false))
            {
               this.posY += 4;
               Game.objects.shiftSortOrder(this, false);
            }
         }
      }
      this.deathTimer -= HG.frameTime;
   }
   
   /**
    * A negative sortOffset of one tile moves the unit earlier in draw order; show restores it.
    */
   public final void hide()
   {
      this.sortOffset = (-Game.tileWidth);
      Game.objects.shiftSortOrder(this, true);
   }
   
   public final void show()
   {
      this.sortOffset = 0;
      Game.objects.shiftSortOrder(this, false);
   }
   
   public final void playDeathFx(){
     if (this.deathFxType > 0) {
        switch (this.deathFxType){
           case 1:
           case 2: Game.objects.addFx(new FXRobotExplosion(this.posX, this.posY + 1));break;
           case 3: for (int k = 0; k < 1; k++){
                Game.objects.addFx(new FXHit(this.posX, this.posY + 1, this, 50, 2));}
              break;
        }
        this.deathFxType = 0;
     }
   }
   
   /**
    * Writes, in order: position, height, velocity, the hasPath byte, a path-present byte with
    * index, last index, finished flag and points 0 to lastIndex, then health, armor and saveExtra.
    * Exceptions are swallowed.
    */
   public final void save(DataOutputStream out)
   {
      try
      {
         out.writeInt(this.posX);
         out.writeInt(this.posY);
         out.writeInt(this.heightOffset);
         out.writeInt(this.velX);
         out.writeInt(this.velY);
         if (this.hasPath) {
            out.writeByte(1);
         } else {
            out.writeByte(0);
         }
         if (this.path != null)
         {
            out.writeByte(1);
            Path2D savedPath = this.path;
            DataOutputStream pathOut = out;
            Path2D pathData = savedPath;
            try
            {
               pathOut.writeInt(pathData.current);
               pathOut.writeInt(pathData.lastIndex);
               if (pathData.finished) {
                  pathOut.writeByte(1);
               } else {
                  pathOut.writeByte(0);
               }
               for (int idx = 0; idx <= pathData.lastIndex; idx++)
               {
                  Vector2D point = (Vector2D)pathData.points.elementAt(idx);
                  pathOut.writeInt(point.x);
                  pathOut.writeInt(point.y);
               }
            }
            catch (Throwable e) {}
         }
         else
         {
            out.writeByte(0);
         }
         out.writeInt(this.healthCurrent);
         out.writeInt(this.armorCurrent);
         saveExtra(out);
      }
      catch (Throwable e) {}
   }
   
   /**
    * Reads exactly the save() layout; points are re-added through addPoint, and an exception stops
    * reading, leaving the later fields unchanged.
    */
   public final void load(DataInputStream in)
   {
      try
      {
         this.posX = in.readInt();
         this.posY = in.readInt();
         this.heightOffset = in.readInt();
         this.velX = in.readInt();
         this.velY = in.readInt();
         byte followFlag;
         if ((followFlag = in.readByte()) == 1) {
            this.hasPath = true;
         } else {
            this.hasPath = false;
         }
         if (in.readByte() == 1)
         {
            this.path = new Path2D();
            Path2D loadedPath = this.path;
            DataInputStream pathIn = in;
            
            Path2D pathData = loadedPath;
            try
            {
               pathData.current = pathIn.readInt();
               int last = pathIn.readInt();
               if (pathIn.readByte() == 1) {
                  pathData.finished = true;
               } else {
                  pathData.finished = false;
               }
               for (int idx = 0; idx <= last; idx++) {
                  pathData.addPoint(pathIn.readInt(), pathIn.readInt());
               }
            }
            catch (Throwable e) {}
         }
         else
         {
            this.path = null;
         }
         this.healthCurrent = in.readInt();
         this.armorCurrent = in.readInt();
         loadExtra(in);
      }
      catch (Throwable e) {}
   }
   
   public void saveExtra(DataOutputStream out) {}
   
   public void loadExtra(DataInputStream in) {}
   
   /**
    * Draws what paintBelow draws, then the living body parts in drawOrder for the facing, or the
    * death frames once dead.
    */
   public void paint(Graphics graphics, int pCamX, int pCamY, int pShadowYOfs)
   {
      paintBelow(graphics, pCamX, pCamY, pShadowYOfs);
      if (!this.isDead)
      {
         for (int layer = 0; layer < 4; layer++)
         {
            int headX = 0;
            int headY = 0;
            // Layer value 0 matches no case; direction 3 draws the weapon and head before the
            // body, other facings after it.
            switch (drawOrder[this.direction][layer])
            {
            case 3: 
               // head
               if (this.attacking)
               {
                  InventoryItem heldItem = this.weaponItems[this.selectedItemIndex];
                  int heldType = 2;
                  if ((heldItem instanceof InventoryItemWeapon)) {
                     heldType = ((InventoryItemWeapon)heldItem).weaponType;
                  }
                  headX = attackHeadOffsets[heldType][(this.direction << 1)];
                  headY = attackHeadOffsets[heldType][(this.direction << 1) + 1];
               }
               else
               {
                  headX = headOffsets[this.direction][(this.animStep << 1)];
                  headY = headOffsets[this.direction][(this.animStep << 1) + 1];
               }
               Gfx.drawFrame(graphics, this.posX - pCamX + 8 - Gfx.getSpriteWidth(this.sprite) / 2 + (headX << 2) / 4, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY - 8 - Gfx.getSpriteHeight(this.sprite) + (headY << 2) / 4, this.shadowFrames, this.direction << 4, 20);
               break;
            case 1: 
               // body
               Gfx.drawFrame(graphics, this.posX - pCamX, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY, this.sprite, this.frame, 33);
               break;
            case 2: 
               // weapon
               int baseSprite = -1;
               int styleIndex = 0;
               InventoryItem item;
               int weaponType;
               int weaponSprite;
               if ((item = this.weaponItems[this.selectedItemIndex]) instanceof InventoryItemWeapon)
               {
                  InventoryItemWeapon weapon;
                  switch ((weapon = (InventoryItemWeapon)item).weaponType)
                  {
                  case 0: 
                     baseSprite = 149;
                     break;
                  case 1: 
                     baseSprite = 161;
                     break;
                  case 2: 
                     baseSprite = 176;
                     break;
                  }
                  weaponType = weapon.weaponType;
                  if ((styleIndex = weapon.gfxIndex) < 0)
                  {
                     weaponSprite = -1;
                  }
                  else
                  {
                     weaponSprite = baseSprite + styleIndex * 3;
                     // Inactive units, and units without a weapon, draw the type 2 default at
                     // style 0; a negative gfxIndex draws no weapon.
                     if ((!this.active) && (weaponSprite >= 0))
                     {
                        weaponSprite = 176;
                        weaponType = 2;
                        styleIndex = 0;
                     }
                  }
               }
               else
               {
                  weaponSprite = 176;
                  weaponType = 2;
                  styleIndex = 0;
               }
               if (weaponSprite >= 0)
               {
                  int weaponX = 0;
                  int weaponY = 0;
                  int weaponFrame = 0;
                  int weaponRow = 0;
                  switch (this.direction)
                  {
                  case 1: 
                     weaponRow++;
                     break;
                  case 2: 
                     weaponSprite++;
                     break;
                  case 3: 
                     weaponSprite += 2;
                     break;
                  }
                  weaponX = (weaponOffsets[weaponType][styleIndex][(this.direction << 1)] << 2) / 4;
                  weaponY = (weaponOffsets[weaponType][styleIndex][(this.direction << 1) + 1] << 2) / 4;
                  // The walking sway applies only when the unit is not alerted, not hovering and
                  // showing neither idle sprite.
                  if ((!this.alerted) && (this.hoverHeight == 0) && (this.sprite != this.idleAnim) && (this.sprite != this.altIdleAnim))
                  {
                     weaponX += (walkWeaponOffsets[this.direction][(this.animStep << 1)] << 2) / 4;
                     weaponY += (walkWeaponOffsets[this.direction][(this.animStep << 1) + 1] << 2) / 4;
                  }
                  if (this.attacking) {
                     // Attack frames start at 1, leaving frame 0 for the resting pose; the row is
                     // packed above bit 4 as in animFrame.
                     weaponFrame = 1 + (this.attackDuration - this.attackTimer) * (Gfx.getAttr(weaponSprite, 2) - 1) / this.attackDuration;
                  }
                  weaponFrame = Math.min(Gfx.getAttr(weaponSprite, 2) - 1, weaponFrame) + (weaponRow << 4);
                  Gfx.drawFrame(graphics, this.posX - pCamX - Gfx.getSpriteWidth(this.sprite) / 2 + weaponX, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY - Gfx.getSpriteHeight(this.sprite) + weaponY, weaponSprite, weaponFrame, 20);
               }
               break;
            }
         }
      }
      if (this.isDead)
      {
         int deathFrame = 0;
         int elapsed;
         // Elapsed death time up to 200 shows frame 0, up to 700 frame 1 and then frame 2, clamped
         // to the sprite's frames.
         if (((elapsed = this.respawnDelay - this.deathTimer) > 200) && (elapsed <= 700)) {
            deathFrame = 1;
         }
         if (elapsed > 700) {
            deathFrame = 2;
         }
         deathFrame = Math.min(deathFrame, Gfx.getAttr(this.deathFrames, 2) - 1);
         Gfx.drawFrame(graphics, this.posX - pCamX, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY, this.deathFrames, deathFrame, 33);
         if (this.shadowFrames > 0) {
            if (deathFrame < 2)
            {
               // The head drops as the body falls: ((deathFrame - 1) << 4) / 2 is -8 for frame 0
               // and 0 for frame 1, and it sits 12 lower on frame 1 of the dead head.
               Gfx.drawFrame(graphics, this.posX - pCamX + 8 - Gfx.getSpriteWidth(this.sprite) / 2, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY - Gfx.getSpriteHeight(this.sprite) + ((deathFrame - 1 << 2 << 2) / 2), this.shadowFrames + 1, 0, 20);
            }
            else
            {
               Gfx.drawFrame(graphics, this.posX - pCamX + 8 - Gfx.getSpriteWidth(this.sprite) / 2, this.posY - pCamY - this.heightOffset + pShadowYOfs + this.drawOffsetY - Gfx.getSpriteHeight(this.sprite) + 12, this.shadowFrames + 1, 1, 20);
            }
         }
      }
   }

}
