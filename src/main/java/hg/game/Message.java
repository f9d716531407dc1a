/*
 * Draws a boxed message: a Smartbox holds its content lines, and an optional row of MessageOption
 * cells sits directly under the box. The constructor takes colours, timer, margin and padding from
 * type 0 or 1 (any other type keeps them at zero), sizes the Smartbox to the inner width and
 * records baseTime. paint draws the box, steps the Smartbox scroll animation while the game is not
 * paused, draws the visible children clipped to the inner area, then draws the option cells and
 * registers their touch zones through TouchZones.
 */
package hg.game;

import game.TouchZones;
import hg.util.Gfx;
import hg.util.Util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class Message {
	public Smartbox box;
	public int x;
	public int y;
	public int scrollX;
	public int scrollY;
	private int width;
	public int type;
	
	public int contentY;
	
	/**
	 * Milliseconds: 1000 for type 0, 201 for type 1, 0 for any other type.
	 */
	public int timeLeft;
	/**
	 * Starting value of timeLeft, grown together with it by extendTime.
	 */
	private int baseTime;
	
	private int fillColor;
	private int borderColor;
	/**
	 * When 0 or more, paint tiles the box and the option cells from this frame instead of filling
	 * rectangles, using the next frame for a highlighted option.
	 */
	private int iconFrame;
	/**
	 * margin insets the content horizontally; padding adds space above and below it, and both
	 * count toward the box height.
	 */
	private int margin;
	public int padding;
	
	public boolean autoScroll;
	/**
	 * When false, no option cell is drawn highlighted, whatever selectedOption holds.
	 */
	public boolean highlightActive;
	
	public Vector options;
	public int selectedOption;
	
	public Message(int x, int y, int width, int type) {
		this.x = x;
		this.y = y;
		this.scrollX = 0;
		this.scrollY = 0;
		this.width = width;
		this.type = type;
		
		this.options = new Vector();
		this.selectedOption = 0;
		
		this.highlightActive = true;
		
		// Only types 0 and 1 set colours and insets; any other type draws with colour 0 and no
		// margin or padding.
		switch (type) {
		case 0:
			this.timeLeft = 1000;
			this.fillColor = 1382948;
			this.borderColor = 10529467;
			this.iconFrame = 294;
			this.margin = 8;
			this.padding = 8;
			this.autoScroll = true;
			this.contentY = Gfx.screenHeight / 2;
			break;
			
		case 1:
			this.timeLeft = 201;
			this.fillColor = 2564879;
			this.borderColor = 14008925;
			this.iconFrame = 295;
			this.margin = 8;
			this.padding = 8;
			this.autoScroll = false;
			this.contentY = Gfx.screenHeight - Game.hudHeight - 40 - 16;
			break;
			
		default:
			break;
		}
		
		this.iconFrame = -1;
		// The Smartbox gets the inner width: width 200 with margin 8 gives 184, and arrowX puts
		// the scroll arrows against that inner right edge.
		this.box = new Smartbox(width - 2 * this.margin, 0 - 2 * this.padding);
		this.box.anchorY = 0;
		this.box.spacing = 0;
		this.box.itemCount = width - 2 * this.margin;
		this.box.arrowX = width - 2 * this.margin - Gfx.getSpriteWidth(302);
		
		// Copied after the switch, so baseTime matches the type's starting time.
		this.baseTime = this.timeLeft;
	}
	
	/**
	 * Only type 0 is extended; baseTime and timeLeft (in ms) grow together.
	 */
	public final void extendTime(int ms) {
		if (this.type == 0) {
			this.baseTime += ms;
			this.timeLeft += ms;
		}
	}
	
	public final void paint(Graphics g) {
		int x = this.x;
		int y = this.y;
		
		switch (type) {
		case 0:
		case 1:
			// The box is viewSize plus twice the padding tall; without a frame it is filled only
			// when fillColor is not negative and always outlined 2 pixels inside, the -5 allowing
			// for drawRect's extra pixel.
			if (this.iconFrame >= 0) {
				DrawFunctions.drawTiledFrame(
						g, 
						x, 
						y, 
						this.width, 
						this.box.viewSize + 2 * this.padding, 
						0, 
						this.iconFrame);
			} else {
				if (this.fillColor >= 0) {
					g.setColor(this.fillColor);
					g.fillRect(x, 
							y, 
							this.width, 
							this.box.viewSize + 2 * this.padding);
				}
				
				g.setColor(this.borderColor);
				g.drawRect(x + 2, 
						y + 2, 
						this.width - 5, 
						this.box.viewSize - 5 + 2 * this.padding);
			}
			
			break;
		}

		Smartbox smartbox = this.box;
	    int innerX = x + this.margin;
	    int innerY = y + this.padding;
	    Graphics g2 = g;
	    
		// An empty Smartbox skips the scroll and the content, leaving only the box and the
		// options.
		if (smartbox.itemCount != 0 && smartbox.contentSize != 0) {
			// The scroll animation is skipped while paused, but the content is still drawn.
			if (!HG.isPaused()) {
				int step;
				if (smartbox.scrolled == 0) {
					if (smartbox.itemCount > smartbox.origin) {
						if (smartbox.anchorY > 0) {
							--smartbox.anchorY;
						} else {
							smartbox.cursorIndex = smartbox.cursorIndex;
						}
					}

					if (smartbox.spacing > 0) {
						--smartbox.spacing;
					} else {
						smartbox.selectedIndex = smartbox.selectedIndex;
					}
				}

				// selectedIndex eases toward scrollOffset by half the gap, at least 1, each frame:
				// a gap of 10 moves 5, then 2, then 1, 1 and 1.
				if (smartbox.scrolled == 1) {
					if (smartbox.scrollOffset < smartbox.selectedIndex) {
						step = (smartbox.selectedIndex - smartbox.scrollOffset) / 2;
						if (step == 0) {
							step = 1;
						}

						smartbox.selectedIndex -= step;
					}

					if (smartbox.scrollOffset > smartbox.selectedIndex) {
						step = (smartbox.scrollOffset - smartbox.selectedIndex) / 2;
						if (step == 0) {
							step = 1;
						}

						smartbox.selectedIndex += step;
					}
				}

				smartbox.cursorIndex = Util.clamp(smartbox.cursorIndex, smartbox.itemCount - smartbox.origin);
				smartbox.selectedIndex = Util.clamp(smartbox.selectedIndex, smartbox.contentSize - smartbox.viewSize);
				// When the eased value reaches either end, scrollOffset is pinned there so a
				// target past the end stops pulling.
				if (smartbox.scrolled == 1) {
					if (smartbox.selectedIndex <= 0) {
						smartbox.scrollOffset = 0;
					}

					if (smartbox.selectedIndex >= smartbox.contentSize - smartbox.viewSize) {
						smartbox.scrollOffset = smartbox.contentSize - smartbox.viewSize;
					}
				}
			}

			// The caller's clip is saved for restoring afterwards; callerClipY is kept apart
			// because clipY may be changed below.
			int clipX = g2.getClipX();
			int clipY = g2.getClipY();
			int callerClipY = clipY;
			int clipHeight = g2.getClipHeight();
			int clipWidth = g2.getClipWidth();
			// When the box starts above the screen, clipY takes innerY so the Math.max below does
			// not push the content down.
			if (innerY < 0) {
				clipY = innerY;
			}

			// The clip is the caller's clip intersected with the inner area, origin wide and
			// viewSize tall; if that is empty, nothing in the box is drawn.
			int clippedX = Math.max(clipX, innerX);
			int clippedY = Math.max(clipY, innerY);
			int clippedWidth = Math.min(clipX - innerX + clipWidth, smartbox.origin);
			int clippedHeight = Math.min(clipY - innerY + clipHeight, smartbox.viewSize);
			if (clippedWidth > 0 && clippedHeight > 0) {
				g2.setClip(clippedX, clippedY, clippedWidth, clippedHeight);
				int visibleEnd = smartbox.selectedIndex + smartbox.viewSize;
				// lineOffset is each child's y relative to the view top: with selectedIndex 30 and
				// a first child 20 tall, it is skipped and the next child is drawn at clippedY -
				// 10, partly clipped.
				int lineOffset = -smartbox.selectedIndex;
				int slotWidth = Gfx.getSpriteWidth(smartbox.arrowSprite);
				int slotHeight = Gfx.getSpriteHeight(smartbox.arrowSprite);

				for (int i = 0; i < smartbox.children.size(); ++i) {
					Object component = smartbox.children.elementAt(i);
					// elementStyles needs an entry for every child: params[2] is the item's height
					// and params[0] its alignment.
					int[] params = (int[]) smartbox.elementStyles.elementAt(i);
					if (lineOffset + params[2] < 0) {
						lineOffset += params[2];
					} else {
						int textYPos = lineOffset + clippedY;
						int drawX;
						int anchor;
						
						if (component instanceof String) {
							// Alignment bits: 1 centres and 8 right-aligns; anything else draws at
							// the left edge.
							switch (params[0] & 13) {
							case 1:
								// When the content fits without scrolling, the full width is used;
								// otherwise centred and right-aligned items shift left by the
								// arrow sprite's width to leave room for the arrows.
								if (smartbox.selectedIndex <= 0 && smartbox.viewSize >= smartbox.contentSize - smartbox.selectedIndex) {
									drawX = clippedX + clippedWidth / 2;
								} else {
									drawX = clippedX + clippedWidth / 2 - slotWidth / 2 + 1;
								}

								anchor = 17;
								break;
							case 8:
								if (smartbox.selectedIndex <= 0 && smartbox.viewSize >= smartbox.contentSize - smartbox.selectedIndex) {
									drawX = clippedX + clippedWidth;
								} else {
									drawX = clippedX + clippedWidth - slotWidth;
								}

								anchor = 24;
								break;
							default:
								drawX = clippedX;
								anchor = 20;
							}

							Gfx.drawString(g2, drawX, textYPos, (String) component, params[3], anchor, params[4], params[5], params[6]);
						}

						if (component instanceof Integer) {
							switch (params[0] & 13) {
							case 1:
								if (smartbox.selectedIndex <= 0 && smartbox.viewSize >= smartbox.contentSize - smartbox.selectedIndex) {
									drawX = clippedX + clippedWidth / 2;
								} else {
									drawX = clippedX + clippedWidth / 2 - slotWidth / 2 + 1;
								}

								anchor = 17;
								break;
							case 8:
								if (smartbox.selectedIndex <= 0 && smartbox.viewSize >= smartbox.contentSize - smartbox.selectedIndex) {
									drawX = clippedX + clippedWidth;
								} else {
									drawX = clippedX + clippedWidth - slotWidth;
								}

								anchor = 24;
								break;
							default:
								drawX = clippedX;
								anchor = 20;
							}

							// Sprite id in the upper 16 bits, frame in the lower 16 bits
							Integer number = (Integer) component;
							int encoded = number.intValue();
							Gfx.drawFrame(g2, drawX, textYPos, encoded / 65536, encoded & 65535, anchor);
						}

						if (component instanceof InventoryItem) {
							((InventoryItem) component).draw(g2, clippedX + clippedWidth / 2 - 20, textYPos + 1);
						}

						if (component instanceof Inventory) {
							Inventory inventory = (Inventory) component;
							// Inventory items are 41 pixels apart and centred as a row: 3 items
							// start 123 / 2 = 61 pixels left of centre.
							drawX = clippedX + clippedWidth / 2 - inventory.items.size() * 41 / 2;

							for (int j = 0; j < inventory.items.size(); ++j) {
								((InventoryItem) inventory.items.elementAt(j)).draw(g2, drawX, textYPos + 1);
								drawX += 41;
							}
						}

						if (component instanceof SmartboxComponentImageText) {
							((SmartboxComponentImageText) component).paint(g2, clippedX, textYPos);
						}

						if (component instanceof SmartboxComponentMap) {
							((SmartboxComponentMap) component).paint(g2, clippedX, textYPos);
						}

						lineOffset += params[2];
						if (lineOffset > visibleEnd) {
							break;
						}
					}
				}

				// Scroll arrows use sprite smartbox.arrowSprite, frame 0 at the top and 1 at the
				// bottom; 0 draws none. The clip widens to screen width so arrows at arrowX are
				// not cut.
				if (smartbox.arrowSprite != 0) {
					g2.setClip(clippedX, clippedY, Gfx.screenWidth, clippedHeight);
					if (smartbox.viewSize < smartbox.contentSize) {
						if (smartbox.selectedIndex > 0) {
							Gfx.drawFrame(g2, clippedX + smartbox.arrowX, clippedY + slotHeight, smartbox.arrowSprite, 0, 36);
						}

						// The bottom arrow shows while content remains below the visible height.
						if (smartbox.selectedIndex + clippedHeight < smartbox.contentSize) {
							Gfx.drawFrame(g2, clippedX + smartbox.arrowX, clippedY + clippedHeight, smartbox.arrowSprite, 1, 36);
						}
					}
				}

				// Restores the caller's original clip, using the saved y rather than the adjusted
				// one.
				g2.setClip(clipX, callerClipY, clipWidth, clipHeight);
			}
		}
		
		// Draw Options
		if (options.size() > 0) {
			// The option row starts right under the box, whose height is viewSize plus twice the
			// padding.
			int fillOffset = y + this.box.viewSize + (this.padding << 1);
			// the text and each option cell are the touch zones of a message waiting for a choice
			TouchZones.setZone(TouchZones.textZone, x, y, this.width, fillOffset - y);
			for (int i = 0; i < options.size(); i++) {
				MessageOption option = (MessageOption) options.elementAt(i);
				
				// Cell edges come from integer division, so widths add up to width exactly: 200
				// over 3 options gives 66, 67 and 67.
				int fillX = i * this.width / options.size();
				int fillWidth = (i + 1) * this.width / options.size() - fillX;
				int fillIconOffset = this.iconFrame;
				// Each cell's touch zone is menuZone plus its index, 40 pixels tall like the cell.
				TouchZones.setZone(TouchZones.menuZone + i, x + fillX, fillOffset, fillWidth, 40);
				
				if (this.iconFrame >= 0) {
					if (this.selectedOption == i && this.highlightActive) {
						fillIconOffset++;
					}
					
					DrawFunctions.drawTiledFrame(
							g, 
							x + fillX, 
							fillOffset,
							fillWidth,
							40,
							0,
							fillIconOffset);
				} else {
					if (this.fillColor >= 0) {
						g.setColor(this.fillColor);
						if (this.selectedOption == i && this.highlightActive) {
							// The highlight colour replaces fillColor, and only when fillColor is
							// not negative.
							g.setColor(8875823);
						}
						g.fillRect(x + fillX,
								fillOffset,
								fillWidth,
								40);
					}
					
					g.setColor(this.borderColor);
					g.drawRect(x + fillX + 2,
							fillOffset + 2,
							fillWidth - 5,
							40 - 5); 
				}
				
				// The icon is drawn centred in the cell only when both iconType and iconIndex are
				// 0 or more.
				if (option.iconType >= 0) {
					if (option.iconIndex >= 0) {
						Gfx.drawFrame(
								g,
								x + fillX + fillWidth / 2,
								fillOffset + 20,
								option.iconType,
								option.iconIndex,
								3);
					}
				}
				
				// A priority of 0 or more is drawn as a number at the same cell centre.
				if (option.priority >= 0) {
					Gfx.drawNumber(
							g, 
							x + fillX + fillWidth / 2,
							fillOffset + 20,
							option.priority,
							3, 
							293);
				}
			}
		}
	}
}
