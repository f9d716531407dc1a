package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Healing effect that floats upward from the top of the target object,
 * using sprite 269.
 */
public class FXHeal extends GameObjectFX {
	private int riseSpeed;

	/**
	 * Starts at the top of the target's sprite and rises at riseSpeed.
	 */
	public FXHeal(int x, int y, MovingGameObject target) {
		this.posX = x;
		this.posY = y;
		this.heightOffset = 0;
		this.heightOffset += Gfx.getSpriteHeight(target.sprite);
		this.riseSpeed = 1000;
		this.frameIndex = 999;
		this.frameDelay = this.frameIndex;
		this.frameIndex = this.frameIndex;
		this.sprite = 269;
	}

	public final void update() {
		this.frameIndex -= HG.frameTime;
		if (this.frameIndex < this.frameDelay) {
			// Movement is in thousandths. At a frameTime of 50 the step is 500, one unit every
			// two ticks; remZ carries the fraction.
			int step = this.riseSpeed * HG.frameTime / 100;
			this.remZ += step;
			this.heightOffset += this.remZ / 1000;
			this.remZ %= 1000;
		}

	}

	public final void paint(Graphics g, int cameraX, int cameraY, int screenOffsetY) {
		if (this.frameIndex < this.frameDelay) {
			// Advances one frame every 100 units after the start.
			this.frame = (this.frameDelay - this.frameIndex) / 100;
			Gfx.drawFrame(g, this.posX - cameraX + this.drawOffsetX,
				 this.posY - cameraY - this.heightOffset + screenOffsetY + this.drawOffsetY,
				 this.sprite, this.frame, 3);
		}

	}
}
