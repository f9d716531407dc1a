/*
 * Base for menu items: it holds a Menu in manager, visible and enabled flags, and an int tag that
 * Label fills with its pixel height. Its hooks do nothing or return false until a subclass
 * overrides them.
 */
package game;

import hg.menu.Menu;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
   public boolean visible;
   public boolean enabled;
   public int tag;
   public Menu manager;

   protected Widget() {
      this.visible = false;
      this.enabled = true;
      this.tag = 0;
   }

   public void update() {
   }

   /**
    * Needs manager to be set, and compares this item by identity with the menu's current item.
    */
   public final boolean isActive() {
      return this == this.manager.getCurrentItem();
   }

   public boolean onKeyPress(int key) {
      return false;
   }

   public boolean onKeyRelease(int key) {
      return false;
   }

   public boolean onKeyRepeat(int key) {
      return false;
   }

   public boolean isFocusable() {
      return false;
   }

   public void draw(Graphics g) {
   }
}
