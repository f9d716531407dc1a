/*
 * Creates a CollisionObject for a source that is a MovingObjectHero with collisionType 0 or a
 * GameObjectDecoration with collisionFlag 0, adds it to an internal list and returns it. Any other
 * source, or another type or flag value, returns null and records nothing.
 */
package hg.game;

import java.util.Vector;

public class CollisionManager
{
    /**
     * Grows by one for each non-null result of createCollision and is not cleared anywhere here.
     */
    private Vector collisions;
    
    public CollisionManager()
    {
        super();
        collisions = new Vector();
    }

    public final CollisionObject createCollision(Object source)
    {
        CollisionObject collision = null;
        if(source instanceof MovingObjectHero)
        {
            MovingObjectHero hero = (MovingObjectHero)source;
            Object var_tempObject = null;
            switch(hero.collisionType) {
                case 0:
                    collision = new CollisionObject();
                    break;
            }
        }
        if(source instanceof GameObjectDecoration)
        {
            GameObjectDecoration decoration = (GameObjectDecoration)source;
            Object var_tempObject = null;
            if(decoration.collisionFlag == 0)
            {
                collision = new CollisionObject();
            }
        }
        if(collision != null)
        {
            collisions.addElement(collision);
        }
        return collision;
    }
}
