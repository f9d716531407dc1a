/*
 * A game object that shows one randomly picked frame from a sprite set; the constructor sets its
 * gravity, random drift and random vertical speed, and paint places that frame relative to the
 * camera.
 */
package hg.game;

import hg.util.Gfx;
import hg.util.Util;

import javax.microedition.lcdui.Graphics;

public class ParticleFXRobotPart extends GameObject
{
    int gravity;
    private int variant;
    int driftX;
    int driftY;
    int verticalSpeed;
    
    /**
     * Drift is centred on zero by subtracting half the random range. verticalSpeed is at least 20000.
     */
    public ParticleFXRobotPart(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.heightOffset = Game.tileWidth / 2;
        this.gravity = 3000;
        this.driftX = Util.random(4000) - 2000;
        this.driftY = Util.random(500) - 250;
        this.verticalSpeed = Util.random(15000) + 20000;
        this.variant = Util.random(6);
    }
    
    @Override
    public final void paint(final Graphics graphics, final int n, final int n2, final int n3) {
        // Screen position is world position minus the camera offset n, n2, lifted by heightOffset,
        // shifted by n3 and the draw offsets; variant picks the frame.
        Gfx.drawFrame(graphics, this.posX - n + this.drawOffsetX, this.posY - n2 - this.heightOffset + n3 + this.drawOffsetY, 266, this.variant, 33);
    }
}
