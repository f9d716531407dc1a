/*
 * Loads the playable content for one area number into shared static state. A single call to
 * setupArea first resets every field to a default, then runs the one block whose number matches.
 * That block fills the item and reward Vectors, sets their counts and the three thresholds, and
 * programs numbered slots of Game.areaTriggers with an id, a flag and a count. Results are exposed
 * only through the public static fields, so callers must finish reading one area before setting up
 * the next. Game.areaTriggers and its trigger slots must already exist before any area number that
 * has a block is set up.
 */
package hg.game;

import java.util.Vector;

/**
 * Holds the data for the one current area in static fields: an item list, a reward list, their
 * counts, three thresholds and a speed percentage. setupArea also programs the slots of Game.areaTriggers.
 * Because everything is static, each setupArea call overwrites the area set up before it.
 */
public class GameDesignAreas
{
	// Area definitions
	
	public static Vector items;
	/**
	 * Filled only by blocks that define rewards. Areas 1, 2, 3, 15, 17, 18, 20, 27 and 39 add
	 * none, so for them this stays the empty Vector created at the start of setupArea.
	 */
	public static Vector rewards;
	
	/**
	 * setupArea replaces this with a new empty Vector on every call and no block adds to it, so
	 * right after setup it holds nothing.
	 */
	public static Vector reserves;
	
	/**
	 * Each block assigns this by hand rather than from rewards.size(). In every block it is at
	 * most the number of rewards added: area 0 adds eight rewards but sets 5. It stays 0 where no
	 * rewards are defined.
	 */
	public static int rewardCount;
	/**
	 * Each block also assigns this by hand, never above items.size(). It equals the list size only
	 * in areas 0 (10), 20 (1) and 34 (2). Elsewhere it is smaller: area 2 adds five items but sets
	 * 3, and area 27 adds twelve but sets 3.
	 */
	public static int itemCount;
	
	/**
	 * The three thresholds are independent numbers, not an ordered triple. Area 0 sets high to 20,
	 * below mid at 50. Area 31 sets high equal to low at 15. Where a block sets them, low is 5, 10
	 * or 15.
	 */
	public static int lowThreshold;
	/**
	 * Where set, mid ranges from 20 (area 4) to 50. In area 4 it is the smallest of the three,
	 * because high is 25 and low is 5.
	 */
	public static int midThreshold;
	/**
	 * Where set, high is 15, 20 or 25. Areas 1, 2, 3, 15, 17, 18, 20 and 39 never assign any
	 * threshold, so all three read 0 after setting them up.
	 */
	public static int highThreshold;
	/**
	 * setupArea resets this to 50 on every call and no block changes it, so it reads 50 after any
	 * area is set up.
	 */
	public static int speedPercent;
	
	/**
	 * Works in two phases: reset every static field, then let a chain of independent if blocks add
	 * the area's content. The reset comes first so nothing from the previous area survives in the
	 * lists, counts or thresholds. Calling it twice with the same number gives equal contents but
	 * new Vector and item objects, so references to older Vectors held elsewhere stop matching the
	 * current area. Trigger slots are not cleared here: a slot the chosen block does not name
	 * keeps whatever an earlier call or other code left in it.
	 */
	public static void setupArea(int areaNum)
	{
		// New Vectors rather than clearing the old ones. Areas 1 and 39 add no items, so for them
		// items stays empty.
		items = new Vector();
		rewards = new Vector();

		reserves = new Vector();

		// Zeroing the counts means an area without a list, or a number with no block such as 5 or
		// 40, reports zero rather than the previous area's counts.
		itemCount = 0;
		rewardCount = 0;
	
		// Zeroed so that blocks which never assign thresholds do not inherit the previous area's
		// values.
		lowThreshold = 0;
		midThreshold = 0;
		highThreshold = 0;
		// The only place speedPercent is written in this method.
		speedPercent = 50;

		// Area 0 adds ten items and eight rewards and writes slots 0 through 6. Together with area
		// 2 it is one of two blocks that reach slot 6. It sets its thresholds last, after all
		// trigger calls.
		if (areaNum == 0) 
		{
			items.addElement(new InventoryItemArmor(3000));
			items.addElement(new InventoryItemArmor(3100));
			items.addElement(new InventoryItemWeapon(1, 1));
			// Four ammo entries share the first argument 4000 and differ only in the second,
			// rising from 20 to 50 in steps of 10.
			items.addElement(new InventoryItemAmmo(4000, 20));
			items.addElement(new InventoryItemAmmo(4000, 30));
			items.addElement(new InventoryItemAmmo(4000, 40));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemCash(50));
			items.addElement(new InventoryItemCash(25));
			items.addElement(new InventoryItemCash(10));

			// Ten elements were added above, so here the count matches items.size(), unlike most
			// other areas.
			itemCount = 10;

		
			// Each addElement creates a new object, so an entry that equals one in items, such as
			// the Armor(3100) here, is a separate instance.
			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemArmor(3100));
			rewards.addElement(new InventoryItemCash(15));
			rewards.addElement(new InventoryItemCash(11));

