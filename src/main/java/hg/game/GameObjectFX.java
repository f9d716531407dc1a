package hg.game;

/*Base class for all FX */
public abstract class GameObjectFX extends GameObject
{
	public int frameIndex, frameDelay;
	/**
	 * Subclasses step their own animation here, using frameIndex and frameDelay.
	 */
	public abstract void update();
}
