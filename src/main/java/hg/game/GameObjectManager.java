/*
 * Holds every map object in sortedObjects, kept in order of posY plus sortOffset for painting, and
 * also files each object into lists by kind through instanceof tests, so one object can be in
 * several lists. loadObjects reads a level resource record by record, builds objects, writes
 * blocking or marker tiles into the map and background, and hands the objects to addObject. update
 * runs once per frame: it counts respawn timers down by HG.frameTime, advances effects and drops
 * finished ones, and wraps animation timers. shiftSortOrder puts a single object back in order
 * after its sort key changes, starting from its cached sortIndex.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.HG;

/**Keeps the game objects sorted by their Y position for painting*/
public class GameObjectManager
{

	/**
	 * Tiles in this map are written by loadObjects and read by getInteractiveAt's callers and
	 * findSpan.
	 */
	public BasicMap masterMap;
	private BackgroundMap masterBG;
	public int nearestIndex;
	private CollisionManager masterCollision;
	// all objects to paint and sort
	public Vector sortedObjects =  new Vector();
	// decorations
	private Vector decorations = new Vector();
	// interactives
	public Vector interactives = new Vector();
	// heroes
	public Vector heroes = new Vector();
	// moving objects
	public Vector movingObjects = new Vector();
	//shots
	public Vector shots = new Vector();
	//placeable helpers
	public Vector placeableHelpers = new Vector();
	// respawning objects
	public Vector respawningObjects = new Vector();
	// animated decorations and objects
	private Vector animatedObjects = new Vector();
	/**
	 * Effects are also held in sortedObjects, and update removes them from both lists together.
	 */
	private Vector fxObjects = new Vector();
	
	public GameObjectManager(BasicMap map, BackgroundMap bg, CollisionManager collisionManager)
	{
		this.masterMap = map;
		this.masterBG = bg;
		this.masterCollision = collisionManager;
	}
	
	// add FX
	public final void addFx(GameObjectFX fx)
	{
		this.fxObjects.addElement(fx);
		// Effects bypass addObject, so they join no kind list apart from fxObjects.
		this.insertSorted(fx);
	}

	// update respawn timers, effects and animations
	public final void update()
	{
		GameObjectInteractive r;
		// Removing an element shifts the next one down, so x is decremented to avoid skipping it.
		// Timer 1000 with frame time 50 stays at 0 after 20 updates and is removed on the 21st, at
		// -50.
		for (int x = 0; x < this.respawningObjects.size(); x++) {
			r = (GameObjectInteractive) this.respawningObjects.elementAt(x);
			r.respawnTimer -= HG.frameTime;
			if (r.respawnTimer < 0) {
				this.respawningObjects.removeElement(r);
				x--;
				
			}
		}
		for (int x = 0; x < this.fxObjects.size(); x++) {
			GameObjectFX fx = (GameObjectFX) this.fxObjects.elementAt(x);
			fx.update();
			// A negative frame index marks an effect whose animation has finished.
			if (fx.frameIndex < 0) {
				this.fxObjects.removeElement(fx);
				this.sortedObjects.removeElement(fx);
				x--;
			}
		}
		for (int x = 0; x < this.animatedObjects.size(); x++) {
			GameObject ex = (GameObject) this.animatedObjects.elementAt(x);
			// The cycle is one delay for the base sprite plus the frame count of the animated
			// sprite (attribute 2) times the delay: delay 100 and 4 frames give 500, matching how
			// paint picks its frames.
			int animLength = ex.animDelay;
			ex.animTimer += HG.frameTime;
			if (ex instanceof GameObjectDecoration) {
				if (Gfx.hasSprite(ex.sprite + 1)) {
					animLength += Gfx.getAttr(ex.sprite + 1, 2) * ex.animDelay;
				}
			}
			if (ex instanceof GameObjectInteractive) {
				if (!((GameObjectInteractive) ex).used) {
					if (Gfx.hasSprite(ex.sprite + 1)) {
						animLength += Gfx.getAttr(ex.sprite + 1, 2) * ex.animDelay;
					}
				} else	{
					// A used interactive with a used sprite at sprite+2 counts the frames of
					// sprite+3, and only one delay if sprite+3 is missing; without sprite+2 it
					// falls back to sprite+1.
					if (Gfx.hasSprite(ex.sprite + 2)) {
						if (Gfx.hasSprite(ex.sprite + 3)) {
							animLength += Gfx.getAttr(ex.sprite + 3, 2) * ex.animDelay;
						}
					} else if (Gfx.hasSprite(ex.sprite + 1)) {
						animLength += Gfx.getAttr(ex.sprite + 1, 2) * ex.animDelay;
					}
				}
			}
			if (ex.animTimer >= animLength) {
				// animLength is never below animDelay, which addObject requires to be above 0, so
				// the modulo never divides by zero.
				ex.animTimer %= animLength;
			}
		}
	}


