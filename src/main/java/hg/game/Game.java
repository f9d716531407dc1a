/*
 * Holds the whole in-game state as static fields and runs play for level 0. startPlay builds or
 * rebuilds the map, objects, heroes and managers, update advances them once per frame, paint draws
 * the result, and handleKey and onTap turn input into hero orders. Scroll and cursor are shared
 * fields: scrollX/scrollY give the map pixel at the play area's top-left, cameraX/cameraY the
 * cursor on screen, and smoothScroll eases the scroll toward scrollTargetX/scrollTargetY. Flags
 * such as messageOpen, optionsOpen, characterOpen, dragging and panning decide which path handles
 * a key or tap, and whether update advances the world. onTap acts on the cursorAction that
 * updateCursor last computed.
 */
package hg.game;

import game.TouchZones;
import hg.menu.Menu;
import hg.sound.Sound;
import hg.util.Device;
import hg.util.Gfx;
import hg.util.KeyHandler;
import hg.util.Language;
import hg.util.Util;
import hg.util.moregames.MoreGames;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.HG;

/**
 * Central game state manager class. Handles input events and contains global
 * state variables.
 */

public final class Game {

	// general game state variables
	public static BasicMap map;
	public static BackgroundMap background;
	public static NodeManager nodes;
	public static HeroCharacterRoster heroes;
	public static HUD hud;
	public static GameObjectManager objects;
	public static CollisionManager collisions;
	public static INCDirector incDirector;
	public static PlaceableHelperManager placeables;
	private static HeroOptions heroOptions;
	public static WorldStatusManager worldStatus;
	public static MessageManager messages;
	public static ProjectileManager projectiles;
	public static DialogManager dialogs;
	public static AreaTriggerManager areaTriggers;
	public static GameTriggerManager gameTriggers;
	public static QuestManager quests;
	public static CameraDrive camera;
	public static WayPointManager wayPoints;
	public static TradingManager trading;
	public static KillCountManager killCounts;

	public static int mapId = 0;
	/**
	 * Scaling value taken from GameDesignConst.difficultyValues by setDifficulty; difficulty keeps
	 * the index it came from.
	 */
	public static int difficultyValue = 1000;
	public static int difficulty = 1;
	/**
	 * Animation clock: paint uses animTime/100 for marker frames, and a map change turns it into
	 * bonusLevel at one level per 5000.
	 */
	public static int animTime = 0;
	public static int bonusLevel = 0;

	// map scrolling variables
	public static int scrollX, scrollY;
	/**
	 * Scroll position that smoothScroll eases scrollX/scrollY toward; camera drives and hero
	 * selection set it relative to the cursor.
	 */
	public static int scrollTargetX, scrollTargetY;
	/**
	 * Set by computeScrollBounds from the map size; the minimum is 1, not 0.
	 */
	private static int maxScrollX, maxScrollY, minScrollX, minScrollY;
	/**
	 * Centre of the play area below the HUD, set in startPlay phase 1; the cursor drifts back to
	 * it while the view can still scroll.
	 */
	public static int centerX, centerY;
	/**
	 * Map position the heroes are placed around in startPlay phase 3, so it must be set before a
	 * map change.
	 */
	public static int savedX;
	public static int savedY;

	// current camera position (screen coordinates)
	public static int cameraX, cameraY;
	/**
	 * Leftover cursor movement in thousandths of a pixel, carried from one panCamera call to the
	 * next.
	 */
	private static int subpixelX, subpixelY;
	/**
	 * Cursor speed handed to panCamera, kept between 3750 and 9000 by update, which ramps it up
	 * while keys are held.
	 */
	private static int moveStep;
	private static boolean cameraMoved;
	public static int tileWidth = 32;
	public static int tileHeight = 32;
	/**
	 * Gap in pixels that the cursor keeps from the play area edges.
	 */
	private static int edgeMargin = 1;
	/**
	 * Set in startPlay phase 0 from the screen orientation: 73 for portrait and 57 otherwise.
	 */
	public static int hudHeight;
	public static boolean compactLayout;

	// cursor/action type
	public static int cursorAction;
	/**
	 * When true, cursor searches move the point 8 pixels down and count vertical distance less;
	 * updateCursor turns it off over some tiles and targets.
	 */
	private static boolean offsetCursor;

	// game state flags
	public static boolean optionsOpen;
	public static boolean canMove;
	public static boolean dragging;
	public static boolean characterOpen;
	public static boolean messageOpen;
	public static boolean showGrid;
	public static boolean dialogOpen;
	public static boolean fading;
	public static boolean panning;
	/**
	 * Search mode passed to the finders while dragging; 2 adds the helper and interactive
	 * searches, and -1 shows the location icon on plain ground.
	 */
	public static int cursorMode;
	/**
	 * Dim level from 0 to 255; update raises it while a screen is open or a fade runs and lowers
	 * it otherwise, and paint uses it for the grid border inset.
	 */
	private static int fadeAlpha = 0;

	/**
	 * Countdown in frame-time units; handleKey ignores every key until it reaches 0.
	 */
	public static int inputDelay = 0;

	public static EventQueue eventQueue;
	public static int bannerTimer;
	public static boolean bannerShowing;

	/**
	 * Event id to run once the world is running again; a value of 0 or below means none.
	 */
	public static int pendingEvent;
	public static int pendingDialog;

	/**
	 * Slot kept from a save or load command; startPlay phase 2 passes it to loadGame.
	 */
	private static int loadSlot;
	/**
	 * Teleport trigger whose tip was shown last, or -1 once the cursor has left every teleport
	 * area.
	 */
	public static int lastTriggerIndex = -1;

	public static boolean outOfAmmoWarned = false;

	/**
	 * Orders a hero to move to the location of another hero and follow it.
	 * 
	 * @param attackers the index of the hero receiving the order
	 * @param attackingHero the index of the hero to move to
	 */

	public static void orderHeroMove(int attackers, int attackingHero) {
		// Order 6 points at the other hero as both order and target object. Drag mode ends, and
		// the hero is routed to that hero's current position. A negative result from routeHeroes
		// only vibrates; the order stays set.
		heroes.activeHeroes[attackers].orderType = 6;
		heroes.activeHeroes[attackers].orderTarget = heroes.activeHeroes[attackingHero];
		heroes.activeHeroes[attackers].targetObject = heroes.activeHeroes[attackingHero];

		int nearestX = heroes.activeHeroes[attackingHero].posX;
		int nearestY = heroes.activeHeroes[attackingHero].posY;

		dragging = false;
		canMove = true;

		if (heroes.routeHeroes(nearestX, nearestY, nodes, 0) < 0) {
			Device.vibrate(100);
		}
	}

	/**
	 * Gives the touch input mode for the touch zones, by priority: 2 a message waiting for an
	 * option, 4 the character screen, 3 hero options, 5 a camera drive, 1 free movement or
	 * dragging, otherwise 0.
	 */
	public static int currentInputMode() {
		int mode = 0;
		if (messageOpen) {
			mode = 2;
		} else if (characterOpen) {
			mode = 4;
		} else if (optionsOpen) {
			mode = 3;
		} else if (panning) {
			mode = 5;
		} else if (canMove || dragging) {
			mode = 1;
		}
		return mode;
	}

