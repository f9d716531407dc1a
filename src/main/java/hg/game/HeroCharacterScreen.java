/*
 * Runs the hero equipment screen and the trader screen, chosen by a constructor flag. The
 * constructor places the player's inventory strip along the bottom or the right side, depending on
 * the free height. Each frame, moveSelection and layoutCursor set a cursor target, update eases
 * the cursor and the inventory scroll toward their targets, and paint draws the screen. A first
 * confirmAction selects a slot and marks where its item could go. A second confirmAction on a
 * marked target either moves the item at once or opens a message whose options point back at this
 * screen with a numeric code. upgradeImplant, unequipSelected, sellToTrader and buyFromTrader then
 * act on the actionSection and actionIndex that confirmAction stored. The selection lives in mode,
 * modeIndex, selectedItem and the two flag arrays, and resetSelection clears all of them after
 * each change.
 */
package hg.game;

import game.TouchZones;
import hg.sound.Sound;
import hg.util.Gfx;
import hg.util.Language;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * isEquipMode is never reassigned after construction, so one instance stays in equip mode or in
 * trade mode for its whole life.
 */
public class HeroCharacterScreen
{
  /**
   * The player's item strip that this screen scrolls, renders and adds items to or removes them
   * from; its selectedIndex is derived in update from the scroll position.
   */
  public Inventory inventory;
  /**
   * Source of the active heroes, the selected hero index and ammoInventory, whose cashTotal is the
   * figure implant and buy prices are checked against.
   */
  private HeroCharacterRoster roster;
  /**
   * Cursor destination, set by layoutCursor; curX and curY move toward it a fraction at a time in
   * update.
   */
  public int targetX;
  public int targetY;
  /**
   * Drawn cursor position; the constructor copies the target into it so the first frame does not
   * ease in from the origin.
   */
  public int curX;
  public int curY;
  /**
   * Position restored when the cursor leaves the roster bar (section 6) or the inventory strip;
   * moveSelection overwrites it before most moves.
   */
  private int prevSection;
  private int prevIndex;
  /**
   * Cursor section: 0 to 4 are equipment slots, 5 the inventory strip, 6 the roster bar at the
   * top, 7 the trade grid. It starts at 5.
   */
  public int section;
  /**
   * In sections 0 to 4, row 0 is the item and row 1 the implant; in section 7 it is a row-major
   * grid cell number.
   */
  public int index;
  /**
   * Section of the current selection; 6 also serves as the no-selection value that resetSelection
   * restores.
   */
  public int mode;
  /**
   * Row, inventory index, roster index or grid cell within mode, matching how index is used for
   * that section.
   */
  private int modeIndex;
  public InventoryItem selectedItem;
  /**
   * Current trader, set by openTrade; it stays null until then, and the trade-mode paths of
   * confirmAction dereference it.
   */
  private Trade trade;
  /**
   * Target captured by confirmAction from the cursor and read afterwards by upgradeImplant and
   * unequipSelected, once a prompt is answered.
   */
  private int actionSection;
  private int actionIndex;
  /**
   * Set from the constructor argument; isTradeMode is its negation, so exactly one of the two is
   * true.
   */
  private boolean isEquipMode;
  private boolean isTradeMode;
  /**
   * Trade grid size, set only in trade mode (4 by 3); in equip mode both stay 0, and moveCursor,
   * which divides by gridCols, is reached only in trade mode.
   */
  private int gridCols;
  private int gridRows;
  /**
   * Last grid cell (11 for 4 by 3); it shows trade.item, the stack the player last sold, instead
   * of one of the trader's own items.
   */
  private int sellSlotIndex;
  /**
   * Top-left of the trade grid, placed so that the grid is centred on centerX and centerY.
   */
  private int gridX;
  private int gridY;
  /**
   * Centre of the equipment diagram; slotOffsets and connectorLines are relative to it.
   */
  private int centerX;
  private int centerY;
  /**
   * Vertical position of the scrolling band sprite 276, in thousandths of a pixel.
   */
  private int scrollOffset;
  /**
   * 0 puts the inventory strip along the bottom, 1 down the right side; this decides which arrow
   * keys scroll the strip and which ones leave it.
   */
  public int layoutSide;
  // (x, y) offsets of the five equipment slots from the screen centre
  private static int[] slotOffsets = {-60, -48, -60, 48, 60, -48, 0, 0, 60, 48};
  // connector line segments as (x1, y1, x2, y2)
  private static int[] connectorLines = {-41, -80, -2, -80, 60, -9, 60, 2, 26, 2, 60, 2, -60, 10, -60, 2, -60, 2, -26, 2,
      22, 70, 42, 70};
  /**
   * Maps an equipment section to its index in the hero's implants and implantLevels arrays.
   * Sections 1 and 2 share index 2. For each section the index equals the effectKind that
   * selectSlot accepts there, so implantLevels[effectKind] and
   * implantLevels[implantSlotMap[section]] name the same level.
   */
  private static int[] implantSlotMap = {0, 2, 2, 1, 3};
  /**
   * Flags per equipment section and row: bit 1 marks a valid target for the selected item, bit 2
   * marks the selected cell itself.
   */
  private int[][] slotFlags;
  /**
   * Bit 1 per inventory item marks a valid target. Its length is fixed when it is allocated, so
   * resetSelection and selectSlot reallocate it after the inventory may have changed size.
   */
  private int[] itemFlags;

  public HeroCharacterScreen(Inventory paramInventory, HeroCharacterRoster paramHeroCharacterRoster, boolean paramBoolean)
  {
    this.inventory = paramInventory;
    this.roster = paramHeroCharacterRoster;
    this.isEquipMode = paramBoolean;
    // Height left below the HUD, which decides whether the diagram and a bottom strip fit
    // together.
    int i = Gfx.screenHeight - Game.hudHeight;
    if (!paramBoolean)
      this.isTradeMode = true;

    this.section = 5;

    // 188 is the diagram height assumed when sprite 272 is not available.
    int j = 188;
    if (Gfx.hasSprite(272))
      j = Gfx.getSpriteHeight(272);
    // The bottom layout needs room for the diagram, the 40 pixel strip and 8 pixels of margin. For
    // example, a 320 high screen with a 20 pixel HUD leaves 300, which is more than 188 + 48, so
    // the strip goes along the bottom.
    if (i > j + 40 + 8)
    {
      this.layoutSide = 0;

      // The strip's width leaves out the width of sprite 2 at the right edge.
      this.inventory.setLayout(0, Gfx.screenHeight - 40, Gfx.screenWidth - Gfx.getSpriteWidth(2), 40);
      this.centerX = (Gfx.screenWidth / 2);
      // Centres the diagram vertically between the HUD and the top of the strip.
      this.centerY = (Gfx.screenHeight - Game.hudHeight - 40) / 2 + Game.hudHeight;
    }
    else
    {
      this.layoutSide = 1;

      // The side strip runs from below the HUD to the width of sprite 2 above the bottom edge, and
      // the diagram centre shifts left by half the strip width.
      this.inventory.setLayout(Gfx.screenWidth - 40, Game.hudHeight, 40, Gfx.screenHeight - Game.hudHeight - Gfx.getSpriteWidth(2));

      this.centerX = ((Gfx.screenWidth - 40) / 2);
      this.centerY = ((Gfx.screenHeight - Game.hudHeight) / 2 + Game.hudHeight);
    }
    // Starts with nothing selected: mode 6 with modeIndex 0.
    this.mode = 6;
    this.modeIndex = 0;

    this.slotFlags = new int[5][2];
    this.itemFlags = new int[paramInventory.items.size()];

    // Section 5 is current here, so the first target is the bottom centre or the right-hand
    // middle, depending on layoutSide.
    layoutCursor();
    this.curX = this.targetX;
    this.curY = this.targetY;

    if (this.isTradeMode)
    {
      this.gridCols = 4;
      this.gridRows = 3;
      // The sell slot is the last cell, so its index follows the grid size.
      this.sellSlotIndex = (this.gridCols * this.gridRows - 1);
      // Leaving the inventory in trade mode first returns to cell 10, the cell next to the sell
      // slot.
      this.prevSection = 7;
      this.prevIndex = 10;

      // Each cell is 40 pixels, so a 4 column grid starts 80 pixels left of centre.
      this.gridX = (this.centerX - this.gridCols * 40 / 2);
      this.gridY = (this.centerY - this.gridRows * 40 / 2);
    }
    if (this.isEquipMode)
    {
      // Leaving the inventory in equip mode first returns to the implant row of the central slot
      // 3.
      this.prevSection = 3;
      this.prevIndex = 1;

      // Sets game trigger 115 once, the first time the equip screen opens while ammoInventory
      // holds more than one item.
      if ((this.isEquipMode) && (!Game.gameTriggers.isSet(115)) && (paramHeroCharacterRoster.ammoInventory.items.size() > 1))
        Game.gameTriggers.set(115);
    }
  }

  public final void openTrade(int paramInt)
  {
    for (int i = 0; i < Game.trading.trades.size(); i++)
    {
      Trade localTrade;
      if ((localTrade = (Trade)Game.trading.trades.elementAt(i)).tradeId == paramInt)
        this.trade = localTrade;
    }
    this.trade.collectItems();
  }

