/*
 * Runs an event script against the game's global state. execute walks the int array from pc, and
 * each recognised command reads its arguments from the entries after it and moves the index past
 * them, changing Game, HG, SaveGameManager or the hero inventories directly. One jump command
 * swaps the script array in place, while another builds a fresh queue in Game.eventQueue. execute
 * reads pc but never writes it, so a second call starts from the same entry. save and load handle
 * the script, pc and position in one fixed order, so a loaded queue can run again.
 */
package hg.game;

import hg.menu.Menu;
import hg.util.Language;
import hg.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import unnamed.HG;

/**
 * Interpreter for a packed {@code int[]} event script.
 *
 * <p>Each negative entry is a command, followed by its arguments. While
 * {@code halted} is set, commands are not executed and only their argument
 * positions are skipped.</p>
 *
 * <p>{@link #execute()} returns a bitmask: bit 1 is set when a halted queue
 * meets a non-command entry or runs past its end, bit 2 when a teleport
 * command was met.</p>
 */
public class EventQueue {
	/**
	 * The script being run. Command -50 replaces it with a row of GameDesignEvents, and save
	 * writes whichever array is current.
	 */
	public int[] events;
	/**
	 * Index where execute starts. Scripts taken from GameDesignEvents start at 1 because entry 0
	 * holds the row's id, which the search commands compare.
	 */
	public int pc;
	/**
	 * Position used when command -37 spawns a hero, and handed on to the queue that command -47
	 * builds.
	 */
	public int posX;
	public int posY;
	/**
	 * Written only while halted, from the map argument of a teleport command, so a halted run
	 * keeps where that teleport would have gone.
	 */
	public int lastTarget;
	/**
	 * Only the constructor writes it here, to false. While it is true, execute only skips over
	 * commands and stops at the first entry that is not a command.
	 */
	public boolean halted;

	public EventQueue(int[] events, int pc, int posX, int posY) {
		this.events = events;
		this.pc = pc;
		this.posX = posX;
		this.posY = posY;
		this.halted = false;
	}

	/**
	 * Posts a message labelled with text 487 for implants and text 474 for any other item,
	 * followed by ": " and then the item itself.
	 */
	private static void showItemMessage(InventoryItem item) {
		Game.messages.addMessage(0);
		if (item instanceof InventoryItemImplants) {
			Game.messages.addText(new StringBuffer().append(Language.get(487)).
							append(": ").toString(),
							2);
		} else {
			Game.messages.addText(new StringBuffer().append(Language.get(474)).
							append(": ").toString(),
							2);
		}

		Game.messages.addItem(item);
		Game.messages.shiftOthers();
	}

