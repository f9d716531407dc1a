/*
 * Text item with a sprite either beside its first lines or above all of them. measure chooses the
 * layout: lineCount above 0 means lines wrapped beside the image with a textOffset indent, and 0
 * means the image sits centred above the text. paint must follow measure, since it reads lines,
 * lineCount and textOffset and moves the shared Menu draw position while drawing.
 */
package hg.menu.item;

import hg.menu.Menu;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

public class ImageAndText extends Text
{
    private int imageId;
    private int imageFrame;
    private int textOffset;
    private int minTextOffset;
    private int lineCount;

    private ImageAndText(int textId, int imageId, int imageFrame)
    {
        super(textId, (byte)0);
        this.imageId = imageId;
        this.imageFrame = imageFrame;
    }

    public ImageAndText(int textId, int imageId, int imageFrame, int minTextOffset)
    {
        this(textId, imageId, imageFrame);
        this.minTextOffset = minTextOffset;
    }

    public final void measure()
    {
        int lineHeight = Gfx.getFontHeight(this.font);
        int imageHeight = 0;
        int imageWidth = 0;
        if (Gfx.hasSprite(this.imageId))
        {
            imageWidth = Gfx.getSpriteWidth(this.imageId, this.imageFrame);
            imageHeight = Gfx.getSpriteHeight(this.imageId, this.imageFrame);
            // The indent is the image width plus a 5-pixel gap, but never less than minTextOffset;
            // width 30 with minimum 40 gives 40.
            this.textOffset = Math.max(imageWidth + 5, this.minTextOffset);
            // Lines beside the image only when enough room is left next to it
            this.lineCount = this.menu.width - imageWidth - 5 > 40 ? imageHeight / lineHeight + 1 : 0;
        }
        else
        {
            this.textOffset = this.lineCount = 0;
        }

        this.lines = Language.wrapText(this.text, Gfx.getFont(this.font), this.menu.width, this.lineCount, this.textOffset);
        if (this.lineCount == 0)
        {
            // Stacked layout: all lines plus the image, plus a 5-pixel gap only when a sprite
            // exists.
            this.height = this.lines.length * lineHeight + imageHeight;
            if (Gfx.hasSprite(this.imageId))
            {
                this.height += 5;
            }
        }
        else
        {
            // Side layout: the taller of the text block and the image.
            this.height = Math.max(this.lines.length * lineHeight, imageHeight);
        }

    }

    public final void paint(Graphics g)
    {
        int lineHeight = Gfx.getFontHeight(this.font);
        int imageHeight = 0;
        if (Gfx.hasSprite(this.imageId))
        {
            imageHeight = Gfx.getSpriteHeight(this.imageId, this.imageFrame);
        }

        if (this.lineCount != 0)
        {
            int imageX = Menu.drawX;
            int imageY = Menu.drawY;
            // Whichever is shorter is centred against the other: the image moves down within the
            // first lineCount lines, or the text start moves down instead.
            if (imageHeight < this.lines.length * lineHeight)
            {
                imageY += (this.lineCount * lineHeight - imageHeight) / 2;
            }
            else
            {
                Menu.drawY += (imageHeight - this.lines.length * lineHeight) / 2;
            }

            Gfx.drawFrame(g, imageX, imageY, this.imageId, this.imageFrame, 20);
            Menu.drawX += this.textOffset;
            this.menu.drawLineRange(g, this.lines, 0, this.lineCount, 1, 4, this.decoration, this.color, this.padding);
            // drawX is restored and drawY moved past the side lines, so the remaining lines start
            // below them without the indent.
            Menu.drawX -= this.textOffset;
            Menu.drawY += this.lineCount * lineHeight;
        }
        else if (Gfx.hasSprite(this.imageId))
        {
            // With no side lines, a present sprite is drawn at the horizontal centre of the draw
            // area and the text starts 5 pixels below it.
            Gfx.drawFrame(g, Menu.drawX + Menu.drawWidth / 2, Menu.drawY, this.imageId, this.imageFrame, 17);
            Menu.drawY += imageHeight + 5;
        }

        this.menu.drawLineRange(g, this.lines, this.lineCount, this.lines.length, 1, 4, this.decoration, this.color, this.padding);
    }
}
