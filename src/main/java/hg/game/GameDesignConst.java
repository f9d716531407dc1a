package hg.game;

public class GameDesignConst {
	/**
	 * Damage factors, one per difficulty (1000 is normal); each is 350 above the previous one.
	 */
	public static final int[] difficultyValues = new int[] { 650, 1000, 1350, 1700 };
}
