/*
 * A projectile fired by a unit at a target. The constructor reads the shooter's selected weapon,
 * spends implant armor and ammo, and settles once whether the shot will hit, along with its
 * damage, splash, effect kind and flight time. Each update moves the shot in a straight line from
 * the shooter's start point to an aim point that follows the target until the flight time runs
 * out; after that, remainingDurability counts down. paint draws only some shot types: an arcing
 * sprite with a ground line for types 30 and 91, and a countdown icon after landing for types 30
 * and 75.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class GameObjectShots extends MovingGameObject
{
    public GameObject target;
    public MovingGameObject shooter;
    /**
     * True while the aim point still follows the target; once the target is null in an update this
     * is cleared and never set again.
     */
    public boolean tracking;
    public boolean hit;
    private boolean expired;
    public boolean willHit;
    /**
     * Start of the flight path, taken from the shooter's position when the shot is made, not from
     * the x and y passed to the constructor.
     */
    private int startX;
    private int startY;
    /**
     * Aim point, refreshed from the target on each update until the shot expires; after that it
     * stays fixed.
     */
    private int targetX;
    private int targetY;
    private int range;
    private int farChance;
    private int nearChance;
    public int damage;
    private int shotType;
    public int splash;
    public int effectKind;
    public int targetMask;
    /**
     * Milliseconds of flight left, counted down by HG.frameTime and clamped at 0, which marks the
     * shot as landed.
     */
    public int timeLeft;
    private int duration;
    /**
     * Counts down from durability after landing and stops at 0; drawCooldownIcon turns it into an
     * icon frame.
     */
    public int remainingDurability;
    private int durability;
    
    /**
     * distance is the current distance to the target and range the weapon's reach. Whether the
     * shot hits is decided here once; update only moves the shot.
     */
    public GameObjectShots(final int x, final int y, final int z, final MovingGameObject shooter, final GameObject target, final int distance, final int targetMask) {

        this.posX = x;
        this.posY = y;
        this.heightOffset = 0;
        this.target = target;
        this.shooter = shooter;
        this.targetMask = targetMask;
        this.tracking = true;
        this.hit = false;
        this.expired = false;
        this.willHit = false;
        // set alert status
        shooter.setAlert();
        // Firing switches off the shooting hero's implant 1.
        if (shooter instanceof MovingObjectHero)
        {
            // get hero
            final MovingObjectHero shooterHero;
            (shooterHero = (MovingObjectHero) shooter).implantActive[1] = false;
        }
        int evadeChance = 0;
        if (target instanceof MovingObjectHero)
        {
            // get hero
            final MovingObjectHero targetHero;
            (targetHero = (MovingObjectHero) target).setAlert();
            if (targetHero.implantActive[7])
            {
                // Implant 7 on a targeted hero gives an evade chance of 10 plus 5 per stat bonus
                // point; for example, bonus 2 gives 20 percent.
                evadeChance = 10 + targetHero.statBonus[7] * 5;
            }
        }
        int accuracyBonus = 0;
        int baseDuration = 0;
        int hitChance = 0;
        int fixedPercent = 0;
        // All shot properties come from the item in the shooter's selected slot; an item that is
        // not a weapon leaves damage, range and the chances at 0 and willHit false.
        final InventoryItem inventoryItem = shooter.weaponItems[shooter.selectedItemIndex];
        if (inventoryItem instanceof InventoryItemWeapon) {
            final InventoryItemWeapon weapon = (InventoryItemWeapon) inventoryItem;
            // get weapon properties
            this.damage = weapon.minDamage + Util.random(weapon.maxDamage - weapon.minDamage);
            this.range = (Game.tileWidth * weapon.range) / 10;
            this.farChance = weapon.spread;
            this.nearChance = weapon.recoil;
            this.shotType = weapon.hitChance;
            this.splash = 0;
            this.effectKind = 0;
            final MovingObjectHero shooterHero;
            if (shooter instanceof MovingObjectHero) {
                shooterHero = (MovingObjectHero) shooter;
            } else {
                shooterHero = null;
            }
            if (shooterHero != null && shooterHero.implantActive[3]) {
                final int implantCost;
                // Implant 3 costs 2000 armor minus 250 per stat bonus point and applies only when
                // armorCurrent covers the cost; for example, bonus 2 costs 1500 and adds 25 to the
                // hit chance.
                if ((implantCost = 2000 + shooterHero.statBonus[3] * -250) <= shooterHero.armorCurrent) {
                    shooterHero.armorCurrent -= implantCost;
                    accuracyBonus = 15 + shooterHero.statBonus[3] * 5;
                }
            }
            // The type sets how much of the flight time is fixed, the base flight time, any
            // splash, an effect kind and the durability that runs after landing; a type not listed
            // keeps 0 for all of them, which ends in a 1 ms flight.
            switch (this.shotType) {
                case 0: {
                    this.durability = 0;
                    fixedPercent = 100;
                    baseDuration = 100;
                    break;
                }
                case 10:
                case 11:
                case 12: {
                    this.durability = 0;
                    fixedPercent = 10;
                    baseDuration = 300;
                    break;
                }
                case 13: {
                    this.durability = 0;
                    fixedPercent = 10;
                    baseDuration = 300;
                    // Splash is in tenths of a tile: 10 gives one tile width, 31 gives 3.1.
                    this.splash = 10 * Game.tileWidth / 10;
                    break;
                }
                case 30: {
                    this.durability = 1000;
                    fixedPercent = 50;
                    baseDuration = 1000;
                    this.splash = 20 * Game.tileWidth / 10;
                    break;
                }
                case 100:
                case 101: {
                    this.durability = 0;
                    fixedPercent = 10;
                    baseDuration = 300;
                    this.effectKind = 1;
                    break;
                }
                case 75: {
                    this.durability = 1000;
                    fixedPercent = 0;
                    baseDuration = 300;
                    this.splash = 31 * Game.tileWidth / 10;
                    break;
                }
                case 90: {
                    this.durability = 0;
                    fixedPercent = 10;
                    baseDuration = 100;
                    this.effectKind = 2;
                    break;
                }
                case 91: {
                    this.durability = 0;
                    fixedPercent = 10;
                    baseDuration = 1000;
                    this.effectKind = 2;
                    break;
                }
            }
            // The hit chance moves linearly from nearChance at distance 0 to farChance at full
            // reach. For example, far 40, near 80, reach 320 and distance 160 give 40 + 40*160/320
            // = 60, plus any accuracy bonus.
            hitChance = this.farChance + accuracyBonus + (this.nearChance - this.farChance) * (this.range - distance) / this.range;
            if (Util.random(100) < hitChance) {
                this.willHit = true;
            }
            // The evade roll comes after the hit roll, so a successful evade cancels a hit.
            if (Util.random(100) < evadeChance) {
                this.willHit = false;
            }
            // Effect kind 2 (types 90 and 91) always hits, even after a successful evade.
            if (this.effectKind == 2) {
                this.willHit = true;
            }
        }
        // fixedPercent of the flight time is constant, the rest grows with the distance; at least
        // 1 ms, as update divides by it (a special item has no reach and no weapon type)
        this.duration = Math.max(1, (fixedPercent * baseDuration + (100 - fixedPercent) * baseDuration * distance / Math.max(1, this.range)) / 100);
        this.startX = shooter.posX;
        this.startY = shooter.posY;
        this.timeLeft = this.duration;
        this.remainingDurability = this.durability;
        // For a hero, ammo comes from the party inventory; if consume fails, the weapon slot is
        // emptied and the shooter drops its target and order target, but this shot is still made.
        if (shooter instanceof MovingObjectHero && inventoryItem.useCost > 0 && !Game.heroes.ammoInventory.consume(inventoryItem)) {
            shooter.weaponItems[shooter.selectedItemIndex] = null;
            shooter.targetObject = null;
            shooter.orderTarget = null;
        }
    }
    
    // moves the shot toward its target; returns true when it moved upward
    public final boolean update() {
        // The previous position is kept so the return value can compare old and new y.
        this.fineX = this.posX;
        this.fineY = this.posY;
        if (this.tracking) {
            if (this.target != null && !this.expired) {
                this.targetX = this.target.posX;
                // The shot aims at where the target is drawn, its posY plus drawOffsetY.
                this.targetY = this.target.posY + this.target.drawOffsetY;
            }
            if (this.target == null) {
                this.tracking = false;
            }
        }
        this.timeLeft -= HG.frameTime;
        if (this.timeLeft <= 0) {
            this.timeLeft = 0;
            this.expired = true;
            // After landing, the frame time is taken from remainingDurability instead of timeLeft.
            this.remainingDurability -= HG.frameTime;
            if (this.remainingDurability <= 0) {
                this.remainingDurability = 0;
            }
        }
        // Linear blend by elapsed time: start 0, aim 100, duration 200 and timeLeft 50 give (0*50
        // + 100*150)/200 = 75; at timeLeft 0 the shot is on the aim point.
        final int newX = (this.startX * this.timeLeft + this.targetX * (this.duration - this.timeLeft)) / this.duration;
        final int newY = (this.startY * this.timeLeft + this.targetY * (this.duration - this.timeLeft)) / this.duration;
        this.posX = newX;
        this.posY = newY;
        // An expired shot sits one pixel below the aim point.
        if (this.expired) {
            ++this.posY;
        }
        return this.fineY > this.posY;
    }
    
    public final void paint(final Graphics graphics, final int cameraX, final int cameraY, final int offsetY) {
        int arcHeight = 0;
        final int minArc = Game.tileWidth / 2;
        final int maxArc = Game.tileWidth * 3;
        // progress falls from 256 at launch to 0 at landing. The second term shrinks with it from
        // minArc to 0 (8 for tileWidth 16), and the first adds a Util.sin term of the elapsed
        // part, scaled by three quarters of maxArc (36 for tileWidth 16).
        if (this.shotType == 30) {
            final int progress = (this.timeLeft << 8) / this.duration;
            arcHeight = Util.sin(256 - progress) * (maxArc * 75 / 100) / 65536 + progress * minArc / 256;
        }
        if (this.shotType == 91) {
            arcHeight = minArc;
        }
        switch (this.shotType) {
            case 100:
            case 101:
            case 10:
            case 11:
            case 12:
            case 13:
            // These types draw nothing here.
            case 0: {
                break;
            }
            case 30: {
                // While flying, a short line marks the ground position and the sprite is raised
                // above it by heightOffset and the arc; after landing only the countdown icon
                // shows.
                if (this.timeLeft > 0) {
                    graphics.setColor(0);
                    graphics.drawLine(this.posX - cameraX - 4, this.posY - cameraY + offsetY, this.posX - cameraX + 4, this.posY - cameraY + offsetY);
                    Gfx.drawFrame(graphics, this.posX - cameraX, this.posY - cameraY - this.heightOffset - arcHeight + offsetY, 179, 0, 33);
                }
                this.drawCooldownIcon(graphics, cameraX, cameraY, offsetY);
                break;
            }
            case 75: {
                this.drawCooldownIcon(graphics, cameraX, cameraY, offsetY);
                break;
            }
            case 90: {
                break;
            }
            case 91: {
                graphics.setColor(0);
                graphics.drawLine(this.posX - cameraX - 4, this.posY - cameraY + offsetY, this.posX - cameraX + 4, this.posY - cameraY + offsetY);
                Gfx.drawFrame(graphics, this.posX - cameraX, this.posY - cameraY - this.heightOffset - arcHeight + offsetY, 181, 0, 33);
                break;
            }
        }
    }
    
    /**
     * After landing, the frame follows how much durability has run down: durability 1000,
     * remainingDurability 250 and 5 frames give 750*4/1000 = frame 3. Only types 30 and 75 call
     * this, and both set durability 1000, so the divisor is never 0. Sprite 265 is used when
     * Gfx.hasSprite(264) is false.
     */
    private void drawCooldownIcon(final Graphics graphics, final int cameraX, final int cameraY, final int offsetY) {
        int imageId = 264;
        if (!Gfx.hasSprite(264)) {
            imageId = 265;
        }
        if (this.timeLeft <= 0) {
            final int frameCount = Gfx.getAttr(imageId, 2);
            Gfx.drawFrame(graphics, this.posX - cameraX, this.posY - cameraY + offsetY, imageId, (this.durability - this.remainingDurability) * (frameCount - 1) / this.durability, 33);
        }
    }
}
