/*
 * Registers three trades, numbered 1 to 3, with the given TradingManager. Each trade is created
 * with addTrade, then filled with item objects through addItem calls marked true or false, and
 * ended with a setFlagRange call. All calls for one trade are grouped together and pass that
 * trade's number.
 */
package hg.game;

/** Fills the trading manager with the item lists of each trade. */
public class GameDesignTrade
{
	public static void populateTrades(TradingManager tm)
	{
		// The trade is created before any addItem call uses its number.
		tm.addTrade(1);
		tm.addItem(1, new InventoryItemAmmo(4000,100),true);
		tm.addItem(1, new InventoryItemAmmo(4000,500),true);
		
		tm.addItem(1, new InventoryItemWeapon(1000,10),true);
		
		tm.addItem(1, new InventoryItemArmor(3200),false);
		tm.addItem(1, new InventoryItemArmor(3000),false);
		
		tm.addItem(1, new InventoryItemWeapon(8,1), false);
		tm.addItem(1, new InventoryItemWeapon(13,1), false);
		
		tm.addItem(1, new InventoryItemSpecial(1100,5),true);
		
		// The range set here runs from 0 to 6, while eight items are added to trade 1 above.
		tm.setFlagRange(1, 0, 6);
		
		// Trade 2 opens with the same first four items as trade 1, then adds its own armor and
		// weapons.
		tm.addTrade(2);
		tm.addItem(2, new InventoryItemAmmo(4000,100),true);
		tm.addItem(2, new InventoryItemAmmo(4000,500),true);
		
		tm.addItem(2, new InventoryItemWeapon(1000,10),true);
		
		tm.addItem(2, new InventoryItemSpecial(1100,5),true);		
		
		tm.addItem(2, new InventoryItemArmor(3201),false);
		tm.addItem(2, new InventoryItemArmor(3001),false);
		
		tm.addItem(2, new InventoryItemWeapon(6,1), false);
		tm.addItem(2, new InventoryItemWeapon(16,1), false);
		tm.addItem(2, new InventoryItemWeapon(3,1), false);
		
		tm.setFlagRange(2, 0, 8);
		
		tm.addTrade(3);
		tm.addItem(3, new InventoryItemAmmo(4000,100),true);
		tm.addItem(3, new InventoryItemAmmo(4000,500),true);
		
		tm.addItem(3, new InventoryItemWeapon(1000,10),true);
		tm.addItem(3, new InventoryItemWeapon(50,10),true);
		
		tm.addItem(3, new InventoryItemArmor(3101),false);
		tm.addItem(3, new InventoryItemArmor(3001),false);
		
		tm.addItem(3, new InventoryItemWeapon(6,1), false);
		tm.addItem(3, new InventoryItemWeapon(10,1), false);
		
		tm.addItem(3, new InventoryItemSpecial(1200,1),true);
		tm.addItem(3, new InventoryItemSpecial(1100,5),true);
		
		// Trade 3 gets ten items and a range from 0 to 7.
		tm.setFlagRange(3, 0, 7);		
		
	}
}