  /**
   * Acts only on an equipment item row (mode 0 to 4 with row 0). It reads the slot from
   * actionSection, which equals mode when confirmAction offered this on the selected slot itself.
   */
  public final void unequipSelected()
  {
    if ((this.mode != 5) && (this.modeIndex == 0))
    {
      // Unequipping the main weapon of a hero with implantActive[6] also clears that slot's implant.
      if ((this.mode == 1) && (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[6]))
        setImplant(null, this.actionSection);
      InventoryItem localInventoryItem;
      // With nothing in the slot, no change is made and the selection is kept.
      if ((localInventoryItem = getEquipped(this.actionSection)) != null)
      {
        // Returns the item to the inventory before it leaves the slot, and updateLayout runs so
        // the strip reflects the added item.
        this.inventory.addItem(localInventoryItem);
        this.inventory.updateLayout();

        setEquipped(null, this.actionSection);

        // The inventory changed size, so resetSelection rebuilds itemFlags to the new length.
        resetSelection();
      }
    }
  }

  public final void upgradeImplant()
  {
    // Confirming the already selected implant pays strength for one level and raises implantLevels for
    // that slot's implant index.
    if ((this.mode == this.actionSection) && (this.modeIndex == this.actionIndex))
    {
      if ((this.selectedItem instanceof InventoryItemImplants))
      {
        InventoryItemImplants localInventoryItemImplants = (InventoryItemImplants)this.selectedItem;
        // Cost is the effect value at the current level. For example, with effects {30, 50, 80}
        // and level 0, 30 strength is paid and the level becomes 1. No check is made here:
        // confirmAction offers the upgrade only when the level is below 3 and strength covers the
        // cost.
        int i = implantSlotMap[this.mode];

        int j = localInventoryItemImplants.effects[this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[i]];
        this.roster.activeHeroes[this.roster.selectedIndex].strength -= j;

        this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[i] += 1;

        // updateImplants runs after the level changes, so the hero's implant values are refreshed.
        this.roster.activeHeroes[this.roster.selectedIndex].updateImplants();
        Sound.enqueue(23);
      }
    }
    else
    {
      // Otherwise this completes a move to a target that selectSlot marked with bit 1. A target
      // that was not marked only plays the sound.
      if (isSlotMarked(this.actionSection, this.actionIndex, 1))
      {
        // Target is an inventory item, so the selection was an equipment slot and mode holds that
        // slot's section.
        if (this.actionSection == 5)
        {
          InventoryItem localInventoryItem;
          // Non-unique inventory items go into a slot's item row; unique ones are handled below as
          // implants, since confirmAction casts them to InventoryItemImplants.
          if (!(localInventoryItem = (InventoryItem)this.inventory.items.elementAt(this.actionIndex)).unique)
          {
            // While implantActive[6] is set, the main weapon slot refuses the swap and shows text
            // 498 with a single option 0.
            if ((this.mode == 1) && (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[6]))
            {
              Game.messages.addMessage(1);
              Game.messages.addText(Language.get(498), 2);
              Game.messages.addOption(this, 0);
              Game.messages.shiftOthers();
            }
            else
            {
              // Only swaps here: selectedItem is what was in the slot. The copy is taken before
              // removeAmount so it keeps the item's data, and exactly one unit is equipped while
              // the old item goes back to the inventory.
              if (this.selectedItem != null)
              {
                InventoryItem localInventoryItem1 = localInventoryItem.copy();
                this.inventory.removeAmount(localInventoryItem, 1);

                localInventoryItem1.amount = 1;
                setEquipped(localInventoryItem1, this.mode);

                this.inventory.addItem(this.selectedItem);
                this.inventory.updateLayout();

                resetSelection();
              }
            }
          }
          // Installs into the implant slot of section mode. The weapon check below needs a
          // non-standard weapon in slot 1 that is not subtype 10.
          if (localInventoryItem.unique)
          {
            boolean bool = true;
            // this implant needs a non-standard weapon (other than subtype 10) in the main hand
            if (localInventoryItem.subType == 23)
            {
              InventoryItem localWeaponItem;
              if ((localWeaponItem = getEquipped(1)) instanceof InventoryItemWeapon)
              {
                InventoryItemWeapon localInventoryItemWeapon = (InventoryItemWeapon)localWeaponItem;
                if ((!localInventoryItemWeapon.isStandard()) || (localInventoryItemWeapon.subType == 10))
                  bool = false;
              }
              else
              {
                bool = false;
              }
            }
            if (bool)
            {
              InventoryItem localInventoryItem3 = localInventoryItem.copy();
              // Implants of subtype 1 or 2 first move any item in the second weapon slot out to
              // the heroes' ammo inventory.
              returnAuxItem(localInventoryItem3);

              setImplant(localInventoryItem3, this.mode);
              // The implant's price is paid in cash and removed from the
              // roster's ammo inventory. showImplantPrompt checks that this price can be paid.
              InventoryItemCash localInventoryItemCash = new InventoryItemCash(((InventoryItemImplants)localInventoryItem3).price);
              this.roster.ammoInventory.removeAll(localInventoryItemCash);
            }
            else
            {
              Game.messages.addMessage(1);
              Game.messages.addText(Language.get(499), 2);
              Game.messages.addOption(this, 0);
              Game.messages.shiftOthers();
            }
            // Clears the selection on both branches, including a refused install.
            resetSelection();
          }
        }
        else
        {
          // Target is an equipment slot's item row, so selectedItem is the inventory item chosen
          // first; only the swap case is handled because an empty slot was filled directly in
          // confirmAction.
          if (this.actionIndex == 0)
          {
            InventoryItem localInventoryItem = getEquipped(this.actionSection);
            if ((this.actionSection == 1) && (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[6]))
            {
              Game.messages.addMessage(1);
              Game.messages.addText(Language.get(498), 2);
              Game.messages.addOption(this, 0);
              Game.messages.shiftOthers();
            }
            else
            {
              if (localInventoryItem != null)
              {
                InventoryItem localInventoryItem2 = this.selectedItem.copy();
                // Removes one unit from the inventory stack the player selected;
                // localInventoryItem, the item leaving the slot, goes back to the inventory whole.
                this.inventory.removeAmount(this.selectedItem, 1);

                localInventoryItem2.amount = 1;
                setEquipped(localInventoryItem2, this.actionSection);

                this.inventory.addItem(localInventoryItem);
                this.inventory.updateLayout();

                resetSelection();
              }
            }
          }
          // Target is an implant row, so selectedItem is an inventory implant. The same weapon
          // test and payment as the branch above apply, here keyed to actionSection.
          if (this.actionIndex == 1)
          {
            boolean bool = true;
            // this implant needs a non-standard weapon (other than subtype 10) in the main hand
            if (this.selectedItem.subType == 23)
            {
              InventoryItem localWeaponItem;
              if ((localWeaponItem = getEquipped(1)) instanceof InventoryItemWeapon)
              {
                InventoryItemWeapon localInventoryItemWeapon = (InventoryItemWeapon)localWeaponItem;
                if ((!localInventoryItemWeapon.isStandard()) || (localInventoryItemWeapon.subType == 10))
                  bool = false;
              }
              else
              {
                bool = false;
              }
            }
            if (bool)
            {
              InventoryItem localInventoryItem = this.selectedItem.copy();
              returnAuxItem(localInventoryItem);

              setImplant(localInventoryItem, this.actionSection);
              InventoryItemCash localInventoryItemCash = new InventoryItemCash(((InventoryItemImplants)localInventoryItem).price);
              this.roster.ammoInventory.removeAll(localInventoryItemCash);
            }
            else
            {
              Game.messages.addMessage(1);
              Game.messages.addText(Language.get(499), 2);
              Game.messages.addOption(this, 0);
              Game.messages.shiftOthers();
            }
            resetSelection();
          }
        }
      }
      // Plays sound 22 for every path through the move branch, including refusals.
      Sound.enqueue(22);
    }
  }

  /**
   * Price is level * 50 * amount / 10000, rounded down by integer division. For example, level 400
   * and 3 units give 6, while level 100 and 1 unit gives 0.
   */
  public final void sellToTrader(int paramInt)
  {
    int i = this.selectedItem.level * 50 * paramInt / 10000;
    InventoryItem localInventoryItem = this.selectedItem.copy();
    localInventoryItem.amount = paramInt;
    // The sold stack becomes the trader's sell-slot item and replaces whatever was in that slot
    // before.
    this.trade.item = localInventoryItem;

    // removeAll is given the copy carrying the sold amount, not the inventory's own stack.
    this.inventory.removeAll(localInventoryItem);

    InventoryItemCash localInventoryItemCash = new InventoryItemCash(i);
    this.inventory.addItem(localInventoryItemCash);

    this.inventory.updateLayout();
    this.trade.collectItems();
    Sound.enqueue(24);
    resetSelection();
  }

