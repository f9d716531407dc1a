/*
 * Builds a drawable effect from the ObjectData row whose first column equals the given type,
 * copying size, health, effect code, sprite, animation and layer values; applyState maps that
 * effect code onto one of four PlayerState flags.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Obstacle extends Effect {
    public boolean visible;
    public int[] offsets = new int[3];

    public int layer;
    public int frameDelay, frameCount;

    public Obstacle(int type){
        // When several rows share the type the last match wins; when none matches, those fields
        // keep whatever values Effect gives them.
        for(int i = 0; i < ObjectData.table.length; i++)
            if(ObjectData.table[i][0] == type){
                this.width = ObjectData.table[i][2];
                this.height = ObjectData.table[i][3];
                this.maxHealth = ObjectData.table[i][1];
                this.effect = ObjectData.table[i][4];
                this.sprite = ObjectData.table[i][7];
                this.frame = ObjectData.table[i][8];
                frameCount = ObjectData.table[i][6];
                frameDelay = ObjectData.table[i][5];
                layer = ObjectData.table[i][9];
                // Columns 10 to 12 fill offsets, so each row needs at least 13 entries.
                for(int i0 = 0; i0 < 3; i0++)
                    offsets[i0] = ObjectData.table[i][i0 + 10];
            }

        this.type = type;
        visible = true;
        scaleX = 1; scaleY = 1;
        health = maxHealth;
        active = true;
    }

    public final void applyState(PlayerState state){
        // Codes other than 11, 12, 21 and 22 change nothing; for example, 21 sets flags[2].
        switch(effect){
            case 11:
                state.flags[0] = true;
                break;
            case 12:
                state.flags[1] = true;
                break;
            case 21:
                state.flags[2] = true;
                break;
            case 22:
                state.flags[3] = true;
                break;
        }
    }

    public final void paint(Graphics graphics, int x0, int y0){
        Gfx.drawSprite(graphics, x0 + 10, y0 + 10, sprite, frame, 3);
    }

    public final Effect duplicate(){
        // Rebuilding from the table resets health and visible instead of copying this instance's
        // values.
        return new Obstacle(type);
    }

}
