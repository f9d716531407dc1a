package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Healing effect that floats upward from the top of the target object,
 * using sprite 269.
 */
public class FXHeal extends GameObjectFX {
	private int healRate;

	/**
	 * Starts at the top of the target's sprite and rises at healRate.
	 */
	public FXHeal(int x, int y, MovingGameObject target) {
		this.worldX = x;
		this.worldY = y;
		this.worldZ = 0;
		this.worldZ += Gfx.getHeight(target.spriteId);
		this.healRate = 1000;
		this.frameIndex = 999;
		this.frameDelay = this.frameIndex;
		this.frameIndex = this.frameIndex;
		this.spriteId = 269;
	}

	public final void update() {
		this.frameIndex -= HG.frameDelta;
		if (this.frameIndex < this.frameDelay) {
			// Movement is in thousandths. At a frameDelta of 50 the step is 500, one unit every
			// two ticks; remZ carries the fraction.
			int step = this.healRate * HG.frameDelta / 100;
			this.remZ += step;
			this.worldZ += this.remZ / 1000;
			this.remZ %= 1000;
		}

	}

	public final void paint(Graphics g, int cameraX, int cameraY, int screenOffsetY) {
		if (this.frameIndex < this.frameDelay) {
			// Advances one frame every 100 units after the start.
			this.frame = (this.frameDelay - this.frameIndex) / 100;
			Gfx.drawFrame(g, this.worldX - cameraX + this.originX,
				 this.worldY - cameraY - this.worldZ + screenOffsetY + this.originY,
				 this.spriteId, this.frame, 3);
		}

	}
}
