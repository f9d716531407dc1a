/*
 * Draws a robot's death as a timed explosion plus falling debris. update counts frameIndex down
 * from 4000 by the frame time and spawns the debris once 300 of that has passed. It then moves
 * each piece in thousandths, carrying the remainders, under the piece's own gravity. paint derives
 * every frame number from the time update has counted down.
 */
package hg.game;

import hg.util.Gfx;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Robot death explosion with flying debris.
 *
 * <p>An explosion animation is drawn first; 300 ms in, two more explosions
 * are drawn beside it and {@link ParticleFXRobotPart} debris is spawned
 * spread horizontally around the position. Debris is removed once it has
 * fallen below the ground.</p>
 */
public class FXRobotExplosion extends GameObjectFX {
	private int partCount;
	private Vector parts;
	private boolean spawned;

	public FXRobotExplosion(int x, int y) {
		this.partCount = 20;
		this.posX = x;
		this.posY = y;
		this.heightOffset = 0;
		this.parts = new Vector();
		this.spawned = false;
		// The final count is 2, overriding 20, so three pieces are spawned, at offsets -1, 0 and
		// 1.
		this.partCount = 2;
		this.frameIndex = 4000;
		this.frameDelay = this.frameIndex;
	}

	public final void update() {
		this.frameIndex -= HG.frameTime;
		if (this.frameIndex < this.frameDelay - 300 && !this.spawned) {
			int offset = -this.partCount / 2;

			// With tileWidth 16, offset -1 gives posX + 8, offset 0 gives posX and offset 1 gives
			// posX - 8.
			for (int last = this.partCount / 2; offset <= last; ++offset) {
				ParticleFXRobotPart part = new ParticleFXRobotPart(this.posX
					- offset
					* Game.tileWidth
					/ this.partCount, this.posY);
				this.parts.addElement(part);
			}

			this.spawned = true;
		}

		for (int index = 0; index < this.parts.size(); ++index) {
			ParticleFXRobotPart part = (ParticleFXRobotPart) this.parts.
							 elementAt(index);
			// The vertical speed drops by gravity each tick, and stepZ is derived from it.
			part.verticalSpeed -= part.gravity * HG.frameTime / 100;
			int stepX = part.driftX * HG.frameTime / 100;
			int stepY = part.driftY * HG.frameTime / 100;
			int stepZ = part.verticalSpeed * HG.frameTime / 100;
			part.remX += stepX;
			part.remY += stepY;
			part.remZ += stepZ;
			part.posX += part.remX / 1000;
			part.posY += part.remY / 1000;
			part.heightOffset += part.remZ / 1000;
			part.remX %= 1000;
			part.remY %= 1000;
			part.remZ %= 1000;
			// A piece is removed once it is falling and below ground level. The index steps back
			// so the element shifted into its slot is not skipped.
			if (part.verticalSpeed <= 0 && part.heightOffset < 0) {
				this.parts.removeElement(part);
				--index;
			}
		}

	}

	public final void paint(Graphics g, int cameraX, int cameraY,
						   int screenOffsetY) {
		// The sprite is chosen again on each paint, 265 when 264 is not loaded.
		this.sprite = Gfx.hasSprite(264) ? 264 : 265;
		// The main explosion shows while elapsed time is under the sprite's frame count times 100,
		// advancing one frame per 100.
		if (this.frameIndex > this.frameDelay
							  - Gfx.getAttr(this.sprite, 2) * 100) {
			this.frame = (this.frameDelay - this.frameIndex) / 100;
			Gfx.drawFrame(g, this.posX - cameraX + this.drawOffsetX,
				 this.posY - cameraY - this.heightOffset + screenOffsetY + this.drawOffsetY
				 - Game.tileWidth / 2, this.sprite, this.frame, 33);
		}

		// The side pair plays the same animation 300 later, drawn a quarter tile to the left and
		// right and a quarter tile up.
		if (this.frameIndex > this.frameDelay
			- Gfx.getAttr(this.sprite, 2) * 100 - 300
			&& this.frameIndex < this.frameDelay - 300) {
			this.frame = (this.frameDelay - this.frameIndex - 300) / 100;
			Gfx.drawFrame(g, this.posX - cameraX + this.drawOffsetX
				 - Game.tileWidth / 4, this.posY - cameraY - this.heightOffset + screenOffsetY
				 + this.drawOffsetY - Game.tileWidth / 4, this.sprite, this.frame, 33);
			Gfx.drawFrame(g, this.posX - cameraX + this.drawOffsetX
				 + Game.tileWidth / 4, this.posY - cameraY - this.heightOffset + screenOffsetY
				 + this.drawOffsetY - Game.tileWidth / 4, this.sprite, this.frame, 33);
		}

		for (int index = 0; index < this.parts.size(); ++index) {
			ParticleFXRobotPart part;
			(part = (ParticleFXRobotPart) this.parts.elementAt(index)).
				paint(g, cameraX, cameraY, screenOffsetY);
		}

	}
}