  /**
   * The flag picks the rate of 50, which is the buy-back price confirmAction quotes for the sell
   * slot; ordinary cells use 100. For example, level 400 and 3 units cost 6 on buy-back and 12
   * otherwise.
   */
  public final void buyFromTrader(boolean paramBoolean)
  {
    int i = 0;
    if (paramBoolean)
      i = this.selectedItem.level * 50 * this.selectedItem.amount / 10000;
    else
      i = this.selectedItem.level * 100 * this.selectedItem.amount / 10000;
    InventoryItem localInventoryItem = this.selectedItem.copy();
    this.inventory.addItem(localInventoryItem);

    InventoryItemCash localInventoryItemCash = new InventoryItemCash(i);
    this.inventory.removeAll(localInventoryItemCash);
    this.inventory.updateLayout();
    // A bought trader item has flag 2 set on the trade entry that trade.indices gives for this
    // cell. Buying back the sold stack empties the sell slot instead.
    if (this.modeIndex != this.sellSlotIndex)
    {
      int j = ((Integer)this.trade.indices.elementAt(this.modeIndex)).intValue();
      this.trade.setFlag(j, 2);
    }
    else
    {
      this.trade.item = null;
    }
    // collectItems is rerun after the flag or item changes, as in openTrade and sellToTrader.
    this.trade.collectItems();
    Sound.enqueue(24);
    resetSelection();
  }

  public final void confirmAction()
  {
    // The cursor becomes the action target. For the inventory and roster, the item or hero under
    // the cursor comes from their own selectedIndex rather than from index.
    this.actionSection = this.section;
    this.actionIndex = this.index;
    if (this.actionSection == 5)
      this.actionIndex = this.inventory.selectedIndex;
    if (this.actionSection == 6)
      this.actionIndex = this.roster.selectedIndex;
    // Confirming the same cell that is already selected shows its information and options rather
    // than moving anything.
    if ((this.mode == this.actionSection) && (this.modeIndex == this.actionIndex))
    {
      // On the roster, the hero's rank and strength are shown. Because modeIndex equals
      // actionIndex here, activeHeroes[modeIndex] and the hero at roster.selectedIndex are the
      // same.
      if (this.mode == 6)
      {
        Game.messages.addMessage(1);
        Game.messages.addText(Language.get(this.roster.activeHeroes[this.modeIndex].rank), 7);
        Game.messages.addText(Language.get(466) + ": " + this.roster.activeHeroes[this.roster.selectedIndex].strength, 5);

        Game.messages.addOption(this, 0);
        Game.messages.shiftOthers();
      }
      else if (this.selectedItem != null)
      {
        if (this.isEquipMode)
        {
          InventoryItem localInventoryItem1 = this.selectedItem;
          HeroCharacterScreen localHeroCharacterScreen = this;

          Game.messages.addMessage(1);
          showItemInfo(localInventoryItem1, null);
          // Equipped non-implant items and every inventory item get option 0. Only equipped items
          // get a second option, and only when inventory.canGive is set: 4 for the main weapon
          // while implantActive[6] holds, 3 otherwise.
          if ((!(localInventoryItem1 instanceof InventoryItemImplants)) || (this.mode == 5))
          {
            Game.messages.addOption(localHeroCharacterScreen, 0);
            if ((this.mode != 5) && (this.inventory.canGive))
            {
              if ((this.mode == 1) && (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[6]))
                Game.messages.addOption(localHeroCharacterScreen, 4);
              else
                Game.messages.addOption(localHeroCharacterScreen, 3);
            }
          }
          else
          {
            // An implant in a slot shows the cost of its next level and the hero's strength. Once
            // the level reaches 3 only option 0 is offered.
            InventoryItemImplants localInventoryItemImplants = (InventoryItemImplants)localInventoryItem1;
            if (this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[localInventoryItemImplants.effectKind] < 3)
            {
              int k = localInventoryItemImplants.effects[this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[localInventoryItemImplants.effectKind]];
              int m = localHeroCharacterScreen.roster.activeHeroes[localHeroCharacterScreen.roster.selectedIndex].strength;

              if (this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[localInventoryItemImplants.effectKind] < 3)
                Game.messages.addText(Language.get(496) + ": " + k, 5);
              else
                Game.messages.addText(Language.get(495), 5);
              Game.messages.addText(Language.get(466) + ": " + m, 5);
              // Upgrade options 1 and 2 appear only when strength covers the cost; otherwise the
              // only option is 0.
              if ((m >= k) && (localHeroCharacterScreen.roster.activeHeroes[localHeroCharacterScreen.roster.selectedIndex].implantLevels[localInventoryItemImplants.effectKind] < 3))
              {
                Game.messages.addByteEntry();
                Game.messages.addText(Language.get(497), 5);
                Game.messages.addOption(localHeroCharacterScreen, 1);
                Game.messages.addOption(localHeroCharacterScreen, 2);
              }
              else
              {
                Game.messages.addOption(localHeroCharacterScreen, 0);
              }
            }
            else
            {
              Game.messages.addOption(localHeroCharacterScreen, 0);
            }
          }
          Game.messages.shiftOthers();
        }
        // Trade mode shows sell offers for inventory items (mode 5) and buy offers for grid cells
        // (mode 7).
        if (this.isTradeMode)
        {
          InventoryItem localInventoryItem2 = this.selectedItem;
          HeroCharacterScreen localHeroCharacterScreen = this;

          Game.messages.addMessage(1);
          showItemInfo(localInventoryItem2, null);
          if (localHeroCharacterScreen.mode == 5)
          {
            // Quest items, cash and level 0 items cannot be sold, so text 475 and option 0 are
            // shown.
            if (((localHeroCharacterScreen.selectedItem instanceof InventoryItemQuest)) || ((localHeroCharacterScreen.selectedItem instanceof InventoryItemCash)) || (localHeroCharacterScreen.selectedItem.level == 0))
            {
              Game.messages.addByteEntry();
              Game.messages.addText(Language.get(475), 7);
              Game.messages.addOption(localHeroCharacterScreen, 0);
            }
            else
            {
              int i1 = localInventoryItem2.level * 50 * localInventoryItem2.amount / 10000;
              Game.messages.addByteEntry();

              // A single unit gets an option built by hand and appended directly to the current
              // message, instead of going through addOption. That is why the layout update and
              // messageOpen are set here.
              if (localInventoryItem2.amount == 1)
              {
                Game.messages.addText(Language.get(477) + ": " + i1, 7);
                Game.messages.addByteEntry();
                Game.messages.addText(Language.get(481), 5);

                MessageOption localMessageOption = new MessageOption(localHeroCharacterScreen, Game.messages.messages[Game.messages.currentIndex], 5, 1, 1, 0);
                Game.messages.messages[Game.messages.currentIndex].options.addElement(localMessageOption);
                Game.messages.updateLayout();
                Game.messageOpen = true;

                Game.messages.addOption(localHeroCharacterScreen, 2);
              }
              else
              {
                int i2 = 1;
                int i3;
                // The unit price appears only when it is above 0. For example, level 400 gives 400
                // * 50 / 10000 = 2 per unit.
                if ((i3 = localInventoryItem2.level * 50 / 10000) > 0)
                  Game.messages.addText(Language.get(479) + ": " + i3, 7);
                Game.messages.addText(Language.get(478) + ": " + i1, 7);

                Game.messages.addByteEntry();

                // Step size for the first sell option: 1 below 20 units, 5 from 20, 10 from 50, 50
                // from 200. The second option sells the whole stack.
                if (localInventoryItem2.amount >= 20)
                  i2 = 5;
                if (localInventoryItem2.amount >= 50)
                  i2 = 10;
                if (localInventoryItem2.amount >= 200)
                  i2 = 50;
                Game.messages.addText(Language.get(473), 5);
                Game.messages.addSellOption(localHeroCharacterScreen, i2);
                Game.messages.addSellOption(localHeroCharacterScreen, localInventoryItem2.amount);

                Game.messages.addOption(localHeroCharacterScreen, 2);
              }
            }
          }
          if (localHeroCharacterScreen.mode == 7)
          {
            Game.messages.addByteEntry();
            int i1;
            // The sell slot is quoted at the buy-back rate of 50, other cells at 100. Both show
            // inventory.cashTotal but are tested against roster.ammoInventory.cashTotal, and when
            // the price is too high only text 471 is added, with no buy option.
            if (localHeroCharacterScreen.modeIndex == localHeroCharacterScreen.sellSlotIndex)
            {
              i1 = localInventoryItem2.level * 50 * localInventoryItem2.amount / 10000;
              Game.messages.addText(Language.get(476) + ": " + i1, 7);
              Game.messages.addText(Language.get(465) + ": " + localHeroCharacterScreen.inventory.cashTotal, 7);
              Game.messages.addByteEntry();
              if (i1 <= localHeroCharacterScreen.roster.ammoInventory.cashTotal)
              {
                Game.messages.addText(Language.get(480), 5);
                Game.messages.addOption(localHeroCharacterScreen, 7);
              }
              else
              {
                Game.messages.addText(Language.get(471), 7);
              }
            }
            else
            {
              i1 = localInventoryItem2.level * 100 * localInventoryItem2.amount / 10000;
              Game.messages.addText(Language.get(476) + ": " + i1, 7);
              Game.messages.addText(Language.get(465) + ": " + localHeroCharacterScreen.inventory.cashTotal, 7);
              Game.messages.addByteEntry();
              if (i1 <= localHeroCharacterScreen.roster.ammoInventory.cashTotal)
              {
                Game.messages.addText(Language.get(472), 5);
                Game.messages.addOption(localHeroCharacterScreen, 6);
              }
              else
              {
                Game.messages.addText(Language.get(471), 7);
              }
            }
            Game.messages.addOption(localHeroCharacterScreen, 2);
          }
          Game.messages.shiftOthers();
        }
      }
      else if (this.mode < 5)
      {
        int j = -1;
        if ((this.mode == 0) && (this.modeIndex == 0))
          j = 540;
        if ((this.mode == 0) && (this.modeIndex == 1))
          j = 541;
        if ((this.mode == 3) && (this.modeIndex == 0))
          j = 535;
        if ((this.mode == 3) && (this.modeIndex == 1))
          j = 536;

        if ((this.mode == 1) && (this.modeIndex == 0))
          j = 539;
        if ((this.mode == 1) || (this.mode == 2))
        {
          if (this.modeIndex == 1)
            j = 538;
        }
        if ((this.mode == 2) && (this.modeIndex == 0))
          j = 537;

        if ((this.mode == 4) && (this.modeIndex == 0))
          j = 542;
        if ((this.mode == 4) && (this.modeIndex == 1))
          j = 543;
        if (j >= 0)
        {
          Game.messages.addMessage(1);
          Game.messages.addText(Language.get(j), 5);
          Game.messages.addOption(this, 0);
          Game.messages.shiftOthers();
        }
      }
    }
    else if ((isSlotMarked(this.actionSection, this.actionIndex, 1)) || ((this.actionSection == 7) && (this.actionIndex < this.trade.inventory.items.size())))
    {
      if (this.actionSection == 5)
      {
        InventoryItem localInventoryItem;
        // An empty equipment slot (selectedItem null) is filled at once with one unit. An occupied
        // one opens the swap prompt, which compares the new item against the equipped one.
        if (!(localInventoryItem = (InventoryItem)this.inventory.items.elementAt(this.actionIndex)).unique)
          if (this.selectedItem == null)
          {
            InventoryItem localInventoryItem2 = localInventoryItem.copy();
            this.inventory.removeAmount(localInventoryItem, 1);
            this.inventory.updateLayout();

            localInventoryItem2.amount = 1;
            setEquipped(localInventoryItem2, this.mode);
            resetSelection();
          }
          else
          {
            showSwapPrompt(this.selectedItem,
                localInventoryItem);
          }
        // A unique item is passed to the implant prompt as InventoryItemImplants; only implants
        // mark implant rows, so the cast matches what selectSlot allowed.
        if (localInventoryItem.unique)
        {
          showImplantPrompt((InventoryItemImplants)localInventoryItem);
        }
      }
      else if (this.actionSection != 7)
      {
        if (this.actionIndex == 0)
        {
          InventoryItem localInventoryItem;
          // Same rule in the other direction: one unit of the selected inventory item fills an
          // empty slot, and an occupied slot asks first.
          if ((localInventoryItem = getEquipped(this.actionSection)) == null)
          {
            InventoryItem localInventoryItem2 = this.selectedItem.copy();
            this.inventory.removeAmount(this.selectedItem, 1);
            this.inventory.updateLayout();

            localInventoryItem2.amount = 1;
            setEquipped(localInventoryItem2, this.actionSection);
            resetSelection();
          }
          else
          {
            showSwapPrompt(localInventoryItem, this.selectedItem);
          }
        }
        if (this.actionIndex == 1)
        {
          showImplantPrompt((InventoryItemImplants)this.selectedItem);
        }
      }
      else
      {
        // selectSlot sets selectedItem from the cell again, so this assignment gives the same
        // item.
        this.selectedItem = ((InventoryItem)this.trade.inventory.items.elementAt(this.actionIndex));

        selectSlot(this.actionSection, this.actionIndex);
      }
    }
    else
    {
      // Anything unmarked starts a new selection at the target.
      selectSlot(this.actionSection, this.actionIndex);
    }
    Sound.enqueue(22);
  }

