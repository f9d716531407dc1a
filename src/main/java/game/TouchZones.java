/*
 * Maps touch input to game actions through a table of numbered rectangular zones, which other code
 * fills with setZone after initZones has created the table. Each entry point takes a stateType: in
 * states 1 and 3 a drag pans the map; state 2 drives a dialog's options; state 3 also drives skill
 * tabs; state 4 drives hero slots, bag, equipment and the scrolling shop lists. hoverZone records
 * the HUD hero slot under the pointer and dragZone records the last drag delta, and other methods
 * read these statics. Map taps are stored in world coordinates so drawOverlay can flash the tap
 * point for 300 ticks.
 */
package game;

import hg.game.DrawFunctions;
import hg.game.Game;
import hg.game.Message;
import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class TouchZones {

	/**
	 * These are zone indices. A group of N zones starting at a base uses indices base to base+N-1:
	 * hero slots 13 to 16, skill tabs 17 to 20, bag 21 to 32 and equipment 33 to 42. The bases
	 * must therefore stay spaced by the counts beside them.
	 */
	public static int escapeZone = 1;
	private static int spawnZone = 3;
	public static int textZone = 8;
	public static int menuZone = 9;
	public static int menuCount = 4;
	public static int heroZone = 13;
	private static int itemCount = 4;
	public static int skillZone = 17;
	private static int skillCount = 4;
	public static int bagZone = 21;
	private static int bagCount = 12;
	public static int equipZone = 33;
	private static int equipCount = 10;
	public static int shopZoneA = 43;
	public static int shopZoneB = 44;
	public static int closeZone = 45;

	/**
	 * Static fields are initialised in the order they are written, so closeZone is already 45 here
	 * and the table gets 46 rows; an index above closeZone would fall outside it.
	 */
	private static int zoneCount = closeZone + 1;
	/**
	 * These are column positions within each zone row: column 0 is xMin, followed by yMin, xMax
	 * and yMax, as setZone writes them.
	 */
	private static int yMinIndex = 1;
	private static int xMaxIndex = 2;
	private static int yMaxIndex = 3;
	private static int boundsSize = 4;

	/**
	 * Stays null until initZones runs, so every method that reads it needs initZones to have been
	 * called first.
	 */
	private static int[][] zoneBounds;
	/**
	 * Holds the HUD hero slot under the pointer, or -1. Each hoverZone call rewrites it, and
	 * pressZone, dragZone and releaseDrag read it.
	 */
	private static int hoveredHero = -1;
	/**
	 * Holds the last pointer movement that dragZone stored, in screen pixels.
	 */
	private static int dragDx = 0;
	private static int dragDy = 0;
	/**
	 * Holds the tick of the last map tap that hit a trigger with a teleport. A tap more than 300
	 * ticks after it clears Game.lastTriggerIndex.
	 */
	private static int lastHitTime = 0;
	/**
	 * Starts 300 ms before tick 0 so no tap flash is drawn before the first press.
	 */
	private static int lastPressTime = -300;
	/**
	 * Holds the world position of the last map tap, which drawOverlay draws.
	 */
	private static int flashX = 0;
	private static int flashY = 0;
	/**
	 * Key action sent by each skill tab: tab i steers the hero options ring as
	 * HeroOptions.moveSelection(i) does (up, down, left, right).
	 */
	private static int[] tabActions = { 2, 5, 3, 4 };

	/**
	 * Must run after Gfx.screenWidth and screenHeight are set, and before any other method in this
	 * class.
	 */
	public static void initZones() {
		zoneBounds = new int[zoneCount][boundsSize];
		for ( int i = 0; i < zoneCount; i++ ) {
			// Passing -1 for width and height stores xMin -1 and xMax -2, and the same for y, so
			// no point can fall inside. A zone stays dead until setZone gives it real bounds.
			setZone( i, -1, -1, -1, -1 );
		}

		// The spawn zone covers the whole screen, so it must be set after Gfx.screenWidth and
		// screenHeight are known.
		setZone( spawnZone, 0, 0, Gfx.screenWidth, Gfx.screenHeight );
	}

	/**
	 * Stores the rectangle as edges rather than as a size: setZone(z, 10, 20, 30, 40) keeps xMin
	 * 10, yMin 20, xMax 40 and yMax 60.
	 */
	public static void setZone( int zone, int x, int y, int w, int h ) {
		zoneBounds[zone][0] = x;
		zoneBounds[zone][yMinIndex] = y;
		zoneBounds[zone][xMaxIndex] = x + w;
		zoneBounds[zone][yMaxIndex] = y + h;
	}

	/**
	 * Both edges are inclusive, so a zone 30 pixels wide accepts 31 columns; in the example above,
	 * x runs from 10 to 40.
	 */
	private static boolean inZone( int zone, int x, int y ) {
		if ( x >= zoneBounds[zone][0] && x <= zoneBounds[zone][xMaxIndex] && y >= zoneBounds[zone][yMinIndex] && y <= zoneBounds[zone][yMaxIndex] ) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the pointer delta, then applies the drag according to the state; every path returns
	 * false.
	 */
	public static boolean dragZone( int stateType, int x, int y, int prevX, int prevY ) {
		dragDx = x - prevX;
		dragDy = y - prevY;
		switch ( stateType ) {
			case 1:
			case 3:
				// A drag that starts on a HUD hero slot does not pan. Otherwise the scroll target
				// moves opposite to the delta, so a drag of +5 in x lowers scrollTargetX by 5.
				if ( hoveredHero == -1 ) {
					Game.scrollTargetX = Game.scrollTargetX - dragDx;
					Game.scrollTargetY = Game.scrollTargetY - dragDy;
				}
				return false;

			case 2:
				Message dialog = Game.messages.messages[Game.messages.lastOptionIndex];
				if ( dialog != null ) {
					// Tests where the touch went down rather than the current point, so a drag
					// that leaves textZone keeps scrolling.
					int px = HG.getTouchDownX();
					int py = HG.getTouchDownY();
					// Text scrolls only while the pointer is inside textZone, which this state
					// uses as the dialog text area.
					if ( inZone( textZone, px, py ) ) {
						dialog.box.scrollBy( prevY - y );
					}
				}
				break;
			case 4:
				int shopX = HG.getTouchDownX();
				int shopY = HG.getTouchDownY();
				// A drag that began in shopZoneA changes slotLimit by the x delta, and one that
				// began in shopZoneB changes it by the y delta. A start point where the two zones
				// overlap applies both.
				if ( inZone( shopZoneA, shopX, shopY ) ) {
					Game.heroes.characterScreen.inventory.slotLimit -= dragDx;
				}
				if ( inZone( shopZoneB, shopX, shopY ) ) {
					Game.heroes.characterScreen.inventory.slotLimit -= dragDy;
				}
				break;

		}

		return false;
	}

	/**
	 * Handles a long hold in state 1 on the HUD hero slot found by the latest hoverZone call, and
	 * returns true only when that hold selected the hero.
	 */
	public static boolean pressZone( int stateType, int x, int y ) {
		boolean handled = false;

		switch ( stateType ) {
			case 1:
				if ( y > Game.hudHeight ) {
					return false;
				} else if ( Game.dragging ) {
					return false;
				}

				// Holding on a unit slot selects it and centres the view on it
				if ( inZone( heroZone + hoveredHero, x, y ) ) {
					// A hold counts only once more than 500 ticks have passed since the touch
					// began.
					if ( HG.tickCounter - HG.getTouchStartTick() > 500 ) {
						handled = true;

						Game.heroes.selectedIndex = hoveredHero;

						Game.heroes.selectHero( Game.heroes.selectedIndex );

						// Aims the scroll target at the hero's position relative to the camera, 8
						// pixels above posY, using the same offsets that handleTouch uses.
						Game.scrollTargetX = Game.heroes.activeHeroes[ hoveredHero ].posX - Game.cameraX;
						Game.scrollTargetY = Game.heroes.activeHeroes[ hoveredHero ].posY - 8 - Game.cameraY;

						Game.openHeroOptions( hoveredHero );
					}
				}
				break;
		}

		return handled;
	}

	/**
	 * Clears hoveredHero first, so any state other than 1, and any point below the HUD band,
	 * leaves it at -1. The method always returns false.
	 */
	public static boolean hoverZone( int stateType, int x, int y ) {
		hoveredHero = -1;

		switch ( stateType ) {
			case 1:
				if ( y > Game.hudHeight ) {
					return false;
				}

				int found = -1;
				// Takes the first of the four hero slots that contains the point.
				for ( int i = 0; i < itemCount; ++i ) {
					if ( inZone( heroZone + i, x, y ) ) {
						found = i;
						break;
					}
				}

				hoveredHero = found;
				break;
		}

		return false;
	}

	/**
	 * Clears the deltas stored by dragZone, then compares them with a threshold derived from
	 * HG.frameTime.
	 */
	public static void releaseDrag( int stateType ) {
		dragDx = 0;
		dragDy = 0;

		// Scales with the square of the frame delta. For example, a frameTime of 5 gives 25/10*10
		// = 20, and shifting left twice by 2 gives 320.
		int threshold = HG.frameTime * HG.frameTime / 10 * 10 << 2 << 2;
		switch ( stateType ) {
			case 1:
			case 3:
				if ( hoveredHero == -1 ) {
					// The divisions are integer divisions: the 320 from the example above gives
					// 320 / 2 / 2 / 100 = 0.
					if ( ( dragDx * dragDx + dragDy * dragDy ) > ( ( threshold / 2 ) / 2 ) / 100 ) {
						Game.scrollTargetX -= ( dragDx * 7 );
						Game.scrollTargetY -= ( dragDy * 7 );
					}
				}
				break;
			case 4:
				if ( ( dragDx * dragDx + dragDy * dragDy ) > ( ( threshold / 2 ) / 2 ) / 100 ) {
					int px = HG.getTouchDownX();
					int py = HG.getTouchDownY();
					if ( inZone( shopZoneA, px, py ) ) {
						Game.heroes.characterScreen.inventory.slotLimit -= ( dragDx * 7 );
					}
					if ( inZone( shopZoneB, px, py ) ) {
						Game.heroes.characterScreen.inventory.slotLimit -= ( dragDy * 7 );
					}
					break;
				}
				break;
		}
	}

	/**
	 * Dispatches a tap according to the state and returns whether a zone consumed it. State 0, and
	 * any state without a case, returns false.
	 */
	public static boolean handleTouch( int stateType, int x, int y, boolean flag ) {
		if ( stateType == 0 ) {
			return false;
		} else {
			boolean handled = false;

			switch ( stateType ) {
				case 1:
					// In this state, zone 0 and escapeZone take priority over everything else.
					handled = handleMenuKey( x, y );

					if ( !handled ) {
						int tapX = x;
						int tapY = y;

						boolean hitSlot = false;
						if ( tapY <= Game.hudHeight ) {
							// The slot loop has no break, so a point inside several overlapping
							// slots runs the branch once for each of them.
							for ( int i = 0; i < itemCount; ++i ) {
								if ( inZone( heroZone + i, tapX, tapY ) ) {
									hitSlot = true;

									// While dragging, a slot tap does one of two things. In
									// cursorMode 3 it passes the selected hero and slot i to
									// Game.orderHeroMove; in any other mode it ends the drag and
									// sets Game.canMove.
									if ( Game.dragging ) {
										if ( Game.cursorMode == 3 ) {
											Game.orderHeroMove( Game.heroes.selectedIndex, i );
										} else {
											Game.dragging = false;

											Game.canMove = true;
										}
									} else if ( !( HG.tickCounter - HG.getTouchStartTick() < 500 ) ) {
										// A tap held for 500 ticks or more selects the hero, aims
										// the scroll target at it and opens its options. It also
										// resets the character screen selection when a character
										// screen exists.
										Game.heroes.selectedIndex = i;

										Game.heroes.selectHero( Game.heroes.selectedIndex );

										Game.scrollTargetX = Game.heroes.activeHeroes[ i ].posX - Game.cameraX;
										Game.scrollTargetY = Game.heroes.activeHeroes[ i ].posY - 8 - Game.cameraY;

										Game.openHeroOptions( i );
										if ( Game.heroes.characterScreen != null ) {
											Game.heroes.characterScreen.resetSelection();
										}
									} else if ( Game.heroes.selectedIndex != i ) {
										// A short tap on a different slot selects that hero and
										// aims the scroll target at it, without opening options.
										Game.heroes.selectedIndex = i;

										Game.heroes.selectHero( Game.heroes.selectedIndex );

										Game.scrollTargetX = Game.heroes.activeHeroes[ i ].posX - Game.cameraX;
										Game.scrollTargetY = Game.heroes.activeHeroes[ i ].posY - 8 - Game.cameraY;

										if ( Game.heroes.characterScreen != null ) {

											Game.heroes.characterScreen.resetSelection();
										}
									} else {
										// A short tap on the slot that is already selected sends
										// key 20.
										Game.handleKey( 20 );
									}

								}
							}
						}
						// A tap is consumed here only if it touched a slot inside the HUD band;
						// any other tap falls through to the map.
						handled = hitSlot;
					}

					if ( !handled ) {
						int x2 = x;
						// Map coordinates exclude the top bar, so the y value is shifted by
						// Game.hudHeight.
						int y2 = y - Game.hudHeight;

						// A tap inside the HUD band that missed every slot also reaches this
						// point, with y2 at zero or below.
						Game.updateCursor( x2, y2 );

						// Clears Game.lastTriggerIndex only when more than 300 ticks have passed
						// since the last tap that hit a teleporting trigger.
						boolean down = HG.tickCounter - lastHitTime > 300;
						if ( down ) {
							Game.lastTriggerIndex = -1;
						}
						boolean hit = false;
						// Seven tap-target slots are checked. Empty slots are skipped before
						// contains is called.
						for ( int i = 0; i < 7; ++i ) {
							if ( Game.areaTriggers.triggers[ i ] != null ) {
								// Triggers are tested at the screen point plus the scroll offset,
								// and only triggers with hasTeleport count as a hit.
								hit |= Game.areaTriggers.triggers[ i ].contains( Game.scrollX + x2, Game.scrollY + y2 ) && Game.areaTriggers.triggers[ i ].hasTeleport;
							}
						}

						if ( hit ) {
							lastHitTime = HG.tickCounter;
						}

						// Recording this tick starts the flash that drawOverlay shows for the next
						// 300 ticks.
						lastPressTime = HG.tickCounter;
						Game.onTap( x2, y2 );
						// The flash point is kept in world coordinates, so it stays on the same
						// map spot if the view scrolls while the flash is shown.
						flashX = Game.scrollX + x2;
						flashY = Game.scrollY + y2;
					}
					break;
				case 2:
					// The dialog comes from the messages array at lastOptionIndex; a null entry
					// leaves the tap unhandled.
					Message dialog = Game.messages.messages[ Game.messages.lastOptionIndex ];

					if ( dialog != null ) {
						// The first tap on the text area only sets highlightActive. A TextBox
						// owned by this Message reads that flag on its next draw and shows all of
						// its text.
						if ( !dialog.highlightActive && inZone( textZone, x, y ) ) {
							handled = true;
							dialog.highlightActive = true;
						}
						for ( int i = 0; i < menuCount; i++ ) {
							if ( inZone( menuZone + i, x, y ) ) {
								handled = true;
								// Tapping the option that is already selected and highlighted
								// sends key 6. Tapping any other option selects it, so choosing an
								// option takes two taps.
								if ( dialog.selectedOption == i && dialog.highlightActive ) {
									Game.handleKey( 6 );
								} else {
									dialog.selectedOption = i;
									dialog.highlightActive = true;
								}
							}
						}
						// A tap that hit none of these zones clears the option selection.
						if ( !handled ) {
							dialog.selectedOption = -1;
						}
					}
					break;
				case 3:
					handled = handleMenuKey( x, y );

					if ( !handled ) {
						// Skill tab i sends tabActions[i], and the first matching tab ends the
						// loop.
						for ( int i = 0; i < skillCount; ++i ) {
							if ( inZone( skillZone + i, x, y ) ) {
								Game.handleKey( tabActions[ i ] );
								handled = true;
								break;
							}
						}

						if ( inZone( closeZone, x, y ) ) {
							Game.handleKey( 6 );
							handled = true;
						}

					}

					// Retry with a 4 pixel margin around the skill tabs
					if ( !handled ) {
						for ( int i = 0; i < skillCount; i++ ) {
							int zone = skillZone + i;
							// The margin widens each side by 4 pixels: a tab spanning x 10 to 30
							// accepts x 6 to 34 here.
							if ( x >= zoneBounds[ zone ][ 0 ] - 4 && x <= zoneBounds[ zone ][ xMaxIndex ] + 4 && y >= zoneBounds[ zone ][ yMinIndex ] - 4 && y <= zoneBounds[ zone ][ yMaxIndex ] + 4 ) {
								Game.handleKey( tabActions[ i ] );
								handled = true;
								break;
							}
						}
					}

					if ( !handled ) {
						// A tap that hit nothing at all in this state sends key 8, the same key as
						// escapeZone.
						Game.handleKey( 8 );
					}
					break;
				case 4:
					handled = handleMenuKey( x, y );
					if ( !handled ) {

						// The checks run in order: HUD slots, bag, equipment, then the shop lists.
						// A later match overwrites category and slot, so where zones overlap, the
						// last test wins.
						int category = -1;
						int slot = -1;

						if ( y <= Game.hudHeight ) {
							for ( int i = 0; i < itemCount; ++i ) {
								if ( inZone( heroZone + i, x, y ) ) {
									handled = true;
									category = 6;
									slot = i;
								}
							}
						}

						for ( int i = 0; i < bagCount; ++i ) {
							if ( inZone( bagZone + i, x, y ) ) {
								handled = true;
								category = 7;
								slot = i;
							}
						}

						for ( int i = 0; i < equipCount; ++i ) {
							if ( inZone( equipZone + i, x, y ) ) {
								handled = true;
								// Equipment zones come in pairs: offset 7 gives category 3, slot
								// 1. Categories 0 to 4 therefore come from equipment, 5 from the
								// shop lists, 6 from hero slots and 7 from the bag.
								category = i / 2;
								slot = i % 2;
							}
						}

						if ( inZone( shopZoneA, x, y ) ) {
							handled = true;
							// Counts 40-pixel rows from the zone's edge plus the inventory's
							// scrollPos: 50 pixels in with scrollPos 80 gives (50 + 80) / 40 = 3.
							int row = ( x - zoneBounds[ shopZoneA ][ 0 ] + Game.heroes.characterScreen.inventory.scrollPos ) / 40;
							category = 5;
							slot = row;
						}

						if ( inZone( shopZoneB, x, y ) ) {
							handled = true;
							int row = ( y - zoneBounds[ shopZoneB ][ yMinIndex ] + Game.heroes.characterScreen.inventory.scrollPos ) / 40;
							category = 5;
							slot = row;
						}

						if ( category != -1 ) {
							Game.heroes.characterScreen.section = category;
							Game.heroes.characterScreen.index = slot;

							if ( category == 5 ) {
								Game.heroes.characterScreen.inventory.selectedIndex = slot;
							}

							// Tapping another hero's slot switches to that hero; any other hit,
							// including the current hero's own slot, sends key 6.
							if ( category == 6 && Game.heroes.selectedIndex != slot ) {
								Game.heroes.selectedIndex = slot;

								Game.heroes.selectHero( Game.heroes.selectedIndex );

								Game.heroes.characterScreen.resetSelection();
							} else {
								Game.handleKey( 6 );
							}

							// layoutCursor runs first so that the targetX and targetY copied into
							// curX and curY belong to the new section and index.
							Game.heroes.characterScreen.layoutCursor();

							Game.heroes.characterScreen.curX = Game.heroes.characterScreen.targetX;
							Game.heroes.characterScreen.curY = Game.heroes.characterScreen.targetY;
						}
					}

					break;
			}

			return handled;
		}
	}

	/**
	 * Zone 0 sends key 7 and escapeZone sends key 8; zone 0 wins when a point lies in both.
	 */
	private static boolean handleMenuKey( int x, int y ) {
		boolean handled = false;

		if ( inZone( 0, x, y ) ) {
			Game.handleKey( 7 );
			handled = true;
		} else if ( inZone( escapeZone, x, y ) ) {
			Game.handleKey( 8 );
			handled = true;
		}
		return handled;
	}

	/**
	 * In state 2, a dialog with no selected option gets option 0, and only then does the method
	 * return true. Both inventory lists are snapped in every state.
	 */
	public static boolean snapScroll( int stateType ) {
		boolean handled = false;

		switch ( stateType ) {
			case 2:
				Message dialog = Game.messages.messages[ Game.messages.lastOptionIndex ];
				if ( dialog != null && dialog.selectedOption == -1 ) {
					dialog.selectedOption = 0;
					handled = true;
				}
				break;
		}

		// Snap both lists to a multiple of 40 pixels
		if ( Game.heroes != null ) {
			if ( Game.heroes.ammoInventory != null ) {
				// Rounds to the nearest multiple of 40, with a rest of exactly 20 rounding up: 95
				// has rest 15 and becomes 80, while 105 has rest 25 and becomes 120. Java's %
				// keeps the sign, so -10 gives rest -10 and is raised to 0.
				int rest = Game.heroes.ammoInventory.scrollPos % 40;
				if ( rest < 20 ) {
					Game.heroes.ammoInventory.scrollPos -= rest;
				} else {
					Game.heroes.ammoInventory.scrollPos += 40 - rest;
				}
			}
			if ( Game.heroes.secondaryInventory != null ) {
				int rest2 = Game.heroes.secondaryInventory.scrollPos % 40;
				if ( rest2 < 20 ) {
					Game.heroes.secondaryInventory.scrollPos -= rest2;
				} else {
					Game.heroes.secondaryInventory.scrollPos += 40 - rest2;
				}
			}
		}

		return handled;
	}

	/**
	 * Draws the flash at the stored world point minus the current scroll, so it lines up with the
	 * map as it is now.
	 */
	public static void drawOverlay( Graphics g, int roundPixels ) {
		if ( HG.tickCounter - lastPressTime < 300 ) {
			DrawFunctions.drawCursor( g, flashX - Game.scrollX, flashY - Game.scrollY, roundPixels );
		}
	}
}