	/**
	 * Runs one frame of level 0, in a fixed order. Scroll and cursor speed come first, then the
	 * screens, queued dialogs, messages and the camera drive. The world moves only while no screen
	 * is open, and the cursor action is worked out last.
	 */
	public static void update() {
		switch (HG.getCurrentLevel()) {
		case 0:
			if (SaveGameManager.state >= 1 && SaveGameManager.state <= 3) {

				// nothing is updated in these save states
			} else {

				smoothScroll();

				// Cursor speed ramps while a direction key is held. With frameTime 50 the step is
				// 500*50/100 = 250 per frame, so moveStep climbs from 3750 to its 9000 ceiling in
				// 21 frames. On a frame without panCamera the change is -750, so it falls back
				// quickly.
				int acceleration = 500 * HG.frameTime / 100;
				if (!cameraMoved)
					acceleration *= -3;
				moveStep += acceleration;
				if (moveStep < 3750)
					moveStep = 3750;
				if (moveStep > 9000)
					moveStep = 9000;
				// Reset after use; panCamera sets it again on each key repeat, so releasing the
				// keys lets moveStep fall on the next frame.
				cameraMoved = false;

				// update current hero options menu
				if (heroOptions != null) {
					// Clearing optionsOpen elsewhere only starts the close. heroOptions keeps
					// ticking, and paint keeps drawing it, until tick reports false; only then is
					// the reference dropped.
					if (!optionsOpen)
						heroOptions.close();
					if (!heroOptions.tick()) {
						optionsOpen = false;
						heroOptions = null;
					}
				}

				// update hero character screen
				if (characterOpen)
					heroes.characterScreen.update();

				// check for game triggers
				GameTriggerManager gameTrig = gameTriggers;
				// Only the head of the queue is handled, one per frame, and only while no message
				// is shown or waiting, so queued dialogs appear one after another.
				if (gameTrig.pendingDialogIds.size() > 0
						&& !(messageOpen || messages.active)) {
					boolean recheck = false;
					Integer gameTrigId;
					gameTrigId = (Integer) gameTrig.pendingDialogIds.elementAt(0);
					// Dialog 104 is the one openHeroOptions queues. If it comes up while the
					// character screen is open, it is removed below without being opened.
					if (gameTrigId.intValue() == 104 && characterOpen)
						recheck = true;
					if (recheck == false)
						heroes.openDialog(gameTrigId.intValue(),
								heroes.activeHeroes[0].posX,
								heroes.activeHeroes[0].posY);
					gameTrig.pendingDialogIds.removeElementAt(0);
				}

				// update all messages
				MessageManager msgs = messages;
				boolean active = false;
				boolean msgAwaitingOption = false;
				int frameTime = 0;
				int slideTime = 0;
				// Five message slots. Each frame an entry may slide, count down and be cleared,
				// and the ones that remain set the flags written after the loop.
				for (int i = 0; i < 5; i++) {
					if (msgs.messages[i] != null) {
						Message msg = msgs.messages[i];
						boolean moved = true;

						// check for slide movement
						if (msg.scrollX != 0) {
							// Each frame moves a share of the remaining offset equal to the
							// clamped frame time as a percent. scrollX 40 with frameTime 50 moves
							// 20 and leaves 20; scrollX 3 with frameTime 10 clamps to 25 percent,
							// which gives 0 and is raised to 1.
							frameTime = clampPercent(HG.frameTime);
							slideTime = msg.scrollX * frameTime / 100;
							// lowerLimit is +1 or -1 with the sign of the offset. Math.max for
							// positive and Math.min for negative offsets force at least that
							// one-pixel step. With at most 75 percent taken, the offset reaches
							// exactly zero without overshooting.
							int lowerLimit = 1 * msg.scrollX
									/ Math.abs(msg.scrollX);
							slideTime = msg.scrollX > 0 ? Math.max(slideTime, lowerLimit)
									: Math.min(slideTime, lowerLimit);
							msg.x += slideTime;
							msg.scrollX -= slideTime;
						}

						// check for vertical movement
						if (msg.scrollY != 0) {
							frameTime = clampPercent(HG.frameTime);
							slideTime = msg.scrollY * frameTime / 100;
							int lowerLimit = 1 * msg.scrollY
									/ Math.abs(msg.scrollY);
							slideTime = msg.scrollY > 0 ? Math.max(slideTime, lowerLimit)
									: Math.min(slideTime, lowerLimit);
							msg.y += slideTime;
							msg.scrollY -= slideTime;
						}

						// check for automatic scrolling
						if (msg.autoScroll) {
							// The countdown is held while a message is waiting for an answer,
							// unless this message has options itself or is already under 200. A
							// plain message therefore waits while the player answers another.
							if (!messageOpen || msg.options.size() > 0
									|| msg.timeLeft < 200) {
								msg.timeLeft -= HG.frameTime;
							}
							if (msg.timeLeft < 0) {
								moved = false;
							}
							// In its last 200 the message slides right by a full screen width per
							// 200, so frameTime 50 moves it a quarter screen. It leaves the screen
							// as timeLeft runs out and is cleared once timeLeft is below zero.
							if (msg.timeLeft < 200) {
								msg.x += HG.frameTime * Gfx.screenWidth / 200;
							}
						}

						// optionally remove finished messages
						if (!moved) {
							msgs.messages[i] = null;
						} else {

							// set flags for any active messages, recording
							// which one waits for an option to be chosen
							active = true;
							// If several messages have options, the highest slot wins
							// lastOptionIndex; handleKey and onTap use that index to find the
							// message taking input.
							if (msgs.messages[i].options.size() > 0) {
								msgAwaitingOption = true;
								msgs.lastOptionIndex = i;
							}
						}
					}
				}
				// Rebuilt every frame, so messageOpen is true only while a remaining message still
				// lists options.
				messageOpen = msgAwaitingOption;
				msgs.active = active;

				// perform panning of view, if active
				if (panning && camera != null) {
					// A camera drive walks through camera.entries. Each entry sets a scroll target
					// and smoothScroll moves the view there. Once the view matches, the entry
					// becomes active and its timer runs for length before the next entry.
					CameraDrive panActions = camera;
					boolean removeCamera = false;

					if (panActions.active) {

						// check for action when the camera reaches a target
						// object
						if (panActions.currentIndex >= 0
								&& panActions.current == 0
								&& !panActions.smooth) {
							Object panEvent = panActions.entries
									.elementAt(panActions.currentIndex);
							if (panEvent instanceof GameObjectInteractive) {
								GameObjectInteractive interactive = (GameObjectInteractive) panEvent;

								// The state change goes through worldStatus for this mapId, so it
								// is recorded for the map and not only on the object.
								worldStatus.setObjectState(objects, mapId,
										interactive, 1, true);
								interactive.locked = false;
								if (interactive.spansTiles) {
									// findSpan gives the first and last tile columns of a
									// multi-tile object in x and y. Each column's part is marked
									// used and given states 2 then 1, then the node graph is
									// refreshed for that span and row.
									Vector2D span = GameObjectInteractive
											.findSpan(map, interactive.posX,
													interactive.posY);

									// make sure all portions of the large
									// object are treated the same
									for (int c = span.x; c <= span.y; c++) {
										GameObjectInteractive tmp = (GameObjectInteractive) objects
												.getInteractiveAt(c * tileWidth,
														interactive.posY);
										tmp.markUsed(map, true);
										worldStatus.setObjectState(objects,
												mapId, tmp, 2, true);
										worldStatus.setObjectState(objects,
												mapId, tmp, 1, true);
									}
									nodes.refreshNodes(span, interactive.posY);
								}
							}

							// moving objects reached by the camera lose their
							// health
							if (panEvent instanceof MovingObjectINC) {
								MovingObjectINC inc = (MovingObjectINC) panEvent;
								inc.healthCurrent = 0;
							}
						}

						// increase time counter
						panActions.current += HG.frameTime;

						// remove completed events
						if (panActions.current >= panActions.length
								|| panActions.paused) {
							// An entry ends when its timer reaches length, or at once when the
							// drive is paused. The index moves on and active is cleared below, so
							// the next entry waits until the view arrives.
							panActions.current = 0;
							panActions.currentIndex++;

							// check if anything left to pan to
							if (panActions.currentIndex >= panActions.count) {
								removeCamera = true;
							} else {

								// scroll to next target
								Object panEvent = panActions.entries
										.elementAt(panActions.currentIndex);
								// Entries hold map positions. Subtracting the cursor's screen
								// position turns them into scroll values that put the position
								// under the cursor: an object at x 500 with cameraX 120 gives
								// scrollTargetX 380.
								if (panEvent instanceof Vector2D) {
									Vector2D pos = (Vector2D) panEvent;
									scrollTargetX = pos.x;
									scrollTargetY = pos.y;
									scrollTargetX -= cameraX;
									scrollTargetY -= cameraY;
								}
								if (panEvent instanceof GameObjectInteractive) {
									GameObjectInteractive obj = (GameObjectInteractive) panEvent;
									// An interactive that is already used gets no scroll. Its
									// timer is set past length, so the next active frame moves on
									// again.
									if (obj.used) {
										panActions.current = panActions.length + 1;
									} else {
										scrollTargetX = obj.posX;
										scrollTargetY = obj.posY;
										scrollTargetX -= cameraX;
										scrollTargetY -= cameraY;
									}
								}
								if (panEvent instanceof MovingObjectINC) {
									MovingObjectINC obj = (MovingObjectINC) panEvent;
									scrollTargetX = obj.posX;
									scrollTargetY = obj.posY;
									scrollTargetX -= cameraX;
									scrollTargetY -= cameraY;
								}
								// When paused, the view jumps straight to the target, so the check
								// below makes the entry active in the same frame. paused is not
								// cleared here, so a paused drive passes one entry per frame.
								if (panActions.paused) {
									scrollX = scrollTargetX;
									scrollY = scrollTargetY;
								}
							}
							panActions.active = false;
						}
					}

					// check when we have reached the view
					if (scrollX == scrollTargetX && scrollY == scrollTargetY) {
						// An entry becomes active only when smoothScroll has brought both scroll
						// values exactly onto the target.
						panActions.active = true;
					}

					// remove completed panning action
					if (removeCamera) {
						// When the drive ends, the view returns to where it started.
						scrollTargetX = camera.returnScrollX;
						scrollTargetY = camera.returnScrollY;
						camera = null;
						panning = false;
					}
				}
				// While any screen is open or a fade runs, the world is frozen and the screen dims
				// instead. Heroes, incDirector, shots, helpers, triggers, quests and objects are
				// not updated.
				boolean menuActive = optionsOpen || showGrid || dialogOpen
						|| dragging || characterOpen;
				if (!menuActive && !fading) {

					// check for pending triggered game events
					if (pendingDialog > 0) {
						// A pending dialog goes before a pending event, and each is consumed once.
						// Values of 0 or below mean none, which is why startPlay phase 1 sets both
						// to -1.
						heroes.openDialog(pendingDialog, heroes.activeHeroes[0].posX,
								heroes.activeHeroes[0].posY);
						pendingDialog = 0;
					} else {
						if (pendingEvent > 0) {
							// Events are found by id in the first column of
							// GameDesignEvents.events. Setting i to the length ends the search at
							// the first match, and an id with no match is dropped.
							for (int i = 0; i < GameDesignEvents.events.length; i++) {
								if (GameDesignEvents.events[i][0] == pendingEvent) {
									EventQueue events = new EventQueue(
											GameDesignEvents.events[i], 1,
											heroes.activeHeroes[0].posX,
											heroes.activeHeroes[0].posY);
									events.execute();
									i = GameDesignEvents.events.length;
								}
							}
							pendingEvent = 0;
						}
					}
					heroes.updateHeroes();
					incDirector.updateAll();
					projectiles.updateShots();
					placeables.updateHelpers();

					// check for area triggers
					AreaTriggerManager manager = areaTriggers;
					HeroCharacterRoster heroInfo = heroes;
					boolean inAreaTrigger = false;

					// test area triggers
					for (int i = 0; i < 7; i++) {
						// Seven trigger slots; a slot counts only if it has an events queue and is
						// active.
						if (manager.triggers[i] != null
								&& manager.triggers[i].events != null) {
							if (manager.triggers[i].active) {
								int heroesEntering = 0;

								// find out how many heroes are within the
								// trigger
								for (int h = 0; h < heroInfo.activeCount; h++) {
									if (manager.triggers[i].contains(heroInfo.activeHeroes[h].posX,
											heroInfo.activeHeroes[h].posY)) {
										heroesEntering++;
									}
								}

								// test for entry conditions
								if (heroesEntering == 0) {
									// pending re-arms a trigger only after every hero has left its
									// area, so standing inside fires it once per entry rather than
									// every frame.
									manager.triggers[i].pending = true;
								}
								// requiredCount -1 means every active hero: the first test passes
								// for any count, and the second then needs heroesEntering to reach
								// activeCount. With 2 of 3 heroes inside, a trigger needing 2
								// fires but one with -1 does not.
								if (heroesEntering >= manager.triggers[i].requiredCount
										&& manager.triggers[i].pending) {
									if (manager.triggers[i].requiredCount != -1
											|| heroesEntering >= heroes.activeCount) {
										if (!manager.triggers[i].triggered) {
											// The id 150 + mapId * 7 + i is unique per map and
											// slot, so map 2 slot 3 gives 167. It is registered
											// only while triggered is unset, but the action runs on
											// every entry.
											gameTriggers.queueDialog(150
													+ mapId * 7 + i);
										}

										// run main trigger logic
										manager.triggers[i].events.execute();
										manager.triggers[i].pending = false;
									}
								}

								// display the tip of the area under the cursor
								boolean inTip = false;
								// The tip follows the cursor's map position, scroll plus cursor,
								// not the heroes, and only triggers with a teleport show one.
								if (manager.triggers[i].contains(cameraX + scrollX,
										cameraY + scrollY)
										&& manager.triggers[i].hasTeleport) {
									inTip = true;
									// Shown once per teleport area the cursor rests over, and only
									// while moveStep is at its 3750 floor, after the key ramp has
									// fallen back. lastTriggerIndex is reset below when the cursor
									// is in no teleport area, so the tip can show again.
									if (lastTriggerIndex != i && moveStep == 3750) {
										lastTriggerIndex = i;
										messages.addMessage(0);
										// The text id is 3 plus the trigger's target map id, so
										// target map 2 shows text 5, with a duration of 1500.
										messages.addText(Language.get(3
												+ manager.triggers[i].targetMapId),
												2, 1500);
										messages.shiftOthers();
									}
								}
								inAreaTrigger = inAreaTrigger | inTip;
							}
						}
					}
					if (!inAreaTrigger)
						lastTriggerIndex = -1;

					quests.updateQuests();
					objects.update();

					// update banner timer
					if (bannerShowing) {
						// bannerTimer counts down only while the world runs. Reaching 0 hides the
						// banner and runs eventQueue, which must have been set along with
						// bannerShowing.
						bannerTimer -= HG.frameTime;
						if (bannerTimer <= 0) {
							bannerShowing = false;
							eventQueue.execute();
						}
					}

					// gradual fade-from-black effect
					if (fadeAlpha > 0) {
						// Fading back in lowers alpha by frameTime/5 per frame, 10 at frameTime
						// 50, so the 64 dim level clears in seven frames.
						fadeAlpha -= HG.frameTime / 5;
						if (fadeAlpha < 0) {
							fadeAlpha = 0;
							if (fading)
								fading = false;
						}
					}
				} else {

					// gradual fade-to-black effect
					if (!fading) {

						// stop going to black after we reach 25% intensity
						if (fadeAlpha < 64) {
							// Without a fade, the screen dims only to 64 of 255 while a screen is
							// open.
							fadeAlpha += HG.frameTime / 5;
							if (fadeAlpha > 64)
								fadeAlpha = 64;
						}
					} else {
						if (fadeAlpha < 255) {
							// A full fade climbs to 255 at the same rate. At the top,
							// restoreHeroStats runs once and fading ends; the world then runs
							// again and the branch above fades back in.
							fadeAlpha += HG.frameTime / 5;
							if (fadeAlpha >= 255) {
								fadeAlpha = 255;
								heroes.restoreHeroStats();
								fading = false;
							}
						}
					}
				}
				// The cursor action is recomputed every frame, even while the world is frozen.
				// With the pointer, the touch handler works it out at each tap instead.
				if (HG.getMode() != 2)
					updateCursor(cameraX, cameraY);
				// inputDelay counts down with frame time, and onKeyReleased sets it to zero.
				if (inputDelay > 0)
					inputDelay -= HG.frameTime;
			}
			break;
		}

	}

