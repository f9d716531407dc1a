/*
 * Builds one map object from the GameDesignIO.ioRecords row whose first column matches its type,
 * taking sprite, frame, flags, offsets, event script and walk slots from that row and registering
 * it with the collision manager. interact is the entry point for using it: an unlocked object
 * opens or empties its inventory, pans the camera over what its group controls, runs its event and
 * clears a multi-tile span, while a locked one looks for the held item in the heroes' ammo
 * inventory or pans to its linked group. markUsed clears the map tile and queues the object on the
 * manager's respawn list, whose update counts respawnTimer down. paint reads used, animTimer and
 * respawnTimer to pick the sprite, frame and reveal height.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

/**
 * Map object built from its design row. Being locked takes precedence over inventory,
 * camera, event and span handling in interact.
 */
public class GameObjectInteractive extends StaticGameObject {
	// flag: has contents (in inventory)
	public boolean hasInventory;
	// flag: spans multiple tiles
	public boolean spansTiles;
	// flag: trigger camera pans
	public boolean triggersCamera;
	// flag: locked until the required item or link opens it
	public boolean locked;
	// flag: has been used
	public boolean used;
	// group id
	public int groupId;
	// object inventory
	public Inventory inventory;
	// item needed to unlock
	public InventoryItem heldItem;
	// linked group id, -1 for none
	public int linkId;
	// y offsets of the slots heroes walk to
	public int[] slotOffsetY;
	// x offsets of the slots heroes walk to
	public int[] slotOffsetX;
	// number of slots
	public int slotCount;
	
	// respawn timer
	public int respawnTimer;
	// respawn delay
	private int respawnDelay;
	// events
	private EventQueue eventQueue;
	
	// constructor
	public GameObjectInteractive(int posX, int posY, int type, int group, CollisionManager collisionManager) {
		// find the design row for this type
		int type2 = 0;
		// Setting i to the length stops at the first matching row; if no row matches, type2 stays
		// 0 and the first row is used.
		for (int i = 0; i < GameDesignIO.ioRecords.length; i++) {
			if (type == GameDesignIO.ioRecords[i][0]) {
				type2 = i;
				i = GameDesignIO.ioRecords.length;
			}
		}
		// Column 11 holds the number of slots. Their x,y offsets follow as pairs starting at
		// column 12.
		int size = GameDesignIO.ioRecords[type2][11];

		// Both offset arrays are sized by the slot count from column 11, so slotCount always
		// equals their length.
		this.slotOffsetY = new int[size];
		this.slotOffsetX = new int[size];

		this.attribute = type;
		this.groupId = group;
		this.posX = posX;
		this.posY = posY;
		this.cellX = 0;

		this.cellY = 0;
		this.eventQueue = null;
		this.slotCount = size;
		this.locked = false;
		this.used = false;
		heldItem = null;
		this.linkId = -1;
		this.respawnTimer = 0;
		// default respawn delay
		this.respawnDelay = 1000;

		spansTiles = false;
		hasInventory = false;
		triggersCamera = false;

		this.sprite = GameDesignIO.ioRecords[type2][2];
		// flags
		if ((GameDesignIO.ioRecords[type2][9] & 2) > 0) {
			// Column 9 is a bit set tested bit by bit: 2 gives an inventory, 1 a tile span, 4
			// camera panning; for example 6 gives inventory and camera but no span.
			hasInventory = true;
		}
		if ((GameDesignIO.ioRecords[type2][9] & 1) > 0) {
			spansTiles = true;
		}
		if ((GameDesignIO.ioRecords[type2][9] & 4) > 0) {
			triggersCamera = true;
		}

		this.frame = GameDesignIO.ioRecords[type2][3];

		// The frame number indexes a grid 16 cells wide: frame 35 gives cellX 3 and cellY 2.
		this.cellX = frame % 16;
		this.cellY = frame / 16;
		animTimer = 0;

		drawOffsetY = GameDesignIO.ioRecords[type2][6];
		// Column 7 moves the stored y position itself, while column 6 only shifts drawing.
		this.posY = this.posY + GameDesignIO.ioRecords[type2][7];

		this.subType = (byte) GameDesignIO.ioRecords[type2][4];
		this.variant = (byte) GameDesignIO.ioRecords[type2][5];
		// Centres wide objects: subType 1 gives 0, subType 3 gives one tile width.
		this.drawOffsetX = ((this.subType - 1) * Game.tileWidth) / 2;

		// determine event
		int script;
		// -1 means no event; the search does not stop, so if several event rows share the id the
		// last one is used, and its queue gets the position already shifted by column 7.
		if ((script = GameDesignIO.ioRecords[type2][10]) != -1) {
			for (int i = 0; i < GameDesignEvents.events.length; i++) {
				if (GameDesignEvents.events[i][0] == script) {
					this.eventQueue = new EventQueue(GameDesignEvents.events[i], 1, this.posX, this.posY);
				}
			}
		}
		// set up the slots
		for (int i = 0; i < size; i++) {
			// Slot i reads columns 12+2i and 13+2i; slot 1, for example, uses columns 14 and 15.
			this.slotOffsetX[i] = GameDesignIO.ioRecords[type2][12 + (i << 1)];
			this.slotOffsetY[i] = GameDesignIO.ioRecords[type2][13 + (i << 1)];
		}

		if (hasInventory) {
			// Created only when the inventory flag is set; loadObjects creates one later if the
			// level gives contents to an object without the flag.
			this.inventory = new Inventory(true, true, this);
		}

		// Called after position and size fields are final, so the collision manager sees the
		// adjusted values.
		collisionManager.createCollision(this);
		
		// Set after registration; 0 marks a static object, which paint does not animate and the
		// manager does not add to its animated list.
		this.animDelay = GameDesignIO.ioRecords[type2][8];
	}

