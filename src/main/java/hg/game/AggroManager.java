/*
 * Keeps, for one owning MovingObjectINC, a list of AggroObject entries that grow through addAggro
 * and decay on each update, and turns them into the owner's targetObject. Each update first decays
 * and prunes the list. Whenever the randomized targetTimer runs out, it scores every entry and
 * picks the highest. Whenever alertTimer runs out, it pushes the first entry's target into idle
 * ranged allies that are within alertRange and share its region. All timing comes from
 * HG.frameTime, and alerts feed other owners' managers through the same addAggro call.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Util;

import java.util.Vector;

import unnamed.HG;

public class AggroManager {

    /**
     * Holds only AggroObject entries. After update, every stored entry has positive aggro and a
     * live target, since dead targets and zero aggro are removed.
     */
    public Vector aggroObjects;
    private MovingObjectINC owner;
    /**
     * Counts down by HG.frameTime on each update and gates target reselection, as alertTimer does
     * for ally alerts.
     */
    private int targetTimer;
    private int alertTimer;
    /**
     * Indexed by the action argument of addAggro, so action must be 0 to 5.
     */
    private static int[] aggroWeights = {50, 25, 75, 50, 100, 55};

    public AggroManager(final MovingObjectINC moi) {
        aggroObjects = new Vector();
        owner = moi;
    }

    public final void update() {
        int maxAggro = 0;
        MovingGameObject bestTarget = null;
        targetTimer -= HG.frameTime;
        alertTimer -= HG.frameTime;
        for (int i = 0; i < aggroObjects.size(); i++) {
            AggroObject ao = (AggroObject) aggroObjects.elementAt(i);
            // Decay is 50 per unit of frameTime; for example, aggro 1000 with frameTime 20 drops
            // to 0 and is removed in this same pass.
            ao.aggro -= (50 * HG.frameTime);
            if (ao.aggro < 0 || ao.target.isDead) {
                ao.aggro = 0;
            }
            if (ao.aggro == 0) {
                // Stepping i back keeps the element that slid into slot i from being skipped.
                aggroObjects.removeElementAt(i);
                i--;
            }
        }
        if (targetTimer <= 0) {
            // At a stunLevel of 60000 or more the owner is left with no target at all.
            if (owner.stunLevel < 60000) {
                for (int i = 0; i < aggroObjects.size(); i++) {
                    int score = 0;
                    AggroObject ao = (AggroObject) aggroObjects.elementAt(i);
                    int threat = ao.aggro;
                    // Closer targets score higher: the term falls as distance grows and is floored
                    // at 1, so a far target still scores.
                    int distance = Math.max(5 * Game.tileHeight - NodeManager.distance(owner.posX, owner.posY, ao.target.posX, ao.target.posY) * Game.tileHeight / Game.tileWidth, 1);
                    // Percentage of health the target has lost: 0 at full health, 100 at none.
                    int oppHP = 100 - ao.target.healthCurrent * 100 / ao.target.maxHealth;
                    // Owner height shifts weight from nearness toward wounded and high-threat
                    // targets. With height 100 the weights are 50, 50 and 100, and aggro 20000
                    // adds 100 * 4 = 400, since threat counts only whole units of 5000.
                    int distWeight = 100 - owner.height / 2;
                    int weakWeight = 0 + owner.height / 2;
                    int threatWeight = 0 + owner.height;
                    score = distWeight * distance + weakWeight * oppHP + threatWeight * (threat / 5000);

                    // The strict comparison from 0 means ties keep the earlier entry and a score
                    // of 0 never selects a target.
                    if (score > maxAggro) {
                        maxAggro = score;
                        bestTarget = ao.target;
                    }
                }
            } else {
                bestTarget = null;
            }

            // Assigned on every reselection, so an empty list or a high stunLevel clears the
            // owner's target.
            owner.targetObject = bestTarget;

            if (bestTarget != null) {
                owner.onGround = false;
                owner.hasPath = false;
            }
            // The next reselection waits 1500 plus a Util.random(1500) offset.
            targetTimer = 1500 + (Util.random(1500)); //some randomization
        }

        // Alerts go out at most every 2000 and stop once stunLevel reaches 40000.
        if (alertTimer <= 0 && owner.stunLevel < 40000) {
            alertTimer = 2000;

            if (aggroObjects.size() > 0) { //alert idle allies in the same area
                for (int i = 0; i < Game.objects.movingObjects.size(); i++) {
                    // Every entry of Game.objects.movingObjects is cast, so all of them must be
                    // MovingObjectINC.
                    MovingObjectINC moi = (MovingObjectINC) Game.objects.movingObjects.elementAt(i);
                    // Only allies with an empty aggro list are alerted, so an ally already holding
                    // targets keeps them.
                    if (moi != owner && moi.aggro.aggroObjects.size() == 0 && moi.ranged && NodeManager.distance(owner.posX, owner.posY, moi.posX, moi.posY) < owner.alertRange) {
                        AggroObject ao = (AggroObject) aggroObjects.elementAt(0);
                        // The ally must stand on a cell whose Game.nodes.regions value equals the
                        // one under the first target.
                        if (Game.nodes.regions[ao.target.posX / Game.tileWidth][ao.target.posY / Game.tileWidth] == Game.nodes.regions[moi.posX / Game.tileWidth][moi.posY / Game.tileWidth]) {
                            // Action 5 has weight 55 and the value is alertTimer, just reset to
                            // 2000, so the ally starts with 110000 aggro on the target. Because
                            // the ally is ranged, addAggro's sound condition is false for it.
                            moi.aggro.addAggro(ao.target, 5, alertTimer);
                            // A targetTimer of 1 makes the ally reselect on its next update. An
                            // alertTimer of 5000 holds back its own alerts for longer than the
                            // usual 2000.
                            moi.aggro.targetTimer = 1;
                            moi.aggro.alertTimer = 5000;
                        }
                    }
                }
            }
        }
    }

    public final void addAggro(final MovingGameObject target, final int action, final int value) {
        boolean foundTarget = false;
        // For example, action 1 with value 40 gives 25 * 40 = 1000; a product of 0 or less changes
        // nothing.
        int aggroValue = aggroWeights[action] * value;
        if (aggroValue > 0) {

            // The sound plays only when the first entry arrives and the owner is not ranged, has
            // pendingReset false and baseRange above 0.
            if (aggroObjects.size() == 0 && !owner.ranged && !owner.pendingReset && owner.baseRange > 0) {
                Sound.enqueue(14);
            }
            for (int i = 0; i < aggroObjects.size(); i++) {
                AggroObject ao = (AggroObject) aggroObjects.elementAt(i);
                // Every entry with this target is increased; the loop does not stop at the first
                // match.
                if (ao.target == target) {
                    ao.aggro += aggroValue;
                    // Only growth of an existing entry is capped at 1000000; a new entry keeps its
                    // full starting value.
                    if (ao.aggro >= 1000000) {
                        ao.aggro = 1000000;
                    }
                    foundTarget = true;
                }
            }
            if (!foundTarget) {
                aggroObjects.addElement(new AggroObject(target, aggroValue));
            }
        }
    }
}