	public static void openMenu() {
		HG.pushMenu(new Menu(21));
	}

	/**
	 * Updates the scrolling constraints according to the map size.
	 */
	public static void computeScrollBounds() {
		// The maximum puts the map's last pixel at the screen edge. A 40-tile-wide map of 32-pixel
		// tiles on a 240-wide screen gives 1280 - 240 - 1 = 1039. The vertical range takes the HUD
		// off the screen height, because paint draws the map below the HUD.
		minScrollX = 1;
		minScrollY = 1;
		maxScrollX = map.width * tileWidth - Gfx.screenWidth - 1;
		maxScrollY = map.height * tileWidth - (Gfx.screenHeight - hudHeight) - 1;
	}

	/**
	 * Updates the map scrolling variables.
	 */
	public static void smoothScroll() {
		// Each axis closes a quarter of its remaining gap per call, at least one pixel: a gap of
		// 100 moves 25, then 18, then 14. While the cursor is off centre the cursor moves instead
		// of the view.
		int dist, scrollSpeed;

		if (scrollX < scrollTargetX) {
			scrollSpeed = 4;
			dist = scrollTargetX - scrollX;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			// With the cursor left of centre, the cursor moves right and the target is pulled in
			// by the same amount. scrollTargetX + cameraX, the map point meant to be under the
			// cursor, stays unchanged.
			if (cameraX < centerX) {
				cameraX += dist;
				scrollTargetX -= dist;
			} else {
				scrollX += dist;
			}
			// Scrolling past the edge becomes cursor movement: the overshoot is added to cameraX
			// and taken off the target, so the cursor still reaches the map point when the view
			// cannot.
			if (scrollX > maxScrollX) {
				cameraX += scrollX - maxScrollX;
				scrollTargetX -= scrollX - maxScrollX;
				scrollX = maxScrollX;
			}
		}
		if (scrollY < scrollTargetY) {
			scrollSpeed = 4;
			dist = scrollTargetY - scrollY;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			if (cameraY < centerY) {
				cameraY += dist;
				scrollTargetY -= dist;
			} else {
				scrollY += dist;
			}
			if (scrollY > maxScrollY) {
				cameraY += scrollY - maxScrollY;
				scrollTargetY -= scrollY - maxScrollY;
				scrollY = maxScrollY;
			}
		}
		if (scrollX > scrollTargetX) {
			scrollSpeed = 4;
			dist = scrollTargetX - scrollX;
			if ((dist = dist / scrollSpeed) == 0)
				dist = -1;
			if (cameraX > centerX) {
				cameraX += dist;
				scrollTargetX -= dist;
			} else {
				scrollX += dist;
			}
			if (scrollX < minScrollX) {
				cameraX += scrollX - minScrollX;
				scrollTargetX -= scrollX - minScrollX;
				scrollX = minScrollX;
			}
		}
		if (scrollY > scrollTargetY) {
			scrollSpeed = 4;
			dist = scrollTargetY - scrollY;
			if ((dist = dist / scrollSpeed) == 0)
				dist = -1;
			if (cameraY > centerY) {
				cameraY += dist;
				scrollTargetY -= dist;
			} else {
				scrollY += dist;
			}
			if (scrollY < minScrollY) {
				cameraY += scrollY - minScrollY;
				scrollTargetY -= scrollY - minScrollY;
				scrollY = minScrollY;
			}
		}
		// Recentres the cursor. When it is right of centre and the view can still scroll, a
		// quarter of the offset moves from the cursor into both scrollX and the target, so the
		// cursor's map position stays fixed while it drifts back.
		if (cameraX > centerX && scrollX < maxScrollX) {
			dist = cameraX - centerX;
			scrollSpeed = 4;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			cameraX -= dist;
			scrollX += dist;
			scrollTargetX += dist;
		}
		if (cameraY > centerY && scrollY < maxScrollY) {
			dist = cameraY - centerY;
			scrollSpeed = 4;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			cameraY -= dist;
			scrollY += dist;
			scrollTargetY += dist;
		}
		if (cameraX < centerX && scrollX > minScrollX) {
			dist = centerX - cameraX;
			scrollSpeed = 4;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			cameraX += dist;
			scrollX -= dist;
			scrollTargetX -= dist;
		}
		if (cameraY < centerY && scrollY > minScrollY) {
			dist = centerY - cameraY;
			scrollSpeed = 4;
			if ((dist = dist / scrollSpeed) == 0)
				dist = 1;
			cameraY += dist;
			scrollY -= dist;
			scrollTargetY -= dist;
		}
		// Final clamps keep the cursor edgeMargin inside the play area, from 1 to twice the centre
		// minus 1, and the scroll inside the range computeScrollBounds set; that method must have
		// run for the current map first.
		if (cameraX < 0 + edgeMargin)
			cameraX = 0 + edgeMargin;
		if (cameraY < 0 + edgeMargin)
			cameraY = 0 + edgeMargin;
		if (cameraY > 2 * centerY - edgeMargin)
			cameraY = 2 * centerY - edgeMargin;
		if (cameraX > 2 * centerX - edgeMargin)
			cameraX = 2 * centerX - edgeMargin;
		if (scrollX < minScrollX)
			scrollX = minScrollX;
		if (scrollY < minScrollY)
			scrollY = minScrollY;
		if (scrollX >= maxScrollX) {
			scrollX = maxScrollX;
		}
		if (scrollY >= maxScrollY)
			scrollY = maxScrollY;
	}
	
	/**
	 * Performs the given start phase of the game (initialisation, new game,
	 * loading, map change, release).
	 * 
	 * @param param	the start phase
	 * @param arg1	the map to switch to, for a map change
	 * 
	 * @return the next state, or -1
	 */

	public static int startPlay(int param, int arg1) {
		// Phases 1, 2 and 3 return 12288 straight away, so the flag reset at the end runs only for
		// phases 0, 4, 5 and unknown values, which return -1.
		switch (param) {
		case 0:
			// Loads image groups 1 and 64 and image 304, the same set phase 4 goes back to, then
			// the design tables, the arrays for four save slots and the settings.
			Gfx.setImageGroupLoaded(1, true);
			Gfx.setImageGroupLoaded(64, true);
			Gfx.setImageLoaded(304, true);
			GameDesignQuests.initQuests();
			GameDesignDialogs.initDialogs();
			GameDesignEvents.initEvents();
			SaveGameManager.savedTimes = new int[4];
			SaveGameManager.savedMapIds = new int[4];
			SaveGameManager.loadSettings();
			MenuImpl.vehicleLanes = new Vector[3];
			for (int veh = 0; veh < 3; veh++)
				MenuImpl.vehicleLanes[veh] = new Vector();
			// A portrait screen gets a 73-pixel HUD and the normal layout; a landscape or square
			// screen gets 57 pixels and compactLayout.
			if (Gfx.screenWidth < Gfx.screenHeight) {
				Game.hudHeight = 73;
				Game.compactLayout = false;
			} else {
				Game.hudHeight = 57;
				Game.compactLayout = true;
			}
			break;
		case 1:
			// Loads the same six image groups that phase 4 unloads.
			Gfx.setImageGroupLoaded(32, true);
			Gfx.setImageGroupLoaded(2, true);
			Gfx.setImageGroupLoaded(16, true);
			Gfx.setImageGroupLoaded(4, true);
			Gfx.setImageGroupLoaded(8, true);
			Gfx.setImageGroupLoaded(128, true);
			animTime = 0;
			bonusLevel = 0;
			mapId = 0;
			gameTriggers = null;
			pendingDialog = -1;
			pendingEvent = -1;
			worldStatus = new WorldStatusManager();
			quests = new QuestManager();
			areaTriggers = new AreaTriggerManager();
			wayPoints = new WayPointManager();
			// The build order matters. The map is given the new areaTriggers and wayPoints, and
			// the objects are loaded before the platforms and node graph are built.
			// wayPoints.buildRoutes runs only after the graph exists, and the roster needs the
			// object manager.
			map = new BasicMap(mapId, areaTriggers, wayPoints);
			background = new BackgroundMap(map);
			collisions = new CollisionManager();
			objects = new GameObjectManager(map, background, collisions);
			objects.loadObjects(mapId);
			background.buildPlatforms();
			nodes = new NodeManager();
			nodes.buildGraph(map, background);
			wayPoints.buildRoutes();
			heroes = new HeroCharacterRoster(objects);
			GameDesignHeroes.initRoster(heroes);
			gameTriggers = new GameTriggerManager();
			incDirector = new INCDirector(map, objects, heroes, worldStatus);
			placeables = new PlaceableHelperManager(objects);
			projectiles = new ProjectileManager(objects);
			trading = new TradingManager();
			GameDesignAreas.setupArea(mapId);
			GameDesignTrade.populateTrades(trading);
			worldStatus.initializeArea(objects, mapId, true);
			messages = new MessageManager();
			killCounts = new KillCountManager();
			dialogs = new DialogManager(objects);
			dialogs.updateDialogs();
			// The cursor starts at the centre of the play area and the view at the middle of the
			// scroll range; maxScrollX 1039 and minScrollX 1 give scrollX 519.
			centerX = Gfx.screenWidth / 2;
			centerY = (Gfx.screenHeight - hudHeight) / 2;
			computeScrollBounds();
			cameraX = centerX;
			cameraY = centerY;
			scrollX = (maxScrollX - minScrollX) / 2;
			scrollY = (maxScrollY - minScrollY) / 2;
			scrollTargetX = scrollX;
			scrollTargetY = scrollY;
			return 12288;
		case 2:
			Gfx.setImageGroupLoaded(32, true);
			Gfx.setImageGroupLoaded(2, true);
			Gfx.setImageGroupLoaded(16, true);
			Gfx.setImageGroupLoaded(4, true);
			Gfx.setImageGroupLoaded(8, true);
			Gfx.setImageGroupLoaded(128, true);
			SaveGameManager.loadGame(loadSlot);
			return 12288;
		case 3:
			Gfx.setImageGroupLoaded(32, true);
			Gfx.setImageGroupLoaded(2, true);
			Gfx.setImageGroupLoaded(16, true);
			Gfx.setImageGroupLoaded(4, true);
			Gfx.setImageGroupLoaded(8, true);
			Gfx.setImageGroupLoaded(128, true);
			mapId = arg1;
			// bonusLevel is derived from the running animTime at one level per 5000, so 23000
			// gives 4.
			bonusLevel = animTime / 5000;
			// Paths and attack timers from the old map are cleared before the new map's objects
			// exist.
			for (int i = 0; i < heroes.activeCount; i++) {
				heroes.activeHeroes[i].clearPath();
				heroes.activeHeroes[i].attackTimer = 0;
			}
			areaTriggers = new AreaTriggerManager();
			wayPoints = new WayPointManager();
			map = new BasicMap(mapId, areaTriggers, wayPoints);
			background = new BackgroundMap(map);
			collisions = new CollisionManager();
			objects = new GameObjectManager(map, background, collisions);
			objects.loadObjects(mapId);
			background.buildPlatforms();
			// The roster is kept across maps but pointed at the new object manager. Each hero is
			// added to it with energy refilled, delay cleared and speed reset to baseSpeed.
			heroes.objectManager = objects;
			for (int i = 0; i < heroes.activeCount; i++) {
				heroes.activeHeroes[i].energy = heroes.activeHeroes[i].maxEnergy;
				heroes.activeHeroes[i].delay = 0;
				heroes.activeHeroes[i].speed = heroes.activeHeroes[i].baseSpeed;
				objects.addObject(heroes.activeHeroes[i]);
			}
			incDirector = new INCDirector(map, objects, heroes, worldStatus);
			placeables = new PlaceableHelperManager(objects);
			projectiles = new ProjectileManager(objects);
			GameDesignAreas.setupArea(mapId);
			worldStatus.initializeArea(objects, mapId, true);
			nodes = new NodeManager();
			nodes.buildGraph(map, background);
			wayPoints.buildRoutes();
			messages = new MessageManager();
			killCounts = new KillCountManager();
			heroes.moveFormation(savedX, savedY);
			computeScrollBounds();
			// The view snaps to its current target, then 25 smoothScroll calls let the cursor
			// recentring settle before the first frame. An offset of 100 reaches 0 well within 25
			// calls.
			scrollX = scrollTargetX;
			scrollY = scrollTargetY;
			for (int i = 0; i < 25; i++)
				smoothScroll();

			// autosave to slot 0 when setting 8 is on, except on map 1
			if (HG.getSetting(8) == 1 && Game.mapId != 1) {
				// Autosave goes to slot 0 with state set to 0 first, as the save command in
				// handleMenuCommand does.
				SaveGameManager.state = 0;
				SaveGameManager.saveGame(0);
			}
			return 12288;
		case 4:
			// Releases the six play image groups and reloads the set that phase 0 loads.
			Gfx.setImageGroupLoaded(32, false);
			Gfx.setImageGroupLoaded(2, false);
			Gfx.setImageGroupLoaded(16, false);
			Gfx.setImageGroupLoaded(4, false);
			Gfx.setImageGroupLoaded(8, false);
			Gfx.setImageGroupLoaded(128, false);
			Gfx.setImageGroupLoaded(1, true);
			Gfx.setImageGroupLoaded(64, true);
			Gfx.setImageLoaded(304, true);
			break;
		case 5:
			MoreGames.open();
			break;
		}
		// The reset leaves no screen open and the cursor free to move.
		optionsOpen = false;
		canMove = true;
		dragging = false;
		characterOpen = false;
		messageOpen = false;
		showGrid = false;
		dialogOpen = false;
		fading = false;
		panning = false;
		bannerShowing = false;
		return -1;
	}
	