	// add an object
	public final void addObject(GameObject o) {
		// Every object goes into the sorted list first, then into each kind list whose type test
		// it passes.
		this.insertSorted(o);

		if (o instanceof MovingObjectINC) {
			this.movingObjects.addElement(o);
		}
		if (o instanceof MovingObjectHero) {
			this.heroes.addElement(o);
		}
		if (o instanceof GameObjectShots) {
			this.shots.addElement(o);
		}
		if (o instanceof GameObjectDecoration) {
			this.decorations.addElement(o);
		}
		// Only decorations and interactives with a positive delay are animated, which keeps
		// update's modulo away from zero.
		if ((o instanceof GameObjectDecoration || o instanceof GameObjectInteractive) && o.animDelay > 0) {
			this.animatedObjects.addElement(o);
		}
		if (o instanceof GameObjectInteractive) {
			this.interactives.addElement(o);
		}
		if (o instanceof GameObjectPlaceableHelper) {
			this.placeableHelpers.addElement(o);
		}
	}

	// load level OBJECTS here, level number as parameter
	public final void loadObjects(int level) {
		// Level 3, for example, opens "/h4h-3.o".
		String levelStr = level + "";
		try {
			InputStream in= Util.openResource("/h4h-" + levelStr + ".o");
			

			DataInputStream data = new DataInputStream(in);
			// # of items
			int recordCount = data.readInt();
			for (int i = 0; i < recordCount; i++) {
				GameObject o;
				// unpack all items

				byte objectType = data.readByte(); // object type ordinal
				byte posX = data.readByte();
				byte posY = data.readByte();
				byte attribute = data.readByte();
				// Converts tile coordinates to the pixel centre of the tile: column 2 with
				// 16-pixel tiles gives 40.
				int px = posX * Game.tileWidth + Game.tileWidth / 2;
				int py = posY * Game.tileWidth + Game.tileWidth / 2;

				byte groupId;
				InventoryItem itemGive;
				byte linkId;

				switch (objectType) {
					// interactive object
					case 0:
						// Type 0 adds a group byte, an item int, a link byte and a contents int,
						// read in this order.
						groupId = data.readByte();
						int heldItem = data.readInt();
						linkId = data.readByte();
						int inventoryContents = data.readInt();

						o = new GameObjectInteractive(px, py, attribute, groupId, this.masterCollision);
						// block the tiles the object covers
						this.masterMap.placeBlock(posX, posY - (((GameObjectInteractive) o).variant - 1), ((GameObjectInteractive) o).subType, ((GameObjectInteractive) o).variant, true);
						// -1 means no held item; any other value locks the object behind a new
						// item of that type.
						if (heldItem >= 0) {
							((GameObjectInteractive) o).locked = true;
							new Inventory(true, true, this);
							InventoryItem h = Inventory.createItem(heldItem, 1);
							((GameObjectInteractive) o).setHeldItem(h);
						}
						// A link also locks the object; when both are set, interact checks the
						// item first.
						if (linkId >= 0) {
							((GameObjectInteractive) o).locked = true;
							((GameObjectInteractive) o).linkId = linkId;
						}
						// put the contents into the object's inventory
						Inventory inventory;
						// The object's own inventory is used if the flag created one; otherwise
						// one is made here.
						if (inventoryContents >= 0) {
							if (((GameObjectInteractive) o).inventory == null) {
								((GameObjectInteractive) o).inventory = new Inventory(true, true, this);
							}
							inventory = ((GameObjectInteractive) o).inventory;

							itemGive = Inventory.createItem(inventoryContents, 1);
							inventory.addItem(itemGive);
						}
						this.addObject(o);
						break;
					// interactive background object
					case 1:
						groupId = data.readByte();
						heldItem = data.readInt();
						linkId = data.readByte();

						// Type 1 has no contents field and places no block, only tile 72, which
						// lets findSpan join neighbouring objects of this kind.
						this.masterMap.tiles[posX][posY] = 72;

						o = new GameObjectInteractive(px, py, attribute, groupId, this.masterCollision);

						if (heldItem >= 0) {
							((GameObjectInteractive) o).locked = true;
							new Inventory(true, true, this);
							InventoryItem h = Inventory.createItem(heldItem, 1);
							((GameObjectInteractive) o).setHeldItem(h);
						}
						if (linkId >= 0) {
							((GameObjectInteractive) o).locked = true;
							((GameObjectInteractive) o).linkId = linkId;
						}
						this.addObject(o);

						break;
					// decoration
					case 2:
						o = new GameObjectDecoration(px, py, attribute, this.masterCollision);
						// block the tiles the object covers
						this.masterMap.placeBlock(posX, posY - (((GameObjectDecoration) o).variant - 1), ((GameObjectDecoration) o).subType, ((GameObjectDecoration) o).variant,
							false);

						this.addObject(o);
						break;
					case 3: // background objects

						groupId = data.readByte();

						// Type 3 carries only a group byte and creates no object, only a
						// background base.
						this.masterBG.setBase(posX, posY, groupId);
						break;
					// moving object
					case 4:

						// Type 4 reads group, link, three bytes, a contents int, then ai, decouple
						// and the helper byte, in this order.
						groupId = data.readByte();
						linkId = data.readByte();
						byte other = data.readByte();
						byte other2 = data.readByte();
						byte extra = data.readByte();

						inventoryContents = data.readInt();

						byte ai = data.readByte();
						byte decouple = data.readByte();
						byte canSpawnHelper = data.readByte();
						// decouple 0 forces canSpawnHelper to 1, which makes the object
						// alive (active).
						if (decouple == 0) {
							canSpawnHelper = 1;
						}
						// The constructor takes the three single bytes in a different order from
						// how they were read: other2, extra, other.
						o = new MovingObjectINC(px, py, attribute, groupId, other2, extra, other, ai, decouple);

						if (other == 1) {
							((MovingObjectINC) o).patrolling = true;
						}
						if (linkId >= 0) {
							((MovingObjectINC) o).linkId = linkId;
						}

						if (inventoryContents >= 0) {
							InventoryItem f = Inventory.createItem(inventoryContents, 1);
							((MovingObjectINC) o).inventory.addItem(f);
						}

						// active is set after addObject, from the helper byte already adjusted for
						// decouple.
						this.addObject(o);
						if (canSpawnHelper == 0) {
							((MovingObjectINC) o).active = false;
						} else {
							((MovingObjectINC) o).active = true;
						}
						break;
				}

			}

			// The streams are closed only when every record was read; on an IOException the
			// objects added so far stay in the lists.
			data.close();
			in.close();
		} catch (IOException e) {
         e.printStackTrace();
      }
	}