	// lock the object behind the given item
	public final void setHeldItem(InventoryItem heldItem) {
		// An object locked this way can only be opened through interact's held-item branch or by a
		// non-player call.
		this.locked = true;
		this.heldItem = heldItem;
	}
	

	// interact/activate
	public final void interact(BasicMap basicMap, HeroCharacterRoster heroRoster, GameObjectManager objectManager, NodeManager nodeManager, WorldStatusManager worldStatusManager, boolean interact) {
		// not a player interaction: record the state and unlock
		if (!interact) {
			// A non-player call records state 1 and unlocks first, so the unlocked branch always
			// runs: the inventory is emptied instead of shown and the event is skipped.
			worldStatusManager.setObjectState(objectManager, Game.mapId, this, 1, true);
			this.locked = false;
		}
		if (!this.locked) {
			if (this.hasInventory && this.inventory != null) {
				if (interact) {
					// With items, the inventory is shown in a message and attached to the hero
					// roster with sound 16; if empty, only text 468 is shown.
					if (this.inventory.items.size() > 0) {
						Game.messages.addMessage(0);
						MessageManager.showWarning();
						Game.messages.addInventory(this.inventory);
						Game.messages.shiftOthers();
						heroRoster.attachInventory(this.inventory);
						Sound.enqueue(16);
					} else {
						// nothing left
						Game.messages.addMessage(0);
						Game.messages.addText(Language.get(468), 2);
						Game.messages.shiftOthers();
					}
				} else {
					this.inventory.items.removeAllElements();

				}

				// Both the player and the non-player path mark the object used and record state 2.
				this.used = true;
				worldStatusManager.setObjectState(objectManager, Game.mapId, this, 2, true);

			}
			if (this.triggersCamera) {
				Sound.enqueue(17);
				// The camera drive is filled with locked objects whose linkId is this groupId and
				// living moving objects linked to this group; if nothing was added it is dropped
				// and panning is switched off.
				Game.camera = new CameraDrive(1000, Game.scrollX, Game.scrollY, false);
				for (int i = 0; i < objectManager.interactives.size(); i++) {
					GameObjectInteractive object2;
					if ((object2 = (GameObjectInteractive) objectManager.interactives.elementAt(i)).linkId == this.groupId && object2.locked) {
						Game.camera.add(object2);
					}
				}
				for (int i = 0; i < objectManager.movingObjects.size(); i++) {
					MovingObjectINC mov;
					if ((mov = (MovingObjectINC) objectManager.movingObjects.elementAt(i)).linkId == this.groupId && !mov.isDead) {
						Game.camera.add(mov);
					}
				}
				if (Game.camera.entries.size() == 0) {
					Game.panning = false;
					Game.camera = null;
				}
			}
			// The event runs only on a player interaction, never on the non-player path.
			if (this.eventQueue != null && interact) {
				this.eventQueue.execute();
			}
			if (this.spansTiles) {
				// multi tile objects
				Vector2D span = findSpan(basicMap, this.posX, this.posY);
				// Walks every column of the span from left to right on this object's row, marking
				// each object there used with respawn and recording states 1 and 2, then refreshes
				// the path nodes for the whole span.
				for (int i = span.x; i <= span.y; i++) {
					GameObjectInteractive object2 = (GameObjectInteractive) objectManager.getInteractiveAt(i * Game.tileWidth, this.posY);
					object2.markUsed(basicMap, true);
					worldStatusManager.setObjectState(objectManager, Game.mapId, object2, 1, true);
					worldStatusManager.setObjectState(objectManager, Game.mapId, object2, 2, true);
				}
				Sound.enqueue(19);
				nodeManager.refreshNodes(span, this.posY);

			}
		}
		// locked: needs an item or a link
		else {
			// Locked branch: a held item takes precedence over a link, and the link is only used
			// when no item is required.
			boolean good = false;
			if (this.heldItem != null) {
				for (int j = 0; j < Game.heroes.ammoInventory.items.size(); j++) {
					InventoryItem item2;
					// Only the item type is compared; j is set to the size after a match so only
					// the first match is used.
					if ((item2 = (InventoryItem) Game.heroes.ammoInventory.items.elementAt(j)).typeID == this.heldItem.typeID) {
						// use item
						if (this.spansTiles) {
							// Every object across the span is unlocked, but only this object's
							// state is recorded.
							Vector2D span = findSpan(basicMap, this.posX, this.posY);
							for (int i = span.x; i <= span.y; i++) {
								GameObjectInteractive object2 = (GameObjectInteractive) objectManager.getInteractiveAt(i * Game.tileWidth, this.posY);
								object2.locked = false;
							}
						} else {
							this.locked = false;
						}
						good = true;
						worldStatusManager.setObjectState(objectManager, Game.mapId, this, 1, true);
						// The item is consumed only when its use cost is above 0, so zero-cost
						// items can open any number of locks.
						if (item2.useCost > 0) {
							Game.heroes.ammoInventory.consume(this.heldItem);
						}
						j = Game.heroes.ammoInventory.items.size();
						Game.messages.addMessage(0);
						Game.messages.addText(Language.get(494) + ": ", 2);
						Game.messages.addItem(this.heldItem);
						Game.messages.addText(Language.get(this.heldItem.nameTextId), 2);
						Game.messages.shiftOthers();
					}
				}

				// required item missing
				if (!good) {
					// Shows text 483 with the missing item's icon and name.
					Game.messages.addMessage(0);
					Game.messages.addText(Language.get(483), 2);
					Game.messages.addItem(this.heldItem);
					Game.messages.addText(Language.get(this.heldItem.nameTextId), 2);
					Game.messages.shiftOthers();
				}
			} else if (this.linkId >= 0) {
				// find linkage group
				Game.messages.addMessage(0);
				Game.messages.addText(Language.get(485), 2);
				Game.messages.shiftOthers();
				// Pans for 1500 with true over every object whose groupId equals this linkId;
				// unlike the camera flag path, an empty drive is not dropped here.
				Game.camera = new CameraDrive(1500, Game.scrollX, Game.scrollY, true);
				for (int i = 0; i < objectManager.interactives.size(); i++) {
					GameObjectInteractive object2;
					if ((object2 = (GameObjectInteractive) objectManager.interactives.elementAt(i)).groupId == this.linkId) {
						Game.camera.add(object2);
					}
				}
			} else {
				// Locked with neither a held item nor a link: only text 484 is shown.
				Game.messages.addMessage(0);
				Game.messages.addText(Language.get(484), 2);
				Game.messages.shiftOthers();
			}
			// Sound 15 plays on every locked attempt, whether or not the item was found.
			Sound.enqueue(15);
		}
	}
	/**
	 * 
	 * @return Vector2D.x = leftCol, Vector2D.y=rightCol
	 * */
	public static Vector2D findSpan(BasicMap basicMap, int pixelX, int pixelY) {
		// Scans the tile row of pixelY outward from the start column while the neighbour is tile
		// 72, the tile loadObjects writes for background interactives, stopping at column 0 and
		// width-1. The start column is always included: if columns 4 to 6 hold 72 and the scan
		// starts at 5, the result is (4, 6).
		int col1 = pixelX / Game.tileWidth;
		int col2 = pixelX / Game.tileWidth;
		
		boolean spanLeft = true;
		boolean spanRight = true;
		while (spanLeft) {
			if (col1 > 0) {
				if (basicMap.tiles[col1 - 1][pixelY / Game.tileWidth] == 72) {
					col1--;
				} else {
					spanLeft = false;
				}
			} else {
				spanLeft = false;
			}
		}
		while (spanRight) {
			if (col2 < basicMap.width - 1) {
				if (basicMap.tiles[col2 + 1][pixelY / Game.tileWidth] == 72) {
					col2++;
				} else {
					spanRight = false;
				}
			} else {
				spanRight = false;
			}
		}
		Vector2D result= new Vector2D(col1, col2) ;
		return result;
	}
	// clear the tile and mark as used
	public final void markUsed(BasicMap basicMap, boolean respawn) {
		// Writing 48 replaces tile 72, so later findSpan scans stop at this column.
		basicMap.tiles[this.posX / Game.tileWidth][this.posY / Game.tileWidth] = 48;

		this.used = true;

		if (respawn) {
			// The manager's update subtracts the frame time from respawnTimer and drops the object
			// from the list once it goes below zero.
			this.respawnTimer = this.respawnDelay;
			Game.objects.respawningObjects.addElement(this);
		}
	}

