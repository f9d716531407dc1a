package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Hit splash shown where an attack lands on a target.
 *
 * <p>The splash starts at a random height on the target and drifts with a
 * random velocity that is slowed each tick. On a {@link MovingObjectINC} in
 * state 2 or -1, or on a {@link GameObjectPlaceableHelper}, sprite 267 is
 * used and the splash stays in place; otherwise sprite 268 is used.</p>
 */
public class FXHit extends GameObjectFX {
	private int driftX;
	private int driftY;
	private int riseSpeed;
	private int decel;
	private boolean stuck = false;

	/**
	 * delay postpones the start. A higher level makes the splash rise faster and slow harder.
	 */
	public FXHit(int x, int y, MovingGameObject target, int delay, int level) {
		this.posX = x;
		this.posY = y;
		this.heightOffset = target.heightOffset;
		Util.random(Gfx.getSpriteWidth(target.sprite) / 2);
		this.heightOffset += Gfx.getSpriteHeight(target.sprite) / 8 + Util.random(Gfx.getSpriteHeight(target.sprite) / 2);
		// Level 2 gives a deceleration of 1500 and a rise speed of 3000 to 4999.
		this.decel = 1000 + level * 1000 / 4;
		this.driftX = Util.random(4000) - 2000;
		this.driftY = Util.random(500) - 250;
		this.riseSpeed = Util.random(2000) + 1000 * (level + 1);
		// 599 with 200 units per frame gives frames 0 to 2.
		this.frameIndex = 599;
		this.frameDelay = this.frameIndex;
		this.frameIndex += delay;
		this.sprite = 268;
		MovingObjectINC inc;
		if (target instanceof MovingObjectINC
			&& ((inc = (MovingObjectINC) target).state == 2
				|| inc.state == -1)) {
			this.sprite = 267;
			this.stuck = true;
		}

		if (target instanceof GameObjectPlaceableHelper) {
			this.sprite = 267;
			this.stuck = true;
		}
	}

	public final void update() {
		this.frameIndex -= HG.frameTime;
		// Stuck splashes only count down. They never move.
		if (this.frameIndex < this.frameDelay && !this.stuck) {
			this.riseSpeed -= this.decel * HG.frameTime / 100;
			int stepX = this.driftX * HG.frameTime / 100;
			int stepY = this.driftY * HG.frameTime / 100;
			int stepZ = this.riseSpeed * HG.frameTime / 100;
			// Java division truncates toward zero and % keeps the sign, so negative drift carries
			// its fraction the same way positive drift does.
			this.remX += stepX;
			this.remY += stepY;
			this.remZ += stepZ;
			this.posX += this.remX / 1000;
			this.posY += this.remY / 1000;
			this.heightOffset += this.remZ / 1000;
			this.remX %= 1000;
			this.remY %= 1000;
			this.remZ %= 1000;
			// The splash is never allowed below the ground.
			if (this.heightOffset < 0) {
				this.heightOffset = 0;
			}

		}
	}

	public final void paint(Graphics g, int cameraX, int cameraY,
						   int screenOffsetY) {
		if (this.frameIndex <= this.frameDelay) {
			this.frame = (this.frameDelay - this.frameIndex) / 200;
			Gfx.drawFrame(g, this.posX - cameraX + this.drawOffsetX,
				 this.posY - cameraY - this.heightOffset + screenOffsetY + this.drawOffsetY,
				 this.sprite, this.frame, 33);
		}

	}
}
