/*
 * Persists the game to numbered records through Util. Record 2 holds a slot table: a bitmask of
 * used slots plus a time and a map id for each of four slots. Each save slot n owns three records
 * starting at 3+3n. saveGame writes map and hero state to the first record, then triggers, world
 * status, dialogs, quests and trades to the second, then moving objects and placeable helpers to
 * the third. loadGame rebuilds the Game managers from the saved map id and reads the same records
 * back in the same field order, while the shared static state value steps the save sequence.
 */
package hg.game;

import hg.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveGameManager
{
	public static boolean saveInProgress = false;
	/**
	 * Bit n is set once slot n has been saved successfully, and the mask is stored in record 2 by
	 * saveSettings.
	 */
	public static int savedSlotMask;
	public static int promptTextId;

	/**
	 * Per-slot Game.animTime at the last successful save, indexed by slot; four entries are
	 * written and read.
	 */
	public static int[] savedTimes;
	public static int slot;
	public static int saveTimer;
	/**
	 * Per-slot Game.mapId at the last successful save, kept beside savedTimes.
	 */
	public static int[] savedMapIds;
	/**
	 * Step of the save sequence: saveGame starts a save only from 0 and does the writing only when
	 * it finds 3.
	 */
	public static int state = 0;
	/**
	 * Copied into saveTimer each time a save is started.
	 */
	public static int saveTimerStart = 10;

	/**
	 * Writes the mask and then four time/map pairs to record 2, in the order loadSettings reads
	 * them; any Throwable, including an unallocated array, makes it return false.
	 */
	public static boolean saveSettings()
	{
		boolean ok = false;
		try
		{
			final DataOutputStream dos = Util.openRecordOutput(2);

			// global settings
			dos.writeInt(savedSlotMask);

			for(int i=0; i<4; i++ )
			{
				dos.writeInt(savedTimes[i]);
				dos.writeInt(savedMapIds[i]);
			}

			Util.closeRecordOutput();
			ok = true;
		}
		catch(Throwable th){}

		return ok;
	}
	public static boolean loadSettings()
	{
		boolean ok = false;
		// Without record 2 nothing is read and false is returned; on a failed read, fields read
		// before the failure keep their new values.
		if(Util.recordExists(2))
		{
			try
			{
				final DataInputStream dis = Util.openRecordInput(2);

				// global settings
				savedSlotMask = dis.readInt();

				for(int i=0; i<4; i++ )
				{
					savedTimes[i] = dis.readInt();
					savedMapIds[i] = dis.readInt();
				}

				ok = true;
			}
			catch(Throwable th){ok=false;}
		}

		return ok;
	}
	public static boolean saveGame(int ot)
	{
		// Each slot owns three consecutive records: slot 0 uses 3, 4 and 5, and slot 1 uses 6, 7
		// and 8.
		final int sp = 3+(ot*3);	// save pack index
		DataOutputStream dos;
		boolean ok = false;

		// Starting from 0, the sequence moves to state 1 and only sets up the timer and prompt:
		// slot 0 gets prompt 463, and other slots get 450 and set game trigger 119.
		if(state == 0)
		{
			state = 3;
			slot = ot;

			state=1;
			saveInProgress = true;

			saveTimer = saveTimerStart;
			promptTextId = 450;
			if( slot == 0 )
			{
				saveInProgress = true;
				promptTextId = 463;
			}
			else
			{
				Game.gameTriggers.set(119);
			}
		}
		// Writing happens only when state is 3 at this check; it moves to 4 first, so a further
		// call does not write again unless state is set back.
		if(state == 3)
		{
			state = 4;

			try
			{
				// Clears the slot's three records before writing; loadGame skips any record that
				// does not exist.
				for(int i = 0; i < 3; ++i)
				{
					Util.deleteRecord(sp+i);
				}
				// First record: map, camera and scroll values, heroes, inventories, banner and
				// event queue, kill counts and pending ids, read back by loadGame field by field
				// in this same order.
				dos = Util.openRecordOutput(sp);

				// basic map & game data
				dos.writeInt(Game.mapId);
				dos.writeInt(Game.difficulty);
				dos.writeInt(Game.animTime);
				dos.writeInt(Game.bonusLevel);
				dos.writeInt(Game.scrollX);
				dos.writeInt(Game.scrollY);
				dos.writeInt(Game.centerX);
				dos.writeInt(Game.centerY);
				dos.writeInt(Game.cameraX);
				dos.writeInt(Game.cameraY);
				dos.writeInt(Game.scrollTargetX);
				dos.writeInt(Game.scrollTargetY);

				// complete list of heroes with all stats
				dos.writeInt(Game.heroes.heroes.size());
				// loadGame reads heroes back by position into a freshly built roster, so the count
				// and order here have to match what that roster creates.
				for(int i = 0; i < Game.heroes.heroes.size(); ++i)
				{
					final MovingObjectHero helper = (MovingObjectHero)Game.heroes.heroes.elementAt(i);
					helper.save(dos);
				}

				// list of hero ids that are currently active
				dos.writeInt(Game.heroes.activeCount);
				// Only ids are stored for the active list; loadGame looks each id up in the
				// roster.
				for(int i = 0; i < Game.heroes.activeCount; ++i)
				{
					dos.writeInt(Game.heroes.activeHeroes[i].heroId);
				}

				// ammo counts
				dos.writeByte(1);
				// The count byte 1 written above is the loop bound in loadGame, so it must agree
				// with this loop.
				for(int i = 0; i < 1; ++i)
				{
					dos.writeInt(Game.heroes.ammoCounts[i]);
					dos.writeInt(Game.heroes.peakAmmoCounts[i]);
				}

				dos.writeInt(Game.heroes.ammoInventory.items.size());
				// loadGame reads two ints per item and passes them to Inventory.createItem.
				for(int i = 0; i < Game.heroes.ammoInventory.items.size(); ++i)
				{
					final InventoryItem item = (InventoryItem)Game.heroes.ammoInventory.items.elementAt(i);
					item.save(dos);
				}

				dos.writeInt(Game.heroes.secondaryInventory.items.size());
				for(int i = 0; i < Game.heroes.secondaryInventory.items.size(); ++i)
				{
					final InventoryItem item = (InventoryItem)Game.heroes.secondaryInventory.items.elementAt(i);
					item.save(dos);
				}

				// selection index
				dos.writeInt(Game.heroes.selectedIndex);

				// banner & event queue
				if(Game.bannerShowing)
				{
					// The marker is 1 when a banner is showing, followed by its timer and the
					// event queue; otherwise it is 0xff, which loadGame reads as -1 and treats as
					// no banner.
					dos.writeByte(1);
					dos.writeInt(Game.bannerTimer);
					Game.eventQueue.save(dos);
				}
				else
				{
					dos.writeByte(0xff);
				}

				// kill counts
				Game.killCounts.save(dos);

				// pending event
				dos.writeInt(Game.pendingDialog);
				dos.writeInt(Game.pendingEvent);

				Util.closeRecordOutput();

				// Second record, at slot*3+4: managers that loadGame restores after rebuilding the
				// map, in the order triggers, world status, dialogs, quests, trades.
				dos = Util.openRecordOutput(4 + (slot * 3));

				// triggers
				Game.gameTriggers.save(dos);

				// world status
				Game.worldStatus.save(dos);

				// dialogs
				Game.dialogs.save(dos);

				// quests
				Game.quests.save(dos);

				// trades
				Game.trading.save(dos);

				Util.closeRecordOutput();

				// Third record: moving objects, each prefixed by its seed byte, which loadGame
				// uses to find the matching object on the freshly loaded map.
				dos = Util.openRecordOutput(5 + (slot * 3));

				// objects
				dos.writeInt(Game.objects.movingObjects.size());

				for(int i = 0; i < Game.objects.movingObjects.size(); ++i)
				{
					MovingObjectINC obj = (MovingObjectINC)Game.objects.movingObjects.elementAt(i);
					// writeByte keeps only the low 8 bits of the seed.
					dos.writeByte(obj.seed);
					obj.save(dos);
				}

				// placeable helpers
				dos.writeInt(Game.objects.placeableHelpers.size());
				// Kind and type id are written ahead of the body because loadGame needs them to
				// construct the helper before reading it. The owner is restored by loadExtra.
				for(int i = 0; i < Game.objects.placeableHelpers.size(); ++i)
				{
					GameObjectPlaceableHelper obj = (GameObjectPlaceableHelper)Game.objects.placeableHelpers.elementAt(i);
					dos.writeByte(obj.kind);
					dos.writeInt(obj.typeId);
					obj.save(dos);
				}

				Util.closeRecordOutput();

				ok = true;
			}
			catch(Throwable th){ok = false;}

			// update save mask and slot info
			if(ok)
			{
				// The slot table changes only after all three records closed without error; for
				// example, saving slot 2 sets the mask bit worth 4.
				savedSlotMask |= (1 << slot);
				savedTimes[slot] = Game.animTime;
				savedMapIds[slot] = Game.mapId;
				// The result of saveSettings is ignored, so ok reflects only the slot records.
				saveSettings();
			}
		}

		return ok;
	}

	public static boolean loadGame(int ot)
	{
		DataInputStream dis;
		// ok starts true, so a slot whose first record is missing returns true without changing
		// any game state.
		boolean ok = true;
		final int sp = 3+(ot*3);	// save pack index

		if(Util.recordExists(sp))
		{
			try
			{
				dis = Util.openRecordInput(sp);

				// basic map & game data
				Game.mapId = dis.readInt();
				Game.difficulty = dis.readInt();
				Game.animTime = dis.readInt();
				Game.bonusLevel = dis.readInt();
				Game.scrollX = dis.readInt();
				Game.scrollY = dis.readInt();
				Game.centerX = dis.readInt();
				Game.centerY = dis.readInt();
				Game.cameraX = dis.readInt();
				Game.cameraY = dis.readInt();
				Game.scrollTargetX = dis.readInt();
				Game.scrollTargetY = dis.readInt();

				if(Game.difficulty >= GameDesignConst.difficultyValues.length){Game.difficulty=1;}	// fall back to the default difficulty
				Game.setDifficulty(Game.difficulty);

				// The world is rebuilt from the saved map id before the rest of the record is
				// read: heroes, inventories and kill counts load into these new objects, and
				// loadObjects places the map's objects that the third record later updates by
				// seed.
				Game.areaTriggers = new AreaTriggerManager();
				Game.wayPoints = new WayPointManager();
				Game.map = new BasicMap(Game.mapId, Game.areaTriggers, Game.wayPoints);
				Game.background = new BackgroundMap(Game.map);
				Game.worldStatus = new WorldStatusManager();

				Game.computeScrollBounds();
				Game.smoothScroll();

				Game.collisions = new CollisionManager();
				Game.objects = new GameObjectManager(Game.map, Game.background, Game.collisions);
				Game.heroes = new HeroCharacterRoster(Game.objects);

				Game.hud = new HUD(Game.hudHeight, Game.heroes);
				Game.objects.loadObjects(Game.mapId);

				Game.background.buildPlatforms();

				Game.incDirector = new INCDirector(Game.map, Game.objects, Game.heroes, Game.worldStatus);
				Game.placeables = new PlaceableHelperManager(Game.objects);
				Game.projectiles = new ProjectileManager(Game.objects);
				Game.killCounts = new KillCountManager();

				// complete list of heroes with all stats
				int heroCount = dis.readInt();
				for(int i = 0; i < heroCount; ++i)
				{
					// Heroes are taken by position from the new roster, not by id; a saved count
					// larger than the roster makes elementAt throw and ends this record with ok
					// false.
					final MovingObjectHero hero = (MovingObjectHero)Game.heroes.heroes.elementAt(i);
					hero.load(dis);
				}

				// list of hero ids that are currently active
				Game.heroes.activeCount = dis.readInt();
				for(int i = 0; i < Game.heroes.activeCount; ++i)
				{
					int readId = dis.readInt();

					// Each saved id is searched across the whole roster; a match fills entry i and
					// is added to the object manager, while an id with no match leaves entry i
					// unchanged.
					for(int j = 0; j < Game.heroes.heroes.size(); ++j)
					{
						final MovingObjectHero hero = (MovingObjectHero)Game.heroes.heroes.elementAt(j);
						if(hero.heroId == readId)
						{
							Game.heroes.activeHeroes[i] = hero;
							Game.objects.addObject(hero);
						}
					}
				}

				// inventories
				Game.heroes.ammoInventory = new Inventory(true, false, Game.heroes);
				Game.heroes.secondaryInventory = new Inventory(false, true, Game.heroes);

				// ammo counts
				int totalAmmoTypes = dis.readByte();
				for(int i = 0; i < totalAmmoTypes; ++i)
				{
					Game.heroes.ammoCounts[i] = dis.readInt();
					Game.heroes.peakAmmoCounts[i] = dis.readInt();
				}

				int ammoCount = dis.readInt();
				for(int i = 0; i < ammoCount; ++i)
				{
					// Java evaluates the two readInt calls left to right, so the first int read
					// becomes the first argument.
					InventoryItem item = Inventory.createItem(dis.readInt(), dis.readInt());
					Game.heroes.ammoInventory.addItem(item);
				}
				int itemCount = dis.readInt();
				for(int i = 0; i < itemCount; ++i)
				{
					InventoryItem item = Inventory.createItem(dis.readInt(), dis.readInt());
					Game.heroes.secondaryInventory.addItem(item);
				}
				Game.heroes.updateAmmoCounts();

				Game.heroes.selectedIndex = dis.readInt();

				// load banner & event queue
				if(dis.readByte() == 1)
				{
					Game.bannerShowing = true;
					Game.bannerTimer = dis.readInt();
					Game.eventQueue = new EventQueue(null, 0, 0, 0);
					Game.eventQueue.load(dis);
				}
				else
				{
					Game.bannerShowing = false;
					Game.eventQueue = null;
				}

				// kill counts
				Game.killCounts.load(dis);

				// pending event
				Game.pendingDialog = dis.readInt();
				Game.pendingEvent = dis.readInt();
			}
			catch(Throwable th){ok=false;}

			// The second record depends on Game.objects, Game.worldStatus and Game.mapId as they
			// were set while reading the first.
			if(Util.recordExists(4 + (ot * 3)))
			{
				try
				{
					dis = Util.openRecordInput(4 + (ot * 3));

					Game.dialogs = new DialogManager(Game.objects);
					Game.quests = new QuestManager();
					Game.trading = new TradingManager();

					// triggers
					Game.gameTriggers = new GameTriggerManager();
					Game.gameTriggers.load(dis);

					// trades
					GameDesignTrade.populateTrades(Game.trading);
					GameDesignAreas.setupArea(Game.mapId);

					// World status is loaded before initializeArea receives the objects and the
					// map id.
					Game.worldStatus.load(dis);
					Game.worldStatus.initializeArea(Game.objects, Game.mapId, false);

					// Rebuild navigation graph
					Game.nodes = new NodeManager();
					Game.nodes.buildGraph(Game.map, Game.background);
					Game.wayPoints.buildRoutes();
					Game.messages = new MessageManager();

					// Dialogs are not read through DialogManager: the list is rebuilt from saved
					// ids and thread ids and then topped up from GameDesignDialogs.
					Game.dialogs.dialogs = new Vector();

					// The inner catch swallows any failure while rebuilding dialogs, so quests and
					// trades are still read afterwards from wherever the stream stopped.
					try
					{
						int dialogCount = dis.readInt();
						for(int i = 0; i < dialogCount; ++i)
						{
							int dialogId = dis.readInt();
							byte threadCount = dis.readByte();

							for(int j = 0; j < GameDesignDialogs.dialogDefinitions.length; j++)
							{
								// A saved dialog is rebuilt only when its id matches column 0 of a
								// definition; the Dialog gets that id and the definition's index
								// j.
								if(GameDesignDialogs.dialogDefinitions[j][0] == dialogId)
								{
									Dialog d = new Dialog(GameDesignDialogs.dialogDefinitions[j][0], j);

									for(int k = 0; k < threadCount; k++)
									{
										d.addThread(dis.readInt());
									}

									Game.dialogs.dialogs.addElement(d);
								}
							}
						}

						// add dialogs that have no saved threads left
						for(int i = 0; i < GameDesignDialogs.dialogDefinitions.length; i++)
						{
							// skip if already added with threads
							boolean dialogAdded = false;
							// A definition counts as restored only when a loaded dialog with its
							// id still has at least one thread; otherwise a new dialog with all
							// threads is appended.
							for(int j = 0; j < Game.dialogs.dialogs.size(); j++ )
							{
								Dialog cd = (Dialog)Game.dialogs.dialogs.elementAt(j);
								if(cd.id == GameDesignDialogs.dialogDefinitions[i][0])
								{
									if(cd.threads.size() > 0)
									{
										dialogAdded = true;
									}
								}
							}

							if(dialogAdded == false)
							{
								Dialog d = new Dialog(GameDesignDialogs.dialogDefinitions[i][0], i);
								d.addAllThreads();

								Game.dialogs.dialogs.addElement(d);
							}
						}
					}
					catch(Throwable th){}

					// quests
					Game.quests.load(dis);

					// trades
					Game.trading.load(dis);
				}
				catch(Throwable th){ok=false;}
			}

			if(Util.recordExists(5 + (ot * 3)))
			{
				try
				{
					dis = Util.openRecordInput(5 + (ot * 3));

					// objects
					int savedObjectCount = dis.readInt();
					for(int j = 0; j < savedObjectCount; ++j)
					{
						boolean readObject = false;
						byte seed = dis.readByte();
						// The first object whose seed equals the saved byte takes the data;
						// setting k to the size ends the search after that match.
						for(int k = 0; k < Game.objects.movingObjects.size(); ++k)
						{
							MovingObjectINC obj = (MovingObjectINC)Game.objects.movingObjects.elementAt(k);
							if(obj.seed == seed)
							{
								obj.load(dis);
								readObject = true;
								k = Game.objects.movingObjects.size();
							}
						}
						if(!readObject)
						{
							// consume the data of an object that no longer exists
							MovingObjectINC obj = new MovingObjectINC(0, 0, 0, 0, 0, 0, 0, 0, 0);
							obj.load(dis);
						}
					}

					// placeable helpers
					int helperCount = dis.readInt();
					// Each helper starts with a type byte and an int passed to the constructor:
					// type 1 builds a GameObjectMine and type 2 a GameObjectSentry, and the helper
					// joins the object manager after its load.
					for(int j = 0; j < helperCount; ++j)
					{
						GameObjectPlaceableHelper helper = null;
						byte type = dis.readByte();
						int ownerId = dis.readInt();

						switch(type)
						{
						default: break;
						case 1:	helper = new GameObjectMine(0, ownerId, null); break;
						case 2: helper = new GameObjectSentry(0, ownerId, null); break;
						}

						helper.load(dis);
						Game.objects.addObject(helper);
					}
				}
				catch(Throwable th){ok=false;}
			}
		}

		// ok is false when any of the three records failed, though fields read before the failure
		// keep their new values.
		return ok;
	}
}