	// get the object at this location, if any
	public final GameObject getInteractiveAt(int x, int y) {
		// go through the whole list

		GameObjectInteractive chosen = null;
		// An object covers columns currTileX to currTileX+subType-1 and rows currTileY-variant+1
		// to currTileY. The last matching object in the list wins, and null comes back when none
		// covers the point.
		int tileX = x / Game.tileWidth;
		int tileY = y / Game.tileWidth;
		for (int i = 0; i < this.interactives.size(); i++) {
			GameObjectInteractive curr = (GameObjectInteractive) this.interactives.elementAt(i);
			int currTileX = curr.posX / Game.tileWidth;
			int currTileY = curr.posY / Game.tileWidth;
			// if inside the object's tile range
			if (tileX >= currTileX && tileY >= currTileY - curr.variant + 1 && tileX < currTileX + curr.subType && tileY <= currTileY) {
				chosen = curr;
			}
		}
		return chosen;

	}
	/**anchor point of the given object used for sorting*/
	public static int getSortKey(GameObject object) {
		// Painting goes from low to high key, so objects lower on screen are painted later.
		return object.posY + object.sortOffset;
	}

	// insert an object at the right location
	private void insertSorted(GameObject object) {
		int compareKey = getSortKey(object);
		int i = 0;
		// Stops at the first element whose key is not smaller and inserts before it, so equal keys
		// go ahead of existing ones: keys 10, 20, 20, 30 with a new 20 give index 1.
		for (int counter = 0; counter < this.sortedObjects.size(); counter++) {
			GameObject key = (GameObject) this.sortedObjects.elementAt(counter);
			int currKey = getSortKey(key);
			if (currKey < compareKey) {
				i = counter + 1;
			} else {
				i = counter;

				counter = this.sortedObjects.size();
			}
		}

		// insert item at this position
		this.sortedObjects.insertElementAt(object, i);
		// Later elements keep their old sortIndex after an insert, so cached indices can be stale,
		// which is why shiftSortOrder searches for the object.
		object.sortIndex = i;
	}

