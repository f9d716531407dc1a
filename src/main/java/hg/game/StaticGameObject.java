/*
 * Adds an int attribute and the bytes subType and variant to GameObject.
 */
package hg.game;

public class StaticGameObject extends GameObject
{
	public int attribute;
	public byte subType;
	public byte variant;
}
