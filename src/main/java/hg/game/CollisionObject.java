/*
 * Holds no state; CollisionManager creates and stores its instances.
 */
package hg.game;

public class CollisionObject
{
    
    public CollisionObject()
    {
        super();
    }
}
