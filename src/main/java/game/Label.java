/*
 * A menu text item that wraps its string to the owning menu's width and reports the wrapped height
 * in pixels through the inherited tag field.
 */
package game;

import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

public class Label extends Widget {
   public String text;
   protected String[] lines;
   protected byte anchor;
   protected byte font;
   protected byte align = 0;
   protected int color = Gfx.getColor(12);
   protected int offsetY = 0;

   public Label() {
   }

   /**
    * Chains through the private int constructor, which fixes anchor 4 and font 1; the String
    * constructor uses anchor 1 and font 1 instead.
    */
   public Label(int textId, byte variant) {
      this(textId);
   }

   private Label(int textId) {
      this(textId, 4, 1);
   }

   public Label(int textId, int anchor, int font) {
      this(Language.get(textId), anchor, font);
   }

   public Label(String text) {
      this(text, 1, 1);
   }

   private Label(String text, int anchor, int font) {
      this.text = text;
      this.anchor = (byte)anchor;
      this.font = (byte)font;
   }

   public final void setStyle(byte align, int color, int offsetY) {
      this.align = align;
      this.color = color;
      this.offsetY = offsetY;
   }

   /**
    * Needs manager to be set, and must run before draw and again after the text or the menu width
    * changes, because draw hands lines on as is. For example, 3 lines in a 12-pixel font give tag
    * 36, plus 2 for align 1 (38) or plus 1 for align 2 or 3 (37).
    */
   public void update() {
      this.lines = Language.wrapText(this.text, Gfx.getFont(this.font), this.manager.width);
      this.tag = this.lines.length * Gfx.getFontHeight(this.font);
      switch(this.align) {
      case 1:
         this.tag += 2;
         break;
      case 2:
      case 3:
         this.tag++;
         return;
      default:
      }
   }

   public void draw(Graphics g) {
      this.manager.drawLines(g, this.lines, this.font, this.anchor, this.align, this.color, this.offsetY);
   }
}
