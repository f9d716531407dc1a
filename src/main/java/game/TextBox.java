/*
 * Lays out a message as wrapped lines beside an optional icon, then reveals it one character at a
 * time each time draw is called. The constructor wraps the text, records where each line starts in
 * the running character count and sets the reveal limit. Draw then advances scrollPos by
 * HG.frameTime, and each character costs 25 units. When the owner is a Message, its
 * highlightActive flag is shared: the constructor clears it, reaching the end sets it, and a flag
 * set from elsewhere makes draw jump straight to the end.
 */
package game;

import javax.microedition.lcdui.Graphics;

import hg.game.Message;
import hg.util.Gfx;
import hg.util.Language;
import unnamed.HG;

public final class TextBox {
	private String[] lines;

	private int visibleLines;
	private int lineIndent;
	private int iconId;
	private int iconFrame;
	private int[] styleParams;
	private int iconWidth;
	private int textAreaHeight;
	private int lineHeight;
	public int height;
	private int[] lineStarts;
	private int scrollLimit;
	private int scrollPos;
	private Object owner;

	public TextBox( int iconId, int iconFrame, int bundle, String content, int[] styleParams, int screenWidth, int x, int y, Object owner ) {
		this.lineHeight = Gfx.getFontHeight( styleParams[3] );
		this.iconId = iconId;
		this.iconFrame = iconFrame;
		this.styleParams = styleParams;
		this.lineIndent = 4;
		this.owner = owner;

		if ( iconId != -1 ) {
			iconWidth = Gfx.getSpriteWidth( iconId );
			textAreaHeight = Gfx.getSpriteHeight( iconId );
			// Counts the lines that sit beside the icon: an icon 20 pixels high with a lineHeight
			// of 10 gives (20 + 4 - 1) / 10 + 1 = 3.
			visibleLines = ( ( ( textAreaHeight + lineIndent ) - 1 ) / lineHeight ) + 1;
		} else {
			visibleLines = 0;
			// With no icon, the text gets the bundle's label as a prefix, no line is indented, and
			// iconWidth and textAreaHeight stay 0.
			content = Language.get( bundle ) + ": " + content;
		}

		int width = screenWidth - x;
		lines = Language.wrapText( content, Gfx.getFont( styleParams[3] ), width - lineIndent, visibleLines, iconWidth );
		height = Math.max( lines.length * lineHeight, textAreaHeight );

		// Holds running character totals: lines of 5 and 2 characters give {0, 5, 7}, and a reveal
		// limit of 7 * 25 = 175.
		lineStarts = new int[ lines.length + 1 ];
		lineStarts[ 0 ] = 0;
		for ( int i = 0; i < lines.length; i++ ) {
			lineStarts[ i + 1 ] = lineStarts[ i ];
			lineStarts[ i + 1 ] += lines[ i ].length();
		}

		scrollPos = 0;
		scrollLimit = lineStarts[ lines.length ] * 25;
		if ( owner instanceof Message ) {
			( (Message) owner ).highlightActive = false;
		}
	}

	public final void draw( Graphics g, int x, int y ) {
		int lineY = y;
		if ( iconId != -1 ) {
			if ( lines.length >= visibleLines ) {
				Gfx.drawFrame( g, x, y + ( visibleLines * lineHeight ) - lineIndent, iconId, iconFrame, g.BOTTOM | g.LEFT );
			} else {
				Gfx.drawFrame( g, x, y, iconId, iconFrame, g.TOP | g.LEFT );
			}
		}

		for ( int i = 0; i < lines.length; i++ ) {
			int lineX = x;
			if ( i < visibleLines ) {
				lineX += iconWidth + lineIndent;
			}

			// A line whose end has been passed is drawn in full, which also keeps substring inside
			// the line when scrollPos overshoots. At scrollPos 60, the example above shows 60 / 25
			// = 2 characters of the first line and none of the second.
			if ( scrollPos >= lineStarts[ i + 1 ] * 25 ) {
				Gfx.drawString( g, lineX, lineY, lines[ i ], styleParams[3], g.TOP | g.LEFT, styleParams[4], styleParams[5], styleParams[6] );
			} else {
				int shownChars = ( scrollPos - lineStarts[ i ] * 25 ) / 25;
				if ( shownChars > 0 ) {
					Gfx.drawString( g, lineX, lineY, lines[ i ].substring( 0, shownChars ), styleParams[3], g.TOP | g.LEFT, styleParams[4], styleParams[5], styleParams[6] );
				}
			}
			lineY += lineHeight;
		}

		if ( owner instanceof Message ) {
			if ( ( (Message) owner ).highlightActive ) {
				resetScroll();
			}
		}

		// Once the limit is reached, resetScroll clamps scrollPos back to it on every later draw.
		if ( scrollPos < scrollLimit ) {
			scrollPos += HG.frameTime;
		} else {
			resetScroll();
		}
	}

	private void resetScroll() {
		scrollPos = scrollLimit;

		if ( owner instanceof Message ) {
			( (Message) owner ).highlightActive = true;
		}
	}
}
