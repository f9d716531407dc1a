/*
 * Drives every unit in the object manager's movingObjects list each frame. That covers recording
 * deaths, respawn timing, speed under stun, choosing targets among heroes, sentries and other
 * units, firing, idle movement and looting bodies. updateAll is the per-frame entry, and it calls
 * the private updatePath for idle movement. Every element of movingObjects is cast to
 * MovingObjectINC, so the list must hold only those, and each removal takes a unit from
 * movingObjects and sortedObjects together. findNearestTarget is a separate query that picks the
 * unit nearest a world point and leaves that unit's index in nearestIndex.
 */
package hg.game;

import hg.sound.Sound;
import hg.util.Util;

import java.util.Vector;

import unnamed.HG;

public class INCDirector
{
    private BasicMap map;
    private GameObjectManager objects;
    private HeroCharacterRoster roster;
    private WorldStatusManager worldStatus;
    /**
     * Index in movingObjects of the unit last found by findNearestTarget, or -1 when none was
     * found.
     */
    public int nearestIndex;

    /**
     * Keeps references to the map, object lists, hero roster and world status, and computes
     * nothing.
     */
    public INCDirector(final BasicMap bm, final GameObjectManager go, final HeroCharacterRoster r, final WorldStatusManager ws)
    {
        new Vector<>();
        map = bm;
        objects = go;
        roster = r;
        worldStatus = ws;
    }

    /**
     * Removes every unit whose seed equals id. i is stepped back after each removal so the unit
     * that shifts into that index is still checked.
     */
    public final void removeByGroup(final int id)
    {
        for (int i = 0; i < objects.movingObjects.size(); ++i)
        {
            final MovingObjectINC o = (MovingObjectINC) objects.movingObjects.elementAt(i);
            if (o.seed == id)
            {
                objects.movingObjects.removeElement(o);
                objects.sortedObjects.removeElement(o);
                --i;
            }
        }
    }

    /**
     * Sets active on every unit whose seed equals id and leaves the list itself unchanged.
     */
    public final void setActiveByGroup(final int id, final boolean a)
    {
        for (int i = 0; i < objects.movingObjects.size(); ++i)
        {
            final MovingObjectINC o = (MovingObjectINC) objects.movingObjects.elementAt(i);
            if (o.seed == id)
            {
                o.active = a;
            }
        }
    }

