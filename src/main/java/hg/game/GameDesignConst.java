package hg.game;

public class GameDesignConst {
	/**
	 * Each threshold is 350 above the previous one, and only four levels exist.
	 */
	public static final int[] levelXp = new int[] { 650, 1000, 1350, 1700 };
}
