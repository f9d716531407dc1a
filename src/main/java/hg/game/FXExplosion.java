package hg.game;

import hg.util.Gfx;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Explosion animation (sprite 264, or 265 when 264 is not loaded).
 *
 * <p>The extra start delay passed to the constructor lets several
 * explosions be staggered; the animation is drawn only once the delay has
 * run out.</p>
 */
public class FXExplosion extends GameObjectFX
{
    /**
     * k is an extra start delay in the same units as frameDelta.
     */
    public FXExplosion(int i, int j, int k)
    {
        posX = i;
        posY = j;
        heightOffset = 0;
        sprite = Gfx.hasSprite(264) ? 264 : 265;
        // Each frame lasts 100 units. A five-frame sprite gives 499.
        frameIndex = (Gfx.getAttr(sprite, 2) * 100) - 1;
        frameDelay = frameIndex;
        frameIndex += k;
    }
    public final void update()
    {
        frameIndex -= HG.frameTime;
    }
    public final void paint(Graphics g, int x, int y, int screenOffsetY)
    {
        // Nothing is drawn until the extra delay k has counted down.
        if (frameIndex <= frameDelay) {
            Gfx.drawFrame(g, (posX - x) + drawOffsetX, ((posY - y) - heightOffset) + screenOffsetY + drawOffsetY, sprite, (frameDelay - frameIndex) / 100, 33);
        }
    }
}
