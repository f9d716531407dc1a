/*
 * Models a player hero whose stats, animations, gear and implants come from one row of
 * GameDesignHeroes. The constructor reads that row, and updateImplants runs each frame to tick
 * timers, regenerate armor and apply each installed implant's effect. setImplantActive toggles the
 * switchable implants and shows a timed effect through setEffect. saveExtra and loadExtra write
 * and read the same fixed field order, and the paint methods draw selection rings and an action
 * progress bar.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Gfx;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class MovingObjectHero extends MovingGameObject {
	public boolean selected = true;
	/**
	 * Four implant slots, each with a matching entry in implantLevels.
	 */
	public InventoryItemImplants[] implants;
	public int[] implantLevels;
	/**
	 * Flags 0 to 3 are switched by setImplantActive for subtypes 11, 12, 21 and 22; flags 4 to 7
	 * are set each frame by subtypes 3, 33, 23 and 32.
	 */
	public boolean[] implantActive;
	/**
	 * Per-implant bonus levels, indexed like implantActive.
	 */
	public int[] statBonus;
	public int strength;
	public int heroId;
	public int designIndex = 0;
	public int rank;
	public boolean charging;
	public MovingObjectINC companion;
	public int energy;
	public int maxEnergy;
	
	public int slotSprite;
	public int slotFrame;
	
	public int effectSprite;
	public int overlaySprite;
	public int effectFrame;
	public int overlayFrame;
	private int effectTimeout;
	public int effectStatus;
	
	public int delay;
	
	public boolean locked;
	
	// design column 26; animation counter reset with animStep; two countdowns run by updateImplants
	public int tier;
	public int animCount;
	public int cooldownA, cooldownB;
	// read by CollisionManager.createCollision: 0 gives the hero a collision object
	public int collisionType;
	// HeroCharacterRoster: implant levels unlocked so far
	public int unlockedImplants;

	public MovingObjectHero(int index, int heroType) {
		armorSlots = new InventoryItemArmor[3];
		weaponItems = new InventoryItem[2];
		implantActive = new boolean[8];
		statBonus = new int[8];
		implants = new InventoryItemImplants[4];
		implantLevels = new int[4];
		implants[0] = null;
		implants[1] = null;
		implants[2] = null;
		implants[3] = null;
		
		setPosition(0, 0);
		
		active = true;
		heroId = heroType;
		typeId = heroType;
		
		int hero = heroId;

		// Finds the design row whose column 0 equals the hero type; with no match designIndex
		// stays 0.
		for (int c = 0; c < GameDesignHeroes.heroes.length; c++) {
			if (GameDesignHeroes.heroes[c][0] == hero) { designIndex = c; c = GameDesignHeroes.heroes.length; }
		}
		
		// Set up.
		rank = GameDesignHeroes.heroes[designIndex][1];
		// Low 16 bits give the idle animation and bit 16 adds a second idle. Example: 65576 yields
		// idle 40 and alternate idle 41, with move 42, hurt 43, attack 44 and death 45.
		idleAnim = GameDesignHeroes.heroes[designIndex][8] & 65535;
		altIdleAnim = idleAnim;
		if ((GameDesignHeroes.heroes[designIndex][8] & 65536) > 0) { altIdleAnim++; }
		
		moveAnim = altIdleAnim + 1;
		hurtAnim = altIdleAnim + 2;
		attackAnim = altIdleAnim + 3;
		deathFrames = altIdleAnim + 4;
		
		shadowFrames = GameDesignHeroes.heroes[designIndex][11];
		
		// Steps down to the nearest sprite id that exists.
		while (!Gfx.hasSprite(shadowFrames)) { shadowFrames--; }
		
		tier = GameDesignHeroes.heroes[designIndex][26];
		strength = GameDesignHeroes.heroes[designIndex][2];
		baseSpeed = GameDesignHeroes.heroes[designIndex][3];
		// Health and armor are stored at 1000 times the design values.
		baseMaxHealth = GameDesignHeroes.heroes[designIndex][4] * 1000;
		baseMaxArmor = GameDesignHeroes.heroes[designIndex][5] * 1000;
		healthCurrent = baseMaxHealth;
		armorCurrent = baseMaxArmor;
		// Shifting left by 2 and halving doubles column 25.
		drawOffsetY = (GameDesignHeroes.heroes[designIndex][25] << 2) / 2;
		
		for (int c = 0; c < 3; c++) { 
			if (GameDesignHeroes.heroes[designIndex][c + 14] >= 0) { 
				armorSlots[c] = new InventoryItemArmor(GameDesignHeroes.heroes[designIndex][c + 14]);
			}
		}
		
		// Clear inventory
		new Inventory(true, false, this);
		
		// Weapons
		for (int c = 0; c < 2; c++) {
			if (GameDesignHeroes.heroes[designIndex][c + 12] >= 0) { 
				weaponItems[c] = Inventory.createItem(GameDesignHeroes.heroes[designIndex][c + 12], 1);
			}
		}
		
		// Implants
		for (int c = 0; c < 4; c++) {
			// Slot c reads its implant id from column 17 + 2c and its level from the next column;
			// example: slot 2 uses columns 21 and 22. A negative id leaves the slot empty while
			// its level is still read.
			if (GameDesignHeroes.heroes[designIndex][17 + (c << 1)] >= 0) {
				implants[c] = new InventoryItemImplants(GameDesignHeroes.heroes[designIndex][17 + (c << 1)]);
				implants[c].applyEffect(this);
			}
			
			implantLevels[c] = GameDesignHeroes.heroes[designIndex][17 + (c << 1) + 1];
		}
		
		slotSprite = GameDesignHeroes.heroes[designIndex][27];
		slotFrame = GameDesignHeroes.heroes[designIndex][28];
		
		// Stats and weapon choice run after all gear is installed, since they depend on it.
		recalcStats();
		selectWeapon();
		speed = baseSpeed;
		hasPath = false;
		delay = 0;
		
		animStep = 0;
		animCount = 0;
		animTimer = 0;
		sprite = idleAnim;
	}
	
	public final void updatePath() {
		hasPath = true;
		selectWeapon();
	}
	
	// Implants
	public final void updateImplants() {
		// Passive flags 4 to 7 are cleared every frame and stay on only while an implant sets them
		// below.
		implantActive[4] = false;
		implantActive[5] = false;
		implantActive[6] = false;
		implantActive[7] = false;
		alertTimer -= HG.frameTime;
		cooldownA -= HG.frameTime;
		cooldownB -= HG.frameTime;
		// Speed restarts from baseSpeed each frame so the subtype 31 bonus never compounds.
		speed = baseSpeed;
		
		if (alertTimer <= 0) { alerted = false; }
		if (!alerted && !isDead && !implantActive[1]) {
			// Regains armorMax/10000 per time unit. Example: armorMax 50000 and frameTime 50 give
			// 250, and an armorMax below 10000 gives none.
			armorCurrent += (armorMax / 10000) * HG.frameTime;
			if (armorCurrent > armorMax) { armorCurrent = armorMax; }
		}
		
		for (int i = 0; i < 4; i++) {
			int factor = 0;
			
			if (implants[i] != null) {
				// Example: effectValue 1 gives factor 100 and effectValue 3 gives 80; it scales
				// only the subtype 12 drain.
				factor = 100 - ((implants[i].effectValue - 1) * 10);
				
				switch (implants[i].subType) {
					case 1: {
						// Subtypes 1 and 2 fill an empty second weapon slot with special weapon
						// ids 9999 or 9998.
						if (weaponItems[1] == null) { weaponItems[1] = new InventoryItemWeapon(9999, 1); }
						
						break;
					}
					
					case 2: {
						if (weaponItems[1] == null) { weaponItems[1] = new InventoryItemWeapon(9998, 1); }
						
						break;
					}
					
					case 3: {
						// Bonus cases read levels from fixed slots (0 for subtype 3, 1 for the 1x
						// group, 2 for 2x, 3 for 3x) rather than from slot i.
						statBonus[4] = implantLevels[0] + implants[0].effectValue;
						implantActive[4] = true;						
						
						break;
					}
					
					case 11: {
						statBonus[0] = implantLevels[1] + implants[1].effectValue;
						implants[i].installed = implantActive[0];						
						
						break;
					}
					
					case 12: {
						statBonus[1] = implantLevels[1] + implants[1].effectValue;
						
						if (implantActive[1]) {
							// Example: frameTime 50 and factor 100 drain 400 armor per frame;
							// reaching 0 switches the implant off.
							int cost = (800 * HG.frameTime * factor) / 10000;
							
							armorCurrent -= cost;
							
							if (armorCurrent < 0) {
								armorCurrent = 0;
								implantActive[1] = false;
							}
							
							// charging is cleared after each frame of drain, so it must be set
							// again every frame to keep drawing energy.
							if (charging) {
								energy -= HG.frameTime;
								
								if (energy < 0) { implantActive[1] = false; }
								charging = false;
							} else {
								energy += HG.frameTime;
								if (energy > maxEnergy) { energy = maxEnergy; }
							}
						}			
						
						implants[i].installed = implantActive[1];
						break;
					}
					
					case 13: { // Regeneration
						if (!alerted && !isDead) { 
							int level = implantLevels[1] + implants[1].effectValue;
							
							// Heals only below (25 + 15 × level)% of maxHealth. Example: level 2
							// heals up to 55%, and with maxHealth 100000 and frameTime 50 it adds
							// 500 per frame.
							if (healthCurrent < ((maxHealth * (25 + (level * 15))) / 100 )) {
								healthCurrent += ((maxHealth / 100) * HG.frameTime) / 100;
							}							
						}
						
						break;
					}
					
					case 21: {
						statBonus[2] = implantLevels[2] + implants[2].effectValue;
						implants[i].installed = implantActive[2];
						break;
					}
					case 22: {
						statBonus[3] = implantLevels[2] + implants[2].effectValue;
						implants[i].installed = implantActive[3];
						break;
					}
					case 23: {
						statBonus[6] = implantLevels[2] + implants[2].effectValue;
						implantActive[6] = true;
						
						break;
					}
					
					case 31: {
						// Example: level 1 gives a bonus of 125, so speed is 125% of baseSpeed.
						int bonus = 115 + ((implantLevels[3] + implants[3].effectValue) * 10);
						speed = (baseSpeed * bonus) / 100;
						break;
					}
					
					case 32: {
						statBonus[7] = implantLevels[3] + implants[3].effectValue;
						implantActive[7] = true;
						break;
					}
					
					case 33: {
						statBonus[5] = implantLevels[3] + implants[3].effectValue;
						implantActive[5] = true;
						break;
					}
				}
							
			}
		}
		
		effectTimeout -= HG.frameTime;
		// effectStatus is cleared 1000 time units after the last setEffect.
		if (effectTimeout < 0) { effectStatus = 0; }
		
		// Triggers
		if (!Game.gameTriggers.isSet(105)) { if (healthCurrent < (maxHealth / 2))  { if (Game.mapId != 1) { Game.gameTriggers.set(105); } } }
		if (!Game.gameTriggers.isSet(111)) { if (armorCurrent < (armorMax / 10))  { Game.gameTriggers.set(111); } }
		
	}
	
	/**
	 * Each call restarts the 1000-unit timeout that updateImplants counts down.
	 */
	public final void setEffect(int sprite, int frame, int overlaySprite, int overlayFrame, int status) {
		effectSprite = sprite;
		effectFrame = frame;
		this.overlaySprite = overlaySprite;
		this.overlayFrame = overlayFrame;
		effectStatus = status;
		effectTimeout = 1000;
	}
	
	/**
	 * implants[index] must be non-null. Subtypes other than 11, 12, 21 and 22 change no flag but
	 * still play the sound and effect.
	 */
	public final void setImplantActive(int index, boolean value) {
		// Set the flag
		switch (implants[index].subType) {
			case 11: {
				implantActive[0] = value;						
				break;
			}
			
			case 12: {
				implantActive[1] = value;
				break;
			}
			
			case 21: {
				implantActive[2] = value;
				break;
			}
			
			case 22: {
				implantActive[3] = value;
				break;
			}
			

		}
		
		// Update display effects
		if (value) { 
			Sound.enqueue(17);
			
			setEffect(implants[index].spriteID, implants[index].spriteFrame, -1, -1, 3); 
		}
		
		// Turning off plays sound 18 and adds overlay sprite 291, frame 2.
		if (!value) { 
			Sound.enqueue(18);
			setEffect(implants[index].spriteID, implants[index].spriteFrame, 291, 2, 3); 
		}
		
	}
	
	/**
	 * Each item is written as marker 1 followed by its own data, or -1 when empty, followed by the
	 * scalars; loadExtra must read in exactly this order.
	 */
	public final void saveExtra(DataOutputStream stream) {
		try {
			for (int i = 0; i < 3; i++) { if (armorSlots[i] != null) { stream.writeByte(1); armorSlots[i].save(stream); } else { stream.writeByte(-1); } }
			for (int i = 0; i < 2; i++) { if (weaponItems[i] != null) { stream.writeByte(1); weaponItems[i].save(stream); } else { stream.writeByte(-1); }  }

			stream.writeInt(selectedItemIndex);
			
			for (int i = 0; i < 4; i++) { 
				if (implants[i] != null) { stream.writeByte(1); implants[i].save(stream); } else { stream.writeByte(-1); }  
				stream.writeInt(implantLevels[i]);
			}

			for (int i = 0; i < 8; i++) {
				if (implantActive[i]) { stream.writeByte(1); } else { stream.writeByte(0); } 
				stream.writeInt(statBonus[i]);
			}
			
			stream.writeInt(strength);
			stream.writeInt(heroId);
			if (charging) { stream.writeByte(1); } else { stream.writeByte(0); }
			
			if (companion != null) { stream.writeByte(1); stream.writeByte(companion.seed); } else { stream.writeByte(-1); }
			stream.writeInt(energy);
			stream.writeInt(maxEnergy);

		} catch (Throwable t) { }
				
	}
	
	public final void loadExtra(DataInputStream stream) {
		// Resets the inventory before the saved gear is put back.
		new Inventory(true, true, this);
		InventoryItem item;
		
		try {
			// Each present item is rebuilt from two ints passed to Inventory.createItem, and any
			// marker other than 1 leaves the slot as it was.
			for (int i = 0; i < 3; i++) { byte b = stream.readByte(); if (b == 1) { item = Inventory.createItem(stream.readInt(), stream.readInt()); armorSlots[i] = (InventoryItemArmor) item; } }
			for (int i = 0; i < 2; i++) { byte b = stream.readByte(); if (b == 1) { item = Inventory.createItem(stream.readInt(), stream.readInt()); weaponItems[i] = item; }  }

			selectedItemIndex = stream.readInt();
			
			for (int i = 0; i < 4; i++) { 
				byte b = stream.readByte(); if (b == 1) { item = Inventory.createItem(stream.readInt(), stream.readInt()); implants[i] = (InventoryItemImplants) item; } 
				implantLevels[i] = stream.readInt();
			}

			for (int i = 0; i < 8; i++) {
				if (stream.readByte() == 1) { implantActive[i] = true; } else { implantActive[i] = false; } 
				statBonus[i] = stream.readInt();
			}
			
			strength = stream.readInt();
			heroId = stream.readInt();
			
			if (stream.readByte() == 1) { charging = true; } else { charging = false; }
			// The seed byte is read even without a companion, keeping the stream aligned.
			if (stream.readByte() == 1) { byte b = (byte) stream.readByte(); if (companion != null) { companion.seed = b; } }
			
			energy = stream.readInt();
			maxEnergy = stream.readInt();
			
			// Derived stats are recomputed from the restored gear and bonuses.
			recalcStats();

		} catch (Throwable t) { }

	}
	
	public final void paintBelow (Graphics g, int scrollX, int scrollY, int ofsY) {
		// While implant flag 1 is on, the highlight and selection rings blink, drawn only in the
		// first half of each 1000-unit cycle.
		if (highlighted) { if (!implantActive[1] || Game.animTime % 1000 < 500) { Gfx.drawFrame(g, posX - scrollX, posY - scrollY - heightOffset + ofsY + drawOffsetY + 4, 298, 1, 33); } }
		if (selected) { if (!implantActive[1] || Game.animTime % 1000 < 500) { Gfx.drawFrame(g, posX - scrollX, posY - scrollY - heightOffset + ofsY + drawOffsetY + 4, 298, 0, 33); } }
	}

	public final void paintAbove (Graphics g, int scrollX, int scrollY, int ofsY) {
		int width;
		int y = 0;
		int x = 0;
	
		// Action progress bar
		if (actionType > 0 && !isDead && actionDuration > 0) { 
			// Fill width scales remaining delay to 32 pixels; example: 250 left of 1000 gives 8.
			width =  (32 * actionDelayLeft) / actionDuration;
			y = posY - scrollY - heightOffset + ofsY - 56;
			x = posX - scrollX - 18;
			
			g.setColor(13746268);
			g.drawRect(x, y, 35, 9);
			
			g.setColor(0);
			g.fillRect(x + 1, y + 1, 34, 8);
			
			g.setColor(13746268);
			g.fillRect(x + 2, y + 2, width, 6);
			
			g.setColor(DrawFunctions.palette[0]);
			// The rest of the 32-pixel track is filled in palette color 0, so filled and empty
			// parts always total 32.
			g.fillRect(x + 2 + width, y + 2, 36 - width - 4, 6);			
		}
		
	}

}
