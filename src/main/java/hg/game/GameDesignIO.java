/*
 * Holds the static table of IO records, one int row per record, keyed by the id in its first
 * column; several columns are offsets computed from Game.tileWidth.
 */
package hg.game;

public class GameDesignIO {

	/**
	 * Row order is not id order: ids 1 to 23 each appear once, so a row's position is not its id.
	 * The tileWidth terms are evaluated once when the class initialises, so later changes to
	 * Game.tileWidth leave the stored values unchanged; with a 32-pixel tile, tileWidth/2-1 stores
	 * 15. Rows differ in length: some end with two trailing coordinates and others with four, so
	 * readers cannot assume a fixed width. Trailing commas inside a row add no element.
	 */
	public static int[][] ioRecords = {
	       //id,unit.."Mad" id,pages startat0-1,IO style 0=normal, 1=accent,2=flow 3=gauge, gaugelength,plot 0=dialog 1=review,cancolide 0-1, x0,y0,x1,y1
    		 {1,-1,117,0,1,1,0,Game.tileWidth/2-1,200,2,-1,1, 0,Game.tileWidth/2},//humanmain
	         {2,-1,191,16,1,1,1,Game.tileWidth/2-1,  0,1,-1,2, 0,-Game.tileWidth,     0,Game.tileWidth},      //brown
	         {11,-1,201,16,1,1,1,Game.tileWidth/2-1, 0,1,-1,2, 0,-Game.tileWidth,     0,Game.tileWidth},      //orange  
	         {14,-1,231,16,1,1,1,Game.tileWidth/2-1, 0,1,-1,2, 0,-Game.tileWidth,     0,Game.tileWidth},      //green  
	         {12,-1,241,16,1,1,1,Game.tileWidth/2-1, 0,1,-1,2, 0,-Game.tileWidth,     0,Game.tileWidth},	   //pirple
	         {13,-1,251,16,1,1,1,Game.tileWidth/2-1, 0,1,-1,2, 0,-Game.tileWidth,     0,Game.tileWidth},	   //pirple
	         {3,-1,137,0,2,2,1,Game.tileWidth/2-1, 200,0,1,2,  2*Game.tileWidth,-Game.tileWidth,-Game.tileWidth,-Game.tileWidth},
	         {4,-1,133,0,2,1,0, Game.tileWidth/2-1,200,4,-1,1, Game.tileWidth/2,Game.tileWidth/2},
	         {10,-1,133,0,2,1,0, Game.tileWidth/2-1,200,2,-1,1, Game.tileWidth/2,Game.tileWidth/2},
	         
	         {9,-1,105,0,1,1,0, Game.tileWidth/2-1,200,2,-1,1,  0,Game.tileWidth/2},
	         {7,-1,125,0,2,1,0, Game.tileWidth/2-1,200,2,-1,1, Game.tileWidth/2,Game.tileWidth/2},
	         
	         {5,-1,109,0,1,1,0, Game.tileWidth/2-1,200,2,-1,1,0,Game.tileWidth/2},
	         {6,-1,121,0,2,1,0, Game.tileWidth/2-1,200,2,-1,1, Game.tileWidth/2,Game.tileWidth/2},
	         {8,-1,141,0,2,2,0, Game.tileWidth/2-1,200,4,84,1, Game.tileWidth/2,Game.tileWidth/2},
	         
	         {15,-1,109,0,1,1,0, Game.tileWidth/2-1,200,2,54,1,  0,Game.tileWidth/2},
	         
	         {16,-1,105,0,1,1,0, Game.tileWidth/2-1,200,4,56,1,  0,Game.tileWidth/2},
	         {17,-1,133,0,2,1,0, Game.tileWidth/2-1,200,4,57,1,  Game.tileWidth/2,Game.tileWidth/2},
	         
	         {18,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,63,1,   Game.tileWidth/2,Game.tileWidth/2},
	         
	         {19,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,66,1,   Game.tileWidth/2,Game.tileWidth/2},
	         {20,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,67,1,   Game.tileWidth/2,Game.tileWidth/2,},
	         
	         {22,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,89,1,   Game.tileWidth/2,Game.tileWidth/2,},
	         {23,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,95,1,   Game.tileWidth/2,Game.tileWidth/2,},
	         {21,-1,133,0,2,1,0,  Game.tileWidth/2-1,200,4,85,1,   Game.tileWidth/2,Game.tileWidth/2,},

	};
	
}