	// shift to correct sort order
	public final void shiftSortOrder(GameObject o, boolean up) {
		int loc = -1;
		int start;
		// The cached index is clamped into the list's range before use.
		if ((start = o.sortIndex) < 0) {
			start = 0;
		}
		if (start > (this.sortedObjects.size() - 1)) {
			start = this.sortedObjects.size() - 1;
		}
		GameObject currItem = ((GameObject) this.sortedObjects.elementAt(start));

		if (currItem == o) {
			loc = start;
		}
		// the cached index may be stale: search outward from it
		if (loc == -1) {
			int offset = 0;
			// Checks start+offset and start-offset for growing offsets until the object is found.
			while (loc == -1) {
				if (((start + offset) < this.sortedObjects.size()) && ((GameObject) this.sortedObjects.elementAt(start + offset) == o)) {
					loc = start + offset;
				}
				if (((start - offset) >= 0) && ((GameObject) this.sortedObjects.elementAt(start - offset) == o)) {
					loc = start - offset;
				}
				offset++;
			}
		}
		int compareKey = getSortKey(o);
		int index = loc;
		// Moving up swaps the object with its predecessor while its key is smaller, updating both
		// sortIndex values; a predecessor that is not larger ends the loop by setting index to 0.
		if (up && (index > 0)) {
			// compare higher to lower
			o.sortIndex = index;
			while (index > 0) {
				GameObject checkObj;
				if (compareKey < getSortKey(checkObj = (GameObject) this.sortedObjects.elementAt(index - 1))) {
					// replace lower index with higher
					this.sortedObjects.setElementAt(checkObj, index);
					checkObj.sortIndex++;
					// insert at lower position
					this.sortedObjects.setElementAt(o, index - 1);
					o.sortIndex--;
					index--;

				} else {
					index = 0;

				}
			}

		} else if (!up && index < this.sortedObjects.size() - 1) {
			o.sortIndex = index;
			while (index < this.sortedObjects.size() - 1) {
				GameObject currItem2;
				if (compareKey > getSortKey(currItem2 = (GameObject) this.sortedObjects.elementAt(index + 1))) {
					// replace higher index with lower
					this.sortedObjects.setElementAt(currItem2, index);
					currItem2.sortIndex--;
					// insert at higher position
					this.sortedObjects.setElementAt(o, index + 1);
					o.sortIndex++;
					index++;

				} else {
					index = this.sortedObjects.size() - 1;

				}
			}
		}
	}

}