	/**
	 * Creates the heads-up display and resets the view state when play starts.
	 */

	public static void startPlay(int type) {
		switch (type) {
		case 0:
			// The HUD is built from the roster, so heroes must already exist; sound group 2 is
			// selected for play.
			hud = new HUD(hudHeight, heroes);
			optionsOpen = false;
			canMove = true;
			lastTriggerIndex = -1;
			outOfAmmoWarned = false;
			showGrid = false;
			Sound.selectGroup(2);
			break;
		}
	}
	
	/**
	 * Handles a menu command together with its argument.
	 * 
	 * @param command the command index
	 * @param arg the argument sent with the command
	 */

	public static void handleMenuCommand(int command, int arg) {
		switch (command) {
			case 2: // set difficulty and continue
				setDifficulty(arg);
				// Difficulty is stored before command 8193 is scheduled, so whatever that command
				// starts sees the new value.
				HG.scheduleCommand(8193);
				return;
			case 4:
			case 5:
				HG.popMenu();
				HG.openMenu(12);
				return;
			case 6: // save to the given slot
				// The slot is kept in loadSlot, and the save runs at once with state reset to 0.
				loadSlot = arg;
				SaveGameManager.state = 0;
				SaveGameManager.saveGame(loadSlot);
				HG.popMenu();
				return;
			case 7: // load from the given slot
				loadSlot = arg;
				// Nothing is loaded here. Only the slot is stored, for startPlay phase 2, which
				// loads from loadSlot, and command 8194 is scheduled.
				HG.scheduleCommand(8194);
				return;
			case 8: // reset heroes and load from the given slot
				loadSlot = arg;
				// Unlike 7, this clears each hero's path first. The roster and individual entries
				// are checked for null because this can run before any game exists.
				if (heroes != null) {
					for (int h = 0; h < heroes.activeCount; h++) {
						if (heroes.activeHeroes[h] != null)
							heroes.activeHeroes[h].clearPath();
					}
				}
				HG.scheduleCommand(8194);
				return;
			case 10:
				return;
			case 11: // open keyboard mapping settings screen
				HG.pushMenu(new MenuControls());
				// Ends with break instead of return, which has the same effect because nothing
				// follows the switch.
				HG.openMenuKeep(arg);
				break;
			case 12: // set difficulty
				setDifficulty(arg);
				HG.popMenu();
				return;
			case 14: // give all items
				// Adds a fixed list of weapons, specials, ammo, armour and cash to ammoInventory
				// and implants to secondaryInventory, each made from a fixed id and amount.
				if (heroes != null) {
					heroes.ammoInventory.addItem(new InventoryItemWeapon(50, 50));
					heroes.ammoInventory.addItem(new InventoryItemSpecial(1100, 50));
					heroes.ammoInventory.addItem(new InventoryItemSpecial(1200, 50));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(1050, 50));
					heroes.ammoInventory.addItem(new InventoryItemAmmo(4000, 1000));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(0, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(13, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(14, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(15, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(16, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(17, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(2, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(3, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(4, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(18, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(19, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(20, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(21, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(22, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(23, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(1, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(5, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(6, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(7, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(8, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(9, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(10, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(11, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(12, 1));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(99, 1));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3000));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3001));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3002));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3200));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3201));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3202));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3100));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3101));
					heroes.ammoInventory.addItem(new InventoryItemArmor(3102));
					heroes.ammoInventory.addItem(new InventoryItemCash(1000));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10000));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10033));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10023));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10021));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10032));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10031));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10003));
					heroes.secondaryInventory.addItem(new InventoryItemImplants(10012));
					heroes.ammoInventory.addItem(new InventoryItemWeapon(98, 1));
				}
				HG.popMenu();
				return;
			case 15: // use all large interactive objects
				// Each multi-tile interactive that is locked or not yet used is unlocked, recorded
				// as state 1 and interacted with, with false as the last argument.
				if (worldStatus != null) {
					for (int i = 0; i < objects.interactives.size(); i++) {
						GameObjectInteractive interactive = (GameObjectInteractive) objects.interactives.elementAt(i);
						if (interactive.spansTiles) {
							if (interactive.locked || !interactive.used) {
								interactive.locked = false;
								worldStatus
										.setObjectState(objects, mapId,
												interactive, 1, true);
								interactive.interact(map, heroes, objects,
										nodes, worldStatus, false);
							}
						}
					}
				}
				HG.popMenu();
				return;
			case 16: // add money to all heroes
				if (heroes != null) {
					for (int h = 0; h < heroes.activeCount; h++) {
						heroes.activeHeroes[h].strength = 1000000;
						heroes.activeHeroes[h].stunTimer = 1000;
					}
				}
				HG.popMenu();
				return;
			case 18: // maximise skill (tripled) for all heroes, then energy
				if (heroes != null) {
					for (int h = 0; h < heroes.activeCount; h++) {
						// Case 18 falls through into 17. baseSpeed becomes three times column 3 of
						// the hero's design row, then energy is set as in 17. Unlike 19, speed
						// itself is left alone.
						heroes.activeHeroes[h].baseSpeed = GameDesignHeroes.heroes[heroes.activeHeroes[h].designIndex][3] * 3;
					}
				}
			case 17: // maximise energy for all heroes
				if (heroes != null) {
					for (int h = 0; h < heroes.activeCount; h++) {
						heroes.activeHeroes[h].energy = 9999;
					}
				}
				HG.popMenu();
				return;
			case 19: // reset skill for all heroes
				if (heroes != null) {
					for (int h = 0; h < heroes.activeCount; h++) {
						heroes.activeHeroes[h].baseSpeed = GameDesignHeroes.heroes[heroes.activeHeroes[h].designIndex][3];
						heroes.activeHeroes[h].speed = heroes.activeHeroes[h].baseSpeed;
					}
				}
				HG.popMenu();
				return;
			case 21: {
				HG.popMenu();
				// The menu is popped first, then a one-entry EventQueue with -60 runs at once at
				// position 0,0.
				int[] events = { -60 };
				new EventQueue(events, 0, 0, 0).execute();
				return;
			}
			case 22:
				return;
			case 24: // enable sound
				HG.setSetting(0, 0);
				// If both volume settings 4 and 5 are 0, setting 4 gets 50 so sound is audible.
				// Then the volume is applied, sound 0 plays and the menu refreshes.
				if (HG.getSetting(4) == 0 && HG.getSetting(5) == 0) {
					HG.setSetting(4, 50);
				}
				Sound.updateVolume();
				Sound.playSound(0);
				HG.currentMenu().refresh();
				return;
			case 25: // disable sound
				// Sound off zeroes both volume settings 4 and 5 rather than changing setting 0.
				HG.setSetting(4, 0);
				HG.setSetting(5, 0);
				Sound.updateVolume();
				HG.currentMenu().refresh();
				return;
			default:
				break;
		}
	}

	/**
	 * Handles keys for level 0 only, routing each by which screen is open. It always returns
	 * false, since obscured is never changed.
	 */
	public static boolean handleKey(int key) {
		boolean obscured = false;
		switch (HG.getCurrentLevel()) {
		case 0:
			// Every key is ignored while inputDelay is above 0. Option changes and taps set it to
			// 300 or 500, so a held key does not repeat them too fast.
			if (inputDelay <= 0) {
				switch (key) {

				// arrow keys pan the camera
				case 2:
					// While a message waits, up and down scroll its text box by 8 instead of
					// moving the cursor.
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						if (msg != null)
							msg.box.scrollBy(-8);
					} else {
						// Otherwise one key can do several things at once: pan the cursor when
						// free to move, and move the selection in whichever screen is open.
						if ((canMove || dragging)
								&& !panning) {
							panCamera(0, -moveStep);
						}
						if (characterOpen) {
							heroes.characterScreen.moveSelection(0);
						}
						if (optionsOpen && heroOptions != null) {
							heroOptions.moveSelection(0);
						}
					}
					break;
				case 3:
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						// Left and right change the option only after fire or a tap has switched
						// the highlight on, and they stop at the first and last option.
						if ((msg != null) && msg.highlightActive) {
							if (msg.selectedOption > 0) {
								msg.selectedOption--;
								inputDelay = 300;
							}
						}
					} else {
						if ((canMove || dragging)
								&& !panning) {
							panCamera(-moveStep, 0);
						}
						if (characterOpen) {
							heroes.characterScreen.moveSelection(2);
						}
						if (optionsOpen && heroOptions != null) {
							heroOptions.moveSelection(2);
						}
					}
					break;
				case 4:
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						if ((msg != null) && msg.highlightActive) {
							if (msg.selectedOption < msg.options.size() - 1) {
								msg.selectedOption++;
								inputDelay = 300;
							}
						}
					} else {
						if ((canMove || dragging)
								&& !panning) {
							panCamera(moveStep, 0);
						}
						if (characterOpen) {
							heroes.characterScreen.moveSelection(3);
						}
						if (optionsOpen && heroOptions != null) {
							heroOptions.moveSelection(3);
						}
					}
					break;
				case 5:
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						if (msg != null)
							msg.box.scrollBy(8);
					} else {
						if ((canMove || dragging)
								&& !panning) {
							panCamera(0, moveStep);
						}
						if (characterOpen)
							heroes.characterScreen.moveSelection(1);
						if (optionsOpen && heroOptions != null) {
							heroOptions.moveSelection(1);
						}
					}
					break;

				// fire key acts on the cursor position
				case 6:
					onTap(cameraX, cameraY);
					break;
				case 7:
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						// Auto-scrolling messages ignore this key. The first press switches the
						// highlight on and the next one runs the selected option.
						if (!msg.autoScroll) {
							if (!msg.highlightActive) {
								msg.highlightActive = true;
								inputDelay = 300;
							} else {
								MessageOption option = (MessageOption) msg.options
										.elementAt(msg.selectedOption);
								option.execute();
							}
						}
					} else {
						if (!characterOpen) {
							// Toggles the grid border drawn in paint, unless the character screen
							// is open; the first time it is shown, game trigger 117 is set.
							showGrid = !showGrid;
							if (showGrid) {
								if (!gameTriggers.isSet(117)) {
									gameTriggers.set(117);
								}
							}
						}
					}
					break;

				// soft key is for closing screens or opening the in-game menu
				case 8:
					if (messageOpen) {
						Message msg = messages.messages[messages.lastOptionIndex];
						if (!msg.autoScroll) {
							MessageOption option = (MessageOption) msg.options
									.elementAt(msg.selectedOption);
							// The soft key prefers the last option. With one option it runs it;
							// otherwise the first press moves to the last option and the second
							// runs it, so with 3 options and option 0 selected it goes to 2, then
							// runs 2.
							if (msg.options.size() == 1)
								option.execute();
							else {
								if (msg.selectedOption == msg.options.size() - 1)
									option.execute();
								else
									msg.selectedOption = msg.options.size() - 1;
							}
						}
					} else {
						// During a camera drive the soft key only pauses it; update then passes
						// the remaining entries one per frame.
						if (panning)
							camera.paused = true;
						else {

							if (canMove) {

								// check if there are any moving messages
								boolean movingMessages = false;
								// Messages without options that are still counting down are cut to
								// 200, so they start sliding out. The in-game menu opens only when
								// no such message was found, so the first press clears messages
								// and a later one opens the menu.
								for (int i = 0; i < 5; i++) {
									if ((messages.messages[i] != null)
											&& (messages.messages[i].timeLeft >= 200) && (messages.messages[i].options.size() == 0)) {
										messages.messages[i].timeLeft = 200;
										movingMessages = true;
									}
								}

								// open in-game menu if required
								if (!movingMessages) {
									HG.openMenu(19);
								}
							}
							// Each open screen is closed and movement restored.
							if (optionsOpen) {
								optionsOpen = false;
								canMove = true;
							}
							if (dialogOpen) {
								dialogOpen = false;
								canMove = true;
							}
							if (dragging) {
								dragging = false;
								canMove = true;
							}
							// The character screen closes in two steps: a selected item is
							// deselected first, and only a press with nothing selected drops the
							// screen.
							if (characterOpen) {
								if (heroes.characterScreen.selectedItem != null)
									heroes.characterScreen.resetSelection();
								else {
									heroes.characterScreen = null;
									characterOpen = false;
									canMove = true;
								}
							}
						}
					}
					break;

				// diagonal keys pan the camera
				case 10:
					if ((canMove || dragging) && !panning)
						panCamera(-moveStep, -moveStep);
					break;
				case 12:
					if ((canMove || dragging) && !panning)
						panCamera(moveStep, -moveStep);
					break;
				case 16:
					if ((canMove || dragging) && !panning)
						panCamera(-moveStep, moveStep);
					break;
				case 18:
					if ((canMove || dragging) && !panning)
						panCamera(moveStep, moveStep);
					break;

				// hero selection/deselection keys
				case 19:
					if (!optionsOpen && !dragging) {
						// Cycles to the next hero and wraps from the last to 0, so with 3 heroes
						// index 2 goes to 0. The view then scrolls until the hero sits 8 pixels
						// below the cursor.
						if (heroes.selectedIndex == heroes.activeCount - 1)
							heroes.selectedIndex = 0;
						else
							heroes.selectedIndex++;
						heroes.selectHero(heroes.selectedIndex);
						scrollTargetX = heroes.activeHeroes[heroes.selectedIndex].posX
								- cameraX;
						scrollTargetY = heroes.activeHeroes[heroes.selectedIndex].posY
								- 8 - cameraY;
						if (heroes.characterScreen != null)
							heroes.characterScreen.resetSelection();
					}
					break;
				case 20:
					if (!characterOpen && !optionsOpen && !dragging) {
						// Selects every hero; selectedIndex -1 marks a group selection with no
						// single hero.
						for (int i = 0; i < heroes.activeCount; i++) {
							if (heroes.activeHeroes[i] != null)
								heroes.activeHeroes[i].selected = true;
						}
						heroes.selectedIndex = -1;
					}
					break;
				}
			}
			break;
		}
		return obscured;
	}

	public static boolean onKeyReleased() {
		switch (HG.getCurrentLevel()) {
		case 0:
			// Releasing a key clears the repeat delay, so the next press is handled at once.
			inputDelay = 0;
			break;
		}
		return false;
	}

	/**
	 * Opens the debug menu when the matching key code sequence is entered.
	 * 
	 * @param keyCode the current key code state
	 * 
	 * @return always false
	 */

	public static boolean handleSecretCode(long keyCode) {
		boolean result = false;
		if (keyCode == 4474402L) {
			HG.openMenu(20);
			HG.setPaused(false);
		}
		return result;
	}
	
	/**
	 * Draws the current game screen to the display.
	 *
	 * @param g the Graphics objects
	 */

	public static void paint(Graphics g) {

		// Only level 0 draws. The order is black fill, floor tiles, movement markers, objects
		// mixed with wall tiles row by row, the objects' upper layer, grid border and cursor. The
		// character screen, HUD, hero options and messages go on top.
		switch (HG.getCurrentLevel()) {
		case 0:
			int startX = -1;
			int startY = -1;
			int hudY = hud.height;

			// clear the canvas
			Gfx.fillScreen(g, 0);

			int fourTileWidth = tileWidth;
			int fourTileHeight = tileWidth;
			int screenOffset = 0;
			int layerOffset = 0;
			// While the character screen is open, the map, objects and cursor are not drawn at
			// all.
			if (!characterOpen) {

				// fill in background layers
				for (int y = 0; y < map.height; y++) {
					byte lastBase = -1;
					int lastStyle = -1;
					for (int x = 0; x < map.width; x++) {
						// A map pixel becomes a screen pixel by subtracting the scroll, with rows
						// pushed down by the HUD height so the map starts below the HUD.
						screenOffset = x * fourTileWidth - scrollX;
						layerOffset = y * fourTileHeight - scrollY + hudY;

						// don't fill in off-screen tiles
						if (screenOffset < -fourTileWidth
								|| layerOffset < -hudY
								|| screenOffset > Gfx.screenWidth
								|| layerOffset > Gfx.screenHeight) {
							continue;
						}
						// base picks the tile sheet and frame, and the low four bits of detail
						// pick the style, each style adding 10 to the sprite id. Base 5 with style
						// 2 draws sprite 189 + 20 = 209, frame 3.
						byte base = background.getBase(x, y);
						byte mixed = background.getDetail(x, y);
						if (base > 0) {
							int tileX = 188;
							int tileY = 0;
							// Base 1 keeps sprite 188, which is not drawn as a frame; those tiles
							// are filled as coloured runs below.
							if (base == 1) {
								tileX = 188;
								tileY = 0;
							}
							if (base >= 2 && base < 8) {
								tileX = 189;
								tileY = base - 2;
							}
							if (base >= 8 && base < 20) {
								tileX = 185;
								// Bases 8 to 19 use four frames per group with groups 16 frames
								// apart, so base 13 gives 5 % 4 + (1 << 4) = 17.
								tileY = (base - 8) % 4 + ((base - 8) / 4 << 4);
							}
							if (base >= 20 && base < 32) {
								tileX = 186;
								tileY = base - 20;
							}
							if (base >= 32) {
								tileX = 187;
								tileY = base - 32;
								int above;
								// Base 32 also draws a frame from sprite 188 plus 10 times the
								// style of the tile above, unless that style is 15.
								if (base == 32
										&& (above = background.getDetail(x, y - 1) & 0xf) != 15) {
									Gfx.drawFrame(g, screenOffset, layerOffset,
											188 + above * 10, tileY, 20);
								}
							}
							if (tileX != 188)
								Gfx.drawFrame(g, screenOffset, layerOffset,
										tileX + (mixed & 0xf) * 10, tileY, 20);
						}

						// fill runs of plain tiles with their colour
						if ((lastBase != base
								|| lastStyle != (mixed & 0xf)
								|| screenOffset + fourTileWidth > Gfx.screenWidth)
								&& lastStyle != -1 && lastStyle < 15) {
							// A run of equal base and style is flushed when the next tile differs
							// or the row reaches the right edge. Only base 1 runs are painted, as
							// one rectangle in the style's colour from the run start to this tile.
							// A base 1 tile at the edge gets its own rectangle, and style 15 runs
							// are never filled.
							g.setColor(BackgroundMap.tileColors[lastStyle]);
							if (lastBase == 1)
								g.fillRect(startX, startY,
										screenOffset - startX,
										fourTileHeight);
							if (screenOffset + fourTileWidth > Gfx.screenWidth
									&& base == 1)
								g.fillRect(screenOffset, startY,
										fourTileWidth, fourTileHeight);
						}
						// A new run starts here whenever the base or the style changes.
						if (lastBase != base
								|| lastStyle != (mixed & 0xf)) {
							startX = screenOffset;
							startY = layerOffset;
						}
						lastBase = base;
						lastStyle = mixed & 0xf;
					}
				}

				// paint movement targets for player sprites
				for (int i = 0; i < heroes.activeCount; i++) {
					// Each hero with a path gets an animated marker at its goal. For a moving
					// target the marker sits at the target's position raised by its height offset;
					// otherwise it uses the last path point. The frame cycles through 4 every 100
					// of animTime.
					if (heroes.activeHeroes[i] != null
							&& heroes.activeHeroes[i].path != null) {
						if (heroes.activeHeroes[i].orderTarget instanceof MovingObjectINC) {
							MovingObjectINC target = (MovingObjectINC) heroes.activeHeroes[i].orderTarget;
							screenOffset = target.posX - scrollX;
							layerOffset = target.posY - scrollY + hudY
									- target.heightOffset;
						} else {
							if (heroes.activeHeroes[i].path.points.size() > 1) {
								Vector2D targetPos = (Vector2D) heroes.activeHeroes[i].path.points
										.elementAt(heroes.activeHeroes[i].path.points
												.size() - 1);
								screenOffset = targetPos.x - scrollX;
								layerOffset = targetPos.y - scrollY + hudY;
							}
						}
						Gfx.drawFrame(g, screenOffset, layerOffset,
								300, animTime / 100 % 4, 3);
					}
				}

				// paint sprites and overlaying tiles (second layer)
				int bottomMargin = fourTileHeight * 3;
				// index walks sortedObjects once across the whole map, so the objects must be in
				// sort-key order for the mixing with wall tiles to work.
				int index = 0;
				for (int y = 0; y < map.height; y++) {
					for (int x = 0; x < map.width; x++) {
						int tileScreenX = x * fourTileWidth - scrollX;
						// Rows up to three tiles below the screen are still visited; their wall
						// tiles reach up to two tiles higher, and objects are drawn at their row.
						int tileScreenY = y * fourTileHeight - scrollY + hudY;

						// don't fill in off-screen tiles
						if (tileScreenX < -fourTileWidth
								|| tileScreenY < -hudY
								|| tileScreenX > Gfx.screenWidth
								|| tileScreenY > Gfx.screenHeight + bottomMargin) {
							continue;
						}

						// draw sprites up until this tile
						int step = 1;
						// Before row y's wall tiles, every remaining object whose sort key is
						// above the bottom of that row is drawn. With 32-pixel rows, keys below
						// 128 come before row 3. Objects on skipped off-screen rows are drawn at
						// the next visible tile.
						while (step != 0) {
							if (index < objects.sortedObjects.size()) {
								GameObject gameObj = (GameObject) objects.sortedObjects
										.elementAt(index);

								// draw the sprites
								if (GameObjectManager.getSortKey(gameObj) < y
										* fourTileHeight + fourTileHeight) {
									gameObj.paint(g, scrollX, scrollY, hudY);
									index++;
								} else {
									step = 0;
								}
							} else {
								step = 0;
							}
						}

						// fetch the necessary tile data
						byte overlay = background.getOverlay(x, y);
						int style = background.getDetail(x, y) & 0xf;

						// overlay tiles are covered by a black box and not
						// drawn further
						if (overlay != 0) {
							overlay = 0;
							// A nonzero overlay covers the tile above this one with a black box.
							g.setColor(0);
							g.fillRect(tileScreenX, tileScreenY
									- fourTileHeight, fourTileHeight,
									fourTileHeight);
						}

						if (overlay > 0) {
							if (overlay == 16) {
								Gfx.drawFrame(g, tileScreenX, tileScreenY
										- (fourTileHeight << 1), 262, 0, 20);
							} else if (overlay >= 18 && overlay < 21) {
								Gfx.drawFrame(g, tileScreenX, tileScreenY
										- (fourTileHeight << 1), 263,
										overlay - 18, 20);
							} else if (style != 15) {
								if (overlay >= 1 && overlay < 8) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY,
											182 + style * 10, 32 + (overlay - 1), 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 182 + style * 10,
											16 + (overlay - 1), 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											182 + style * 10, 0 + (overlay - 1), 20);
								}
								if (overlay >= 8 && overlay < 16) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY,
											183 + style * 10, 32 + (overlay - 8), 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 183 + style * 10,
											16 + (overlay - 8), 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											183 + style * 10, 0 + (overlay - 8), 20);
								}
								if (overlay == 21) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											182 + style * 10, 0, 20);
								}
								if (overlay == 17) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY,
											182 + style * 10, 32, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 182 + style * 10,
											16, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1), 262, 0, 20);
								}
								if (overlay == 24) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY,
											184 + style * 10, 3, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 184 + style * 10,
											16, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											184 + style * 10, 0, 20);
								}
								if (overlay == 25) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 184 + style * 10,
											17, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											184 + style * 10, 1, 20);
								}
								if (overlay == 26) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY,
											184 + style * 10, 19, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- fourTileHeight, 184 + style * 10,
											18, 20);
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1),
											184 + style * 10, 2, 20);
								}
							} else {

								// fill in solid wall regions with black
								// boxes
								g.setColor(0);
								g.fillRect(tileScreenX, tileScreenY
										- (fourTileHeight << 1),
										fourTileHeight, fourTileHeight << 1);

								if (background.getOverlay(x, y - 1) == 0) {
									Gfx.drawFrame(g, tileScreenX, tileScreenY
											- (fourTileHeight << 1), 182, 0, 20);
								}
							}
						}
					}
				}

				// display anything painted above the objects
				for (int i = 0; i < objects.sortedObjects.size(); i++) {
					// Second pass over all objects, after every tile, for the parts that must sit
					// over walls.
					GameObject object = (GameObject) objects.sortedObjects
							.elementAt(i);
					object.paintAbove(g, scrollX, scrollY, hudY);
				}

				// draw flashing screen border
				if (showGrid) {
					// Five rectangles start at an inset of fadeAlpha/8, at most 8, and step one
					// pixel outward each time. Even ones are black and odd ones pulse between two
					// colours by a sine of animTime whose phase repeats every 1024.
					int j = Math.min(fadeAlpha, 64) / 8;
					for (int i = 0; i < 5; i++) {
						g.setColor(Gfx.blendColors(16641442, 4210688,
								50 + Util.sin((animTime / 2 + 128) % 512)
										/ 1312));
						if (i % 2 == 0) {
							g.setColor(0);
						}
						g.drawRect(j, j + hudHeight, Gfx.screenWidth - (j << 1), Gfx.screenHeight
								- hudHeight - (j << 1));
						j = j - 1;
					}
				}

				// draw cursor
				// (with the pointer, the touch handler's tap mark instead)
				if (HG.getMode() == 2) {
					// With the pointer (mode 2), touch zones are drawn instead of the key cursor.
					// Neither shows during a camera drive or while movement is blocked.
					if ((canMove || dragging) && !panning)
						TouchZones.drawOverlay(g, hudY);
				} else
				if ((canMove || dragging) && !panning)
					DrawFunctions.drawCursor(g, cameraX, cameraY, hudY);

				// draw banner countdown
				if (bannerShowing)
					Gfx.drawNumber(g, Gfx.screenWidth, hudHeight, bannerTimer / 1000,
							24, 293);
			}
			// The character screen, HUD, hero options and messages are drawn in this order after
			// the map, so messages end up over everything.
			if (characterOpen)
				heroes.characterScreen.paint(g);

			// paint the HUD on top of everything else
			hud.paint(g);
			HUD.drawControlHints(g);
			// Hero options get the scroll with the HUD height taken off y, matching the map's
			// screen offset.
			if (heroOptions != null) {
				if (!characterOpen) {
					heroOptions.draw(g, scrollX, scrollY - hudY);
				}
			}

			// paint all onscreen messages
			MessageManager list = messages;
			for (int i = 0; i < 5; i++) {
				if (list.messages[i] != null)
					list.messages[i].paint(g);
			}
			break;
		}
	}

	/**
	 * Returns the spacing to use for the given menu level.
	 * 
	 * @param menuIndex
	 *            the current menu level
	 * 
	 * @return the spacing offset to use, in pixels
	 */

	public static int getSpacing(int menuIndex) {
		// Only menu level 0 has spacing, 10 pixels; any other level gives 0.
		int value = 0;
		switch (menuIndex) {
		case 0:
			value = 10;
			break;
		}
		return value;
	}
	
	/**
	 * Draws the transition screen that slides up between levels.
	 * 
	 * @param g the Graphics object
	 * @param currentLevel	current menu level
	 * @param progress		transition progress
	 * @param total			progress value at which the transition is complete
	 * @param mode			the transition mode
	 */

	public static void paintTransition(Graphics g, int currentLevel,
			int progress, int total, int mode) {
		int a, b;
		switch (currentLevel) {
		case 0:
			g.setColor(1052168);
			// At the end the whole screen is filled and the bar drawn directly: empty in mode 1,
			// full otherwise.
			if (progress == total) {
				g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
				if (mode == 1) {
					paintProgressBar(g, 0);
					return;
				}
				paintProgressBar(g, 100);
				return;
			}
			// The cover rises from the bottom over the screen height plus 112, so its top edge and
			// the line drawn there end up past the top. A height of 320 at half progress covers
			// 216 pixels.
			b = (Gfx.screenHeight + 112) * progress / total;
			g.fillRect(0, Gfx.screenHeight - b, Gfx.screenWidth, b);

			// add a line at the edge of the sliding area
			a = Gfx.screenHeight - b;
			// The bar is clipped to the covered part, so it appears as the cover passes over it.
			// The clip is reset before the edge line is tiled across the cover's top.
			g.setClip(0, Gfx.screenHeight - b, Gfx.screenWidth, b);
			if (mode == 1) {
				paintProgressBar(g, 0);
			} else {
				paintProgressBar(g, 100);
			}
			Gfx.resetClip(g);
			for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(276)) {
				Gfx.drawFrame(g, x, a, 276, 0, 6);
			}
			break;
		}
	}

	/**
	 * Paints the animated info screen with the key help text.
	 * 
	 * @param g the Graphics object
	 */

	public static void paintHelpScreen(Graphics g) {
		// The menus are painted first, then covered by the full-screen fill, the background tiles,
		// the moving line and the text.
		HG.paintMenus(g);

		g.setColor(Gfx.getColor(9));
		g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);

		// Sprite 271 lines the bottom edge, then sprite 270 tiles the rest upward from just above
		// it.
		for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(271)) {
			Gfx.drawFrame(g, x, Gfx.screenHeight, 271, 0, 36);
		}
		for (int y = Gfx.screenHeight - Gfx.getSpriteHeight(271); y >= 0; y -= Gfx
				.getSpriteHeight(270)) {
			for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(270)) {
				Gfx.drawFrame(g, x, y, 270, 0, 36);
			}
		}
		// The line rises 100 pixels per second: the masked milliseconds are multiplied by 200,
		// halved, divided by 1000 and wrapped to the screen height plus the line height. Masking
		// to 19 bits keeps the product within int range; 524287 * 200 is about 105 million.
		int animOffset = (Math.abs((int) (System.currentTimeMillis() & 0x7ffffL)) * 50 << 2)
				/ 2 / 1000
				% (Gfx.screenHeight + Gfx.getSpriteHeight(276));
		int animY = Gfx.screenHeight - animOffset;

		// scrolling line
		for (int x = 0; x < Gfx.screenWidth; x += Gfx.getSpriteWidth(276)) {
			Gfx.drawFrame(g, x, animY, 276, 0, 20);
		}

		// display the game key help text
		String[] lines = Language.wrapText(new StringBuffer()
				.append(Language.get(503)).append('\n').append('\n')
				.append(Language.get(504)).append(": ")
				.append(KeyHandler.getKeyName(1, -1)).append('\n')
				.append('\n').toString(), Gfx.getFont(1), Gfx.screenWidth - 10);
		int top = Gfx.getSpriteHeight(0);
		int available = Gfx.screenHeight - top;
		int lineHeight = Gfx.getFontHeight(1);
		int lineStep = Gfx.getFontHeight(1);

		// textY starts at the last line and the lines are drawn upward, so the block is centred
		// below the top sprite. With 3 lines of 12, 300 available and top 20, the last line goes
		// at 20 + (300 + 24) / 2 = 182.
		int textY = top + (available + (lines.length - 1) * lineHeight) / 2;
		for (int i = lines.length; --i >= 0;) {
			Gfx.drawString(g, Gfx.screenWidth / 2, textY, lines[i], 1, 3, 0,
					Gfx.getColor(24), Gfx.getColor(25));
			textY -= lineStep;
		}
	}
	
	/**
	 * Displays a progress bar during part of the loading sequence.
	 * 
	 * @param g the Graphics object
	 * @param mode	the loading mode
	 * @param percent	the percent of the progress bar to fill
	 */

	public static void paintLoading(Graphics g, int mode, int percent) {
		int a_img, bar_width, a, b;
		// The bar is two thirds of the screen width and centred, and its fill scales with percent.
		// A 240-wide screen gives width 160 at x 40, and 50 percent fills 80.
		bar_width = ((Gfx.screenWidth << 1) / 3);
		a_img = (Gfx.screenWidth - bar_width) / 2;
		a = bar_width * percent / 100;
		switch (mode) {
		case 0:

			// draw the splash screen graphic
			Image splash = HG.getSplashImage();
			Gfx.fillScreen(g, 16777215);
			g.drawImage(splash, Gfx.screenWidth / 2, Gfx.screenHeight / 2, 3);

			// draw progress bar below the graphic
			b = (Gfx.screenHeight + splash.getHeight()) / 2 + 10;
			// The bar sits 10 pixels below the centred splash image, with its outline 2 pixels
			// outside the fill.
			g.setColor(6916527);
			g.drawRect(a_img - 2, b - 2, bar_width + 3, 8);
			g.fillRect(a_img, b, a, 5);

			// add loading text
			try {
				// Any exception while formatting or drawing the loading text is swallowed; the
				// splash and the bar are already drawn by then.
				String loading = Language.format(Language.get(450));
				Gfx.drawString(g, Gfx.screenWidth / 2, b + 5 + 5, loading, 1,
						17, 0, 6916527, 6916527);
				return;
			} catch (Exception e) {
				return;
			}
		case 5:

			// don't add a progress bar
			return;
		default:

			// Mode 5 draws nothing; every mode other than 0 and 5 uses the plain background and
			// the shared progress bar.
			Gfx.fillScreen(g, Gfx.getColor(9));

			// display progress bar
			paintProgressBar(g, percent);
			return;
		}
	}
	
	/**
	 * Draws a progress bar with the loading text below it.
	 * 
	 * @param g the Graphics object
	 * @param progress	the percent of the progress bar to fill
	 */

	private static void paintProgressBar(Graphics g, int progress) {
		int width = ((Gfx.screenWidth << 1) / 3);
		int x = (Gfx.screenWidth - width) / 2;
		int y = Gfx.screenHeight / 2 - 12;
		int a = width * progress / 100;
		int b = Gfx.getFontHeight(1);
		// Below 100 percent, the empty style 15 bar is drawn first and the style 14 bar is clipped
		// to the filled width over it. At 100 only the style 14 bar is drawn, unclipped; at 0 only
		// the empty one.
		if (progress < 100) {
			Gfx.drawBar(g, x, y, width, 15);
		}
		if (progress > 0) {
			if (progress < 100) {
				g.setClip(x, y, a, 24);
			}
			Gfx.drawBar(g, x, y, width, 14);
			if (progress < 100) {
				Gfx.resetClip(g);
			}
		}

		// write progress text indicator
		String loading = Language.get(450);
		// Text 450 is formatted and centred 16 pixels plus one font height below the bar's top.
		String loadingMsg = Language.format(loading);
		Gfx.drawString(g, Gfx.screenWidth / 2, y + b + 16, loadingMsg, 1,
				17, 0, Gfx.getColor(18), Gfx.getColor(19));
	}
	
	/**
	 * Sets the current difficulty level to the given index position.
	 * 
	 * @param value index of the new difficulty level
	 */

	public static void setDifficulty(int value) {
		// value indexes difficultyValues. An out-of-range index throws before difficulty changes.
		difficultyValue = GameDesignConst.difficultyValues[value];
		difficulty = value;
	}
	
	/**
	 * Clamps a given amount within a fixed percentage range.
	 * 
	 * @param value	the value to check
	 * 
	 * @return the value in the range 25 to 75 percent
	 */

	public static int clampPercent(int value) {
		// The message slide in update uses this, so each frame moves between 25 and 75 percent of
		// the remaining offset whatever the frame time.
		if (value < 25)
			return 25;
		if (value > 75)
			return 75;
		return value;
	}
	
	/**
	 * Pans the camera from its current position by the given amount.
	 * 
	 * @param mX	the amount to pan horizontally by
	 * @param mY	the amount to pan vertically by
	 */

	private static void panCamera(int mX, int mY) {
		// Steps are in thousandths of a pixel and doubled: moveStep 3750 adds 7500, moving the
		// cursor 7 pixels and keeping 500. The remainder carries to the next call, so slow
		// movement is not lost; Java's remainder keeps the sign, so -7500 moves -7 and keeps -500.
		subpixelX += (mX << 2) / 2;
		subpixelY += (mY << 2) / 2;
		cameraX += subpixelX / 1000;
		cameraY += subpixelY / 1000;
		subpixelX = subpixelX % 1000;
		subpixelY = subpixelY % 1000;
		// Tells update a key was held this frame, so moveStep keeps ramping up.
		cameraMoved = true;
	}
	
	/**
	 * Works out what type of cursor action to display for the game elements
	 * under the current cursor position.
	 * 
	 * @param screenX	the horizontal cursor position on screen
	 * @param screenY	the vertical cursor position on screen
	 */

	public static void updateCursor(int screenX, int screenY) {
		// cursorAction passes through a chain of finder calls, each taking the current action and
		// returning it or a replacement. The nearestIndex fields they fill are reset first so no
		// target from the previous frame is acted on.
		boolean clearLookTarget = false;
		boolean clearTarget = false;

		cursorAction = 1;
		offsetCursor = true;
		incDirector.nearestIndex = -1;
		placeables.nearestIndex = -1;
		objects.nearestIndex = -1;
		heroes.targetIndex = -1;
		// While dragging, the searches use cursorMode; otherwise the chain starts from the map's
		// collision type and uses the fixed modes 3, 0 and 10.
		if (dragging) {
			cursorAction = heroes.findNearestHero(cursorAction,
					(scrollX + screenX), (scrollY + screenY), cursorMode,
					offsetCursor);
			cursorAction = incDirector.findNearestTarget(cursorAction,
					(scrollX + screenX), (scrollY + screenY), cursorMode,
					offsetCursor);

			// check for placeables and interactive objects
			if (cursorMode == 2) {
				// In mode 2, helpers are searched with mode 11, and camera-triggering interactives
				// are checked here by hand.
				cursorAction = placeables.findNearestHelper(
						cursorAction, (scrollX + screenX),
						(scrollY + screenY), 11, offsetCursor);

				GameObjectManager manager = objects;
				int type = cursorAction;
				int x = scrollX + screenX;
				int y = scrollY + screenY;
				int distSquared = 0;
				if (offsetCursor) {

					// shift the search position to cater for click offsets
					y += 8;
				}
				manager.nearestIndex = -1;
				// Interactives are looked for only when the cursor is on a collision type 2 tile.
				// A hit is within a squared distance of 576, 24 pixels, measured to the point
				// raised by the object's height offset.
				int recordDist = 576;
				if (manager.masterMap.getCollisionType(x, y) == 2) {
					for (int i = 0; i < manager.interactives.size(); i++) {
						GameObjectInteractive nearestInteractive = (GameObjectInteractive) manager.interactives
								.elementAt(i);
						if (nearestInteractive != null
								&& nearestInteractive.triggersCamera) {
							if (!offsetCursor) {
								distSquared = (nearestInteractive.posX - x)
										* (nearestInteractive.posX - x)
										+ (nearestInteractive.posY
												- nearestInteractive.heightOffset - y)
										* (nearestInteractive.posY
												- nearestInteractive.heightOffset - y);
							}
							if (offsetCursor) {
								// In offset mode the vertical term counts two thirds, so the hit
								// area reaches about 29 pixels up or down against 24 across. dx 10
								// and dy 15 give 100 + 450/3 = 250, inside 576.
								distSquared = (nearestInteractive.posX - x)
										* (nearestInteractive.posX - x)
										+ ((nearestInteractive.posY
												- nearestInteractive.heightOffset - y)
												* (nearestInteractive.posY
														- nearestInteractive.heightOffset - y) << 1)
										/ 3;
							}
							if (distSquared < recordDist) {
								recordDist = distSquared;
								manager.nearestIndex = i;
							}
						}
					}
					if (manager.nearestIndex >= 0) {
						manager.interactives.elementAt(manager.nearestIndex);
						type = 10;
					}
				}
				// A found interactive gives action 10, and action 8 from the helper search becomes
				// 6.
				cursorAction = type;
				if (type == 8)
					cursorAction = 6;
				// If a helper or an interactive was found, both highlights are cleared below so
				// only one icon shows.
				if (placeables.nearestIndex != -1
						|| objects.nearestIndex != -1) {
					clearTarget = true;
					clearLookTarget = true;
				}
			}

			// if nothing is under the cursor then display the
			// location icon instead
			if (cursorMode == -1
					&& (cursorAction = map.getCollisionType(scrollX + screenX,
							scrollY + screenY)) == 0) {
				// In mode -1 on plain ground (collision type 0), the action becomes 7, which onTap
				// turns into a move order for the single selected hero.
				cursorAction = 7;
				clearTarget = true;
				clearLookTarget = true;
			}
		} else {
			cursorAction = map.getCollisionType(scrollX + screenX,
					scrollY + screenY);
			// Collision type 2 turns the offset off for every later search in this call.
			if (cursorAction == 2)
				offsetCursor = false;
			cursorAction = heroes.findNearestHero(cursorAction,
					(scrollX + screenX), (scrollY + screenY), 3,
					offsetCursor);
			cursorAction = incDirector.findNearestTarget(
					cursorAction, (scrollX + screenX),
					(scrollY + screenY), 0,
					offsetCursor);
			// Once a search has found something other than 1, the helper search also runs without
			// the offset.
			if (cursorAction != 1)
				offsetCursor = false;
			cursorAction = placeables.findNearestHelper(cursorAction,
					(scrollX + screenX), (scrollY + screenY), 10,
					offsetCursor);

			// only display one icon at a time (attack priority)
			if (incDirector.nearestIndex >= 0) {
				clearTarget = true;
			}

			// only display one icon at a time
			if (placeables.nearestIndex >= 0) {
				clearLookTarget = true;
			}
		}

		// make sure the hero highlight is cleared if required
		if (heroes.targetIndex >= 0 && clearTarget) {
			// Together the two clears leave one icon: a found helper clears the target highlight,
			// and a found target clears the hero highlight.
			heroes.activeHeroes[heroes.targetIndex].highlighted = false;
			heroes.targetIndex = -1;
		}

		// make sure the target highlight is cleared if required
		if (incDirector.nearestIndex >= 0 && clearLookTarget) {
			((MovingObjectINC) objects.movingObjects
					.elementAt(incDirector.nearestIndex)).highlighted = false;
			incDirector.nearestIndex = -1;
		}
	}
	
	/**
	 * Opens the options ring of a hero, as tapping the only selected hero does; the touch handler
	 * also opens it on a long press on the hero's slot.
	 *
	 * @param heroIndex the index of the hero in heroes.activeHeroes
	 */
	public static void openHeroOptions(int heroIndex) {
		// Not available on map 1. Movement stops while the ring is open, and the first opening
		// sets trigger 104 and queues its dialog once.
		if (mapId != 1) {
			canMove = false;
			optionsOpen = true;
			heroOptions = new HeroOptions(
					heroes.activeHeroes[heroIndex], null,
					0, 0);
			if (!gameTriggers.isSet(104)) {
				gameTriggers.set(104);
				gameTriggers.queueDialog(104);
			}
		}
	}

	/**
	 * Handles a tap at the given screen position. Coordinates are shifted
	 * depending on the camera's current position.
	 * 
	 * @param x		the horizontal touch position on screen
	 * @param y		the vertical touch position on screen
	 */

	public static void onTap(int x, int y) {

		int shiftedX;
		int shiftedY;

		// an open message takes the tap
		if (messageOpen) {
			// While a message waits, a tap only acts on it: the first tap switches the highlight
			// on with a 300 delay and the next runs the selected option. On an auto-scrolling
			// message the tap does nothing.
			Message activeMsg = messages.messages[messages.lastOptionIndex];
			if (activeMsg != null && !activeMsg.autoScroll) {
				if (!activeMsg.highlightActive) {
					activeMsg.highlightActive = true;
					inputDelay = 300;
					return;
				}
				MessageOption option = (MessageOption) activeMsg.options
						.elementAt(activeMsg.selectedOption);
				option.execute();
			}
			return;
		}

		// skip the camera pan
		if (panning) {
			// A tap during a camera drive pauses it, then goes on as a normal tap if movement is
			// allowed.
			camera.paused = true;
			inputDelay = 300;
		}

		// The screen position becomes a map position only in free movement or dragging; otherwise
		// the tap closes or confirms the open screen and returns.
		if (canMove || dragging) {
			shiftedX = x + scrollX;
			shiftedY = y + scrollY;
		} else if (optionsOpen) {
			// In the options ring, a tap first retracts an open sub menu; with none open, it
			// closes the ring and selects every hero.
			if (heroOptions.subMenu != null) {
				heroOptions.retract();
				inputDelay = 500;
			} else {
				for (int i = 0; i < heroes.activeCount; i++)
					heroes.activeHeroes[i].selected = true;
				heroes.selectedIndex = -1;
				optionsOpen = false;
				canMove = true;
			}
			return;
		} else {
			if (characterOpen) {
				heroes.characterScreen.confirmAction();
				inputDelay = 500;
			}
			return;
		}

		// cancel any current action if necessary
		if (cursorAction != 4 || !canMove) {
			// Any tap other than one on a hero while free interrupts each selected hero's attack
			// that is under way and marked disturbable.
			for (int i = 0; i < heroes.activeCount; i++) {
				if (heroes.activeHeroes[i].selected
						&& heroes.activeHeroes[i].attackTimer > 0
						&& heroes.activeHeroes[i].attackDuration > 0
						&& heroes.activeHeroes[i].actionDisturbable) {
					heroes.activeHeroes[i].orderType = 0;
					heroes.activeHeroes[i].attackTimer = 0;
					heroes.activeHeroes[i].orderTarget = null;
					heroes.activeHeroes[i].targetObject = null;
				}
			}
		}

		// update hero action states
		switch (cursorAction) {
		// Plain ground: selected heroes drop their orders and are routed to the point, and a
		// negative result from routeHeroes vibrates.
		case 0:
			for (int i = 0; i < heroes.activeCount; i++) {
				if (heroes.activeHeroes[i].selected) {
					heroes.activeHeroes[i].orderType = 0;
					heroes.activeHeroes[i].orderTarget = null;
					heroes.activeHeroes[i].targetObject = null;
					heroes.activeHeroes[i].updateTarget();
				}
			}
			if (heroes.routeHeroes(shiftedX, shiftedY, nodes, 0) < 0) {
				Device.vibrate(100);
				return;
			}
			break;
		// Blocked spot: it vibrates when moving freely, and in drag mode the drag is cancelled.
		case 1:
			if (canMove)
				Device.vibrate(100);
			if (dragging) {
				dragging = false;
				canMove = true;
			}
			break;
		case 2:
		case 10: {
			// Both 2 and 10 act on the interactive at the tapped point; if none is there, the
			// switch ends without new orders.
			GameObject nearestObject = objects
					.getInteractiveAt(shiftedX, shiftedY);
			if (nearestObject != null) {
				for (int i = 0; i < heroes.activeCount; i++) {
					if (heroes.activeHeroes[i].selected) {
						heroes.activeHeroes[i].orderType = 0;
						heroes.activeHeroes[i].orderTarget = null;
						heroes.activeHeroes[i].targetObject = null;
					}
				}

				int nearestHero = -1;
				int nearestSlot = -1;
				int recordDistance = 999999;

				if (nearestObject instanceof GameObjectInteractive) {
					GameObjectInteractive interactive = (GameObjectInteractive) nearestObject;

					// find the hero with the shortest route to any slot
					for (int i = 0; i < interactive.slotCount; i++) {
						int heroIndex;
						int distance;
						// Each slot is tried with routeHeroes, which returns the routed hero's
						// index, and the lowest path cost wins. Costs 40, 25 and 31 pick the
						// second slot.
						if ((heroIndex = heroes.routeHeroes(interactive.posX
								+ interactive.slotOffsetX[i],
								interactive.posY + interactive.slotOffsetY[i],
								nodes, 0)) >= 0
								&& ((distance = heroes.activeHeroes[heroIndex].path
										.getCost()) < recordDistance || nearestHero == -1)) {
							nearestHero = heroIndex;
							nearestSlot = i;
							recordDistance = distance;
						}
					}
					if (nearestHero >= 0) {
						int slotX = interactive.posX
								+ interactive.slotOffsetX[nearestSlot];
						int slotY = interactive.posY
								+ interactive.slotOffsetY[nearestSlot];
						// Routed again to the winning slot, because the loop's last trial may have
						// been for a different slot.
						heroes.routeHeroes(slotX, slotY, nodes, nearestHero);
						heroes.activeHeroes[nearestHero].orderTarget = interactive;
						// Action 2 gives order 3; action 10 gives order 10 and also ends drag
						// mode.
						if (cursorAction == 2) {
							heroes.activeHeroes[nearestHero].orderType = 3;
						}
						if (cursorAction == 10) {
							heroes.activeHeroes[nearestHero].orderType = 10;
							canMove = true;
							dragging = false;
						}
					}
				}
				return;
			}
			break;
		}
		case 3:
		case 5:
		case 6:
			for (int i = 0; i < heroes.activeCount; i++) {
				if (heroes.activeHeroes[i].selected) {

					// update hero action details
					if (incDirector.nearestIndex >= 0) {
						// Against a target, action 3 picks a weapon and gives order 2 when it is
						// ready or 1 when not, setting trigger 114 once if the chosen slot holds
						// no weapon. Actions 5 and 6 give orders 4 and 5.
						switch (cursorAction) {
						case 3:
							heroes.activeHeroes[i].selectWeapon();
							if (heroes.activeHeroes[i].weaponReady) {
								heroes.activeHeroes[i].orderType = 2;
								break;
							}
							heroes.activeHeroes[i].orderType = 1;
							if (heroes.activeHeroes[i].weaponItems[heroes.activeHeroes[i].selectedItemIndex] == null
									&& !gameTriggers.isSet(114)) {
								gameTriggers.set(114);
							}
							break;
						case 5:
							heroes.activeHeroes[i].orderType = 4;
							break;
						case 6:
							heroes.activeHeroes[i].orderType = 5;
							break;
						}
						// The target's position replaces the tapped point, so the shared route
						// below heads to it.
						MovingObjectINC target = (MovingObjectINC) objects.movingObjects
								.elementAt(incDirector.nearestIndex);
						heroes.activeHeroes[i].orderTarget = target;
						heroes.activeHeroes[i].targetObject = target;
						heroes.activeHeroes[i].updateTarget();
						shiftedX = target.posX;
						shiftedY = target.posY;
					}
					// A helper found as well overrides the target and the route point, and only
					// action 6 changes the order type for it.
					if (placeables.nearestIndex >= 0) {
						switch (cursorAction) {
						case 6:
							heroes.activeHeroes[i].orderType = 5;
							break;
						}
						GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper) objects.placeableHelpers
								.elementAt(placeables.nearestIndex);
						heroes.activeHeroes[i].orderTarget = helper;
						heroes.activeHeroes[i].targetObject = helper;
						heroes.activeHeroes[i].updateTarget();
						shiftedX = helper.posX;
						shiftedY = helper.posY;
					}
					if (dragging) {
						dragging = false;
						canMove = true;
					}
				}
			}

			// One route call covers all selected heroes, to the last target found or to the tapped
			// point.
			if (heroes.routeHeroes(shiftedX, shiftedY, nodes, 0) < 0) {
				Device.vibrate(100);
				return;
			}
			break;
		case 4:
			if (canMove) {
				// Tapping a hero: if exactly one hero is selected and it is the one tapped, its
				// options open; otherwise the tapped hero becomes the only one selected.
				int count = 0;

				// count the selected heroes
				for (int i = 0; i < heroes.activeCount; i++) {
					if (heroes.activeHeroes[i].selected)
						count++;
				}

				// selectedIndex is set for every hero flagged highlighted, so the last one wins.
				for (int i = 0; i < heroes.activeCount; i++) {
					if (heroes.activeHeroes[i].highlighted) {
						heroes.selectedIndex = i;
						if (count == 1 && heroes.activeHeroes[i].selected) {

							// open the options of the only selected hero
							openHeroOptions(i);
						} else {
							for (int j = 0; j < heroes.activeCount; j++)
								heroes.activeHeroes[j].selected = false;
							heroes.activeHeroes[i].selected = true;
						}
					}
				}
			}
			// In drag mode, a tap on another hero while one is selected orders the selected hero
			// to move to and follow it.
			if (dragging && heroes.targetIndex >= 0
					&& heroes.selectedIndex >= 0) {
				orderHeroMove(heroes.selectedIndex, heroes.targetIndex);
				return;
			}
			break;
		case 7:
			if (heroes.selectedIndex >= 0) {
				// Action 7 sends only the single selected hero, with order 7 and the tapped point
				// as its target; a group selection (-1) does nothing here.
				heroes.activeHeroes[heroes.selectedIndex].orderType = 7;
				heroes.activeHeroes[heroes.selectedIndex].orderTarget = new Vector2D(
						shiftedX, shiftedY);
				dragging = false;
				canMove = true;
				if (heroes.routeHeroes(shiftedX, shiftedY, nodes,
						heroes.selectedIndex) < 0) {
					Device.vibrate(100);
					return;
				}
			}
			break;
		case 8:
		case 9: {
			int nearestHero = -1;
			int recordDistance = 999999;
			MovingGameObject object = null;
			GameObjectPlaceableHelper helper;
			// For action 8, the helper under the cursor is used, and a selected hero that owns it
			// is chosen first.
			if (cursorAction == 8
					&& (helper = (GameObjectPlaceableHelper) objects.placeableHelpers
							.elementAt(placeables.nearestIndex)) != null) {
				shiftedX = helper.posX;
				shiftedY = helper.posY;

				for (int i = 0; i < heroes.activeCount; i++) {
					if (heroes.activeHeroes[i].selected
							&& helper.owner == heroes.activeHeroes[i])
						nearestHero = i;
				}

				object = helper;
			}
			MovingObjectINC target;
			if (cursorAction == 9
					&& (target = (MovingObjectINC) objects.movingObjects
							.elementAt(incDirector.nearestIndex)) != null) {
				shiftedX = target.posX;
				shiftedY = target.posY;

				object = target;
			}

			// find the hero that could reach the item quickest
			int heroIndex;
			// Without an owner, routeHeroes picks the hero; recordDistance is still 999999 here,
			// so any routed hero is accepted.
			if (nearestHero < 0
					&& (heroIndex = heroes.routeHeroes(shiftedX, shiftedY,
							nodes, 0)) >= 0
					&& (heroes.activeHeroes[heroIndex].path.getCost() < recordDistance || nearestHero == -1)) {
				nearestHero = heroIndex;
			}

			// Every selected hero gets order 1 with its targets cleared. Then the chosen hero
			// alone gets order 9 for a target or 8 for a helper and is routed to it.
			if (nearestHero >= 0) {
				for (int i = 0; i < heroes.activeCount; i++) {
					if (heroes.activeHeroes[i].selected) {
						heroes.activeHeroes[i].orderType = 1;
						heroes.activeHeroes[i].orderTarget = object;
						heroes.activeHeroes[i].orderTarget = null;
						heroes.activeHeroes[i].targetObject = null;
					}
				}

				// the nearest hero handles the object
				if (object instanceof MovingObjectINC)
					heroes.activeHeroes[nearestHero].orderType = 9;
				if (object instanceof GameObjectPlaceableHelper)
					heroes.activeHeroes[nearestHero].orderType = 8;
				heroes.activeHeroes[nearestHero].orderTarget = object;
				if (heroes.routeHeroes(shiftedX, shiftedY,
						nodes, nearestHero) < 0) {
					Device.vibrate(100);
					return;
				}
			}
			break;
		}
		default:
			break;
		}

	}

}
