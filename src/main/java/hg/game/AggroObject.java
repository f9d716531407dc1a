/*
 * Pairs one target with its accumulated aggro score.
 */
package hg.game;

public class AggroObject {
    public MovingGameObject target;
    public int aggro;

    public AggroObject(MovingGameObject target, int aggro) {
        this.target = target;
        this.aggro = aggro;
    }

}