  /**
   * The flags are rebuilt at the current inventory size, so stale marks and indices past a
   * shrunken inventory are dropped.
   */
  public final void resetSelection()
  {
    this.slotFlags = new int[5][2];
    this.itemFlags = new int[this.inventory.items.size()];
    this.mode = 6;
    this.modeIndex = 0;
    this.selectedItem = null;
  }

  private void selectSlot(int paramInt1, int paramInt2)
  {
    // With implantActive[4] false, the item row of slot 2 cannot be selected, though its implant row
    // still can.
    if ((paramInt1 == 2) && (!this.roster.activeHeroes[this.roster.selectedIndex].implantActive[4]) && (paramInt2 != 1))
    {
    }
    else
    {
      // Clearing before marking leaves only the marks of the new selection.
      this.slotFlags = new int[5][2];
      this.itemFlags = new int[this.inventory.items.size()];

      this.mode = paramInt1;
      this.modeIndex = paramInt2;
      // An inventory item marks the cells it could fill. Armor subtypes 0, 1 and 2 go to sections
      // 0, 3 and 4. Weapons and special items go to section 1, and also to section 2 while
      // implantActive[4] holds. Implants go to the implant row that matches their effectKind.
      if (paramInt1 == 5)
      {
        this.selectedItem = ((InventoryItem)this.inventory.items.elementAt(paramInt2));
        if ((this.selectedItem instanceof InventoryItemArmor))
          switch (this.selectedItem.subType)
          {
          case 0:
            markSlot(0, 0, 1);
            break;
          case 1:
            markSlot(3, 0, 1);
            break;
          case 2:
            markSlot(4, 0, 1);
            break;
          }
        if (((this.selectedItem instanceof InventoryItemSpecial)) || ((this.selectedItem instanceof InventoryItemWeapon)))
        {
          markSlot(1, 0, 1);
          if (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[4])
            markSlot(2, 0, 1);
        }
        if ((this.selectedItem instanceof InventoryItemImplants))
        {
          InventoryItemImplants localInventoryItemImplants = (InventoryItemImplants)this.selectedItem;
          switch (localInventoryItemImplants.effectKind)
          {
          case 0:
            markSlot(0, 1, 1);
            break;
          case 1:
            markSlot(3, 1, 1);
            break;
          case 2:
            markSlot(2, 1, 1);
            markSlot(1, 1, 1);
            break;
          case 3:
            markSlot(4, 1, 1);
          }
        }
      }
      else if (paramInt1 == 6);
      else if (paramInt1 == 7)
      {
        this.selectedItem = null;
        // The sell slot shows trade.item; a cell within the trader's inventory overrides it, and
        // any other cell leaves selectedItem null.
        if (this.modeIndex == this.sellSlotIndex)
          this.selectedItem = this.trade.item;
        if (this.modeIndex < this.trade.inventory.items.size())
          this.selectedItem = ((InventoryItem)this.trade.inventory.items.elementAt(this.modeIndex));
      }
      else
      {
        InventoryItem localInventoryItem;
        // An item row selects what is equipped there, which may be null, and marks the inventory
        // items whose class and subtype fit that section.
        if (paramInt2 == 0)
        {
          this.selectedItem = getEquipped(paramInt1);
          for (int j = 0; j < this.itemFlags.length; j++)
          {
            localInventoryItem = (InventoryItem)this.inventory.items.elementAt(j);
            int k = 0;
            if ((paramInt1 == 3) && ((localInventoryItem instanceof InventoryItemArmor)) && (localInventoryItem.subType == 1))
              k = 1;
            if ((paramInt1 == 0) && ((localInventoryItem instanceof InventoryItemArmor)) && (localInventoryItem.subType == 0))
              k = 1;
            if ((paramInt1 == 4) && ((localInventoryItem instanceof InventoryItemArmor)) && (localInventoryItem.subType == 2))
              k = 1;
            if ((paramInt1 == 1) && (((localInventoryItem instanceof InventoryItemSpecial)) || ((localInventoryItem instanceof InventoryItemWeapon))))
              k = 1;
            if ((this.roster.activeHeroes[this.roster.selectedIndex].implantActive[4]) && (paramInt1 == 2) && (((localInventoryItem instanceof InventoryItemSpecial)) || ((localInventoryItem instanceof InventoryItemWeapon))))
              k = 1;
            if (k != 0)
              markSlot(5, j, 1);
          }
        }
        // An implant row selects the hero's current implant for the section and marks inventory
        // implants with the matching effectKind; sections 1 and 2 both take effectKind 2.
        if (paramInt2 == 1)
        {
          int n = implantSlotMap[this.mode];
          this.selectedItem = this.roster.activeHeroes[this.roster.selectedIndex].implants[n];
          for (int m = 0; m < this.itemFlags.length; m++)
            if ((localInventoryItem = (InventoryItem)this.inventory.items.elementAt(m)) instanceof InventoryItemImplants)
            {
              InventoryItemImplants localInventoryItemImplants = (InventoryItemImplants)localInventoryItem;
              int i1 = 0;
              if ((paramInt1 == 3) && (localInventoryItemImplants.effectKind == 1))
                i1 = 1;
              if ((paramInt1 == 0) && (localInventoryItemImplants.effectKind == 0))
                i1 = 1;
              if ((paramInt1 == 4) && (localInventoryItemImplants.effectKind == 3))
                i1 = 1;
              if (((paramInt1 == 1) || (paramInt1 == 2)) && (localInventoryItemImplants.effectKind == 2))
                i1 = 1;
              if (i1 != 0)
                markSlot(5, m, 1);
            }
        }
      }
      // Bit 2 marks the selection itself; markSlot ignores sections 6 and 7.
      markSlot(this.mode, this.modeIndex, 2);
    }
  }

