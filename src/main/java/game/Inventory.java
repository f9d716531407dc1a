/*
 * Holds a list of item stacks plus a separate gold counter, and lays them out as a scrolling row
 * or column of 20-pixel slots. addItem tops up stacks of the same id, splits the rest into new
 * stacks of at most maxAmount, and unlocks achievements for a Player owner. removeAmount takes
 * units from the end of the list, and transferFrom moves items between two inventories using both.
 * setLayout sets the size and orientation that layout and draw read. layout is rerun when the item
 * count changes, because the visible slot count is capped by it.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Inventory {

    /**
     * Item stacks in display order; addItem puts new stacks after existing ones of the same id, or
     * before the first item of lower priority.
     */
    public Vector items;
    public int scrollBarPos;
    /**
     * Pixel distance the list has been scrolled along its axis; draw shifts every slot back by it.
     */
    public int scrollOffset;
    public int capacity;
    public int cursor;
    public int visibleCount;

    /** inventory position x,y */
    public int originX;
    /** inventory position */
    public int originY;

    private int padX;
    private int padY;

    private int contentSize;

    /** n*width(height) */
    public int visibleSize;
    private int stepX;
    private int stepY;
    private int width;
    private int height;

    /** gold held */
    public int gold;
    /**
     * In transferFrom, autoUse governs bound items and autoCollect governs unbound ones.
     */
    public boolean autoUse;
    public boolean autoCollect;
    /**
     * Only tested with instanceof Player, to decide whether achievements are unlocked.
     */
    private Object owner;

    public Inventory(boolean autoCollect, boolean autoUse, Object owner) {        
        scrollBarPos = 0;
        scrollOffset = 0;
        cursor = 0;
        
        items = new Vector();
        gold = 0;

        this.autoUse = autoUse;
        this.autoCollect = autoCollect;
        this.owner = owner;
    }

    /** moves items from other's inventory to my inventory, according to autoUse and autoCollect */
    public final void transferFrom(Inventory other) {
        Item i;

        // n is decremented after each removal so the element that slides into slot n is not
        // skipped.
        for (int n = 0; n < other.items.size(); n++) {
            i = (Item) other.items.elementAt(n);
            // With autoUse set, bound items always leave the other inventory, but they are only
            // added here if this inventory holds fewer of that id than the item's amount;
            // otherwise they are dropped.
            if (i.bound && autoUse) {
                if (!canFullyStack(i)) {
                    addItem(i);
                }
                other.items.removeElement(i);
                n--;
            }
            if (!i.bound && autoCollect) {
                // addItem raises only this inventory's gold counter, so the source counter is
                // lowered here, before addItem leaves i.amount at its last stack size.
                if (i instanceof Gold) {
                    other.gold -= i.amount;
                }
                addItem(i);
                other.items.removeElement(i);
                n--;
            }
        }
    }

    /**
     * Resolves an id by checking the foods, tools, materials, potions, soldiers and cards tables
     * in that order, a later match replacing an earlier one, then the special id ranges; returns
     * null when nothing matches.
     */
    public static Item createItem(int id, int amount) {

        Item i = null;

        for (int n = 0; n < ItemTable.foods.length; n++) {
            if (id == ItemTable.foods[n][0]) {
                i = new Food(id, amount);
            }
        }

        for (int n = 0; n < ItemTable.tools.length; n++) {
            if (id == ItemTable.tools[n][0]) {
                i = new Tool(id, amount);
            }
        }

        for (int n = 0; n < ItemTable.materials.length; n++) {
            if (id == ItemTable.materials[n][0]) {
                i = new Material(id, amount);
            }
        }

        for (int n = 0; n < ItemTable.potions.length; n++) {
            if (id == ItemTable.potions[n][0]) {
                i = new Potion(id, amount);
            }
        }

        for (int n = 0; n < ItemTable.soldiers.length; n++) {
            if (id == ItemTable.soldiers[n][0]) {
                i = new Soldier(id);
            }
        }

        for (int n = 0; n < Tables.cards.length; n++) {
            if (id == Tables.cards[n][0]) {
                i = new Card(id);
            }
        }

        if (id == 9000) {
            i = new Gold(amount);
        }

        // Ids 9001 to 9500 carry their own gold amount and ignore the argument: 9250 gives
        // Gold(250).
        if (id > 9000 && id <= 9500) {
            i = new Gold(id - 9000);
        }

        // Ids 4001 to 4500 become material 4000 with the id's excess over 4000 as amount, so 4012
        // gives an amount of 12.
        if (id > 4000 && id <= 4500) {
            i = new Material(4000, id - 4000);
        }

        return i;
    }

    /**
     * given an Item i, adds it, no questions asked.
     */
    public final void addItem(Item i) {

        // Example with maxAmount 10: holding a stack of 7 and adding 15 fills that stack to 10,
        // leaving 12, then inserts new stacks of 10 and 2 right after it.
        int amountLeft = i.amount;
        Item j;
        int firstItemIndex = -1;
        int newItemIndex = -1;
        int count = 0;

        // The counter rises by the full amount before any stacking.
        if (i instanceof Gold) {
            gold += amountLeft;
        }

        for (int n = 0; n < items.size(); n++) {

            j = (Item) items.elementAt(n);

            // Every same-id stack at or below its maximum is topped up; firstItemIndex ends at the
            // last such stack, so new stacks go after it.
            if (j.id == i.id) {//if new item id equals to any item
                if (j.amount <= j.maxAmount) {
                    count = Math.min(j.maxAmount - j.amount, amountLeft);//fill the existing stack up to its maximum
                    j.amount += count;
                    amountLeft -= count;
                    firstItemIndex = n;
                }

                // A card already held blocks a second copy, whatever its amount.
                if (i instanceof Card) {
                    amountLeft = 0;
                }
            }

            // The first item of lower priority marks the insert point, unless a same-id stack has
            // already been met.
            if (i.priority > j.priority) {
                if (firstItemIndex < 0 && newItemIndex < 0) {
                    newItemIndex = n;
                }
            }
        }

        if (firstItemIndex >= 0) {
            newItemIndex = firstItemIndex + 1;
        }

        if (newItemIndex == -1) {
            newItemIndex = items.size();//add in the end
        }

        Item ni;

        while (amountLeft > 0) {

            // i.amount is overwritten with each chunk, so after the loop the argument holds the
            // last chunk's size, not its original amount.
            count = Math.min(i.maxAmount, amountLeft);

            i.amount = count;
            amountLeft -= count;

            // Soldiers and cards are rebuilt from the id only, without the chunk count.
            if (i instanceof Soldier) {
                ni = new Soldier(i.id);
                items.insertElementAt(ni, newItemIndex);
            }
            //insert item into the new place
            if (i instanceof Food) {
                ni = new Food(i.id, count);
                items.insertElementAt(ni, newItemIndex);
            }

            if (i instanceof Tool) {
                ni = new Tool(i.id, count);
                items.insertElementAt(ni, newItemIndex);
            }

            if (i instanceof Gold) {
                ni = new Gold(count);
                items.insertElementAt(ni, newItemIndex);
            }

            if (i instanceof Potion) {
                ni = new Potion(i.id, count);
                items.insertElementAt(ni, newItemIndex);
            }

            if (i instanceof Material) {
                ni = new Material(i.id, count);
                items.insertElementAt(ni, newItemIndex);
            }

            if (i instanceof Card) {

                ni = new Card(i.id);
                items.insertElementAt(ni, newItemIndex);

                // Each card id in the switch maps to its own achievement index, unlocked only for
                // a Player owner.
                if (HG.achievements != null && owner instanceof Player) {
                    int achIndex = -1;
                    switch (ni.id) {
                        case 10000:
                            achIndex = 121;
                            break;

                        case 10002:
                            achIndex = 122;
                            break;

                        case 10003:
                            achIndex = 123;
                            break;
                        case 10011:
                            achIndex = 124;
                            break;
                        case 10012:
                            achIndex = 125;
                            break;

                        case 10013:
                            achIndex = 126;
                            break;
                        case 10021:
                            achIndex = 127;
                            break;

                        case 10022:
                            achIndex = 128;
                            break;
                        case 10023:
                            achIndex = 129;
                            break;

                        case 10031:
                            achIndex = 130;
                            break;
                        case 10032:
                            achIndex = 131;
                            break;


                        case 10033:
                            achIndex = 132;
                            break;
                    }
                    HG.achievements.unlock(achIndex);
                }
            }

            // Each further chunk goes after the previous one, keeping the new stacks in order.
            newItemIndex++;
        }

        if (HG.hud != null) {
            HG.hud.refresh();
        }

        // These checks look only at the argument's type and variant.
        if (owner instanceof Player && HG.achievements != null) {
            if (i instanceof Soldier) {
                if (!HG.achievements.isUnlocked(100)
                        && i.variant == 0) {
                    HG.achievements.unlock(100);
                }
                if (!HG.achievements.isUnlocked(101)
                        && i.variant == 1) {
                    HG.achievements.unlock(101);
                }

                if (!HG.achievements.isUnlocked(102)
                        && i.variant == 2) {
                    HG.achievements.unlock(102);
                }
            }

            if (i instanceof Food) {
                if (!HG.achievements.isUnlocked(103)
                        && i.variant == 0) {
                    HG.achievements.unlock(103);
                    HG.achievements.markCompleted(103);
                }
            }

            if (i instanceof Card) {
                if (!HG.achievements.isUnlocked(106)) {
                    HG.achievements.unlock(106);
                }
            }

            if (i instanceof Food) {
                if (!HG.achievements.isUnlocked(120)
                        && i.variant == 10) {
                    HG.achievements.unlock(120);
                }
                if (!HG.achievements.isUnlocked(109)
                        && i.variant == 50) {
                    HG.achievements.unlock(109);
                }
            }

            if (i instanceof Tool) {
                if (!HG.achievements.isUnlocked(108)
                        && i.variant == 101) {
                    HG.achievements.unlock(108);
                }
                if (!HG.achievements.isUnlocked(110)
                        && i.variant == 100) {
                    HG.achievements.unlock(110);
                }
            }
        }
    }

    /**
     * Returns true when the held stacks of the same id add up to at least i.amount: with 6 held
     * and an amount of 5 the remainder is -1, so true.
     */
    public final boolean canFullyStack(Item i) {

        int amountLeft = i.amount;
        Item j;

        for (int n = items.size() - 1; n >= 0; n--) {
            j = (Item) items.elementAt(n);

            if (j.id == i.id) {
                amountLeft -= j.amount;
            }
        }

        if (amountLeft <= 0) {
            return true;
        }

        return false;
    }

    /**
     * removes an item the equivalent of the given item i, from inventory
     * no questions asked.
     */
    public final boolean removeItem(Item i) {
        return this.removeAmount(i, i.amount);
    }

    /**
     * like removeItem, but this removes up to the value of the item
     * no questions asked.
     */
    public final boolean removeByValue(Item i) {
        // Removes up to i.value units rather than i.amount.
        return this.removeAmount(i, i.value);
    }

    /**
     * Takes amountLeft units of i's id from the end of the list, deleting emptied stacks and
     * reducing a partly used one. It returns false if the stacks held too few, keeping what was
     * already taken. Example: with stacks 5 then 3, removing 4 deletes the 3 and leaves the 5 at
     * 4.
     */
    final boolean removeAmount(Item i, int amountLeft) {

        Item n;

        // The gold counter drops by the full requested amount; what was not held is added back.
        if (i instanceof Gold) {
            gold -= amountLeft;
        }

        // Walking backwards keeps the remaining indices valid after removeElementAt.
        for (int it = items.size() - 1; it >= 0; it--) {//from end
            n = (Item) items.elementAt(it);

            if (n.id == i.id) {
                if (amountLeft >= n.amount) {
                    amountLeft -= n.amount;
                    n.amount = 0;
                    items.removeElementAt(it);
                } else {
                    n.amount -= amountLeft;
                    amountLeft = 0;
                }
            }
        }

        // Adds back the part not found, so gold falls only by what was really removed.
        if (i instanceof Gold && amountLeft > 0) {
            gold += amountLeft;
        }
        if (amountLeft <= 0) {
            return true;
        }

        return false;

    }

    /**
     * Wider than tall lays the slots out in a row, otherwise in a column; both pads are reset
     * because layout sets only the one for its axis.
     */
    public final void setLayout(int ox, int oy, int w, int h) {

        width = w;
        height = h;
        originX = ox;
        originY = oy;
        padX = 0;
        padY = 0;
        if (w > h) {
            stepX = 1;
            stepY = 0;
        } else {
            stepX = 0;
            stepY = 1;
        }

        layout();
    }

    public final void layout() {

        if (width > height) {
            // Counts whole 20-pixel slots, caps them at the item count and centres them: width 130
            // with 4 items gives 4 slots, 80 pixels and a padX of 25.
            visibleCount = width / 20;
            if (visibleCount > items.size()) {
                visibleCount = items.size();
            }
            contentSize = visibleCount * 20;
            visibleSize = visibleCount * 20;//size for scroll
            padX = (width - contentSize) / 2;
        } else {
            visibleCount = height / 20;
            if (visibleCount > items.size()) {
                visibleCount = items.size();
            }
            contentSize = visibleCount * 20;
            visibleSize = visibleCount * 20;//size for scroll
            padY = (height - contentSize) / 2;
        }
    }

    public final void draw(Graphics g, boolean useSBar, int[] slotType) {

        int curx = originX + padX;
        int cury = originY + padY;

        int scrollX = 0;
        int scrollY = 0;

        if (width > height) {
            // Clips to the visible strip so scrolled-out slots are hidden; the arrows and bar
            // below are drawn inside the same clip until resetClip.
            g.clipRect(curx, cury, visibleSize, height);
            scrollX = -scrollOffset;
        } else {
            g.clipRect(curx, cury, width, visibleSize);
            scrollY = -scrollOffset;
        }

        Item i;

        for (int n = 0; n < items.size(); n++) {

            i = (Item) items.elementAt(n);

            // slotType needs an entry for each item; bit 2 selects frame 1 of sprite 275,
            // otherwise bit 1 selects frame 2, otherwise frame 0.
            if (slotType != null) {
                if ((slotType[n] & 2) > 0) {

                    Util.drawSprite(g, curx + scrollX, cury + scrollY, 275, 1, Graphics.TOP | Graphics.LEFT);
                } else if ((slotType[n] & 1) > 0) {
                    Util.drawSprite(g, curx + scrollX, cury + scrollY, 275, 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    Util.drawSprite(g, curx + scrollX, cury + scrollY, 275, 0, Graphics.TOP | Graphics.LEFT);
                }
            }

            i.draw(g, curx + scrollX, cury + scrollY);
            cury += stepY * 20;
            curx += stepX * 20;
        }

        if (useSBar) {
            // Offset that follows Util.sin of HG.tick, so the arrows move back and forth over
            // time.
            int w = 2 * Util.sin((HG.tick / 2) % 512) / 65536;

            if (width > height) {

                // Shown once the list has been scrolled away from its start.
                if (scrollX < 0) {//left arrow
                    Util.drawSprite(g, originX + padX + Util.spriteWidth(301) + w, cury + 10, 301, 0, Graphics.HCENTER | Graphics.VCENTER);
                }

                // Shown while content remains past the visible end: 6 items (120 px), visibleSize
                // 80 and offset 0 give -80 > -120, but at offset 40 it is -120, so the arrow is
                // hidden.
                if (scrollX - visibleSize > -items.size() * 20) {//right arrow
                    Util.drawSprite(g, originX + padX + visibleSize - Util.spriteWidth(301) - w, cury + 10, 301, 1, Graphics.HCENTER | Graphics.VCENTER);
                }

                // In a row cury never moved, so the arrows above sit at the slot's vertical centre
                // and the bar starts on the slot line, scrollBarPos pixels along.
                Util.drawSprite(g, originX + padX + scrollBarPos, cury, 275, 4, Graphics.TOP | Graphics.LEFT);//scroll bar

            } else {

                if (scrollY < 0) {//upper arrow
                    Util.drawSprite(g, curx + 10, originY + padY + w + Util.spriteWidth(302), 302, 0, Graphics.HCENTER | Graphics.VCENTER);
                }

                if (scrollY - visibleSize > -items.size() * 20) {//down arrow
                    Util.drawSprite(g, curx + 10, originY + padY - Util.spriteWidth(302) + visibleSize - w, 302, 1, Graphics.HCENTER | Graphics.VCENTER);
                }

                Util.drawSprite(g, curx, originY + padY + scrollBarPos, 275, 4, Graphics.TOP | Graphics.LEFT);//scroll bar
            }
        }
        Util.resetClip(g);
    }
}