			rewards.addElement(new InventoryItemAmmo(4000, 20));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemWeapon(0, 1));

			// Eight rewards were added, but only 5 is stored as the count.
			rewardCount = 5;

			// Throughout setupArea, every setTrigger(..., false) is followed by setCount(1) on the
			// same slot, and every setTrigger(..., true) by setCount(-1). Slots 0 and 1 both get
			// id 4 here; they are separate slots and both are programmed.
			Game.areaTriggers.triggers[0].setTrigger(4, false);
			Game.areaTriggers.triggers[0].setCount(1);
			Game.areaTriggers.triggers[1].setTrigger(4, false);
			Game.areaTriggers.triggers[1].setCount(1);
			Game.areaTriggers.triggers[2].setTrigger(8, false);
			Game.areaTriggers.triggers[2].setCount(1);
			// In every block, ids passed with true lie between 301 and 386, and ids passed with
			// false lie between 3 and 201.
			Game.areaTriggers.triggers[3].setTrigger(301, true);
			Game.areaTriggers.triggers[3].setCount(-1);
			Game.areaTriggers.triggers[4].setTrigger(319, true);
			Game.areaTriggers.triggers[4].setCount(-1);
			Game.areaTriggers.triggers[5].setTrigger(201, false);
			Game.areaTriggers.triggers[5].setCount(1);
			// Slot 6 is the highest index written anywhere in setupArea.
			// Game.areaTriggers.triggers must therefore hold at least seven entries, or this line
			// throws ArrayIndexOutOfBoundsException.
			Game.areaTriggers.triggers[6].setTrigger(87, false);
			Game.areaTriggers.triggers[6].setCount(1);

			// These run after the trigger calls. If a trigger call throws, area 0's items and
			// rewards are already filled but its thresholds remain 0.
			lowThreshold = 10;
			midThreshold = 50;
			highThreshold = 20;
		
		}
	
		// Area 1 adds no items, rewards or thresholds and only programs slot 0. Slots 1 and up
		// keep what an earlier call left there.
		if (areaNum == 1) {
			Game.areaTriggers.triggers[0].setTrigger(3, false);
			Game.areaTriggers.triggers[0].setCount(1);
		}
		// Area 2 adds five items with itemCount 3, no rewards and no thresholds. It writes all
		// seven slots 0 to 6, so it has the same array-length requirement as area 0.
		if (areaNum == 2) {
			items.addElement(new InventoryItemCash(25));
			// The two identical weapon entries here are distinct objects, and each takes its own
			// position in the list.
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(50, 5));
			items.addElement(new InventoryItemAmmo(4000, 40));

			itemCount = 3;

			// Slots 0 to 4 use true with count -1; slots 5 and 6 use false with count 1.
			Game.areaTriggers.triggers[0].setTrigger(302, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(311, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(305, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			Game.areaTriggers.triggers[3].setTrigger(329, true);
			Game.areaTriggers.triggers[3].setCount(-1);
			Game.areaTriggers.triggers[4].setTrigger(303, true);
			Game.areaTriggers.triggers[4].setCount(-1);
			Game.areaTriggers.triggers[5].setTrigger(10, false);
			Game.areaTriggers.triggers[5].setCount(1);
			// Second of the two writes to slot 6 in the method.
			Game.areaTriggers.triggers[6].setTrigger(200, false);
			Game.areaTriggers.triggers[6].setCount(1);
			
		}
		// Area 3 adds three items with itemCount 2 and writes slots 0 to 2. Rewards stay empty and
		// thresholds stay 0.
		if (areaNum == 3) {
			items.addElement(new InventoryItemArmor(3000));
			items.addElement(new InventoryItemAmmo(4000, 100));
			items.addElement(new InventoryItemWeapon(1000, 5));

			itemCount = 2;

			Game.areaTriggers.triggers[0].setTrigger(304, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(331, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(353, true);
			Game.areaTriggers.triggers[2].setCount(-1);
		}
		// Area 4 programs its three slots before filling the lists, the reverse of area 0's order.
		// A failure in the trigger calls here would leave items and rewards empty, while the
		// thresholds set next would also not be reached.
		if (areaNum == 4) {
			Game.areaTriggers.triggers[0].setTrigger(306, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(307, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(309, true);
			Game.areaTriggers.triggers[2].setCount(-1);

			// High (25) is above mid (20) here, so the three values do not follow the order their
			// names suggest.
			lowThreshold = 5;
			midThreshold = 20;
			highThreshold = 25;

			items.addElement(new InventoryItemArmor(3000));
			items.addElement(new InventoryItemArmor(3200));
			items.addElement(new InventoryItemWeapon(7, 1));			

			items.addElement(new InventoryItemAmmo(4000, 20));
			items.addElement(new InventoryItemAmmo(4000, 30));
			items.addElement(new InventoryItemAmmo(4000, 50));

			items.addElement(new InventoryItemCash(50));
			items.addElement(new InventoryItemCash(25));
			items.addElement(new InventoryItemWeapon(1000, 1));

			// Nine items were added; the count is 3.
			itemCount = 3;

		
			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemArmor(3100));
			rewards.addElement(new InventoryItemArmor(3200));
			rewards.addElement(new InventoryItemCash(15));
			rewards.addElement(new InventoryItemCash(11));

			rewards.addElement(new InventoryItemAmmo(4000, 20));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemWeapon(0, 1));

			// Nine rewards were added; the count is 4.
			rewardCount = 4;
		}

		// Area 6 sets thresholds 5, 40 and 25. It adds five items with count 2 and four rewards
		// with count 2.
		if (areaNum == 6) {
			lowThreshold = 5;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 25));
			items.addElement(new InventoryItemAmmo(4000, 30));

			items.addElement(new InventoryItemCash(10));
			items.addElement(new InventoryItemCash(25));

			items.addElement(new InventoryItemWeapon(1000, 5));

			// Count 2 out of five items added.
			itemCount = 2;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemArmor(3000));

			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 50));

			// Count 2 out of four rewards added.
			rewardCount = 2;

			// Slot 0 gets a true-flagged id and slot 1 a false-flagged one, each with its matching
			// count.
			Game.areaTriggers.triggers[0].setTrigger(308, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(17, false);
			Game.areaTriggers.triggers[1].setCount(1);
		
		}

		// Area 7 adds ten items with count 6 and eight rewards with count 6. It writes only slot
		// 0.
		if (areaNum == 7) {
			lowThreshold = 5;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 40));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 70));

			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemCash(25));			
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 10));
			items.addElement(new InventoryItemWeapon(15, 1));
			items.addElement(new InventoryItemWeapon(50, 5));
			items.addElement(new InventoryItemWeapon(50, 5));											

			// Six of the ten items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(1000, 3));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemArmor(3101));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 30));

			// Six of the eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(310, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 8 uses thresholds 5, 50 and 25. It adds four items with count 2 and six rewards
		// with count 2, then writes slots 0 to 2, all true-flagged.
		if (areaNum == 8) {
			lowThreshold = 5;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 30));	
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemCash(25));			
			items.addElement(new InventoryItemWeapon(7, 1));

			// Two of four items are counted.
			itemCount = 2;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(1000, 3));
			rewards.addElement(new InventoryItemArmor(3200));
			
			rewards.addElement(new InventoryItemCash(5));

			rewards.addElement(new InventoryItemAmmo(4000, 30));

			// Two of six rewards are counted.
			rewardCount = 2;		

			Game.areaTriggers.triggers[0].setTrigger(312, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(313, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(314, true);
			Game.areaTriggers.triggers[2].setCount(-1);
		}

		// Area 9 uses thresholds 5, 50 and 25. It adds seven items with count 4 and six rewards
		// with count 2, then writes slots 0 to 2.
		if (areaNum == 9) {
			lowThreshold = 5;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 10));	
			items.addElement(new InventoryItemWeapon(1000, 5));
			// Three consecutive identical weapon entries each add a separate element, raising the
			// list size by three.
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemCash(25));			
			items.addElement(new InventoryItemWeapon(50, 5));
			items.addElement(new InventoryItemWeapon(8, 1));

			// Four of seven items are counted.
			itemCount = 4;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(5));

			rewards.addElement(new InventoryItemAmmo(4000, 20));

			// Two of six rewards are counted.
			rewardCount = 2;		

			Game.areaTriggers.triggers[0].setTrigger(315, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(316, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(317, true);
			Game.areaTriggers.triggers[2].setCount(-1);
		}

		// Area 10 uses thresholds 5, 50 and 25. It adds nine items with count 7 and seven rewards
		// with count 5, and writes only slot 0.
		if (areaNum == 10) {
			lowThreshold = 5;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 40));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 50));

			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1000, 1));
			items.addElement(new InventoryItemCash(35));			
			items.addElement(new InventoryItemWeapon(15, 1));
			items.addElement(new InventoryItemWeapon(50, 5));

			// Seven of nine items are counted.
			itemCount = 7;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 3));
			rewards.addElement(new InventoryItemWeapon(2, 1));
			rewards.addElement(new InventoryItemArmor(3200));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemAmmo(4000, 50));

			// Five of seven rewards are counted.
			rewardCount = 5;		

			Game.areaTriggers.triggers[0].setTrigger(318, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 11 raises low to 15 and uses mid 40, high 25. It adds twelve items with count 6 and
		// eight rewards with count 5, then writes slots 0 to 2.
		if (areaNum == 11) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 40));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 60));

			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(13, 1));			
			items.addElement(new InventoryItemWeapon(16, 1));
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 5));
			items.addElement(new InventoryItemWeapon(50, 5));

			// Six of twelve items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemWeapon(3, 1));
			rewards.addElement(new InventoryItemArmor(3200));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 10));
			rewards.addElement(new InventoryItemAmmo(4000, 15));
			rewards.addElement(new InventoryItemAmmo(4000, 20));

			// Five of eight rewards are counted.
			rewardCount = 5;		

			Game.areaTriggers.triggers[0].setTrigger(320, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(321, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			// Slot 2 is the one false-flagged slot in this area, paired with count 1.
			Game.areaTriggers.triggers[2].setTrigger(97, false);
			Game.areaTriggers.triggers[2].setCount(1);
		}

		// Area 12 uses thresholds 15, 40 and 25. It adds eleven items with count 7 and eight
		// rewards with count 6, and writes slots 0 and 1.
		if (areaNum == 12) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 60));

			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1000, 1));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 5));
			items.addElement(new InventoryItemWeapon(5, 1));

			// Seven of eleven items are counted.
			itemCount = 7;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemWeapon(2, 1));
			rewards.addElement(new InventoryItemArmor(3200));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 40));

			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(322, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(323, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 13 has the same thresholds as area 12. Its reward list matches area 12's except for
		// the weapon at position 2 and the armor at position 3. It adds eleven items with count 7
		// and eight rewards with count 6.
		if (areaNum == 13) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 40));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 70));

			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1000, 1));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(18, 1));
			items.addElement(new InventoryItemWeapon(50, 5));
			

			// Seven of eleven items are counted.
			itemCount = 7;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 1));
			rewards.addElement(new InventoryItemWeapon(6, 1));
			rewards.addElement(new InventoryItemArmor(3101));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 40));

			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(324, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			// Slot 1 takes a false-flagged id with count 1, following the method-wide pairing.
			Game.areaTriggers.triggers[1].setTrigger(37, false);
			Game.areaTriggers.triggers[1].setCount(1);
		}

		// This block comes before area 14's, but order does not matter: each if tests a different
		// constant and none changes areaNum, so at most one runs. Area 15 adds four items with
		// count 2, no rewards and no thresholds, and writes slots 0 to 3.
		if (areaNum == 15) {
			
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 5));
		
			// Two of four items are counted.
			itemCount = 2;

			Game.areaTriggers.triggers[0].setTrigger(330, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(332, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(333, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			Game.areaTriggers.triggers[3].setTrigger(381, true);
			Game.areaTriggers.triggers[3].setCount(-1);
			
		}

		// Area 14 uses thresholds 15, 40 and 25. It adds twelve items, including two
		// InventoryItemSpecial entries at the end, with count 7. It also adds eight rewards with
		// count 6.
		if (areaNum == 14) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 65));

			items.addElement(new InventoryItemWeapon(1000, 1));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(18, 1));
			// The two Special entries sit at positions 10 and 11 (0-based), past the first
			// itemCount (7) positions.
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1100, 1));
			

			// Seven of twelve items are counted.
			itemCount = 7;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(5, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 20));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 30));

			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(328, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 16 adds the same reward list as area 14 but a thirteen-item list with count 7. It
		// writes only slot 0.
		if (areaNum == 16) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 65));

			items.addElement(new InventoryItemWeapon(1000, 1));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(8, 1));
			items.addElement(new InventoryItemWeapon(10, 1));		

			// Seven of thirteen items are counted.
			itemCount = 7;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(5, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 20));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 30));

			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(326, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 17 adds four items with count 3, no rewards and no thresholds, and writes slots 0
		// to 3.
		if (areaNum == 17) {
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 3));		

			// Three of four items are counted.
			itemCount = 3;

			Game.areaTriggers.triggers[0].setTrigger(334, true);		
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(335, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(337, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			Game.areaTriggers.triggers[3].setTrigger(379, true);
			Game.areaTriggers.triggers[3].setCount(-1);
		
		}

		// Area 18 adds eleven items with count 6, no rewards and no thresholds, and writes slots 0
		// to 3.
		if (areaNum == 18) {
			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 65));

			items.addElement(new InventoryItemWeapon(1000, 1));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(8, 1));				


			// Six of eleven items are counted.
			itemCount = 6;

			// The blank line does not split the pair: setCount(-1) below still targets slot 0,
			// completing its setup.
			Game.areaTriggers.triggers[0].setTrigger(336, true);
			
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(340, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(355, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			Game.areaTriggers.triggers[3].setTrigger(346, true);
			Game.areaTriggers.triggers[3].setCount(-1);
		
		}

		// Area 19 uses thresholds 15, 50 and 25. It adds thirteen items with count 6 and ten
		// rewards with count 6, then writes slots 0 to 2.
		if (areaNum == 19) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 65));

			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1000, 5));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1050, 1));		
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(8, 1));							

			// Six of thirteen items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(30));
			rewards.addElement(new InventoryItemWeapon(1050, 5));
			rewards.addElement(new InventoryItemWeapon(21, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 20));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 30));

			// The two Special rewards land at positions 8 and 9 (0-based), past the first
			// rewardCount (6) positions.
			rewards.addElement(new InventoryItemSpecial(1200, 1));
			rewards.addElement(new InventoryItemSpecial(1200, 1));			

			// Six of ten rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(338, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(339, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(342, true);		
			Game.areaTriggers.triggers[2].setCount(-1);
		}

		// Area 20 adds a single cash item with count 1 and writes only slot 0. It is one of the
		// three areas whose itemCount equals the list size.
		if (areaNum == 20) {
			items.addElement(new InventoryItemCash(150));		

			itemCount = 1;

			Game.areaTriggers.triggers[0].setTrigger(341, true);	
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 21 uses thresholds 15, 50 and 25. It adds thirteen items, the last two Special,
		// with count 6, and ten rewards with count 6. It writes slots 0 and 1.
		if (areaNum == 21) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 75));

			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1000, 2));
			items.addElement(new InventoryItemWeapon(1000, 2));			
			items.addElement(new InventoryItemCash(30));
			items.addElement(new InventoryItemCash(10));			
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(11, 1));		
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));

			// Six of thirteen items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemWeapon(21, 1));
			rewards.addElement(new InventoryItemArmor(3101));
			
			rewards.addElement(new InventoryItemCash(25));

			rewards.addElement(new InventoryItemAmmo(4000, 60));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 75));

			rewards.addElement(new InventoryItemSpecial(1200, 1));
			rewards.addElement(new InventoryItemSpecial(1200, 1));			

			// Six of ten rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(343, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(344, true);
			Game.areaTriggers.triggers[1].setCount(-1);	
		}

		// Area 22 mirrors area 21's shape: thirteen items with count 6 and ten rewards with count
		// 6. Slot 1 is false-flagged with count 1 instead of true-flagged.
		if (areaNum == 22) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 75));

			items.addElement(new InventoryItemWeapon(1000, 2));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1000, 2));			
			items.addElement(new InventoryItemCash(30));
			items.addElement(new InventoryItemCash(10));			
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(6, 1));		
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));		

			// Six of thirteen items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemWeapon(3, 1));
			rewards.addElement(new InventoryItemArmor(3201));
			
			rewards.addElement(new InventoryItemCash(25));

			rewards.addElement(new InventoryItemAmmo(4000, 60));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 75));

			rewards.addElement(new InventoryItemSpecial(1200, 1));
			rewards.addElement(new InventoryItemSpecial(1200, 1));			

			// Six of ten rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(345, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(55, false);
			Game.areaTriggers.triggers[1].setCount(1);
		}

		// Area 23 adds eleven items with count 6 and nine rewards with count 6, including two
		// armor entries in a row. It writes slots 0 and 1.
		if (areaNum == 23) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 75));

			items.addElement(new InventoryItemWeapon(1000, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1050, 1));			
			items.addElement(new InventoryItemCash(20));
			items.addElement(new InventoryItemCash(10));			
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(16, 1));		
			

			// Six of eleven items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1000, 5));
			rewards.addElement(new InventoryItemWeapon(13, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			rewards.addElement(new InventoryItemArmor(3201));		
			rewards.addElement(new InventoryItemCash(15));

			rewards.addElement(new InventoryItemAmmo(4000, 60));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 75));

			// Six of nine rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(347, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(349, true);
			Game.areaTriggers.triggers[1].setCount(-1);	
		}

		// Area 24 adds eleven items with count 6 and eight rewards with count 6. Its lists differ
		// from area 25's only in a few second arguments and in the cash amounts.
		if (areaNum == 24) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 75));

			items.addElement(new InventoryItemWeapon(1000, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(15));			
			items.addElement(new InventoryItemWeapon(50, 3));
			items.addElement(new InventoryItemWeapon(50, 2));
			items.addElement(new InventoryItemWeapon(16, 1));		
			

			// Six of eleven items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemWeapon(13, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(25));

			rewards.addElement(new InventoryItemAmmo(4000, 60));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 75));
			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(350, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(351, true);
			Game.areaTriggers.triggers[1].setCount(-1);	
		}

		// Area 25 uses thresholds 15, 50 and 25. It adds eleven items with count 6 and eight
		// rewards with count 6. Slot 1 is false-flagged with count 1.
		if (areaNum == 25) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 75));

			items.addElement(new InventoryItemWeapon(1000, 2));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1000, 3));			
			items.addElement(new InventoryItemCash(35));
			items.addElement(new InventoryItemCash(15));			
			items.addElement(new InventoryItemWeapon(50, 2));
			items.addElement(new InventoryItemWeapon(50, 1));
			items.addElement(new InventoryItemWeapon(16, 1));		
			
			// Six of eleven items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemWeapon(13, 1));
			rewards.addElement(new InventoryItemArmor(3001));
			
			rewards.addElement(new InventoryItemCash(25));

			rewards.addElement(new InventoryItemAmmo(4000, 60));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 75));
			// Six of eight rewards are counted.
			rewardCount = 6;		

			Game.areaTriggers.triggers[0].setTrigger(352, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(58, false);
			Game.areaTriggers.triggers[1].setCount(1);
		}

		// Area 26 adds twelve items with count 5 and eleven rewards with count 7, the largest
		// reward count among areas 0 to 27. Slot 1 is false-flagged.
		if (areaNum == 26) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 70));

			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1000, 2));			
			items.addElement(new InventoryItemCash(25));
			items.addElement(new InventoryItemCash(10));			
			items.addElement(new InventoryItemWeapon(50, 2));
			items.addElement(new InventoryItemWeapon(50, 2));
			items.addElement(new InventoryItemSpecial(1200, 1));		
			items.addElement(new InventoryItemWeapon(16, 1));
			// Five of twelve items are counted.
			itemCount = 5;

			rewards.addElement(new InventoryItemCash(20));
			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemWeapon(6, 1));
			rewards.addElement(new InventoryItemArmor(3101));
			
			rewards.addElement(new InventoryItemCash(25));

			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 100));
			rewards.addElement(new InventoryItemArmor(3201));
			// Seven of eleven rewards are counted.
			rewardCount = 7;		

			Game.areaTriggers.triggers[0].setTrigger(354, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(79, false);
			Game.areaTriggers.triggers[1].setCount(1);
		}

		// Area 27 sets thresholds 15, 40 and 20 and adds twelve items with count 3 but no rewards,
		// so rewardCount stays 0. It writes five true-flagged slots, 0 to 4.
		if (areaNum == 27) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 20;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 60));
			items.addElement(new InventoryItemAmmo(4000, 45));

			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemWeapon(1000, 2));			
			items.addElement(new InventoryItemCash(25));
			items.addElement(new InventoryItemCash(10));			
			items.addElement(new InventoryItemWeapon(50, 1));
			items.addElement(new InventoryItemWeapon(50, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));		
			items.addElement(new InventoryItemWeapon(9, 1));
			// Three of twelve items are counted.
			itemCount = 3;

			Game.areaTriggers.triggers[0].setTrigger(356, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(367, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(365, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			Game.areaTriggers.triggers[3].setTrigger(357, true);
			Game.areaTriggers.triggers[3].setCount(-1);
			Game.areaTriggers.triggers[4].setTrigger(363, true);
			Game.areaTriggers.triggers[4].setCount(-1);

			
		}

		// Areas 28 and 29 add identical item lists and identical reward lists; only their counts
		// and trigger ids differ. Here the counts are 2 of four items and 7 of eleven rewards.
		if (areaNum == 28) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1100, 1));	

			// Two of four items are counted.
			itemCount = 2;

			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));					
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Seven of eleven rewards are counted.
			rewardCount = 7;		

			Game.areaTriggers.triggers[0].setTrigger(358, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(359, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Same lists as area 28, but with counts 1 of four items and 5 of eleven rewards. It
		// writes slots 0 and 1.
		if (areaNum == 29) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 55));
			items.addElement(new InventoryItemWeapon(1000, 3));
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1100, 1));	

			// One of four items is counted, the lowest non-zero itemCount in the method.
			itemCount = 1;

			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));					
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of eleven rewards are counted.
			rewardCount = 5;		

			Game.areaTriggers.triggers[0].setTrigger(360, true);	
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(361, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 30 reuses area 28's reward list with count 8. Its five items differ from area 28's,
		// with count 3.
		if (areaNum == 30) {
			lowThreshold = 15;
			midThreshold = 50;
			highThreshold = 25;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1100, 1));	

			// Three of five items are counted.
			itemCount = 3;

			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));					
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 25));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Eight of eleven rewards are counted.
			rewardCount = 8;		

			Game.areaTriggers.triggers[0].setTrigger(362, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(364, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 31 sets thresholds 15, 40 and 15, so high equals low. It adds eleven items with
		// count 6 and nine rewards with count 5.
		if (areaNum == 31) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1000, 4));			
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));			
			items.addElement(new InventoryItemWeapon(50, 5));	
			// Six of eleven items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemArmor(3102));
			rewards.addElement(new InventoryItemWeapon(1050, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemSpecial(1100, 1));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of nine rewards are counted.
			rewardCount = 5;		

			Game.areaTriggers.triggers[0].setTrigger(368, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(369, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 32 uses thresholds 15, 40 and 15. It adds five items with count 3 and nine rewards
		// with count 5; area 34 repeats the same reward list.
		if (areaNum == 32) {
			lowThreshold = 15;
			midThreshold = 40;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(50, 2));		

			// Three of five items are counted.
			itemCount = 3;

			rewards.addElement(new InventoryItemArmor(3202));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 2));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of nine rewards are counted.
			rewardCount = 5;		

			Game.areaTriggers.triggers[0].setTrigger(370, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(371, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 33 lowers mid to 30. It adds eleven items with count 9 and twelve rewards with
		// count 10, the highest counts after area 0's items.
		if (areaNum == 33) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));			
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemWeapon(12, 1));	
			items.addElement(new InventoryItemWeapon(50, 2));
			// Nine of eleven items are counted.
			itemCount = 9;

			rewards.addElement(new InventoryItemArmor(3002));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 2));
			
			rewards.addElement(new InventoryItemWeapon(22, 1));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Ten of twelve rewards are counted.
			rewardCount = 10;		

			Game.areaTriggers.triggers[0].setTrigger(372, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(373, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 34 adds only two items, and its itemCount of 2 covers both. Its nine rewards match
		// area 32's, with count 5.
		if (areaNum == 34) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemWeapon(19, 1));
			items.addElement(new InventoryItemArmor(3002));
			itemCount = 2;

			rewards.addElement(new InventoryItemArmor(3202));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 2));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of nine rewards are counted.
			rewardCount = 5;

			Game.areaTriggers.triggers[0].setTrigger(374, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(375, true);
			Game.areaTriggers.triggers[1].setCount(-1);
		}

		// Area 35 adds twelve items with count 9 and eleven rewards with count 10, then writes
		// slots 0 to 2.
		if (areaNum == 35) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1000, 4));
			items.addElement(new InventoryItemWeapon(1000, 4));			
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemWeapon(12, 1));
			items.addElement(new InventoryItemWeapon(4, 1));
			items.addElement(new InventoryItemWeapon(50, 2));
			// Nine of twelve items are counted.
			itemCount = 9;

			rewards.addElement(new InventoryItemArmor(3002));
			rewards.addElement(new InventoryItemWeapon(1000, 3));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 3));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Ten of eleven rewards are counted.
			rewardCount = 10;

			Game.areaTriggers.triggers[0].setTrigger(366, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(376, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(377, true);
			Game.areaTriggers.triggers[2].setCount(-1);
		}

		// Area 36 adds eleven items with count 6 and twelve rewards with count 8, and writes only
		// slot 0.
		if (areaNum == 36) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));
			items.addElement(new InventoryItemWeapon(1000, 4));			
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemWeapon(12, 1));			
			items.addElement(new InventoryItemWeapon(50, 2));
			// Six of eleven items are counted.
			itemCount = 6;

			rewards.addElement(new InventoryItemWeapon(9, 1));
			rewards.addElement(new InventoryItemArmor(3002));			
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 2));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Eight of twelve rewards are counted.
			rewardCount = 8;

			Game.areaTriggers.triggers[0].setTrigger(378, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}

		// Area 37 adds eleven items with count 4 and eleven rewards with count 5. It writes slots
		// 0 to 4: three true-flagged, then two false-flagged.
		if (areaNum == 37) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemAmmo(4000, 65));
			items.addElement(new InventoryItemAmmo(4000, 35));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));			
			items.addElement(new InventoryItemSpecial(1100, 1));
			items.addElement(new InventoryItemSpecial(1200, 1));
			items.addElement(new InventoryItemWeapon(20, 1));
			items.addElement(new InventoryItemWeapon(50, 2));
			// Four of eleven items are counted.
			itemCount = 4;

			rewards.addElement(new InventoryItemWeapon(23, 2));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 3));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of eleven rewards are counted.
			rewardCount = 5;

			Game.areaTriggers.triggers[0].setTrigger(380, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(382, true);
			Game.areaTriggers.triggers[1].setCount(-1);
			Game.areaTriggers.triggers[2].setTrigger(383, true);
			Game.areaTriggers.triggers[2].setCount(-1);
			// Slots 3 and 4 each take a false-flagged id with count 1.
			Game.areaTriggers.triggers[3].setTrigger(71, false);
			Game.areaTriggers.triggers[3].setCount(1);
			Game.areaTriggers.triggers[4].setTrigger(72, false);
			Game.areaTriggers.triggers[4].setCount(1);	
		}

		// Area 38 adds six items with count 2 and nine rewards with count 5. Its slots mix flags:
		// slot 0 true, slots 1 to 3 false, slot 4 true, each with its matching count.
		if (areaNum == 38) {
			lowThreshold = 15;
			midThreshold = 30;
			highThreshold = 15;

			items.addElement(new InventoryItemAmmo(4000, 50));
			items.addElement(new InventoryItemAmmo(4000, 35));		
			items.addElement(new InventoryItemWeapon(1050, 2));
			items.addElement(new InventoryItemWeapon(1050, 1));			
			items.addElement(new InventoryItemSpecial(1100, 1));					
			items.addElement(new InventoryItemWeapon(50, 3));
			// Two of six items are counted.
			itemCount = 2;

			rewards.addElement(new InventoryItemArmor(3002));
			rewards.addElement(new InventoryItemWeapon(1050, 2));
			rewards.addElement(new InventoryItemSpecial(1100, 1));
			rewards.addElement(new InventoryItemWeapon(50, 2));			
			
			rewards.addElement(new InventoryItemAmmo(4000, 30));
			rewards.addElement(new InventoryItemAmmo(4000, 50));
			rewards.addElement(new InventoryItemAmmo(4000, 35));
			rewards.addElement(new InventoryItemAmmo(4000, 40));
			rewards.addElement(new InventoryItemCash(25));
			// Five of nine rewards are counted.
			rewardCount = 5;

			Game.areaTriggers.triggers[0].setTrigger(384, true);
			Game.areaTriggers.triggers[0].setCount(-1);
			Game.areaTriggers.triggers[1].setTrigger(73, false);
			Game.areaTriggers.triggers[1].setCount(1);
			Game.areaTriggers.triggers[2].setTrigger(74, false);
			Game.areaTriggers.triggers[2].setCount(1);
			Game.areaTriggers.triggers[3].setTrigger(75, false);
			Game.areaTriggers.triggers[3].setCount(1);
			Game.areaTriggers.triggers[4].setTrigger(385, true);
			Game.areaTriggers.triggers[4].setCount(-1);
		}
		
		// Area 39 adds no items or rewards and sets no thresholds. It only programs slot 0 and
		// leaves the other slots as they were.
		if (areaNum == 39) {
			Game.areaTriggers.triggers[0].setTrigger(386, true);
			Game.areaTriggers.triggers[0].setCount(-1);
		}


	
	}
}