	/**
	 * Each case advances i by one plus its argument count, whether or not the command ran, so a
	 * halted run stays aligned with the argument layout. Example: for [-44, 7, -1] at pc 0,
	 * trigger 7 is set and i moves to 2, then -1 moves i to 3 and the loop ends with mask 0.
	 */
	public final int execute() {
		int event_mask = 0;
		int i = this.pc;
		while (i < this.events.length) {
			// A halted run stops at the first non-negative entry found in command position, sets
			// bit 1 and jumps i straight to the end.
			if (this.events[i] >= 0 && this.halted) {
				event_mask |= 1;
				i = this.events.length;
			} else {
				switch (this.events[i]) {
				case -63:
					if (!this.halted) {
						HG.scheduleCommand(8193);
					}

					i += 1;
					break;
				case -62:
					if (!this.halted) {
						HG.openMenu(12);
					}

					i += 1;
					break;
				case -61:
					if (!this.halted) {
						HG.openMenu(12);
						HG.pushMenu(new Menu(17));
					}

					i += 1;
					break;
				case -60:
					if (!this.halted) {
						// Sets bit 0x80 of the saved-slot mask and persists the settings before
						// the menu opens.
						SaveGameManager.savedSlotMask |= 0x80;
						SaveGameManager.saveSettings();
						HG.openMenu(12);
					}

					i += 1;
					break;
				case -56:
					if (!this.halted) {
						// Sets the trigger whose number is the id of the dialog currently on
						// screen.
						Game.gameTriggers.set(Game.heroes.dialogScreen.dialogId);
					}

					i += 1;
					break;
				case -55:
					if (!this.halted) {
						// The flags go into the world record for the given map and group, and live
						// objects are unlocked and made to interact only when that map is the
						// current one.
						Game.worldStatus.setFlag(this.events[i + 1], this.events[i + 2], 1,
										true);
						Game.worldStatus.setFlag(this.events[i + 1], this.events[i + 2], 2,
										true);
						if (this.events[i + 1] == Game.mapId) {
							for (int index = 0; index < Game.objects.interactives.size();
										  ++index) {
								GameObjectInteractive interactive;
								if ((interactive = (GameObjectInteractive) Game.objects.interactives.elementAt(index)).
										groupId ==
										this.events[i + 2]) {
									interactive.locked = false;
									interactive.interact(Game.map, Game.heroes, Game.objects,
												  Game.nodes, Game.worldStatus, false);
								}
							}
						}
					}

					i += 3;
					break;
				case -54:
					if (!this.halted) {
						Game.pendingEvent = this.events[i + 1];
					}

					i += 2;
					break;
				case -53:
					if (!this.halted) {
						Game.gameTriggers.clearFlag(this.events[i + 1]);
					}

					i += 2;
					break;
				case -52:
					if (!this.halted) {
						// Drives the camera from the current scroll to the centre of tile (x, y).
						// With tileWidth 16, tile (3, 4) gives 3*16+8 = 56 and 4*16+8 = 72.
						Game.camera = new CameraDrive(1500, Game.scrollX,
											Game.scrollY, true);
						Game.camera.add(new Vector2D(this.events[i + 1] *
												   Game.tileWidth +
												   Game.tileWidth / 2,
												   this.events[i + 2] *
												   Game.tileWidth +
												   Game.tileWidth / 2));
					}

					i += 3;
					break;
				case -51:
					if (!this.halted) {
						Game.trading.setFlagRange(this.events[i + 1], this.events[i + 2],
									   this.events[i + 3]);
					}

					i += 4;
					break;
				case -50:
					if (!this.halted) {
						for (int eventIndex = 0; eventIndex < GameDesignEvents.events.length;
								++eventIndex) {
							if (GameDesignEvents.events[eventIndex][0] ==
								this.events[i + 1]) {
								this.events = GameDesignEvents.events[eventIndex];
								// the shared step below adds 2, so the new script starts at 1
								i = -1;
								// Ends the search at the first row whose id matches. If no row
								// matches, the current script goes on after the two entries.
								eventIndex = GameDesignEvents.events.length;
							}
						}
					}

					i += 2;
					break;
				case -49:
					if (!this.halted) {
						// The explosions are scattered over a box three times centerX by three
						// times centerY, starting half a centre left of and above the scroll
						// position. The delay count<<2 gives starts from 0 to 996, four apart,
						// which FXExplosion adds to its countdown.
						for (int count = 0; count < 250; ++count) {
							int explosionX = Game.scrollX - Game.centerX / 2 +
									   Util.random(Game.centerX * 3);
							int explosionY = Game.scrollY - Game.centerY / 2 +
									   Util.random(Game.centerY * 3);
							Game.objects.addFx(new FXExplosion(explosionX, explosionY, count << 2));
						}

						for (int member = 0; member < Game.heroes.activeCount; ++member) {
							Game.heroes.activeHeroes[member].healthCurrent = -1000000;
						}
					}

					i += 1;
					break;
				case -48:
					if (!this.halted) {
						Game.bannerShowing = false;
					}

					i += 1;
					break;
				case -47:
					if (!this.halted) {
						for (int eventIndex = 0; eventIndex < GameDesignEvents.events.length;
								++eventIndex) {
							// Unlike -50, the current script keeps running. A new queue is built
							// for each matching row, starting at entry 1 with this queue's
							// position, and the banner timer is the first argument times 1000.
							if (GameDesignEvents.events[eventIndex][0] ==
								this.events[i + 2]) {
								Game.bannerShowing = true;
								Game.bannerTimer = this.events[i + 1] * 1000;
								Game.eventQueue = new EventQueue(GameDesignEvents.events[eventIndex],
										1, this.posX, this.posY);
							}
						}
					}

					i += 3;
					break;
				case -46:
					if (!this.halted) {
						// Fading starts only when every hero has arrived and one is alive. Otherwise
						// only the other message is shown.
						if (Game.heroes.allHeroesDone && Game.heroes.anyHeroAlive) {
							Game.messages.addMessage(0);
							Game.messages.addText(Language.get(492), 2);
							Game.messages.shiftOthers();
							Game.fading = true;
						} else {
							Game.messages.addMessage(0);
							Game.messages.addText(Language.get(493), 2);
							Game.messages.shiftOthers();
						}
					}

					i += 1;
					break;
				case -45:
					if (!this.halted) {
						// Every moving object is cast to MovingObjectINC, and each one whose seed
						// equals the argument gets health 0.
						for (int index = 0; index < Game.objects.movingObjects.size();
								++index) {
							MovingObjectINC inc;
							if ((inc = (MovingObjectINC) Game.objects.movingObjects.
									elementAt(index)).seed ==
									this.events[i + 1]) {
								inc.healthCurrent = 0;
							}
						}
					}

					i += 2;
					break;
				case -44:
					if (!this.halted) {
						Game.gameTriggers.set(this.events[i + 1]);
					}

					i += 2;
					break;
				case -43:
					if (!this.halted) {
						Game.pendingDialog = this.events[i + 1];
					}

					i += 2;
					break;
				case -42:
					// Bit 2 is set even while halted, so the caller learns a teleport was met
					// without any hero moving.
					event_mask |= 2;
					if (!this.halted) {
						// A target on the current map moves the formation to (x, y). Any other map
						// stores x and y in savedX and savedY and requests state 8195 with the map
						// id.
						if (this.events[i + 1] == Game.mapId) {
							Game.heroes.moveFormation(this.events[i + 2], this.events[i + 3]);
						} else {
							Game.savedX = this.events[i + 2];
							Game.savedY = this.events[i + 3];
							HG.requestState(8195, this.events[i + 1]);
						}
					} else {
						this.lastTarget = this.events[i + 1];
					}

					i += 4;
					break;
				case -41:
					if (!this.halted) {
						// Commands -41, -40 and -39 write state 4 as false, state 4 as true, or
						// state 3 for a map and group into the world status. Only when that map is
						// the current one do they also change the live groups through incDirector.
						Game.worldStatus.setState(this.events[i + 1], this.events[i + 2], 4,
										  false);
						if (this.events[i + 1] == Game.mapId) {
							Game.incDirector.setActiveByGroup(this.events[i + 2], false);
						}
					}

					i += 3;
					break;
				case -40:
					if (!this.halted) {
						Game.worldStatus.setState(this.events[i + 1], this.events[i + 2], 4, true);
						if (this.events[i + 1] == Game.mapId) {
							Game.incDirector.setActiveByGroup(this.events[i + 2], true);
						}
					}

					i += 3;
					break;
				case -39:
					if (!this.halted) {
						Game.worldStatus.setState(this.events[i + 1], this.events[i + 2], 3,
										  true);
						if (this.events[i + 1] == Game.mapId) {
							Game.incDirector.removeByGroup(this.events[i + 2]);
						}
					}

					i += 3;
					break;
				case -38:
					if (!this.halted) {
						Game.heroes.removeHero(this.events[i + 1]);
					}

					i += 2;
					break;
				case -37:
					if (!this.halted) {
						Game.heroes.spawnHero(this.events[i + 1], this.posX, this.posY);
						Object none = null;
					}

					i += 2;
					break;
				case -36:
					if (!this.halted) {
						// When selectedIndex is negative, cycleSelection runs before the screen
						// opens.
						if (Game.heroes.selectedIndex < 0) {
							Game.heroes.cycleSelection();
						}

						Game.heroes.openImplantScreen();
					}

					i += 1;
					break;
				case -35:
					if (!this.halted) {
						if (Game.heroes.selectedIndex < 0) {
							Game.heroes.cycleSelection();
						}

						Game.heroes.openCharacterScreen(this.events[i + 1]);
					}

					i += 2;
					break;
				case -34:
					if (!this.halted) {
						// Unlike the command that sets flags 1 and 2, this sets only flag 1 and
						// clears the lock without interacting again.
						Game.worldStatus.setFlag(this.events[i + 1], this.events[i + 2], 1,
										  true);
						if (this.events[i + 1] == Game.mapId) {
							for (int index = 0;
									index < Game.objects.interactives.size();
									++index) {
								GameObjectInteractive interactive;
								if ((interactive = (GameObjectInteractive) Game.objects.interactives.
										elementAt(index)).
										groupId ==
										this.events[i + 2]) {
									interactive.locked = false;
								}
							}
						}
					}

					i += 3;
					break;
				case -33:
					if (!this.halted) {
						Game.dialogs.removeThreadFromDialog(this.events[i + 1], this.events[i + 2]);
					}

					i += 3;
					break;
				case -32:
					if (!this.halted) {
						Game.dialogs.addThreadToDialog(this.events[i + 1], this.events[i + 2]);
					}

					i += 3;
					break;
				case -31:
					if (!this.halted) {
						Game.quests.startQuest(this.events[i + 1]);
					}

					i += 2;
					break;
				case -30:
					if (!this.halted) {
						Game.quests.completeQuest(this.events[i + 1]);
					}

					i += 2;
					break;
				case -26:
					if (!this.halted) {
						// Removal commands -26 to -20 build an item from the arguments and pass it
						// to removeAll. Implants use secondaryInventory, and every other kind uses
						// ammoInventory.
						InventoryItemWeapon weapon = new InventoryItemWeapon(this.events[i + 1],
														this.events[i + 2]);
						Game.heroes.ammoInventory.removeAll(weapon);
					}

					i += 3;
					break;
				case -25:
					if (!this.halted) {
						InventoryItemSpecial special = new InventoryItemSpecial(this.events[i + 1],
														  this.events[i + 2]);
						Game.heroes.ammoInventory.removeAll(special);
					}

					i += 3;
					break;
				case -24:
					if (!this.halted) {
						InventoryItemQuest quest = new InventoryItemQuest(this.events[i + 1],
														this.events[i + 2]);
						Game.heroes.ammoInventory.removeAll(quest);
					}

					i += 3;
					break;
				case -23:
					if (!this.halted) {
						InventoryItemImplants implants = new InventoryItemImplants(this.events[i + 1]);
						Game.heroes.secondaryInventory.removeAll(implants);
					}

					i += 2;
					break;
				case -22:
					if (!this.halted) {
						InventoryItemArmor armor = new InventoryItemArmor(this.events[i + 1]);
						Game.heroes.ammoInventory.removeAll(armor);
					}

					i += 2;
					break;
				case -21:
					if (!this.halted) {
						InventoryItemAmmo ammo = new InventoryItemAmmo(this.events[i + 1],
													  this.events[i + 2]);
						Game.heroes.ammoInventory.removeAll(ammo);
					}

					i += 3;
					break;
				case -20:
					if (!this.halted) {
						InventoryItemCash cash = new InventoryItemCash(this.events[i + 1]);
						Game.heroes.ammoInventory.removeAll(cash);
					}

					i += 2;
					break;
				case -16:
					if (!this.halted) {
						// Add commands -16 to -10 mirror the removal commands in item kind,
						// arguments and inventory, and announce each added item through
						// showItemMessage.
						InventoryItemWeapon weapon = new InventoryItemWeapon(this.events[i + 1],
														this.events[i + 2]);
						Game.heroes.ammoInventory.addItem(weapon);
						showItemMessage(weapon);
					}

					i += 3;
					break;
				case -15:
					if (!this.halted) {
						InventoryItemSpecial special = new InventoryItemSpecial(this.events[i + 1],
														  this.events[i + 2]);
						Game.heroes.ammoInventory.addItem(special);
						showItemMessage(special);
					}

					i += 3;
					break;
				case -14:
					if (!this.halted) {
						InventoryItemQuest quest = new InventoryItemQuest(this.events[i + 1],
													   this.events[i + 2]);
						Game.heroes.ammoInventory.addItem(quest);
						showItemMessage(quest);
					}

					i += 3;
					break;
				case -13:
					if (!this.halted) {
						InventoryItemImplants implants = new InventoryItemImplants(this.events[i + 1]);
						Game.heroes.secondaryInventory.addItem(implants);
						showItemMessage(implants);
					}

					i += 2;
					break;
				case -12:
					if (!this.halted) {
						InventoryItemArmor armor = new InventoryItemArmor(this.events[i + 1]);
						Game.heroes.ammoInventory.addItem(armor);
						showItemMessage(armor);
					}

					i += 2;
					break;
				case -11:
					if (!this.halted) {
						InventoryItemAmmo ammo = new InventoryItemAmmo(this.events[i + 1],
													  this.events[i + 2]);
						Game.heroes.ammoInventory.addItem(ammo);
						showItemMessage(ammo);
					}

					i += 3;
					break;
				case -10:
					if (!this.halted) {
						InventoryItemCash cash = new InventoryItemCash(this.events[i + 1]);
						Game.heroes.ammoInventory.addItem(cash);
						showItemMessage(cash);
					}

					i += 2;
					break;
				case -1:
					// -1 takes no arguments and only advances the index.
					++i;
				}
			}
		}

		// i passes the end only when the last command's argument count reaches beyond the array.
		// In a halted script of length 5 with -55 at index 3, i becomes 6 and bit 1 is set; ending
		// exactly at the length does not set it.
		if (i > this.events.length && this.halted) {
			event_mask |= 1;
		}

		return event_mask;
	}

	/**
	 * Writes the script (its length, then its entries), then pc, posX and posY.
	 */
	public final void save(DataOutputStream dos) {
		// Any exception while writing is swallowed, so a failed save leaves the stream partly
		// written with no sign to the caller.
		try {
			dos.writeInt(this.events.length);
			for (int i = 0; i < this.events.length; ++i) {
				dos.writeInt(this.events[i]);
			}
			dos.writeInt(this.pc);
			dos.writeInt(this.posX);
			dos.writeInt(this.posY);
		} catch (Throwable t) {
		}
	}

	/**
	 * Mirrors save, so the queue resumes as it was built.
	 */
	public final void load(DataInputStream dis) {
		try {
			// The array is sized from the first int read. An exception part way through leaves the
			// fields filled only up to that point.
			this.events = new int[dis.readInt()];
			for (int i = 0; i < this.events.length; ++i) {
				this.events[i] = dis.readInt();
			}
			this.pc = dis.readInt();
			this.posX = dis.readInt();
			this.posY = dis.readInt();
		} catch (Throwable t) {
		}
	}

}