	// paint
	public final void paint(Graphics gc, int scrollX, int scrollY, int offsetY) {
		int sprite = this.sprite;
		int frame = this.frame;
		// has animation
		if (animDelay > 0) {
			if (!used) {
				if (this.animTimer >= animDelay) {
					sprite = sprite + 1;
					frame = (animTimer - animDelay) / animDelay;
				}
			} else {
				if (Gfx.hasSprite(this.sprite + 2)) {
					sprite = sprite + 2;
				}
				if (this.animTimer >= animDelay) {
					sprite = sprite + 1;
					frame = (animTimer - animDelay) / animDelay;
				}
			}

		}
		// Single-tile objects use the chosen sprite and frame; spans always draw the base sprite
		// at frame 0 and draw nothing once used and the timer has run out.
		if (!this.spansTiles) {
			Gfx.drawFrame(gc, this.posX - scrollX + this.drawOffsetX, this.posY - scrollY - this.heightOffset + offsetY + this.drawOffsetY, sprite, frame, 33);
		}

		if (this.spansTiles) {
			if (!used) {
				Gfx.drawFrame(gc, this.posX - scrollX + this.drawOffsetX, this.posY - scrollY - this.heightOffset + offsetY + this.drawOffsetY, this.sprite, 0, 33);
			} else if (respawnTimer > 0) {
				// showHeight grows from 0 to two tiles as the timer runs down: delay 1000 and
				// timer 250 give 2 tiles * 750 / 1000, which is 1.5 tiles. The sprite is drawn
				// raised by that amount and clipped to a band one sprite height tall above the
				// anchor line.
				int showHeight = (Game.tileWidth << 1) * (respawnDelay - respawnTimer) / respawnDelay;
				gc.setClip(0, this.posY - scrollY - this.heightOffset + offsetY + this.drawOffsetY - Gfx.getSpriteHeight(this.sprite), Gfx.screenWidth, Gfx.getSpriteHeight(this.sprite));
				Gfx.drawFrame(gc, this.posX - scrollX + this.drawOffsetX, this.posY - scrollY - this.heightOffset + offsetY + this.drawOffsetY - showHeight, this.sprite, 0, 33);
				Gfx.resetClip(gc);
			}

		}
	}

	// nothing to paint here
	public final void paintBelow(Graphics gc, int scrollX, int scrollY, int offsetY) {
	}
}
