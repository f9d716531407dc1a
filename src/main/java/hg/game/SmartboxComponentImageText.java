/*
 * Lays out a text block beside an optional sprite and reveals it letter by letter as it is
 * painted. The constructor wraps the text and records cumulative character counts per line. paint
 * draws as many characters as the elapsed time allows and advances the reveal by HG.frameTime. A
 * Message owner gets its text at once and has highlightActive set.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public class SmartboxComponentImageText
{
	private String[] lines;
	private int visibleLines;
	private int padding;		// always 4
	private int imageId;
	private int imageFrame;
	private int[] style;
	private int imageWidth;
	private int imageHeight;
	private int lineHeight;
	public int height;
	private int[] lineOffsets;
	private int totalReveal;
	private int revealed;
	private Object owner;

	public SmartboxComponentImageText(final int imageId, final int imageFrame, final int labelId, String label, final int[] style, final int maxWidth, final int indentWidth, final int reserved, final Object owner)
	{
		lineHeight = Gfx.getFontHeight(style[3]);

		this.imageId = imageId;
		this.imageFrame = imageFrame;
		this.style = style;
		padding = 4;
		this.owner = owner;

		if(imageId != -1)
		{
			imageWidth = Gfx.getSpriteWidth(imageId);
			imageHeight = Gfx.getSpriteHeight(imageId);

			// how many lines fit beside the image
			visibleLines = (imageHeight + padding - 1) / lineHeight + 1;
		}
		else
		{
			visibleLines = 0;
			// Without an image, the label is prefixed by the localized text for labelId and
			// imageWidth stays 0.
			label = Language.get(labelId) + ": " + label;
		}
		
		lines = Language.wrapText(label, Gfx.getFont(style[3]), maxWidth - indentWidth - padding, visibleLines, imageWidth);

		// component height: either image height or text height
		height = Math.max(lines.length * lineHeight, imageHeight);

		// lineOffsets[i] is the character count before line i; for the lines "Hello" and "World"
		// it is 0, 5, 10, and totalReveal is 250.
		lineOffsets = new int[lines.length + 1];
		lineOffsets[0] = 0;
		for(int i = 0; i < lines.length; i++ )
		{
			lineOffsets[i + 1] = lineOffsets[i];
			lineOffsets[i + 1] += lines[i].length();
		}

		revealed = 0;
		totalReveal = lineOffsets[lines.length] * 25;

		if(owner instanceof Message)
		{
			finishReveal();
		}
	}

	public final void paint(final Graphics g, int x, int y)
	{
		int py = y;

		// render image
		if(imageId != -1)
		{
			if(lines.length >= visibleLines)
				Gfx.drawFrame(g, x, y + visibleLines * lineHeight - padding, imageId, imageFrame, 36);	// BOTTOM | LEFT
			else
				Gfx.drawFrame(g, x, y, imageId, imageFrame, 20);	// TOP | LEFT
		}

		// text is revealed at 25 time units per letter
		for(int i = 0; i < lines.length; i++ )
		{
			int px = x;
			if(i < visibleLines)
			{
				px += imageWidth;
				px += padding;
			}

			if(revealed >= lineOffsets[i + 1] * 25)
			{
				Gfx.drawString(g, px, py, lines[i], style[3], 20, style[4], style[5], style[6]);
			}
			else
			{
				// With revealed at 175, the first line is whole (175 >= 125) and the second shows
				// (175-125)/25 = 2 characters.
				int len = (revealed - lineOffsets[i] * 25) / 25;
				if(len > 0)
				{
					Gfx.drawString(g, px, py, lines[i].substring(0, len), style[3], 20, style[4], style[5], style[6]);
				}
			}

			py += lineHeight;
		}

		// the owning message may request the full text at once
		boolean f = false;

		if(owner instanceof Message)
		{
			if(((Message)owner).highlightActive)
			{
				f = true;
			}
		}

		if(f)
		{
			finishReveal();
		}

		// Once revealed reaches totalReveal it is pinned there, which also sets highlightActive
		// for a Message owner.
		if(revealed < totalReveal)
		{
			revealed += HG.frameTime;
		}
		else
		{
			finishReveal();
		}
	}

	private void finishReveal()
	{
		revealed = totalReveal;
		if(owner instanceof Message)
		{
			((Message)owner).highlightActive = true;
		}
	}
}
