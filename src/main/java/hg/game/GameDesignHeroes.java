/*
 * Holds the hero table and seeds a new roster: initRoster spawns character 0, gives the ammo and
 * secondary inventories their starting items, then refreshes ammo counts.
 */
package hg.game;

public class GameDesignHeroes {

	/**
	 * Each row opens with its character id, which equals the row index in every row here, then a
	 * monster-list number and a start map; the implant id 10031 in row 0 is also the first implant
	 * initRoster adds.
	 */
	public static int[][] heroes = {
		{0,//charid
			43,//monsterslst
				0,//startmap
			10000,100,100,
			60,63,59,61,62,	22,	-1,-1,-1,-1,-1,-1,
				0,-1,0,-1,0,
			10031,//2ndEQS
			0,4,0,303,0},
		{1,//charid
			45,//monsterslst
				0,//startmap
			10000,100,100,
			60,63,59,61,62,	24,	0,-1,-1,-1,-1,-1,
				0,-1,0,10022,0,
			-1,//2ndEQS
			0,4,0,303,2},
		{2,//charid
			46,//monsterslst
				0,//startmap
			10000,100,100,
			55,58,54,56,57,	48,	0,50,3100,-1,3200,10003,
				0,-1,0,-1,0,
			-1,//2ndEQS
			0,4,0,303,3},
		
		{3,//charid
			44,//monsterslst
				0,//startmap
			10000,100,100,
			55,58,54,56,57,	46,	0,-1,3100,-1,-1,10000,
				0,-1,0,-1,0,
			-1,//2ndEQS
			0,4,0,303,1},

		{4,//charid
			43,//monsterslst
				0,//startmap
			10000,100,100,
			60,63,59,61,62,	22,	21,-1,-1,-1,-1,-1,
				0,-1,0,-1,0,
			-1,//2ndEQS
			0,4,0,303,0}
	};

	
	public static void initRoster(HeroCharacterRoster roster) {
		// x is 20 tiles and y is tileWidth << 4, i.e. 16 tiles; with 32-pixel tiles that is (640,
		// 512).
		roster.spawnHero(0,  Game.tileWidth * 20,Game.tileWidth << 4);
		
		roster.ammoInventory.addItem(new InventoryItemAmmo(4000,500));
		roster.ammoInventory.addItem(new InventoryItemCash(15));
		
		roster.secondaryInventory.addItem(new InventoryItemImplants(10031));
		roster.secondaryInventory.addItem(new InventoryItemImplants(10021));
		roster.secondaryInventory.addItem(new InventoryItemImplants(10022));
		roster.secondaryInventory.addItem(new InventoryItemImplants(10003));
		roster.secondaryInventory.addItem(new InventoryItemImplants(10012));		
		
		// Called only after every add, so any count it derives from the inventories includes these
		// items.
		roster.updateAmmoCounts();
	}
	
}