    /**
     * Each unit takes one branch per frame: it records a fresh death, waits out its respawn
     * (dying), hunts while alive, or waits as a body for a hero to loot it. Every removal
     * decrements i so the unit that shifts into that index is not skipped.
     */
    public final void updateAll()
    {
        final GameObjectManager go = objects;
        final HeroCharacterRoster rr = roster;
        for (int i = 0; i < go.movingObjects.size(); ++i)
        {
            final MovingObjectINC ai = (MovingObjectINC) go.movingObjects.elementAt(i),
                    unit = ai;
            // Percentage of the normal weapon cooldown speed. Stun lowers it below 100.
            int absChance = 100;
            // These two timers run down every frame, whatever state the unit is in.
            unit.stunTimer -= HG.frameTime;
            unit.fadeTimer -= HG.frameTime;
            // A unit with no health that is not yet marked dead is handled here once. Setting
            // isDead keeps this branch from running again on later frames.
            if (unit.healthCurrent <= 0 && !unit.isDead)
            {
                unit.sprite = unit.deathFrames;
                unit.direction = 0;
                unit.frame = 0;
                unit.animStep = 0;
                unit.isDead = true;
                unit.active = true;
                unit.dying = true;
                // Records states 1 and 4 for this unit on the current map, counts the kill, and
                // adds the unit's rank to the heroes' pending reward.
                Game.worldStatus.setObjectState(go, Game.mapId, unit, 1, true);
                Game.worldStatus.setObjectState(go, Game.mapId, unit, 4, true);
                Game.killCounts.addKill(unit.typeId);
                Game.heroes.pendingReward += unit.rank;
                if (unit.iconKind == 1)
                {
                    Sound.enqueue(12);
                }
                if (unit.iconKind == 2)
                {
                    Sound.enqueue(18);
                }
                // A deathWeaponItem of 0 or more is used as an item kind. The unit is armed with it,
                // fires once at its own spot and gets a respawn delay of 200. Otherwise the delay
                // is 1000, or 2000 when the unit carries nothing.
                if (unit.deathWeaponItem >= 0)
                {
                    unit.selectedItemIndex = 0;
                    unit.weaponItems[0] = Inventory.createItem(unit.deathWeaponItem, 1);
                    ProjectileManager.fire(unit.posX, unit.posY, 0, unit, unit, 1, 6);
                    unit.respawnDelay = 200;
                }
                else
                {
                    unit.respawnDelay = 1000;
                    if (unit.inventory.items.size() == 0)
                    {
                        unit.respawnDelay += 1000;
                    }
                }
                unit.deathTimer = unit.respawnDelay;
            }
            else
            {
                if (unit.dying)
                {
                    if (unit.animated != 0)
                    {
                        unit.update();
                    }
                    else
                    {
                        unit.checkRespawn();
                        unit.playDeathFx();
                    }
                    // Once deathTimer has run down, a unit with an empty inventory is removed for
                    // good, and one still holding items is passed to reset instead.
                    if (unit.deathTimer <= 0)
                    {
                        unit.dying = false;
                        unit.deathTimer = 0;
                        if (unit.inventory.items.size() == 0)
                        {
                            go.movingObjects.removeElement(unit);
                            go.sortedObjects.removeElement(unit);
                            --i;
                        }
                        else
                        {
                            unit.reset();
                        }
                    }
                }
                else if (!unit.isDead)
                {
                    // A living unit uses its movement sprite and loses its alert state once
                    // alertTimer runs out.
                    unit.sprite = unit.moveAnim;
                    unit.alertTimer -= HG.frameTime;
                    if (unit.alertTimer <= 0)
                    {
                        unit.alerted = false;
                    }
                    if (unit.patrolling)
                    {
                        // While patrolling, the speed is scaled by GameDesignAreas.speedPercent as a
                        // percentage. For example, baseSpeed 300 at speedPercent 50 gives 150.
                        unit.speed = unit.baseSpeed * GameDesignAreas.speedPercent / 100;
                    }
                    else
                    {
                        unit.speed = unit.baseSpeed;
                    }
                    // accumulated damage slows the unit down and, past 40000, stops it
                    if (unit.stunLevel >= 1 && unit.stunLevel < 40000)
                    {
                        // Linear scale-down. For example, stunLevel 20000 leaves about half the
                        // speed, and absChance becomes (20000 * 100) / 39999 = 50.
                        unit.speed = unit.speed * (39999 - (unit.stunLevel - 1)) / 39999;
                        absChance = (39999 - (unit.stunLevel - 1)) * 100 / 39999;
                    }
                    // From 40000 up the unit cannot move, and from 60000 up absChance is fixed at
                    // 50.
                    if (unit.stunLevel >= 40000)
                    {
                        unit.speed = 0;
                    }
                    if (unit.stunLevel >= 60000)
                    {
                        absChance = 50;
                    }
                    // update runs before any targeting, and its result is passed to shiftSortOrder
                    // to keep sortedObjects in order.
                    go.shiftSortOrder(unit, unit.update());
                    if (unit.active)
                    {
                        int fpt = 0;
                        // Stun wears off over time. For example, frameTime 50 with stunModifier 0
                        // removes 50 * 2000 * 100 / 10000 = 1000 per frame, and stunModifier 50000
                        // raises that to 1500.
                        unit.stunLevel -= HG.frameTime * 2000 * (100 + unit.stunModifier / 1000) / 10000;
                        if (unit.stunLevel < 0)
                        {
                            // Once stun is gone, the recorded attacker is forgotten.
                            unit.stunLevel = 0;
                            unit.lastAttacker = null;
                        }
                        // The unit acts only when no attacker is recorded, when stunLevel is
                        // below 40000, or when it is 60000 or more. Between 40000 and 60000 with
                        // an attacker recorded, the unit does nothing.
                        if (unit.lastAttacker == null || unit.stunLevel < 40000 || unit.stunLevel >= 60000)
                        {
                            unit.aggro.update();
                            // companionLinked is rebuilt from scratch every frame by the hero loop
                            // below.
                            unit.companionLinked = false;
                            MovingGameObject nTO = null;
                            // bestDistance shrinks to the distance of each target chosen, so every
                            // later candidate must be closer still.
                            int maxDistance = unit.baseRange;
                            int minDistance = 0;
                            int bestDistance = 0;
                            int projectileType = 17;
                            if (unit.targetObject instanceof MovingObjectINC)
                            {
                                projectileType = 19;
                            }
                            // This test comes after the unit-target test, so type 6 wins over 19.
                            if (unit.stunLevel >= 60000)
                            {
                                projectileType = 6;
                            }
                            InventoryItemWeapon pWeapon = null;
                            if (unit.weaponItems[unit.selectedItemIndex] instanceof InventoryItemWeapon)
                            {
                                final InventoryItemWeapon weapon = (InventoryItemWeapon) unit.weaponItems[unit.selectedItemIndex];
                                pWeapon = weapon;
                                // Both weapon countdowns run at absChance percent, so stun slows
                                // the firing rate. For example, frameTime 40 at absChance 50 takes
                                // 20 off each.
                                weapon.maxClip -= HG.frameTime * absChance / 100;
                                pWeapon.minClip -= HG.frameTime * absChance / 100;
                                // minDistance, which is also the starting bestDistance, is the
                                // weapon reach in tenths of a tile. For example, range 30
                                // with tileWidth 24 gives 72. maxDistance, taken from baseRange, is
                                // the sight range used for aggro. A unit without a weapon starts
                                // at 0, so only its current target can be chosen.
                                bestDistance = minDistance = pWeapon.range * Game.tileWidth / 10;
                            }
                            // Heroes and sentries are considered only below 60000. From 60000 up,
                            // only other units can be chosen.
                            if (unit.stunLevel < 60000)
                            {
                                for (int j = 0; j < rr.activeCount; ++j)
                                {
                                    // Each hero's link to this unit is cleared first, and it is
                                    // made again below only if the hero still qualifies.
                                    if (rr.activeHeroes[j].companion == unit)
                                    {
                                        rr.activeHeroes[j].companion = null;
                                    }
                                    int dist = NodeManager.distance(unit.posX, unit.posY, rr.activeHeroes[j].posX, rr.activeHeroes[j].posY);
                                    if (rr.activeHeroes[j].implantActive[5])
                                    {
                                        // This implant makes a hero seem farther away. For
                                        // example, dist 100 with statBonus[5] of 2 becomes 100 *
                                        // 155 / 100 = 155.
                                        dist = dist * (125 + rr.activeHeroes[j].statBonus[5] * 15) / 100;
                                    }
                                    // A hero with implantActive[1] inside sight range is never
                                    // chosen as a target. Instead it is linked as this unit's
                                    // companion and marked as charging, and unit.companionLinked records that
                                    // the link was made.
                                    if (rr.activeHeroes[j].implantActive[1] && dist < maxDistance)
                                    {
                                        rr.activeHeroes[j].charging = true;
                                        rr.activeHeroes[j].companion = unit;
                                        unit.companionLinked = true;
                                    }
                                    // A hero is a candidate when the unit has no target and the
                                    // hero is within bestDistance or sight range. A hero that
                                    // already is the target is always a candidate.
                                    if (!rr.activeHeroes[j].implantActive[1] && (unit.targetObject == null && (dist < bestDistance || dist < maxDistance) || unit.targetObject == rr.activeHeroes[j]))
                                    {
                                        fpt = 0;
                                        if (Game.nodes.hasClearLine(unit.posX, unit.posY, rr.activeHeroes[j].posX, rr.activeHeroes[j].posY, true))
                                        {
                                            fpt = 1;
                                        }
                                        // The current target is kept at any distance and even
                                        // without a clear line. Any other candidate needs a clear
                                        // line and must be closer than bestDistance.
                                        if (fpt != 0 && dist < bestDistance || unit.targetObject == rr.activeHeroes[j])
                                        {
                                            // A dead current target is not chosen, and setAlert is
                                            // called on that hero instead.
                                            if (!rr.activeHeroes[j].isDead)
                                            {
                                                nTO = rr.activeHeroes[j];
                                                bestDistance = dist;
                                            }
                                            else
                                            {
                                                rr.activeHeroes[j].setAlert();
                                            }
                                        }
                                        // Aggro builds only toward visible heroes within sight
                                        // range.
                                        if (fpt != 0 && dist < maxDistance)
                                        {
                                            unit.aggro.addAggro(rr.activeHeroes[j], 4, HG.frameTime);
                                            unit.setAlert();
                                        }
                                    }
                                }
                                // Only GameObjectSentry entries in placeableHelpers are
                                // candidates. They are chosen by the same rules as heroes, but
                                // with no dead check.
                                for (int j = 0; j < go.placeableHelpers.size(); ++j)
                                {
                                    final GameObjectPlaceableHelper g;
                                    int dist;
                                    if ((g = (GameObjectPlaceableHelper) go.placeableHelpers.elementAt(j)) != null && g instanceof GameObjectSentry && (((dist = NodeManager.distance(unit.posX, unit.posY, g.posX, g.posY)) < bestDistance || dist < maxDistance) && unit.targetObject == null || unit.targetObject == g))
                                    {
                                        fpt = 0;
                                        if (Game.nodes.hasClearLine(unit.posX, unit.posY, g.posX, g.posY, true))
                                        {
                                            fpt = 1;
                                        }
                                        if (fpt != 0 && dist < bestDistance || unit.targetObject == g)
                                        {
                                            nTO = g;
                                            bestDistance = dist;
                                        }
                                        if (fpt != 0 && dist < maxDistance)
                                        {
                                            unit.aggro.addAggro(g, 4, HG.frameTime);
                                        }
                                    }
                                }
                                // When any link was made, every hero linked to this unit is marked
                                // charging again once the loop is done.
                                if (unit.companionLinked)
                                {
                                    for (int j = 0; j < rr.activeCount; ++j)
                                    {
                                        if (rr.activeHeroes[j].companion == unit)
                                        {
                                            rr.activeHeroes[j].charging = true;
                                        }
                                    }
                                }
                            }
                            // Other units are candidates only when the current target is a unit or
                            // stunLevel is 60000 or more. They must also be closer than
                            // bestDistance.
                            if (unit.targetObject instanceof MovingObjectINC || unit.stunLevel >= 60000)
                            {
                                for (int j = 0; j < go.movingObjects.size(); ++j)
                                {
                                    final MovingObjectINC g2;
                                    int dist;
                                    // Another unit must be alive, must have a clear line, and must
                                    // be closer than bestDistance, which the hero and sentry loops
                                    // may already have lowered.
                                    if ((g2 = (MovingObjectINC) go.movingObjects.elementAt(j)) != null && g2 != unit && (dist = NodeManager.distance(unit.posX, unit.posY, g2.posX, g2.posY)) < bestDistance)
                                    {
                                        fpt = 0;
                                        if (Game.nodes.hasClearLine(unit.posX, unit.posY, g2.posX, g2.posY, true))
                                        {
                                            fpt = 1;
                                        }
                                        if (fpt != 0 && dist < bestDistance && !g2.isDead)
                                        {
                                            nTO = g2;
                                            bestDistance = dist;
                                        }
                                    }
                                }
                            }
                            // Shoots only once both weapon countdowns have run out. Inside reach
                            // it fires, and a successful shot clears the path and sets patrolling to
                            // false. Out of reach and without a path, it walks toward the target.
                            // With no target, it patrols if it can move.
                            if (pWeapon != null && pWeapon.minClip <= 0 && pWeapon.maxClip <= 0)
                            {
                                // Both countdowns are clamped at 0 so they stop sinking further
                                // while the unit waits for a target.
                                pWeapon.minClip = 0;
                                pWeapon.maxClip = 0;
                                if (nTO != null)
                                {
                                    // In reach means strictly closer than minDistance, and the
                                    // result of fire decides whether the path is dropped.
                                    if (bestDistance < minDistance)
                                    {
                                        if (ProjectileManager.fire(unit.posX, unit.posY, 0, unit, nTO, bestDistance, projectileType))
                                        {
                                            unit.clearPath();
                                            unit.patrolling = false;
                                        }
                                    }
                                    else if (!unit.hasPath)
                                    {
                                        // orderType 2 and orderTarget record the chase. The path
                                        // leads to where the target stands right now and is not
                                        // rebuilt while hasPath holds.
                                        unit.orderTarget = nTO;
                                        unit.orderType = 2;
                                        unit.path = new Path2D();
                                        unit.path = Game.nodes.findPath(unit, nTO.posX, nTO.posY);
                                        unit.updatePath();
                                    }
                                }
                                else if (unit.speed > 0)
                                {
                                    // With no target, only a unit that can move gets idle movement
                                    // from updatePath.
                                    updatePath(unit);
                                }
                            }
                        }
                    }
                }
                else if (unit.isDead)
                {
                    // A unit lying as a body keeps animating or playing its death effect every
                    // frame.
                    if (unit.animated != 0)
                    {
                        unit.update();
                    }
                    else
                    {
                        unit.playDeathFx();
                    }
                    // Looting is checked only once pendingReset is set.
                    if (unit.pendingReset)
                    {
                        boolean pj = false;
                        for (int j = 0; j < rr.activeCount; ++j)
                        {
                            // A living hero counts as standing on the body when it is within two
                            // thirds of a tile on both axes. For example, tileWidth 24 gives (24
                            // << 1) / 3 = 16 pixels. Setting j to activeCount ends the search at
                            // the first match.
                            if (!rr.activeHeroes[j].isDead && Math.abs(rr.activeHeroes[j].posX - unit.posX) < (Game.tileWidth << 1) / 3 && Math.abs(rr.activeHeroes[j].posY - unit.posY) < (Game.tileWidth << 1) / 3)
                            {
                                pj = true;
                                j = rr.activeCount;
                            }
                        }
                        // a hero standing on the body picks up its inventory
                        if (pj)
                        {
                            Game.messages.addMessage(0);
                            MessageManager.showWarning();
                            Game.messages.addInventory(unit.inventory);
                            Game.messages.shiftOthers();
                            rr.attachInventory(unit.inventory);
                            // State 2 is recorded for the looted unit before it leaves both lists,
                            // and i is stepped back for the unit that shifts into its place.
                            worldStatus.setObjectState(go, Game.mapId, unit, 2, true);
                            go.movingObjects.removeElement(unit);
                            go.sortedObjects.removeElement(unit);
                            Sound.enqueue(16);
                            --i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Idle movement chosen by idleMode. Mode 1 follows waypoint routes. Mode 0 returns to (homeX,
     * homeY) when more than half a tile away. Mode 2 wanders at random. Mode 3 chases the first
     * hero when anyHeroAlive and both share a region, and otherwise returns to (homeX, homeY).
     */
    private void updatePath(final MovingObjectINC n)
    {
        // Mode 1 picks a new route only when the unit has no path.
        if (n.idleMode == 1 && !n.hasPath)
        {
            final WayPointManager wm = Game.wayPoints;
            final int sx = n.posX;
            final int sy = n.posY;
            // A routeIndex of -1 allows any of the 7 routes. Any other value allows only that
            // route.
            final byte b = n.routeIndex;
            // bd is the chosen route (-1 for none), cp is the index of the nearest point on it,
            // and md is that point's distance.
            int bd = -1;
            int cp = 0;
            int md = 99999;
            // nearest visible waypoint on the allowed route(s)
            for (int route = 0; route < 7; ++route)
            {
                if ((b == -1 || b == route) && wm.routes[route] != null)
                {
                    for (int cp3 = 0; cp3 < wm.routes[route].length; ++cp3)
                    {
                        final int d;
                        if (Game.nodes.hasClearLine(sx, sy, wm.routes[route][cp3].x, wm.routes[route][cp3].y, true)
                                && (d = NodeManager.distance(sx, sy, wm.routes[route][cp3].x, wm.routes[route][cp3].y)) < md)
                        {
                            md = d;
                            bd = route;
                            cp = cp3;
                        }
                    }
                }
            }
            final Vector2D p;
            // p.x is the route and p.y is the index of the starting point.
            int pi2 = (p = new Vector2D(bd, cp)).y;
            if (p.x >= 0)
            {
                n.path = new Path2D();
                // state is the travel direction along the route: 1 forward, -1 backward, 0 off any
                // route.
                if (n.state == 0)
                {
                    n.state = 1;
                }
                // On a looping route the direction is kept. A unit at the last point going forward
                // restarts from point 0, and one at point 0 going backward restarts from the last
                // point.
                if (Game.wayPoints.isRoute[p.x])
                {
                    if (n.state == 1 && pi2 == Game.wayPoints.routes[p.x].length - 1)
                    {
                        pi2 = 0;
                    }
                    if (n.state == -1 && pi2 == 0)
                    {
                        pi2 = Game.wayPoints.routes[p.x].length - 1;
                    }
                }
                else
                {
                    // On a route that does not loop, the direction flips with each new path and is
                    // then forced forward at point 0 and backward at the last point. For example,
                    // with 5 points, state 1 and nearest point 4, the flip gives -1 and the path
                    // runs 4, 3, 2, 1, 0.
                    n.state = (byte) -n.state;
                    if (n.state == 1 && pi2 == Game.wayPoints.routes[p.x].length - 1)
                    {
                        n.state = -1;
                    }
                    if (n.state == -1 && pi2 == 0)
                    {
                        n.state = 1;
                    }
                }
                // The path starts at the unit's own spot, then follows the route from the start
                // point to the route's end in the chosen direction.
                n.path.addPoint(n.posX, n.posY);
                if (n.state == 1)
                {
                    for (int i2 = pi2; i2 < Game.wayPoints.routes[p.x].length; ++i2)
                    {
                        n.path.addPoint(Game.wayPoints.routes[p.x][i2].x, Game.wayPoints.routes[p.x][i2].y);
                    }
                }
                if (n.state == -1)
                {
                    for (int i2 = pi2; i2 >= 0; --i2)
                    {
                        n.path.addPoint(Game.wayPoints.routes[p.x][i2].x, Game.wayPoints.routes[p.x][i2].y);
                    }
                }
                // routeIndex is pinned to the route just used, so later searches stay on it.
                n.routeIndex = (byte) p.x;
                n.patrolling = true;
                n.updatePath();
            }
            else
            {
                // No waypoint is visible, so the unit leaves its route and paths back to (homeX,
                // homeY).
                n.state = 0;
                n.patrolling = false;
                n.path = new Path2D();
                n.path = Game.nodes.findPath(n, n.homeX, n.homeY);
                n.updatePath();
            }
        }
        // Mode 0 keeps a box of half a tile each way around home, for example 12 pixels with
        // tileWidth 24. The unit paths back only when it is outside that box and has no path.
        if (n.idleMode == 0 && (n.posX < n.homeX - Game.tileWidth / 2 || n.posY < n.homeY - Game.tileWidth / 2 || n.posX > n.homeX + Game.tileWidth / 2 || n.posY > n.homeY + Game.tileWidth / 2))
        {
            if (!n.hasPath)
            {
                n.path = new Path2D();
                n.path = Game.nodes.findPath(n, n.homeX, n.homeY);
                n.updatePath();
            }
        }
        if (n.idleMode == 2 && !n.hasPath)
        {
            // Random target up to 5 tiles away on each axis. It is used only if it lies inside the
            // map, it and the point half a tile above it are passable, and it has a clear line
            // from both the unit and (homeX, homeY).
            final int tx = n.posX + Util.random(10 * Game.tileWidth) - 5 * Game.tileWidth;
            final int ty = n.posY + Util.random(10 * Game.tileWidth) - 5 * Game.tileWidth;
            if (tx > 0 && ty > 0 && tx < Game.map.width * Game.tileWidth && ty < Game.map.height * Game.tileWidth)
            {
                // A unit standing where it cannot move is first pushed to free space.
                if (!this.map.canMoveThrough(n.posX, n.posY, false, false))
                {
                    n.moveToFreeSpace();
                }
                if (this.map.canMoveThrough(tx, ty, false, false) && this.map.canMoveThrough(tx, ty - Game.tileWidth / 2, false, false) && Game.nodes.hasClearLine(n.posX, n.posY, tx, ty, true) && Game.nodes.hasClearLine(n.homeX, n.homeY, tx, ty, true))
                {
                    n.path = new Path2D();
                    n.path = Game.nodes.findPath(n, tx, ty);
                    n.updatePath();
                    // patrolling is set only when a path was found.
                    if (n.path != null)
                    {
                        n.patrolling = true;
                    }
                }
            }
        }
        if (n.idleMode == 3 && !n.hasPath)
        {
            if (Game.heroes.anyHeroAlive)
            {
                // The chase needs the first active hero's tile and the unit's tile to share a
                // value in Game.nodes.regions. Otherwise the unit stays put.
                if (Game.nodes.regions[Game.heroes.activeHeroes[0].posX / Game.tileWidth][Game.heroes.activeHeroes[0].posY / Game.tileWidth] == Game.nodes.regions[n.posX / Game.tileWidth][n.posY / Game.tileWidth])
                {
                    n.path = new Path2D();
                    n.path = Game.nodes.findPath(n, Game.heroes.activeHeroes[0].posX, Game.heroes.activeHeroes[0].posY);
                    n.updatePath();
                }
            }
            else
            {
                // With no living hero, mode 3 heads home.
                n.path = new Path2D();
                n.path = Game.nodes.findPath(n, n.homeX, n.homeY);
                n.updatePath();
            }
        }
    }

    /**
     * Picks the unit closest to (wx, wy) by squared distance, with y raised by heightOffset. The
     * limit starts at 576 and doubles when sense is set. actionId 0 accepts any unit. Otherwise
     * iconKind must equal actionId and the unit must be active. Only the chosen unit gets highlighted
     * = true. With no match, nearestIndex is -1 and r is returned unchanged.
     */
    public final int findNearestTarget(int r, final int wx, final int wy, final int actionId, final boolean sense)
    {
        int th2 = 0;
        // Distances here are squared pixels, and 576 is 24 squared.
        int closeDist = 24 * 24;
        if (sense)
        {
            closeDist = 24 * 24 * 2;
        }
        // Reset before the search so that a miss leaves -1.
        this.nearestIndex = -1;
        for (int i = 0; i < this.objects.movingObjects.size(); ++i)
        {
            final MovingObjectINC o;
            if ((o = (MovingObjectINC) this.objects.movingObjects.elementAt(i)) != null)
            {
                // Every unit's highlight is cleared, so at most one unit stays highlighted after
                // the call.
                o.highlighted = false;
                int n = 0;
                // With sense, a unit must also fall inside an oval around (wx, wy + 8) in which y
                // counts two thirds: dx * dx + 2 * dy * dy / 3 must be below 576. For example, dx
                // 30 gives 900 and fails this test even though it is below the plain limit of
                // 1152.
                if (sense && ((o.posX - wx) * (o.posX - wx) + ((o.posY - o.heightOffset - wy - 8) * (o.posY - o.heightOffset - wy - 8) << 1) / 3 < 576))
                {
                    n = 1;
                }
                // closeDist drops to each match's distance, so a later unit must be strictly
                // closer. On a tie, the earlier index wins.
                if ((!sense || n != 0) && (th2 = (o.posX - wx) * (o.posX - wx) + (o.posY - o.heightOffset - wy) * (o.posY - o.heightOffset - wy)) < closeDist)
                {
                    if (actionId == 0 || (o.iconKind == actionId && o.active))
                    {
                        closeDist = th2;
                        this.nearestIndex = i;
                    }
                }
            }
        }
        if (this.nearestIndex >= 0)
        {
            final MovingObjectINC o = (MovingObjectINC) this.objects.movingObjects.elementAt(this.nearestIndex);
            o.highlighted = true;
            switch (actionId)
            {
                // For actionId 0: a living active unit gives 3 and an inactive one gives 1, or 9
                // when poisonTime is above 0. A dead active unit gives 0, while a dead inactive
                // one ends at 1 or 9.
                case 0:
                {
                    r = 3;
                    if (o.isDead)
                    {
                        r = 0;
                    }
                    if (!o.active)
                    {
                        if (o.poisonTime > 0)
                        {
                            r = 9;
                            break;
                        }
                        r = 1;
                        break;
                    }
                    break;
                }
                // actionId 1 and 2 give 5 and 6 for a living unit and leave r unchanged for a dead
                // one. Any other actionId leaves r unchanged.
                case 1:
                {
                    if (!o.isDead)
                    {
                        r = 5;
                        break;
                    }
                    break;
                }
                case 2:
                {
                    if (!o.isDead)
                    {
                        r = 6;
                        break;
                    }
                    break;
                }
            }
        }
        return r;
    }
}