  /**
   * Returns null for sections outside 0 to 4. Section 1 is weaponItems[0] and section 2 is
   * weaponItems[1]; the armor sections 0, 3 and 4 use armorSlots 0, 1 and 2.
   */
  private InventoryItem getEquipped(int paramInt)
  {
    InventoryItem localInventoryItem = null;
    switch (paramInt)
    {
    case 0:
      localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[0];
      break;
    case 1:
      localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[0];
      break;
    case 2:
      localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[1];
      break;
    case 3:
      localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[1];
      break;
    case 4:
      localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[2];
    }
    return localInventoryItem;
  }

  /**
   * Armor sections cast to InventoryItemArmor, so only armor or null may be passed for 0, 3 and 4.
   * Weapon slots also reselect the weapon. recalcStats always runs, and setAction runs only when an
   * item is equipped.
   */
  private void setEquipped(InventoryItem paramInventoryItem, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[0] = ((InventoryItemArmor)paramInventoryItem);
      break;
    case 1:
      this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[0] = paramInventoryItem;
      this.roster.activeHeroes[this.roster.selectedIndex].selectWeapon();
      break;
    case 2:
      this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[1] = paramInventoryItem;
      this.roster.activeHeroes[this.roster.selectedIndex].selectWeapon();
      break;
    case 3:
      this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[1] = ((InventoryItemArmor)paramInventoryItem);
      break;
    case 4:
      this.roster.activeHeroes[this.roster.selectedIndex].armorSlots[2] = ((InventoryItemArmor)paramInventoryItem);
    }
    this.roster.activeHeroes[this.roster.selectedIndex].recalcStats();
    if (paramInventoryItem != null)
      this.roster.activeHeroes[this.roster.selectedIndex].setAction(4, null, false);
  }

  /**
   * Passing null clears the implant slot for the section. An installed implant also applies its
   * effect to the hero and sets game trigger 106 on every install.
   */
  private void setImplant(InventoryItem paramInventoryItem, int paramInt)
  {
    InventoryItemImplants localInventoryItemImplants = (InventoryItemImplants)paramInventoryItem;
    this.roster.activeHeroes[this.roster.selectedIndex].implants[implantSlotMap[paramInt]] = localInventoryItemImplants;
    this.roster.activeHeroes[this.roster.selectedIndex].updateImplants();
    if (localInventoryItemImplants != null)
    {
      this.roster.activeHeroes[this.roster.selectedIndex].setAction(4, null, false);
      localInventoryItemImplants.applyEffect(this.roster.activeHeroes[this.roster.selectedIndex]);
      Game.gameTriggers.set(106);
    }
  }

  /**
   * The argument must be an InventoryItemImplants. Only subtypes 1 and 2 act: a copy of the second
   * weapon goes to Game.heroes.ammoInventory and the slot is emptied.
   */
  private void returnAuxItem(InventoryItem paramInventoryItem)
  {
    InventoryItemImplants localInventoryItemImplants;
    if (((localInventoryItemImplants = (InventoryItemImplants)paramInventoryItem).subType == 1) || (localInventoryItemImplants.subType == 2))
    {
      if (this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[1] != null)
      {
        InventoryItem localInventoryItem = this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[1].copy();
        Game.heroes.ammoInventory.addItem(localInventoryItem);
        this.roster.activeHeroes[this.roster.selectedIndex].weaponItems[1] = null;
      }
    }
  }

  /**
   * Bits are ORed in, so marks add up. Inventory indices must be below itemFlags.length, and
   * section and row must be in range for slotFlags.
   */
  private void markSlot(int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramInt1 == 5)
      this.itemFlags[paramInt2] |= paramInt3;
    else if ((paramInt1 == 6) || (paramInt1 == 7));
    else
      this.slotFlags[paramInt1][paramInt2] |= paramInt3;
  }

  /**
   * Tests bit 1. An inventory index past itemFlags returns false instead of throwing, which covers
   * an inventory that grew since the flags were allocated.
   */
  private boolean isSlotMarked(int paramInt1, int paramInt2, int paramInt3)
  {
    boolean bool = false;
    if (paramInt1 == 5)
    {
      if ((paramInt2 < this.itemFlags.length) && ((this.itemFlags[paramInt2] & 1) > 0))
        bool = true;
    }
    else if ((paramInt1 == 6) || (paramInt1 == 7));
    else
    {
      if ((this.slotFlags[paramInt1][paramInt2] & 1) > 0)
        bool = true;
    }
    return bool;
  }

  /**
   * The first argument is the item being replaced and the second the candidate. The candidate's
   * stats are shown with deltas against the first, followed by options 1 and 2.
   */
  private void showSwapPrompt(InventoryItem paramInventoryItem1, InventoryItem paramInventoryItem2)
  {
    Game.messages.addMessage(1);
    showItemInfo(paramInventoryItem2, paramInventoryItem1);
    Game.messages.addByteEntry();
    Game.messages.addText(Language.get(482), 7);
    Game.messages.addOption(this, 1);
    Game.messages.addOption(this, 2);
    Game.messages.shiftOthers();
  }

  /**
   * Price and cash come from roster.ammoInventory. When the price is too high only option 0 is
   * offered; otherwise options 1 and 2 are.
   */
  private void showImplantPrompt(InventoryItemImplants paramInventoryItemImplants)
  {
    Game.messages.addMessage(1);
    showItemInfo(paramInventoryItemImplants, null);
    Game.messages.addText(Language.get(488) + ": " + paramInventoryItemImplants.price, 5);
    Game.messages.addText(Language.get(465) + ": " + this.roster.ammoInventory.cashTotal, 5);
    if (paramInventoryItemImplants.price > this.roster.ammoInventory.cashTotal)
    {
      Game.messages.addByteEntry();
      Game.messages.addText(Language.get(486), 5);
      Game.messages.addOption(this, 0);
    }
    else
    {
      Game.messages.addText(Language.get(489), 5);
      Game.messages.addOption(this, 1);
      Game.messages.addOption(this, 2);
    }
    Game.messages.shiftOthers();
  }

  public final void showUnequipPrompt()
  {
    Game.messages.addMessage(1);
    Game.messages.addByteEntry();
    Game.messages.addText(Language.get(500), 7);
    Game.messages.addOption(this, 3);
    Game.messages.addOption(this, 2);
    Game.messages.shiftOthers();
  }

  /**
   * Builds the text of the current message: name, an optional map picture, description, then stat
   * lines. When a second item of the same kind is given, the deltas are taken against it.
   */
  private static void showItemInfo(InventoryItem paramInventoryItem1, InventoryItem paramInventoryItem2)
  {
    InventoryItem localInventoryItem = null;
    Game.messages.addText(Language.get(paramInventoryItem1.nameTextId), 7);
    if (((paramInventoryItem1 instanceof InventoryItemQuest)) && ((paramInventoryItem1.typeID == 2014) || (paramInventoryItem1.typeID == 2015)))
    {
      // the two map items get a map picture inserted into the current message box
      MessageManager localMessageManager = Game.messages;
      // Copies style 7 and overwrites entries 1 and 2 with the box's item count and the map
      // height, so the shared style table is left unchanged.
      int[] arrayOfInt = MessageManager.copyArray(MessageManager.styleTable[7]);
      Smartbox localSmartbox = localMessageManager.messages[localMessageManager.currentIndex].box;
      // typeID - 2014 selects map 0 or 1, sized to the box origin minus the width of the box's
      // arrow sprite.
      SmartboxComponentMap localSmartboxComponentMap = new SmartboxComponentMap(paramInventoryItem1.typeID - 2014, localSmartbox.origin - Gfx.getSpriteWidth(localSmartbox.arrowSprite));
      int i = localSmartboxComponentMap.height;
      arrayOfInt[1] = localSmartbox.itemCount;
      arrayOfInt[2] = i;
      localSmartbox.children.addElement(localSmartboxComponentMap);
      localSmartbox.elementStyles.addElement(arrayOfInt);
      localSmartbox.itemCount = localSmartbox.origin;
      localSmartbox.contentSize += i;
      localMessageManager.messages[localMessageManager.currentIndex].extendTime(2000);
    }
    Game.messages.addText(Language.get(paramInventoryItem1.descTextId), 5);
    if ((paramInventoryItem1 instanceof InventoryItemWeapon))
    {
      InventoryItemWeapon localInventoryItemWeapon = (InventoryItemWeapon)paramInventoryItem1;
      int i = 0;
      // Shown damage is the mean of the minimum and maximum. For example, 10 to 20 gives 15;
      // against a weapon doing 8 to 12 (mean 10), the line reads 15 (+5).
      int n = (localInventoryItemWeapon.minDamage + localInventoryItemWeapon.maxDamage) / 2;
      // Subtype 50 weapons show a single percentage line, labelled 276, built from the same mean.
      // The delta i is only computed inside this block, so for subtype 50 it stays 0.
      if (localInventoryItemWeapon.subType != 50)
      {
        int j = 0;
        int k = 0;
        int m = 0;
        int i1 = localInventoryItemWeapon.estimateValue();
        int i2 = localInventoryItemWeapon.range;
        // The spread line is the mean of spread and recoil.
        int i3 = (localInventoryItemWeapon.spread + localInventoryItemWeapon.recoil) / 2;
        if (((paramInventoryItem2 instanceof InventoryItemWeapon)) && (paramInventoryItem2.subType != 50))
        {
          InventoryItemWeapon localInventoryItemWeapon2 = (InventoryItemWeapon)paramInventoryItem2;
          i = n - (localInventoryItemWeapon2.minDamage + localInventoryItemWeapon2.maxDamage) / 2;
          j = i1 - localInventoryItemWeapon2.estimateValue();
          k = i2 - localInventoryItemWeapon2.range;
          m = i3 - (localInventoryItemWeapon2.spread + localInventoryItemWeapon2.recoil) / 2;
        }
        Game.messages.addByteEntry();
        addStatLine(Language.get(274) + ": ", n, i);
        addStatLine(Language.get(275) + ": ", i1, j);
        addStatLine(Language.get(278) + ": ", i2, k);
        addStatLine(Language.get(277) + "(%): ", i3, m);
      }
      if (localInventoryItemWeapon.subType == 50)
      {
        Game.messages.addByteEntry();
        addStatLine(Language.get(276) + "(%): ", n, i);
      }
    }
    // Armor shows armor and armorType, with deltas only when the other item is also armor.
    if ((paramInventoryItem1 instanceof InventoryItemArmor))
    {
      InventoryItemArmor localInventoryItemArmor = (InventoryItemArmor)paramInventoryItem1;
      int i = 0;
      int j = 0;
      int k = localInventoryItemArmor.armor;
      int m = localInventoryItemArmor.armorType;
      if ((paramInventoryItem2 instanceof InventoryItemArmor))
      {
        localInventoryItem = paramInventoryItem2;
        i = k - ((InventoryItemArmor)localInventoryItem).armor;
        j = m - ((InventoryItemArmor)localInventoryItem).armorType;
      }
      Game.messages.addByteEntry();

      addStatLine(Language.get(273) + ": ", k, i);
      addStatLine(Language.get(272) + ": ", m, j);
    }
  }

  /**
   * A zero delta adds no bracket. A positive one gets "(+5)", and a negative one keeps its own
   * sign, as in "(-3)".
   */
  private static void addStatLine(String paramString, int paramInt1, int paramInt2)
  {
    String str = paramString + paramInt1;
    if (paramInt2 < 0)
      str = str + " (" + paramInt2 + ")";
    if (paramInt2 > 0)
      str = str + " (+" + paramInt2 + ")";
    Game.messages.addText(str, 5);
  }

  public final void update()
  {
    // Easing percentages from the frame time: two thirds of it for the cursor and half of it for
    // the inventory. For example, a frameTime of 60 gives 40 and 30 before clampPercent.
    int i = Game.clampPercent(HG.frameTime * 2 / 3);

    Inventory localInventory = this.inventory;
    int j = Game.clampPercent(HG.frameTime / 2);
    // Keeps the strip from scrolling past the end of its items, 40 pixels each.
    if (localInventory.scrollPos + localInventory.visibleCount * 40 > localInventory.items.size() * 40)
      localInventory.scrollPos = (localInventory.items.size() * 40 - localInventory.visibleCount * 40);
    // slotLimit is the position the strip moves toward, in pixels along the list, and is clamped
    // between the first and last item.
    if (localInventory.slotLimit < 0)
      localInventory.slotLimit = 0;
    if (localInventory.slotLimit > (localInventory.items.size() - 1) * 40)
      localInventory.slotLimit = ((localInventory.items.size() - 1) * 40);
    // Moves toward slotLimit by j percent of the gap, at least 1 pixel per frame. The cursor stays
    // at the middle of the view (clipExtent / 2 - 20) and scrollPos takes up the rest, until the
    // end of the list releases the cursor.
    if (localInventory.cursorOffset + localInventory.scrollPos < localInventory.slotLimit)
    {
      int k;
      if ((k = (localInventory.slotLimit - (localInventory.cursorOffset + localInventory.scrollPos)) * j / 100) == 0)
        k = 1;
      localInventory.cursorOffset += k;
      if (localInventory.cursorOffset > localInventory.clipExtent / 2 - 20)
      {
        localInventory.scrollPos += localInventory.cursorOffset - (localInventory.clipExtent / 2 - 20);
        localInventory.cursorOffset = (localInventory.clipExtent / 2 - 20);
      }
      if (localInventory.scrollPos > localInventory.items.size() * 40 - localInventory.clipExtent)
      {
        localInventory.cursorOffset += localInventory.scrollPos - (localInventory.items.size() * 40 - localInventory.clipExtent);
        localInventory.scrollPos = (localInventory.items.size() * 40 - localInventory.clipExtent);
      }
    }
    // The same easing in the opposite direction, with a minimum step of -1 and scrollPos held at
    // or above 0.
    if (localInventory.cursorOffset + localInventory.scrollPos > localInventory.slotLimit)
    {
      int k;
      if ((k = (localInventory.slotLimit - (localInventory.cursorOffset + localInventory.scrollPos)) * j / 100) == 0)
        k = -1;
      localInventory.cursorOffset += k;
      if (localInventory.cursorOffset < localInventory.clipExtent / 2 - 20)
      {
        localInventory.scrollPos += localInventory.cursorOffset - (localInventory.clipExtent / 2 - 20);
        localInventory.cursorOffset = (localInventory.clipExtent / 2 - 20);
      }
      if (localInventory.scrollPos < 0)
      {
        localInventory.cursorOffset += localInventory.scrollPos;
        localInventory.scrollPos = 0;
      }
    }
    // Rounds the position to the nearest item. For example, scrollPos 100 plus cursorOffset 30
    // gives (130 + 20) / 40 = 3.
    localInventory.selectedIndex = ((localInventory.scrollPos + localInventory.cursorOffset + 20) / 40);

    // A percentage step rounds to 0 near the target, so at least 1 pixel is moved in the target's
    // direction. For example, a gap of 7 at 10 percent steps 1 pixel.
    int k = (this.targetX - this.curX) * i / 100;
    if ((this.targetX - this.curX != 0) && (k == 0))
      k = (this.targetX - this.curX) / Math.abs(this.targetX - this.curX);
    this.curX += k;

    k = (this.targetY - this.curY) * i / 100;
    if ((this.targetY - this.curY != 0) && (k == 0))
      k = (this.targetY - this.curY) / Math.abs(this.targetY - this.curY);
    this.curY += k;

    // Moves the band up by 100 thousandths of a pixel per unit of frame time; once it is half a
    // screen above the top it wraps to 1.5 screens down.
    this.scrollOffset -= HG.frameTime * 200000 / 2 / 1000;
    if (this.scrollOffset < -Gfx.screenHeight * 1000 / 2)
      this.scrollOffset = (Gfx.screenHeight * 3 * 1000 / 2);

    // Clears the selected hero's locked flag on every frame in equip mode.
    if ((this.roster.selectedIndex >= 0) && (this.isEquipMode))
      this.roster.activeHeroes[this.roster.selectedIndex].locked = false;
  }

  /**
   * Slot cells sit 20 pixels above (item row) or below (implant row) the slot offset. For example,
   * section 3 row 1 has offset (0, 0), giving (centerX, centerY + 20). Any other row value leaves
   * only the offset.
   */
  public void layoutCursor()
  {
    if ((this.section >= 0) && (this.section <= 4))
    {
      this.targetX = this.centerX;
      this.targetY = this.centerY;

      this.targetX += slotOffsets[(this.section << 1)];
      this.targetY += slotOffsets[((this.section << 1) + 1)];
      if (this.index == 0)
        this.targetY -= 20;
      if (this.index == 1)
        this.targetY += 20;
    }
    // The roster target is the top centre; paint hides the cursor there because it is above the
    // HUD.
    if (this.section == 6)
    {
      this.targetX = (Gfx.screenWidth / 2);
      this.targetY = 0;
    }
    if (this.section == 5)
    {
      if (this.layoutSide == 0)
      {
        this.targetX = (Gfx.screenWidth / 2);
        this.targetY = Gfx.screenHeight;
      }
      if (this.layoutSide == 1)
      {
        this.targetX = Gfx.screenWidth;
        this.targetY = (Gfx.screenHeight / 2);
      }
    }
    // Cells are row-major, 40 pixels each, with the target at the cell centre. For example, cell 6
    // of a 4 column grid is column 2, row 1, at (gridX + 100, gridY + 60).
    if (this.section == 7)
    {
      this.targetX = (this.gridX + this.index % this.gridCols * 40 + 20);

      this.targetY = (this.gridY + this.index / this.gridCols * 40 + 20);
    }
  }

  /**
   * Directions are 0 up, 1 down, 2 left, 3 right, matching the grid steps passed to moveCursor.
   * Along the strip's length the keys scroll slotLimit by one item; across it they leave the
   * strip. layoutCursor runs after every move.
   */
  public final void moveSelection(int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      Game.inputDelay = 300;
      if (this.section == 5)
      {
        // In the side layout, up scrolls the strip; in the bottom layout, up leaves the strip
        // through restoreCursor.
        if (this.layoutSide == 1)
          this.inventory.slotLimit -= 40;
        if (this.layoutSide == 0)
          restoreCursor();
      }
      else if (this.section == 6)
      {
        ;
      }
      else
      {
        // Up moves from an implant row to the item row of the same slot. From an item row it jumps
        // to the implant row of the slot above: section 1 to 0, section 4 to 2, and sections 0, 2
        // and 3 to the roster bar.
        if ((this.index == 1) && (this.isEquipMode))
        {
          this.index = 0;
        }
        else
        {
          // The position is saved before the move so that down from the roster bar or leaving the
          // inventory can return to it.
          this.prevIndex = this.index;
          this.prevSection = this.section;
          if (this.isEquipMode)
          {
            this.index = (1 - this.index);
            switch (this.section)
            {
            case 0:
              this.section = 6;
              break;
            case 1:
              this.section = 0;
              break;
            case 2:
              this.section = 6;
              break;
            case 3:
              this.section = 6;
              break;
            case 4:
              this.section = 2;
            }
          }
          if (this.isTradeMode)
            moveCursor(0, -1);
        }
      }
      break;
    case 1:
      Game.inputDelay = 300;
      // Down from the roster bar restores the saved position.
      if (this.section == 6)
      {
        this.section = this.prevSection;
        this.index = this.prevIndex;
      }
      else if (this.section == 5)
      {
        if (this.layoutSide == 1)
          this.inventory.slotLimit += 40;
      }
      else if ((this.index == 0) && (this.isEquipMode))
      {
        // Down moves from an item row to the implant row below it.
        this.index = 1;
      }
      else
      {
        this.prevIndex = this.index;
        this.prevSection = this.section;
        if (this.isEquipMode)
        {
          // From an implant row, down goes to the item row of the slot below: 0 to 1 and 2 to 4.
          // From 1, 3 and 4 it enters the bottom strip, or in the side layout stays on the implant
          // row, since index is set back to 1.
          this.index = (1 - this.index);
          switch (this.section)
          {
          case 0:
            this.section = 1;
            break;
          case 1:
          case 3:
          case 4:
            if (this.layoutSide == 0)
              this.section = 5;
            if (this.layoutSide == 1)
              this.index = 1;
            break;
          case 2:
            this.section = 4;
          }
        }

        if (this.isTradeMode)
          moveCursor(0, 1);
      }
      break;
    case 2:
      if (this.section == 5)
      {
        if (this.layoutSide == 0)
          this.inventory.slotLimit -= 40;
        if (this.layoutSide == 1)
          restoreCursor();
        Game.inputDelay = 300;
      }
      else if (this.section == 6)
      {
        // Left and right on the roster bar switch heroes within 0 to activeCount - 1 and clear the
        // selection, since marks belong to one hero.
        this.roster.selectedIndex = Math.max(this.roster.selectedIndex - 1,
            0);
        this.roster.selectHero(this.roster.selectedIndex);
        resetSelection();
        Game.inputDelay = 300;
      }
      else
      {
        Game.inputDelay = 300;
        this.prevIndex = this.index;
        this.prevSection = this.section;
        // Left across the diagram: 2 goes to 0 or to 3 row 0, 4 to 3 row 1 or to 1 row 1, and 3 to
        // 0 row 1 or to 1 row 0. Sections 0 and 1 stay put, though the saved position is still
        // overwritten.
        if (this.isEquipMode)
          if (this.section == 2)
          {
            if (this.index == 0)
              this.section = 0;
            else if (this.index == 1)
            {
              this.section = 3;
              this.index = 0;
            }
          }
          else if (this.section == 4)
          {
            if (this.index == 0)
            {
              this.section = 3;
              this.index = 1;
            }
            else if (this.index == 1)
              this.section = 1;
          }
          else if (this.section == 3)
          {
            if (this.index == 0)
              this.section = 0;
            else if (this.index == 1)
              this.section = 1;
            this.index = (1 - this.index);
          }
        if (this.isTradeMode)
          moveCursor(-1, 0);
      }
      break;
    case 3:
      if (this.section == 5)
      {
        if (this.layoutSide == 0)
          this.inventory.slotLimit += 40;
        Game.inputDelay = 300;
      }
      else if (this.section == 6)
      {
        this.roster.selectedIndex = Math.min(this.roster.selectedIndex + 1,
            this.roster.activeCount - 1);
        this.roster.selectHero(this.roster.selectedIndex);
        resetSelection();
        Game.inputDelay = 300;
      }
      else
      {
        Game.inputDelay = 300;
        this.prevIndex = this.index;
        this.prevSection = this.section;
        // Right mirrors left: 0 goes to 2 or to 3 row 0, 1 to 3 row 1 or to 4 row 1, and 3 to 2
        // row 1 or to 4 row 0. Sections 2 and 4 enter the strip only in the side layout.
        if (this.isEquipMode)
          if (this.section == 0)
          {
            if (this.index == 0)
              this.section = 2;
            else if (this.index == 1)
            {
              this.section = 3;
              this.index = 0;
            }
          }
          else if (this.section == 1)
          {
            if (this.index == 0)
            {
              this.section = 3;
              this.index = 1;
            }
            else if (this.index == 1)
              this.section = 4;
          }
          else if (this.section == 3)
          {
            if (this.index == 0)
              this.section = 2;
            else if (this.index == 1)
              this.section = 4;
            this.index = (1 - this.index);
          }
          else if ((this.section == 4) || (this.section == 2))
          {
            if (this.layoutSide == 1)
              this.section = 5;
            Game.inputDelay = 300;
          }
        if (!this.isEquipMode)
          moveCursor(1, 0);
      }
      break;
    }

    layoutCursor();
  }

  /**
   * Moves one cell on the trade grid. Any edge cancels the move: the top edge leads to the roster
   * bar, and the edge facing the strip (bottom or right) leads to the inventory. Other edges leave
   * the cursor where it was. Leaving the grid keeps index unchanged.
   */
  private void moveCursor(int paramInt1, int paramInt2)
  {
    boolean bool = true;
    int i = this.index % this.gridCols;
    int j = this.index / this.gridCols;
    int k = i + paramInt1;
    int m;
    if ((m = j + paramInt2) < 0)
    {
      this.section = 6;
      bool = false;
    }
    if (k < 0)
    {
      k = 0;
      bool = false;
    }
    if (this.layoutSide == 0)
    {
      if (k >= this.gridCols)
      {
        k = this.gridCols - 1;
        bool = false;
      }
      if (m >= this.gridRows)
      {
        this.section = 5;
        bool = false;
      }
    }
    if (this.layoutSide == 1)
    {
      if (k >= this.gridCols)
      {
        this.section = 5;
        bool = false;
      }
      if (m >= this.gridRows)
      {
        m = this.gridRows - 1;
        bool = false;
      }
    }
    if (bool)
    {
      this.section = 7;
      this.index = (k + m * this.gridCols);
    }
  }

  /**
   * In equip mode, with an item selected, the cursor jumps to the first marked cell, scanning
   * sections 0 to 4 and row 0 before row 1. Setting i and j past their limits ends both loops.
   * Otherwise the saved position is restored.
   */
  private void restoreCursor()
  {
    boolean bool = true;
    if ((this.selectedItem != null) && (this.isEquipMode))
      for (int i = 0; i < 5; i++)
        for (int j = 0; j < 2; j++)
          if ((this.slotFlags[i][j] & 1) > 0)
          {
            bool = false;
            this.section = i;
            this.index = j;
            i = 5;
            j = 2;
          }
    if (bool)
    {
      this.section = this.prevSection;
      this.index = this.prevIndex;
    }
  }

  public final void paint(Graphics paramGraphics)
  {
    // Nothing is drawn except the cursor while no hero is selected.
    if (this.roster.selectedIndex >= 0)
    {
      int j;
      for (j = 0; j < Gfx.screenWidth; j += Gfx.getSpriteWidth(271))
        Gfx.drawFrame(paramGraphics, j, Gfx.screenHeight, 271, 0, 36);
      // Fills upward with tile 270, from just above the bottom row of tile 271 to the top of the
      // screen.
      for (j = Gfx.screenHeight - Gfx.getSpriteHeight(271) - Gfx.getSpriteHeight(270); j >= 0; j -= Gfx.getSpriteHeight(270))
        for (int k = 0; k < Gfx.screenWidth; k += Gfx.getSpriteWidth(270))
          Gfx.drawFrame(paramGraphics, k, j, 270, 0, 20);
      if (this.isEquipMode)
        Gfx.drawFrame(paramGraphics, this.centerX, this.centerY, 272, 0, 3);
      for (j = 0; j < Gfx.screenWidth; j += Gfx.getSpriteWidth(276))
        Gfx.drawFrame(paramGraphics, j, this.scrollOffset / 1000, 276, 0, 6);

      // The strip is highlighted while the cursor is in it, and itemFlags marks the valid targets
      // in it.
      this.inventory.render(paramGraphics, this.section == 5, this.itemFlags);
      // touch zones: the inventory strip (A along the bottom, B down the side), then below the
      // equipment slots (item and implant row each) and the trade grid cells
      if (this.layoutSide == 0)
        TouchZones.setZone(TouchZones.shopZoneA, this.inventory.originX + (Gfx.screenWidth - Gfx.getSpriteWidth(2) - this.inventory.clipExtent) / 2, this.inventory.originY, this.inventory.clipExtent, 40);
      else
        TouchZones.setZone(TouchZones.shopZoneB, this.inventory.originX, this.inventory.originY + (Gfx.screenHeight - Game.hudHeight - Gfx.getSpriteWidth(2) - this.inventory.clipExtent) / 2, 40, this.inventory.clipExtent);
      if (this.isEquipMode)
      {
        paramGraphics.setColor(14074458);
        // Each group of four entries is a line. (v << 2) / 4 gives back v for these values, so the
        // entries are pixel offsets from the centre.
        for (j = 0; j < connectorLines.length / 4; j++)
          paramGraphics.drawLine(this.centerX + (connectorLines[(j << 2)] << 2) / 4,
              this.centerY + (connectorLines[((j << 2) + 1)] << 2) / 4,
              this.centerX + (connectorLines[((j << 2) + 2)] << 2) / 4,
              this.centerY + (connectorLines[((j << 2) + 3)] << 2) / 4);
        // Each slot is a column of two 40 by 40 cells whose left edge is 20 pixels left of the
        // slot offset: the item cell above the offset and the implant cell below it. Touch zone
        // equipZone + 2 * slot + row covers each cell.
        for (j = 0; j < 5; j++)
        {
          int m = -20 + slotOffsets[(j << 1)];
          int n = -20 + slotOffsets[((j << 1) + 1)];

          int i1 = implantSlotMap[j];
          InventoryItemImplants localInventoryItemImplants = this.roster.activeHeroes[this.roster.selectedIndex].implants[i1];

          InventoryItem localInventoryItem = getEquipped(j);
          TouchZones.setZone(TouchZones.equipZone + (j << 1), this.centerX + m, this.centerY + n - 20, 40, 40);
          TouchZones.setZone(TouchZones.equipZone + (j << 1) + 1, this.centerX + m, this.centerY + n + 20, 40, 40);
          // The selected cell uses frame 1. A marked cell blinks between frames 0 and 2 every 500
          // units of animTime. The item row of slot 2 is drawn disabled while implantActive[4] is
          // off; other cells are drawn plain.
          for (int k = 0; k < 2; k++)
            if ((this.slotFlags[j][k] & 2) > 0)
              Gfx.drawFrame(paramGraphics, this.centerX + m, this.centerY + n - 20 + k *
                  40, 275, 1, 20);
            else if ((this.slotFlags[j][k] & 1) > 0)
              Gfx.drawFrame(paramGraphics, this.centerX + m, this.centerY + n - 20 + k *
                  40, 275, 0 +
                  (Game.animTime % 1000 / 500 << 1), 20);
            else if ((j == 2) && (!this.roster.activeHeroes[this.roster.selectedIndex].implantActive[4]) && (k != 1))
              paintSlot(paramGraphics, this.centerX + m, this.centerY + n - 20 + k * 40, false);
            else
              paintSlot(paramGraphics, this.centerX + m, this.centerY + n - 20 + k * 40, true);
          Gfx.drawFrame(paramGraphics, this.centerX + m + 40 - 1, this.centerY + n + 20, 277, 0, 6);

          // Whatever is in slot 2 is not drawn while implantActive[4] is off, matching the
          // disabled cell.
          if ((localInventoryItem != null) && ((j != 2) || (this.roster.activeHeroes[this.roster.selectedIndex].implantActive[4])))
            localInventoryItem.draw(paramGraphics, this.centerX + m, this.centerY + n -
                20);
          if (localInventoryItemImplants != null)
          {
            localInventoryItemImplants.draw(paramGraphics, this.centerX + m, this.centerY + n + 20);

            // Pips start 12 pixels left of the implant cell, near its bottom.
            int i2 = this.centerX + m - 12;
            int i3 = this.centerY + n + 40 - 12 + 20;
            int i4 = this.roster.activeHeroes[this.roster.selectedIndex].strength;
            // Three level pips, stacked upward 12 pixels apart. Owned levels are solid. Further
            // levels blink while the remaining strength covers their cumulative cost. For example,
            // strength 100, effects {30, 50, 80} at level 1: pip 1 (50) blinks, leaving 50, so pip 2
            // (80) does not.
            for (int i5 = 0; i5 < 3; i5++)
            {
              Gfx.drawFrame(paramGraphics, i2 + 1, i3 + 1, 273, 0, 20);
              if (this.roster.activeHeroes[this.roster.selectedIndex].implantLevels[i1] > i5)
              {
                Gfx.drawFrame(paramGraphics, i2 + 1, i3 + 1, 273, 1, 20);
              }
              else if (i4 >= localInventoryItemImplants.effects[i5])
              {
                if (Game.animTime % 1000 < 500)
                  Gfx.drawFrame(paramGraphics, i2 + 1, i3 + 1, 273, 1, 20);
                i4 -= localInventoryItemImplants.effects[i5];
              }
              i3 -= 12;
            }
          }
        }
      }
      if (this.isTradeMode)
      {
        // i counts cells row-major, the same numbering that moveCursor and layoutCursor use.
        int i = 0;
        for (j = 0; j < this.gridRows; j++)
          for (int m = 0; m < this.gridCols; m++)
          {
            TouchZones.setZone(TouchZones.bagZone + i, this.gridX + m * 40, this.gridY + j * 40, 40, 40);
            if (this.trade != null)
            {
              // Cells past the trader's items are drawn empty, except the sell slot.
              if ((i >= this.trade.inventory.items.size()) && (i != this.sellSlotIndex))
              {
                Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                      40, 275, 0, 20);
              }
              else
              {
                InventoryItem localInventoryItem = null;
                int i6 = 0;
                // Prices follow confirmAction: the rate of 100 for trader items and 50 for the
                // sell slot. An empty sell slot draws a plain frame and no item.
                if (i != this.sellSlotIndex)
                {
                  localInventoryItem = (InventoryItem)this.trade.inventory.items.elementAt(i);
                  i6 = localInventoryItem.level * 100 * localInventoryItem.amount / 10000;
                }
                if ((i == this.sellSlotIndex) && (this.trade.item != null))
                {
                  localInventoryItem = this.trade.item;
                  i6 = localInventoryItem.level * 50 * localInventoryItem.amount / 10000;
                }
                if ((localInventoryItem != null) && (this.modeIndex == i) && (this.mode == 7))
                  Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                        40, 275, 1, 20);
                else
                  Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                      40, 275, 0, 20);

                if (localInventoryItem != null)
                {
                  localInventoryItem.draw(paramGraphics, this.gridX + m * 40, this.gridY + j *
                        40);

                  // Unaffordable items, judged against Game.heroes.ammoInventory.cashTotal, get
                  // overlay frame 3. Otherwise frame 5 marks trade cells whose flag entry is true,
                  // and the filled sell slot.
                  if (i6 > Game.heroes.ammoInventory.cashTotal)
                    Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                          40, 275, 3, 20);
                  else
                  {
                    if ((i != this.sellSlotIndex) && (((Boolean)this.trade.flags.elementAt(i)).booleanValue()))
                      Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                            40, 275, 5, 20);
                    if (i == this.sellSlotIndex)
                      Gfx.drawFrame(paramGraphics, this.gridX + m * 40, this.gridY + j *
                            40, 275, 5, 20);
                  }
                }
              }
            }
            i++;
          }
      }
    }
    // The cursor is drawn only between the HUD and the strip, so it is hidden on the roster bar
    // and on the inventory strip.
    if (((this.curY > Game.hudHeight) && (this.curY < this.inventory.originY) && (this.layoutSide == 0)) || ((this.curY > Game.hudHeight) && (this.curX < this.inventory.originX) && (this.layoutSide == 1)))
      Gfx.drawFrame(paramGraphics, this.curX, this.curY, 275, 4, 3);
  }

  /**
   * Draws an empty cell with frame 0 when enabled and frame 3 when disabled.
   */
  private static void paintSlot(Graphics paramGraphics, int paramInt1, int paramInt2,
      boolean paramBoolean)
  {
    int i = 3;
    if (paramBoolean)
    {
      i = 0;
    }
    Gfx.drawFrame(paramGraphics, paramInt1, paramInt2, 275, i, 20);
  }
}
