/*
 * The copy of hg.game.Game that stood in unnamed/HG.java in the first commit, moved here unchanged: HG's
 * game-state fields and game-logic methods (HG now runs hg.game.Game), plus four blocks HG held inline
 * (entering stage 0, the pause screen, the loading screen, the cover transition) that it now calls on Game.
 * This copy is from another version (the touch build tuned for 35 ms frames, see shared notes hg-java.md
 * sections 1, 2 and 6) and names game.* classes that do not exist; it is kept for reference and is not built
 * (pom.xml excludes it).
 */
package unnamed;

import game.Actor;
import game.AnimData;
import game.Background;
import game.BonusTable;
import game.Building;
import game.CursorManager;
import game.Device;
import game.DifficultyTable;
import game.EffectManager;
import game.Engine;
import game.Entity;
import game.EntityFactory;
import game.EventScript;
import game.EventTable;
import game.Gadget;
import game.Hud;
import game.Item;
import game.Level;
import game.LevelMap;
import game.LevelScripts;
import game.MapData;
import game.MapGrid;
import game.Menu;
import game.MenuOption;
import game.MessageQueue;
import game.Overlay;
import game.PanelSlot;
import game.PathFinder;
import game.PlayerLinkState;
import game.PlayerPanel;
import game.Point;
import game.ProjectileView;
import game.Records;
import game.Resource;
import game.ScriptPlayer;
import game.Shot;
import game.ShotList;
import game.StaticData;
import game.Stats;
import game.SubMenu;
import game.TargetManager;
import game.TileHighlight;
import game.Tool;
import game.Tutorial;
import game.UnitManager;
import game.UnitTypes;
import game.Upgrade;
import game.Vehicle;
import game.Weapon;

/**
 * Static game state and play logic. loadStep builds a level and its managers into the fields
 * below, and updateGame advances stage 0 one frame at a time. drawWorld paints it, and
 * handleGameKey, updateCursor and handleSelection turn keys and taps into orders for the units.
 * The mode flags decide which of these paths run, and loadStep clears them at the end of every
 * step except 1 to 3.
 */
final class HGGameCopy {
    /**
     * The level grid, rebuilt by loadStep steps 1 and 3. Its width and height in tiles, times
     * tileSize, give the scroll bounds, and its cursorTypeAt supplies the base hover state in
     * updateCursor.
     */
    public static MapGrid level;
    public static LevelMap levelMap;
    public static PathFinder pathFinder;
    public static UnitManager unitManager;
    public static Background background;
    /**
     * Holds the level's entities, buildings, resources and devices; hoveredBuilding is the index
     * picked by updateCursor. drawWorld needs the entities in depth order, because it draws them
     * row by row between the walls.
     */
    public static Level objectManager;
    public static EntityFactory tileSet;
    public static CursorManager cursorManager;
    public static TargetManager targetManager;
    private static ProjectileView projectileView;
    /**
     * Refreshes building sprites: the script player and command 15 call refresh with 1, and wall
     * segments also get 2. A new game builds it once; step 3 only runs init again for the new
     * level.
     */
    public static PlayerLinkState spriteLoader;
    public static PlayerPanel playerPanel;
    public static EffectManager effectManager;
    public static Hud hud;
    public static TileHighlight tileHighlight;
    public static MessageQueue messageQueue;
    public static ShotList shotList;
    public static ScriptPlayer scriptPlayer;
    public static MapData mapData;
    public static Stats stats;
    public static BonusTable bonusTable;
    /**
     * Index of the current level: 0 after a new game, the nextLevel argument after step 3. On
     * level 1 startProjectile does nothing and step 3 skips the tutorial message, and zone
     * messages are numbered 150 + levelIndex * 7 + zone.
     */
    public static int levelIndex = 0;
    /**
     * Set together with difficulty by setDifficulty, from DifficultyTable.values; 1000 stays until
     * a difficulty is chosen.
     */
    public static int frameLimit = 1000;
    public static int difficulty = 1;
    /**
     * Play time in ms, cleared on a new game. drawWorld animates the destination markers with
     * playTime / 100, and step 3 stores playTime / 5000 into lastPlayTime.
     */
    public static int playTime = 0;
    public static int lastPlayTime = 0;
    /**
     * Map pixel shown at the screen's top-left: drawWorld subtracts it from every tile and entity
     * position. updateCamera moves it toward targetX/targetY and keeps it within the scroll
     * bounds.
     */
    public static int viewX;
    public static int viewY;
    public static int targetX;
    public static int targetY;
    /**
     * Bounds of viewX and viewY, set by initScrollBounds; updateCamera passes any movement beyond
     * them on to the cursor instead of losing it.
     */
    private static int scrollMaxX;
    private static int scrollMaxY;
    private static int scrollMinX;
    private static int scrollMinY;
    /**
     * Resting cursor position, the middle of the play area above the panel. A 240 by 320 screen
     * with a 73 px panel gives 120 and (320 - 73) / 2 = 123.
     */
    public static int halfWidth;
    public static int halfHeight;
    /**
     * Where step 3 places the carried-over units on the new level, through unitManager.placeUnits.
     */
    public static int startX;
    public static int startY;
    /**
     * Cursor position on the screen. nudgeScroll moves it by key, and updateCamera drifts it back
     * toward the centre while scrolling the view by the same amount. updateCursor and
     * handleSelection add viewX/viewY to it to get the map point under it.
     */
    public static int scrollX;
    public static int scrollY;
    /**
     * Sub-pixel remainders of nudgeScroll, in thousandths of a pixel, kept with their sign between
     * calls.
     */
    private static int scrollFracX;
    private static int scrollFracY;
    /**
     * Cursor speed for nudgeScroll, which updateGame holds between 2500 and 6000. That is 5 px a
     * move at the lowest speed and 6000 * 4 / 2 / 1000 = 12 px at the highest.
     */
    public static int scrollSpeed;
    /**
     * Set by nudgeScroll, then read and cleared once a frame by updateGame to decide whether
     * scrollSpeed rises or falls.
     */
    private static boolean scrolled;
    /**
     * Tile size in px on both axes, used for the map bounds, tile drawing, wall spans and the wall
     * height of three tiles.
     */
    public static int tileSize = 32;
    public static int hudHeight = 32;
    /**
     * Margin in px that updateCamera keeps between the cursor and the edges of the play area.
     */
    private static int scrollEdge = 1;
    /**
     * Height of the panel strip: 73 on portrait screens and 57 on landscape, set by loadStep step
     * 0. It shrinks the vertical scroll range and halfHeight, and the grid frame in drawWorld
     * starts below it.
     */
    public static int panelHeight;
    public static boolean wideScreen;
    /**
     * What lies under the cursor. updateCursor sets it and handleSelection dispatches on it; the
     * codes are listed in handleSelection.
     */
    public static int hoverState;
    /**
     * Set at the start of each updateCursor call and cleared there by some hover results. The
     * building pick uses it to move the pick point 8 px lower and to weigh vertical distance by
     * two thirds.
     */
    private static boolean hoverDirty;
    /**
     * Mode flags read by the input, update and draw paths. While targeting, showGrid, buildMode,
     * dragging, transferring or fading is set, updateGame stops the world and dims the screen.
     * menuOpen follows whether a panel slot offers options, and canMove enables free cursor
     * movement.
     */
    public static boolean targeting;
    public static boolean canMove;
    public static boolean dragging;
    public static boolean transferring;
    public static boolean menuOpen;
    public static boolean showGrid;
    public static boolean buildMode;
    public static boolean fading;
    public static boolean scripted;
    /**
     * Passed to the unit and resource hover tests while dragging. Value 2 also tests devices and
     * buildings, and -1 turns plain floor into hover state 7.
     */
    public static int pointerMode;
    /**
     * Screen dimming from 0 to 255. It rises to 64 while a mode stops the world, to 255 while
     * fading, and falls back to 0 otherwise; drawWorld shades the screen only above 64.
     */
    private static int fadeLevel = 0;
    /**
     * Milliseconds during which handleGameKey drops every key. Menu moves set 300, and launches
     * and confirms set 500; updateGame counts it down by frameDelta.
     */
    public static int inputCooldown = 0;
    /**
     * Started once, by updateGame, when the countdown timer runs out.
     */
    public static EventScript dialog;
    /**
     * Countdown in ms. It runs only while timerActive is set and the world advances, and drawWorld
     * shows it in whole seconds.
     */
    public static int timerMs;
    public static boolean timerActive;
    /**
     * Event and message waiting for the next frame in which the world advances. Values above 0 are
     * pending, and updateGame sets them to 0 once used.
     */
    public static int queuedEventId;
    public static int queuedMessageId;
    /**
     * Argument of the last command 6, 7 or 8; loadStep step 2 passes it to Tutorial.prepare.
     */
    private static int savedCommandArg;
    /**
     * Set to -1 in touch mode 1 on any frame in which no zone reports a highlight.
     */
    public static int selectedIndex = -1;
    public static boolean selectionActive = false;

    // HG.handleCommand(12288 | 0): entering play (now Game.startPlay(0))
    static void enterPlay() {
                                // The background is built from panelHeight and unitManager, so
                                // loadStep step 0 and a level-building step must have run first.
                                // Play then begins in free movement with no selection, no aiming
                                // and no grid.
                                background = new Background(panelHeight, unitManager);
                                targeting = false;
                                canMove = true;
                                selectedIndex = -1;
                                selectionActive = false;
                                showGrid = false;
                                Engine.playTrack(2);
    }

    // HG.paint, state 2: the pause screen (now Game.paintHelpScreen)
    static void paintPaused(Graphics g) {
                    drawScreens(g);
                    int w = Engine.screenWidth;
                    int h = Engine.screenHeight;
                    g.setColor(Engine.getColor(9));
                    g.fillRect(0, 0, w, h);
                    // A strip of image 271 along the bottom edge. Anchor 36 is BOTTOM|LEFT, so
                    // each sprite stands on y = h, one sprite width apart.
                    for (int col = 0; col < w; col += Engine.imageWidth(271)) {
                        Engine.drawSprite(g, col, h, 271, 0, 36);
                    }
                    // Image 270 fills the rest in rows going upward from the top of that strip.
                    // Each row's bottom is at row, and the loop stops once row goes below 0, so
                    // the top row may run off the screen.
                    for (int row = h - Engine.imageHeight(271); row >= 0; row -= Engine.imageHeight(270)) {
                        for (int col = 0; col < w; col += Engine.imageWidth(270)) {
                            Engine.drawSprite(g, col, row, 270, 0, 36);
                        }
                    }
                    // About 100 px per second: masked time * 50 * 4 / 2 / 1000. The mask keeps the
                    // product below 2^31 (524287 * 200 is about 105 million), and the offset wraps
                    // after the screen height plus the wave sprite height.
                    int scrollOffset = (Math.abs((int) (System.currentTimeMillis() & 0x7ffffL)) * 50 << 2) / 2 / 1000
                            % (h + Engine.imageHeight(276));
                    // The wave strip rises from the bottom: as scrollOffset runs from 0 to h +
                    // height - 1, waveY goes from h down to 1 - height. Anchor 20 is TOP|LEFT, so
                    // at the last value only the strip's bottom row is still on screen before it
                    // wraps.
                    int waveY = h - scrollOffset;
                    for (int col = 0; col < w; col += Engine.imageWidth(276)) {
                        Engine.drawSprite(g, col, waveY, 276, 0, 20);
                    }
                    String pausedText = Engine.getText(503) + '\n' + '\n' + Engine.getText(131076) + '\n' + '\n';
                    // Wrapped 10 px narrower than the screen, which leaves 5 px on each side once
                    // every line is centred on w / 2.
                    String[] lines = Engine.wrapText(pausedText, Engine.getFont(1), w - 10);
                    // The pause text is centred in the space below image 0; that image's height is
                    // kept clear at the top.
                    int menuH = Engine.imageHeight(0);
                    int totalH = h - menuH;
                    int lineGap = Engine.fontHeight(1);
                    int lineH = Engine.fontHeight(1);
                    // Lines are drawn from the last one upward, so the first y is the bottom line
                    // of a block centred in the space below image 0.
                    int lineY = menuH + (totalH + (lines.length - 1) * lineGap) / 2;
                    // Anchor 3 is HCENTER|VCENTER, so each line is centred on lineY. With h 320,
                    // image 0 40 px high, 4 lines and a 16 px font, lineY starts at 40 + (280 +
                    // 48) / 2 = 204. The lines then sit at 204, 188, 172 and 156, centred on 180,
                    // the middle of the 280 px below image 0.
                    int i = lines.length;
                    while (--i >= 0) {
                        Engine.drawString(g, w / 2, lineY, lines[i], 1, 3, 0, Engine.getColor(24), Engine.getColor(25));
                        lineY -= lineH;
                    }
    }

    // HG.paint, state 5: the loading screen (now Game.paintLoading)
    static void paintLoading(Graphics g) {
                        // The loader thread's load type picks the layout, and its progress from 0
                        // to 100 sets the bar fill.
                        int loadType = loadingThread.loadType;
                        int progress = loadingThread.progress;
                        // The bar is two thirds of the screen wide and centred. On a 240 px screen
                        // it is 160 px wide from x 40, and 50% fills 80 px.
                        int barWidth = (Engine.screenWidth << 1) / 3;
                        int barX = (Engine.screenWidth - barWidth) / 2;
                        int fillWidth = barWidth * progress / 100;
                        switch (loadType) {
                            // The first load shows the splash image centred (anchor 3) on a
                            // 0xFFFFFF screen, with its own thin bar and label under it instead of
                            // drawLoadingBar.
                            case 0: {
                                Image image = splashImage;
                                Engine.fillScreen(g, 16777215);
                                g.drawImage(image, Engine.screenWidth / 2, Engine.screenHeight / 2, 3);
                                // A centred image ends at (screenHeight + imageHeight) / 2, so the
                                // bar starts 10 px below it. A 320 px screen and a 200 px image
                                // give 260, and barY is 270.
                                int barY = (Engine.screenHeight + image.getHeight()) / 2 + 10;
                                g.setColor(6916527);
                                // drawRect covers width + 1 by height + 1 px. The outline
                                // therefore runs from barX - 2 to barX + barWidth + 1 and from
                                // barY - 2 to barY + 6, leaving a 1 px gap around the 5 px high
                                // fill.
                                g.drawRect(barX - 2, barY - 2, barWidth + 3, 8);
                                g.fillRect(barX, barY, fillWidth, 5);
                                // The label goes 10 px below the bar's top, centred by anchor 17
                                // (HCENTER|TOP). An exception while fetching or drawing it only
                                // loses the label; the bar is already drawn.
                                try {
                                    String text = Engine.formatText(Engine.getText(450));
                                    Engine.drawString(g, Engine.screenWidth / 2, barY + 5 + 5, text, 1, 17, 0, 6916527, 6916527);
                                } catch (Exception e1) {}
                                break;
                            }
                            // Load type 5 draws nothing over the screen.
                            case 5:
                                break;
                            // Every other load type clears to palette colour 9 and uses the shared
                            // bar and label of drawLoadingBar.
                            default:
                                Engine.fillScreen(g, Engine.getColor(9));
                                drawLoadingBar(g, progress);
                                break;
                        }
    }

    // HG.drawScreens: the cover transition (now Game.paintTransition)
    static void paintTransition(Graphics g) {
            // The cover takes transitionStage frames, and transitionElapsed counts them. In mode 1
            // an empty bar shows under the cover; other modes show a full one.
            int elapsed = transitionElapsed;
            int total = transitionStage;
            g.setColor(1052168);
            // Fully covered: a plain fill plus the bar, with no wave edge.
            if (elapsed == total) {
                g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
                if (transitionMode == 1) {
                    drawLoadingBar(g, 0);
                    return;
                }
                drawLoadingBar(g, 100);
                return;
            }
            // The cover grows from the bottom. On a 320 px screen, at frame 14 of 28 it is 432 *
            // 14 / 28 = 216 px high. The extra 112 px carry the sprite edge past the top before
            // the screen is fully covered.
            int fillH = (Engine.screenHeight + 112) * elapsed / total;
            g.fillRect(0, Engine.screenHeight - fillH, Engine.screenWidth, fillH);
            int yOff = Engine.screenHeight - fillH;
            // The clip limits the bar to the covered part, so the bar is revealed from below as
            // the cover rises.
            g.setClip(0, Engine.screenHeight - fillH, Engine.screenWidth, fillH);
            if (transitionMode == 1) {
                drawLoadingBar(g, 0);
            } else {
                drawLoadingBar(g, 100);
            }
            // The clip is reset before the wave sprite 276 is drawn along the cover's top edge.
            // Anchor 6 is VCENTER|LEFT, which centres the sprite on that edge.
            Engine.resetClip(g);
            for (int col = 0; col < Engine.screenWidth; col += Engine.imageWidth(276)) {
                Engine.drawSprite(g, col, yOff, 276, 0, 6);
            }
    }


    /**
     * Gives the attacker order 6, aimed at the target's position at this moment; vibrates when no
     * path is found.
     */
    public static void attackUnit(int attacker, int target) {
        unitManager.units[attacker].order = 6;
        ((Actor) unitManager.units[attacker]).target = unitManager.units[target];
        ((Actor) unitManager.units[attacker]).origin = unitManager.units[target];
        int destX = unitManager.units[target].x;
        int destY = unitManager.units[target].y;
        // Target-picking ends and free movement returns before the path request, so a failed path
        // leaves the attacker ordered but not moving, with only a vibration.
        dragging = false;
        canMove = true;
        if (unitManager.moveTo(destX, destY, pathFinder, 0) < 0) {
            Engine.vibrate(100);
        }
    }

    /**
     * Only stage 0 does work. Each frame runs, in this order, the camera, scroll speed,
     * projectile, transfer, queued messages, panel slots, script player, world, fade, touch cursor
     * and input cooldown.
     */
    private static void updateGame() {
        switch (stage) {
            case 0: {
                // Nothing in play updates while a tutorial message is being brought up (phases 1
                // to 3).
                if (Tutorial.phase >= 1 && Tutorial.phase <= 3) {
                    break;
                }
                updateCamera();
                boolean wasScrolled = scrolled;
                // Scroll speed rises by frameDelta * 5 per frame when a scroll key moved the
                // cursor and falls three times as fast otherwise, within 2500..6000. At 35 ms
                // frames that is +175 or -525, so reaching full speed takes 20 frames of holding.
                int accel = frameDelta * 500 / 100;
                if (!wasScrolled) {
                    accel *= -3;
                }
                if ((scrollSpeed += accel) < 2500) {
                    scrollSpeed = 2500;
                }
                if (scrollSpeed > 6000) {
                    scrollSpeed = 6000;
                }
                // Cleared after use. nudgeScroll sets it again during the next frame's input,
                // which runs before this update.
                scrolled = false;
                // The projectile advances only while targeting is off. When it reports inactive,
                // targeting is cleared and the view is dropped, which also ends its drawing in
                // drawWorld.
                if (projectileView != null) {
                    if (!targeting) {
                        projectileView.update();
                    }
                    if (!projectileView.isActive()) {
                        targeting = false;
                        projectileView = null;
                    }
                }
                if (transferring) {
                    unitManager.transfer.update();
                }
                MessageQueue queue = messageQueue;
                // At most one queued message is shown per frame, and only while no slot menu is
                // open and the panel is hidden.
                if (queue.pending.size() > 0 && !menuOpen && !playerPanel.visible) {
                    boolean skip = false;
                    Integer message = (Integer) queue.pending.elementAt(0);
                    // Message 104 is the aiming hint that startProjectile posts. During a transfer
                    // it is dropped instead of shown, and the entry is removed from the queue
                    // either way.
                    if (message.intValue() == 104 && transferring) {
                        skip = true;
                    }
                    if (!skip) {
                        unitManager.showMessage(message, unitManager.units[0].x, unitManager.units[0].y);
                    }
                    queue.pending.removeElementAt(0);
                }
                PlayerPanel panel = playerPanel;
                boolean hasOptions = false;
                boolean anyVisible = false;
                // Five panel slots; empty ones are skipped, and a slot that finishes its lifetime
                // is emptied here.
                for (int i = 0; i < 5; i++) {
                    if (panel.slots[i] != null) {
                        PanelSlot slot = panel.slots[i];
                        boolean alive = true;
                        // A pending offset moves by a share of what remains, that share being
                        // frameDelta clamped to 25..75 percent. At 35 ms an offset of -100 moves
                        // -35; positive offsets move at most 1 px per frame.
                        if (slot.pendingX != 0) {
                            // Taking the minimum of the share and the sign gives negative offsets
                            // at least 1 px a frame: -2 at 35% is 0 by integer division, so -1 is
                            // used.
                            int percent = clampPercent(frameDelta);
                            int step = Math.min(slot.pendingX * percent / 100, 1 * slot.pendingX / Math.abs(slot.pendingX));
                            slot.x += step;
                            slot.pendingX -= step;
                        }
                        if (slot.pendingY != 0) {
                            int percent = clampPercent(frameDelta);
                            int step = Math.min(slot.pendingY * percent / 100, 1 * slot.pendingY / Math.abs(slot.pendingY));
                            slot.y += step;
                            slot.pendingY -= step;
                        }
                        if (slot.closing) {
                            // A closing slot's lifetime only counts down when no slot menu is
                            // open, when the slot has options itself, or during its final 200 ms.
                            if (!menuOpen || slot.options.size() > 0 || slot.lifetime < 200) {
                                slot.lifetime -= frameDelta;
                            }
                            if (slot.lifetime < 0) {
                                alive = false;
                            }
                            // In the last 200 ms the slot slides right by a full screen width,
                            // frameDelta * width / 200 px per frame.
                            if (slot.lifetime < 200) {
                                slot.x += frameDelta * Engine.screenWidth / 200;
                            }
                        }
                        // A slot whose lifetime ran out is freed here. Any slot still alive keeps
                        // the panel visible.
                        if (!alive) {
                            panel.slots[i] = null;
                        } else {
                            anyVisible = true;
                            if (panel.slots[i].options.size() > 0) {
                                hasOptions = true;
                                panel.activeSlot = i;
                            }
                        }
                    }
                }
                // menuOpen follows whether any slot has options, and the last such slot becomes
                // the active one.
                menuOpen = hasOptions;
                panel.visible = anyVisible;
                if (scripted && scriptPlayer != null) {
                    ScriptPlayer script = scriptPlayer;
                    boolean finished = false;
                    // A script step starts once the camera has arrived. On the step's first frame
                    // a building gets its sprite refreshed; a wall refreshes every segment of its
                    // span and the path row.
                    if (script.arrived) {
                        // A step below 0 has no actions to run. Actions run once, on a step's
                        // first frame (elapsed 0), and skipActions suppresses them.
                        if (script.step >= 0 && script.elapsed == 0 && !script.skipActions) {
                            Object item = script.steps.elementAt(script.step);
                            if (item instanceof Building) {
                                Building building = (Building) item;
                                spriteLoader.refresh(objectManager, levelIndex, building, 1, true);
                                building.dirty = false;
                                if (building.isWall) {
                                    Point span = Building.wallSpan(level, building.x, building.y);
                                    // span.x to span.y are the first and last columns of the wall
                                    // run in this building's row. Each segment at that column
                                    // refreshes its tiles and both sprite layers.
                                    for (int col = span.x; col <= span.y; col++) {
                                        Building part = (Building) objectManager.entityAt(col * tileSize, building.y);
                                        part.refreshTiles(level, true);
                                        spriteLoader.refresh(objectManager, levelIndex, part, 2, true);
                                        spriteLoader.refresh(objectManager, levelIndex, part, 1, true);
                                    }
                                    pathFinder.updateRow(span, building.y);
                                }
                            }
                            if (item instanceof Resource) {
                                Resource resource = (Resource) item;
                                // A resource step restarts the resource's animation from frame 0.
                                resource.animFrame = 0;
                            }
                        }
                        script.elapsed += frameDelta;
                        // A step ends after stepTime ms, or at once when skipped. The next item
                        // sets the camera target in view coordinates, which is its map position
                        // minus the cursor offset.
                        if (script.elapsed >= script.stepTime || script.skip) {
                            script.elapsed = 0;
                            script.step++;
                            if (script.step >= script.stepCount) {
                                finished = true;
                            } else {
                                Object item = script.steps.elementAt(script.step);
                                if (item instanceof Point) {
                                    Point point = (Point) item;
                                    targetX = point.x;
                                    targetY = point.y;
                                    targetX -= scrollX;
                                    targetY -= scrollY;
                                }
                                if (item instanceof Building) {
                                    Building building = (Building) item;
                                    if (building.finished) {
                                        // A finished building is passed over: elapsed beyond
                                        // stepTime ends the step on the first frame after arrival.
                                        script.elapsed = script.stepTime + 1;
                                    } else {
                                        targetX = building.x;
                                        targetY = building.y;
                                        targetX -= scrollX;
                                        targetY -= scrollY;
                                    }
                                }
                                if (item instanceof Resource) {
                                    Resource resource = (Resource) item;
                                    targetX = resource.x;
                                    targetY = resource.y;
                                    targetX -= scrollX;
                                    targetY -= scrollY;
                                }
                                // When skipping, the view jumps straight to the new target instead
                                // of easing there through updateCamera.
                                if (script.skip) {
                                    viewX = targetX;
                                    viewY = targetY;
                                    targetX -= scrollX;
                                    targetY -= scrollY;
                                }
                            }
                            // arrived is cleared so that the next step waits until the camera
                            // reaches its new target.
                            script.arrived = false;
                        }
                    }
                    // Arrival needs exact equality, which updateCamera reaches because its steps
                    // are at least 1 px.
                    if (viewX == targetX && viewY == targetY) {
                        script.arrived = true;
                    }
                    if (finished) {
                        // At the end the camera heads to the script's end position.
                        targetX = scriptPlayer.endX;
                        targetY = scriptPlayer.endY;
                        scriptPlayer = null;
                        scripted = false;
                    }
                }
                // The world only advances while no mode is active; otherwise the screen dims
                // instead.
                if (!targeting && !showGrid && !buildMode && !dragging && !transferring && !fading) {
                    // A queued message goes before a queued event, one per frame. A new game sets
                    // both to -1, which counts as none.
                    if (queuedMessageId > 0) {
                        unitManager.showMessage(queuedMessageId, unitManager.units[0].x, unitManager.units[0].y);
                        queuedMessageId = 0;
                    } else if (queuedEventId > 0) {
                        for (int i = 0; i < EventTable.events.length; i++) {
                            if (EventTable.events[i][0] == queuedEventId) {
                                // The first row of EventTable.events whose id matches the queued
                                // id is started at the position of unit 0.
                                new EventScript(EventTable.events[i], 1, unitManager.units[0].x, unitManager.units[0].y).start();
                                // Setting i to the length stops the search at the first match.
                                i = EventTable.events.length;
                            }
                        }
                        queuedEventId = 0;
                    }
                    // The managers update in this fixed order before the zone, shot, object and
                    // timer checks that follow.
                    unitManager.update();
                    cursorManager.update();
                    effectManager.update();
                    targetManager.update();
                    TileHighlight highlight = tileHighlight;
                    UnitManager units = unitManager;
                    boolean highlighted = false;
                    for (int i = 0; i < 7; i++) {
                        // A zone with an action fires when enough units are inside and the zone
                        // was armed by being empty earlier. minUnits -1 needs every unit inside. A
                        // zone fires again only after it has emptied.
                        if (highlight.zones[i] != null && highlight.zones[i].action != null && highlight.zones[i].enabled) {
                            int inside = 0;
                            for (int unit = 0; unit < units.count; unit++) {
                                if (highlight.zones[i].contains(units.units[unit].x, units.units[unit].y)) {
                                    inside++;
                                }
                            }
                            if (inside == 0) {
                                highlight.zones[i].armed = true;
                            }
                            if (inside >= highlight.zones[i].minUnits && highlight.zones[i].armed
                                    && (highlight.zones[i].minUnits != -1 || inside >= unitManager.count)) {
                                if (!highlight.zones[i].silent) {
                                    // Seven messages per level: on level 2, zone 3 posts 150 + 14
                                    // + 3 = 167.
                                    messageQueue.post(150 + levelIndex * 7 + i);
                                }
                                highlight.zones[i].action.run();
                                highlight.zones[i].armed = false;
                            }
                            // In touch mode 1 each zone with an enabled action may be highlighted
                            // at the cursor (scrollX, scrollY). If none is, selectedIndex is
                            // cleared just below.
                            if (touchMode == 1) {
                                highlighted |= highlight.highlight(i, scrollX, scrollY);
                            }
                        }
                    }
                    if (touchMode == 1 && !highlighted) {
                        selectedIndex = -1;
                    }
                    ShotList shots = shotList;
                    for (int i = 0; i < shots.shots.size(); i++) {
                        if (((Shot) shots.shots.elementAt(i)).update()) {
                            shots.shots.removeElementAt(i);
                            // Step back, so the element moved into slot i is not skipped.
                            i--;
                        }
                    }
                    objectManager.update();
                    // The timer runs down only while the world advances. Reaching 0 or below
                    // switches it off and starts dialog once.
                    if (timerActive && (timerMs -= frameDelta) <= 0) {
                        timerActive = false;
                        dialog.start();
                    }
                    // fadeLevel moves by frameDelta / 5 per frame, which is 7 at 35 ms. With no
                    // mode active it falls to 0; with a mode active it rises to 64. While fading
                    // it rises to 255, about 37 frames from 0, and then calls onFadeOut.
                    if (fadeLevel > 0 && (fadeLevel -= frameDelta / 5) < 0) {
                        fadeLevel = 0;
                        if (fading) {
                            fading = false;
                        }
                    }
                } else if (!fading) {
                    // With a mode active, fadeLevel climbs to 64, which drawWorld uses for the
                    // grid frame's inset but does not shade. A frameDelta below 5 adds 0, so it
                    // does not move.
                    if (fadeLevel < 64 && (fadeLevel += frameDelta / 5) > 64) {
                        fadeLevel = 64;
                    }
                } else if (fadeLevel < 255 && (fadeLevel += frameDelta / 5) >= 255) {
                    // Fully dark: the unit manager is told the fade-out finished and fading ends,
                    // which lets the world advance again and fadeLevel fall back toward 0.
                    fadeLevel = 255;
                    unitManager.onFadeOut();
                    fading = false;
                }
                // Touch mode 1 re-tests what lies under the cursor on every frame, not only on
                // input.
                if (touchMode == 1) {
                    updateCursor(scrollX, scrollY);
                }
                // The cooldown may go below 0; handleGameKey only checks for 0 or less.
                if (inputCooldown > 0) {
                    inputCooldown -= frameDelta;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The view range is in pixels, 1 px inside each map edge. A 40-tile map with 32 px tiles on a
     * 240 px wide screen gives scrollMaxX = 1280 - 240 - 1 = 1039. The vertical range leaves room
     * for panelHeight.
     */
    public static void initScrollBounds() {
        scrollMinX = 1;
        scrollMinY = 1;
        scrollMaxX = level.width * tileSize - Engine.screenWidth - 1;
        // The vertical range uses the play area above the panel. A 30-tile-high map, a 320 px
        // screen and a 73 px panel give 960 - 247 - 1 = 712.
        scrollMaxY = level.height * tileSize - (Engine.screenHeight - panelHeight) - 1;
    }

    /**
     * viewX/viewY is the map position of the screen, scrollX/scrollY is the cursor on the screen,
     * and targetX/targetY is where the view should go. Each pass moves a quarter of the remaining
     * distance, at least 1 px: from 100 toward 180 the steps are 20, 15, 11, and so on. While the
     * cursor is off centre the cursor moves first and the target shrinks by the same amount.
     * Movement past a map edge is passed on to the cursor.
     */
    public static void updateCamera() {
        if (viewX < targetX) {
            int step;
            if ((step = (targetX - viewX) / 4) == 0) {
                step = 1;
            }
            // While the cursor is left of centre, it takes the move and the target shrinks by the
            // same step. The view stays where it is until the cursor is centred.
            if (scrollX < halfWidth) {
                scrollX += step;
                targetX -= step;
            } else {
                viewX += step;
            }
            // Overshoot is handed to the cursor. With scrollMaxX 1039, viewX 1030 and a step of
            // 20, viewX would be 1050, so the cursor and target move by 11 and viewX stays at
            // 1039.
            if (viewX > scrollMaxX) {
                scrollX += viewX - scrollMaxX;
                targetX -= viewX - scrollMaxX;
                viewX = scrollMaxX;
            }
        }
        if (viewY < targetY) {
            int step;
            if ((step = (targetY - viewY) / 4) == 0) {
                step = 1;
            }
            if (scrollY < halfHeight) {
                scrollY += step;
                targetY -= step;
            } else {
                viewY += step;
            }
            if (viewY > scrollMaxY) {
                scrollY += viewY - scrollMaxY;
                targetY -= viewY - scrollMaxY;
                viewY = scrollMaxY;
            }
        }
        if (viewX > targetX) {
            int step;
            // Integer division rounds toward zero, so -3 / 4 is 0; the step is forced to -1 to
            // keep moving.
            if ((step = (targetX - viewX) / 4) == 0) {
                step = -1;
            }
            // Moving left, a cursor right of centre moves first, as in the rightward case.
            if (scrollX > halfWidth) {
                scrollX += step;
                targetX -= step;
            } else {
                viewX += step;
            }
            if (viewX < scrollMinX) {
                scrollX += viewX - scrollMinX;
                targetX -= viewX - scrollMinX;
                viewX = scrollMinX;
            }
        }
        if (viewY > targetY) {
            int step;
            if ((step = (targetY - viewY) / 4) == 0) {
                step = -1;
            }
            if (scrollY > halfHeight) {
                scrollY += step;
                targetY -= step;
            } else {
                viewY += step;
            }
            if (viewY < scrollMinY) {
                scrollY += viewY - scrollMinY;
                targetY -= viewY - scrollMinY;
                viewY = scrollMinY;
            }
        }
        // A cursor right of centre pulls the view along. The target shifts by the same amount, so
        // the remaining distance to it is unchanged.
        if (scrollX > halfWidth) {
            if (viewX < scrollMaxX) {
                int step;
                if ((step = (scrollX - halfWidth) / 4) == 0) {
                    step = 1;
                }
                scrollX -= step;
                viewX += step;
                targetX += step;
            } else if (touchMode == 2) {
                scrollX = halfWidth;
            }
        }
        if (scrollY > halfHeight) {
            if (viewY < scrollMaxY) {
                int step;
                if ((step = (scrollY - halfHeight) / 4) == 0) {
                    step = 1;
                }
                scrollY -= step;
                viewY += step;
                targetY += step;
            } else if (touchMode == 2) {
                scrollY = halfHeight;
            }
        }
        if (scrollX < halfWidth) {
            if (viewX > scrollMinX) {
                int step;
                if ((step = (halfWidth - scrollX) / 4) == 0) {
                    step = 1;
                }
                scrollX += step;
                viewX -= step;
                targetX -= step;
            } else if (touchMode == 2) {
                scrollX = halfWidth;
            }
        }
        if (scrollY < halfHeight) {
            if (viewY > scrollMinY) {
                int step;
                if ((step = (halfHeight - scrollY) / 4) == 0) {
                    step = 1;
                }
                scrollY += step;
                viewY -= step;
                targetY -= step;
            } else if (touchMode == 2) {
                scrollY = halfHeight;
            }
        }
        // The cursor is kept scrollEdge px inside the play area, from 0 + edge to 2 * half - edge.
        if (scrollX < scrollEdge) {
            // With halfWidth 120 and scrollEdge 1, scrollX stays within 1..239; the vertical
            // limits follow halfHeight in the same way.
            scrollX = 0 + scrollEdge;
        }
        if (scrollY < scrollEdge) {
            scrollY = 0 + scrollEdge;
        }
        if (scrollY > 2 * halfHeight - scrollEdge) {
            scrollY = 2 * halfHeight - scrollEdge;
        }
        if (scrollX > 2 * halfWidth - scrollEdge) {
            scrollX = 2 * halfWidth - scrollEdge;
        }
        // Final clamp of the view to the bounds set by initScrollBounds.
        if (viewX < scrollMinX) {
            viewX = scrollMinX;
        }
        if (viewY < scrollMinY) {
            viewY = scrollMinY;
        }
        if (viewX >= scrollMaxX) {
            viewX = scrollMaxX;
        }
        if (viewY >= scrollMaxY) {
            viewY = scrollMaxY;
        }
    }

    /**
     * Runs one loading step. Steps 1 to 3 return 12288; the others return -1.
     */
    public static int loadStep(int step, int nextLevel) {
        // Step 0 prepares the menus and the panel size, and 1 builds a new game on level 0. Step 2
        // prepares the tutorial, 3 moves the party to level nextLevel, 4 returns to the menu
        // images, and 5 loads the more-games page.
        switch (step) {
            case 0: {
                // Image groups 1 and 64 and image 304, the same set that step 4 loads again when
                // leaving play.
                Engine.loadGroup(1, true);
                Engine.loadGroup(64, true);
                Engine.loadSprite(304, true);
                StaticData.init();
                AnimData.init();
                EventTable.init();
                // Four line slots for the tutorial text, made before the tutorial is reset.
                Tutorial.lineStarts = new int[4];
                Tutorial.lineEnds = new int[4];
                Tutorial.reset();
                // Three empty menu lists.
                Menu.lists = new Vector[3];
                for (int i = 0; i < 3; i++) {
                    Menu.lists[i] = new Vector();
                }
                // Portrait screens get a 73 px panel and landscape screens 57 px; halfHeight and
                // the scroll bounds depend on it.
                if (Engine.screenWidth < Engine.screenHeight) {
                    panelHeight = 73;
                    wideScreen = false;
                    break;
                }
                panelHeight = 57;
                wideScreen = true;
                break;
            }
            case 1:
                // The six game image groups, which step 4 releases again.
                Engine.loadGroup(32, true);
                Engine.loadGroup(2, true);
                Engine.loadGroup(16, true);
                Engine.loadGroup(4, true);
                Engine.loadGroup(8, true);
                Engine.loadGroup(128, true);
                playTime = 0;
                lastPlayTime = 0;
                levelIndex = 0;
                // The queue is null until a new one is made after the unit manager below.
                messageQueue = null;
                // -1 queues nothing, since updateGame acts only on ids above 0.
                queuedMessageId = -1;
                queuedEventId = -1;
                spriteLoader = new PlayerLinkState();
                shotList = new ShotList();
                tileHighlight = new TileHighlight();
                mapData = new MapData();
                // Order matters: each object below takes objects built just before it, and the
                // scroll bounds need both the new level and panelHeight.
                level = new MapGrid(levelIndex, tileHighlight, mapData);
                levelMap = new LevelMap(level);
                tileSet = new EntityFactory();
                (objectManager = new Level(level, levelMap, tileSet)).load(levelIndex);
                levelMap.init();
                (pathFinder = new PathFinder()).init(level);
                mapData.init();
                // Unit types are registered on the new manager before the managers that take it as
                // an argument are built.
                UnitTypes.register(unitManager = new UnitManager(objectManager));
                messageQueue = new MessageQueue();
                cursorManager = new CursorManager(level, objectManager, unitManager, spriteLoader);
                targetManager = new TargetManager(objectManager);
                effectManager = new EffectManager(objectManager);
                stats = new Stats();
                LevelScripts.load(levelIndex);
                Records.init(stats);
                spriteLoader.init(objectManager, levelIndex, true);
                playerPanel = new PlayerPanel();
                bonusTable = new BonusTable();
                (hud = new Hud()).init();
                // The view range and the start view need halfWidth, halfHeight and
                // initScrollBounds, all of which depend on the panelHeight set by step 0. Step 0
                // therefore has to run before this step.
                halfWidth = Engine.screenWidth / 2;
                halfHeight = (Engine.screenHeight - panelHeight) / 2;
                initScrollBounds();
                scrollX = halfWidth;
                scrollY = halfHeight;
                // A new game starts with the view centred on the map and the cursor centred on the
                // screen.
                viewX = (scrollMaxX - scrollMinX) / 2;
                // With scrollMaxX 1039 and scrollMinX 1, this gives viewX (1039 - 1) / 2 = 519.
                viewY = (scrollMaxY - scrollMinY) / 2;
                targetX = viewX;
                targetY = viewY;
                // Steps 1 to 3 return 12288, the command that enters play (enterPlay).
                return 12288;
            case 2:
                Engine.loadGroup(32, true);
                Engine.loadGroup(2, true);
                Engine.loadGroup(16, true);
                Engine.loadGroup(4, true);
                Engine.loadGroup(8, true);
                Engine.loadGroup(128, true);
                // Tutorial.prepare gets the argument stored by command 7 or 8.
                Tutorial.prepare(savedCommandArg);
                return 12288;
            case 3:
                Engine.loadGroup(32, true);
                Engine.loadGroup(2, true);
                Engine.loadGroup(16, true);
                Engine.loadGroup(4, true);
                Engine.loadGroup(8, true);
                Engine.loadGroup(128, true);
                // The party carries over: unitManager, stats, spriteLoader, messageQueue, shotList
                // and hud are kept. The map, its managers, the path finder, the panel and the
                // bonus table are rebuilt.
                levelIndex = nextLevel;
                // lastPlayTime is kept in 5-second units, so 61000 ms gives 12.
                lastPlayTime = playTime / 5000;
                // Each unit's state is reset and its action timer cleared before the old level
                // objects are replaced.
                for (int i = 0; i < unitManager.count; i++) {
                    unitManager.units[i].reset();
                    unitManager.units[i].actionTimer = 0;
                }
                tileHighlight = new TileHighlight();
                mapData = new MapData();
                level = new MapGrid(levelIndex, tileHighlight, mapData);
                levelMap = new LevelMap(level);
                tileSet = new EntityFactory();
                (objectManager = new Level(level, levelMap, tileSet)).load(levelIndex);
                levelMap.init();
                // The carried-over units are attached to the new level here, with stamina refilled
                // and fixedSpeed set to speed * 16.
                unitManager.world = objectManager;
                for (int i = 0; i < unitManager.count; i++) {
                    unitManager.units[i].stamina = unitManager.units[i].maxStamina;
                    unitManager.units[i].restTime = 0;
                    ((Entity) unitManager.units[i]).fixedSpeed = unitManager.units[i].speed << 4;
                    objectManager.add(unitManager.units[i]);
                }
                cursorManager = new CursorManager(level, objectManager, unitManager, spriteLoader);
                targetManager = new TargetManager(objectManager);
                effectManager = new EffectManager(objectManager);
                LevelScripts.load(levelIndex);
                spriteLoader.init(objectManager, levelIndex, true);
                (pathFinder = new PathFinder()).init(level);
                mapData.init();
                playerPanel = new PlayerPanel();
                bonusTable = new BonusTable();
                // Units are placed at startX/startY before the bounds are set and the view is
                // settled.
                unitManager.placeUnits(startX, startY);
                initScrollBounds();
                // The view starts at the current target, and the 25 camera passes below then
                // settle it.
                viewX = targetX;
                viewY = targetY;
                // Each pass closes a quarter of the remaining offset, so repeated passes settle
                // the view and the cursor before the first frame.
                for (int i = 0; i < 25; i++) {
                    updateCamera();
                }
                // Save byte 8 equal to 1 shows tutorial message 0 at the start of every level
                // except level 1.
                if (readSaveByte(8) == 1 && levelIndex != 1) {
                    Tutorial.phase = 0;
                    Tutorial.show(0);
                }
                return 12288;
            case 4:
                // Game sprite groups are released and the menu groups are loaded again.
                Engine.loadGroup(32, false);
                Engine.loadGroup(2, false);
                Engine.loadGroup(16, false);
                Engine.loadGroup(4, false);
                Engine.loadGroup(8, false);
                Engine.loadGroup(128, false);
                Engine.loadGroup(1, true);
                Engine.loadGroup(64, true);
                Engine.loadSprite(304, true);
                break;
            case 5:
                Menu.loadMoreGames();
                break;
            default:
                break;
        }
        // Steps 1 to 3 return before this point, so only the other steps reset the mode flags
        // here.
        targeting = false;
        canMove = true;
        dragging = false;
        transferring = false;
        menuOpen = false;
        showGrid = false;
        buildMode = false;
        fading = false;
        scripted = false;
        timerActive = false;
        // -1 means no follow-up command.
        return -1;
    }

    /**
     * Handles commands below 4096 passed on by handleCommand.
     */
    private static void handleMenuCommand(int command, int arg) {
        // Commands not listed do nothing. Every case leaves by return except 11, which leaves by
        // break after opening the sub menu.
        switch (command) {
            case 2:
                setDifficulty(arg);
                // 8193 and 8194 are load commands (category 8192, tags 1 and 2) that run behind
                // the screen transition.
                scheduleTransition(8193, -1);
                return;
            case 4:
            case 5:
                // Commands 4 and 5 close the current screen and then open entry 12 with argument
                // -1.
                popScreen();
                pushCommand(12, -1);
                return;
            case 6:
                // Command 6 shows tutorial message arg at once and closes the menu; the argument
                // is also kept for a later step 2.
                savedCommandArg = arg;
                Tutorial.phase = 0;
                Tutorial.show(savedCommandArg);
                popScreen();
                return;
            case 7:
                savedCommandArg = arg;
                scheduleTransition(8194, -1);
                return;
            case 8:
                // Like command 7, but every existing unit is reset first. unitManager is null
                // before the first game, hence the check.
                savedCommandArg = arg;
                if (unitManager != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i] != null) {
                            unitManager.units[i].reset();
                        }
                    }
                }
                scheduleTransition(8194, -1);
                return;
            // Commands 10 and 22 are accepted and do nothing.
            case 10:
                return;
            case 11:
                pushScreen(new SubMenu());
                // The sub menu is on top now, so pushCommand opens arg inside it.
                pushCommand(arg, 0);
                break;
            case 12:
                // Command 12 sets the difficulty and closes the screen without starting a game.
                setDifficulty(arg);
                popScreen();
                return;
            case 14:
                // Adds a fixed set of items, weapons, tools, a vehicle, a gadget and upgrades.
                // With no game running, the screen just closes.
                if (unitManager != null) {
                    unitManager.inventory.add(new Item(50, 50));
                    unitManager.inventory.add(new Weapon(1100, 50));
                    unitManager.inventory.add(new Weapon(1200, 50));
                    unitManager.inventory.add(new Item(1050, 50));
                    unitManager.inventory.add(new Vehicle(4000, 1000));
                    unitManager.inventory.add(new Item(0, 1));
                    unitManager.inventory.add(new Item(13, 1));
                    unitManager.inventory.add(new Item(14, 1));
                    unitManager.inventory.add(new Item(15, 1));
                    unitManager.inventory.add(new Item(16, 1));
                    unitManager.inventory.add(new Item(17, 1));
                    unitManager.inventory.add(new Item(2, 1));
                    unitManager.inventory.add(new Item(3, 1));
                    unitManager.inventory.add(new Item(4, 1));
                    unitManager.inventory.add(new Item(18, 1));
                    unitManager.inventory.add(new Item(19, 1));
                    unitManager.inventory.add(new Item(20, 1));
                    unitManager.inventory.add(new Item(21, 1));
                    unitManager.inventory.add(new Item(22, 1));
                    unitManager.inventory.add(new Item(23, 1));
                    unitManager.inventory.add(new Item(1, 1));
                    unitManager.inventory.add(new Item(5, 1));
                    unitManager.inventory.add(new Item(6, 1));
                    unitManager.inventory.add(new Item(7, 1));
                    unitManager.inventory.add(new Item(8, 1));
                    unitManager.inventory.add(new Item(9, 1));
                    unitManager.inventory.add(new Item(10, 1));
                    unitManager.inventory.add(new Item(11, 1));
                    unitManager.inventory.add(new Item(12, 1));
                    unitManager.inventory.add(new Item(99, 1));
                    unitManager.inventory.add(new Tool(3000));
                    unitManager.inventory.add(new Tool(3001));
                    unitManager.inventory.add(new Tool(3002));
                    unitManager.inventory.add(new Tool(3200));
                    unitManager.inventory.add(new Tool(3201));
                    unitManager.inventory.add(new Tool(3202));
                    unitManager.inventory.add(new Tool(3100));
                    unitManager.inventory.add(new Tool(3101));
                    unitManager.inventory.add(new Tool(3102));
                    unitManager.inventory.add(new Gadget(1000));
                    unitManager.upgrades.add(new Upgrade(10000));
                    unitManager.upgrades.add(new Upgrade(10033));
                    unitManager.upgrades.add(new Upgrade(10023));
                    unitManager.upgrades.add(new Upgrade(10021));
                    unitManager.upgrades.add(new Upgrade(10032));
                    unitManager.upgrades.add(new Upgrade(10031));
                    unitManager.upgrades.add(new Upgrade(10003));
                    unitManager.upgrades.add(new Upgrade(10012));
                    unitManager.inventory.add(new Item(98, 1));
                }
                popScreen();
                return;
            case 15:
                // spriteLoader is null until a game has been built. Each wall that is dirty or
                // unfinished is marked clean, refreshed and rebuilt.
                if (spriteLoader != null) {
                    for (int i = 0; i < objectManager.buildings.size(); i++) {
                        Building building;
                        if ((building = (Building) objectManager.buildings.elementAt(i)).isWall
                                && (building.dirty || !building.finished)) {
                            building.dirty = false;
                            spriteLoader.refresh(objectManager, levelIndex, building, 1, true);
                            building.rebuild(level, unitManager, objectManager, pathFinder, spriteLoader, false);
                        }
                    }
                }
                popScreen();
                return;
            case 16:
                if (unitManager != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        unitManager.units[i].credits = 1000000;
                        unitManager.units[i].supplies = 1000;
                    }
                }
                popScreen();
                return;
            case 18:
                if (unitManager != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        unitManager.units[i].maxHealth = UnitTypes.stats[unitManager.units[i].type][3];
                        // health is set to three times the refreshed maximum.
                        unitManager.units[i].health = unitManager.units[i].maxHealth * 3;
                    }
                }
                // falls through to also refill ammo
            case 17:
                if (unitManager != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        unitManager.units[i].ammo = 9999;
                    }
                }
                popScreen();
                return;
            case 19:
                if (unitManager != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        unitManager.units[i].maxHealth = UnitTypes.stats[unitManager.units[i].type][3];
                        unitManager.units[i].health = unitManager.units[i].maxHealth;
                    }
                }
                popScreen();
                return;
            case 21:
                // The menu closes before the event script with the single entry -60 starts.
                popScreen();
                new EventScript(new int[] { -60 }, 0, 0, 0).start();
                return;
            case 22:
                return;
            case 24:
                writeSaveByte(0, 0);
                // Byte 4 is set to 50 only when both bytes 4 and 5 are zero.
                if (readSaveByte(4) == 0 && readSaveByte(5) == 0) {
                    writeSaveByte(4, 50);
                }
                // After the save bytes change, the music restarts from track 0 and the current
                // screen is rebuilt so that it reflects the new values.
                Engine.stopMusic();
                Engine.startMusic(0);
                currentScreen().rebuild();
                return;
            case 25:
                // Command 25 clears bytes 4 and 5, the pair that command 24 checks before writing
                // 50.
                writeSaveByte(4, 0);
                writeSaveByte(5, 0);
                currentScreen().rebuild();
                return;
            default:
                break;
        }
    }

    /**
     * Always returns false, so game keys never end the action scan or release the keys. Repeats
     * follow the table flags, and an inputCooldown of 300 ms throttles menu moves.
     */
    public static boolean handleGameKey(int key) {
        switch (stage) {
            case 0:
                // While the cooldown runs, every key is dropped, scroll moves included.
                if (inputCooldown <= 0) {
                    switch (key) {
                        // Keys 2, 3, 4 and 5 move up, left, right and down. nudgeScroll moves the
                        // cursor, transfer.move gets 0, 2, 3 and 1, and the projectile is steered
                        // with the same codes.
                        case 2:
                            if (menuOpen) {
                                // With a slot menu open, actions 2 and 5 scroll its text by 8
                                // instead of moving.
                                if (playerPanel.slots[playerPanel.activeSlot] != null) {
                                    playerPanel.slots[playerPanel.activeSlot].text.scroll(-8);
                                }
                                break;
                            }
                            if ((canMove || dragging) && !scripted) {
                                // At scrollSpeed 2500 this moves the cursor 5 px up per key event.
                                nudgeScroll(0, -scrollSpeed);
                            }
                            if (transferring) {
                                unitManager.transfer.move(0);
                            }
                            if (targeting && projectileView != null) {
                                projectileView.steer(0);
                            }
                            break;
                        case 3:
                            // Left and right move the selection within an expanded slot, one
                            // option at a time, with 300 ms between steps; a collapsed slot
                            // ignores them.
                            if (menuOpen) {
                                PanelSlot slot = playerPanel.slots[playerPanel.activeSlot];
                                if (slot != null && slot.expanded && slot.selected > 0) {
                                    slot.selected--;
                                    inputCooldown = 300;
                                }
                                break;
                            }
                            if ((canMove || dragging) && !scripted) {
                                nudgeScroll(-scrollSpeed, 0);
                            }
                            if (transferring) {
                                unitManager.transfer.move(2);
                            }
                            if (targeting && projectileView != null) {
                                projectileView.steer(2);
                            }
                            break;
                        case 4:
                            if (menuOpen) {
                                PanelSlot slot = playerPanel.slots[playerPanel.activeSlot];
                                if (slot != null && slot.expanded && slot.selected < slot.options.size() - 1) {
                                    slot.selected++;
                                    inputCooldown = 300;
                                }
                                break;
                            }
                            if ((canMove || dragging) && !scripted) {
                                nudgeScroll(scrollSpeed, 0);
                            }
                            if (transferring) {
                                unitManager.transfer.move(3);
                            }
                            if (targeting && projectileView != null) {
                                projectileView.steer(3);
                            }
                            break;
                        case 5:
                            if (menuOpen) {
                                if (playerPanel.slots[playerPanel.activeSlot] != null) {
                                    playerPanel.slots[playerPanel.activeSlot].text.scroll(8);
                                }
                                break;
                            }
                            if ((canMove || dragging) && !scripted) {
                                nudgeScroll(0, scrollSpeed);
                            }
                            if (transferring) {
                                unitManager.transfer.move(1);
                            }
                            if (targeting && projectileView != null) {
                                projectileView.steer(1);
                            }
                            break;
                        case 6:
                            // Key 6 acts like a tap at the cursor position.
                            handleSelection(scrollX, scrollY);
                            break;
                        case 7:
                            if (menuOpen) {
                                PanelSlot slot;
                                if (!(slot = playerPanel.slots[playerPanel.activeSlot]).closing) {
                                    if (!slot.expanded) {
                                        slot.expanded = true;
                                        inputCooldown = 300;
                                        break;
                                    }
                                    ((MenuOption) slot.options.elementAt(slot.selected)).execute();
                                }
                                break;
                            }
                            // The && short-circuits: while transferring, the grid is not toggled.
                            // Otherwise showGrid flips, and the first time it turns on, hint 117
                            // is marked shown.
                            if (!transferring && (showGrid = !showGrid) && !messageQueue.wasShown(117)) {
                                messageQueue.markShown(117);
                            }
                            break;
                        case 8:
                            if (menuOpen) {
                                PanelSlot slot;
                                if (!(slot = playerPanel.slots[playerPanel.activeSlot]).closing) {
                                    MenuOption option = (MenuOption) slot.options.elementAt(slot.selected);
                                    // With a single option, or with the last option already
                                    // selected, the selected option runs. Otherwise the selection
                                    // first jumps to the last option.
                                    if (slot.options.size() == 1) {
                                        option.execute();
                                        break;
                                    }
                                    if (slot.selected == slot.options.size() - 1) {
                                        option.execute();
                                        break;
                                    }
                                    slot.selected = slot.options.size() - 1;
                                }
                                break;
                            }
                            if (scripted) {
                                scriptPlayer.skip = true;
                                break;
                            }
                            if (canMove) {
                                boolean closedSlot = false;
                                // Slots with no options and more than 200 ms left are cut to 200
                                // ms, which starts their slide-out. Command 19 opens only when no
                                // slot was closed.
                                for (int i = 0; i < 5; i++) {
                                    if (playerPanel.slots[i] != null && playerPanel.slots[i].lifetime >= 200
                                            && playerPanel.slots[i].options.size() == 0) {
                                        playerPanel.slots[i].lifetime = 200;
                                        closedSlot = true;
                                    }
                                }
                                if (!closedSlot) {
                                    pushCommand(19, -1);
                                }
                            }
                            if (targeting) {
                                // Back also ends aiming, build mode and dragging, each returning
                                // to free movement.
                                targeting = false;
                                canMove = true;
                            }
                            if (buildMode) {
                                buildMode = false;
                                canMove = true;
                            }
                            if (dragging) {
                                dragging = false;
                                canMove = true;
                            }
                            if (transferring) {
                                // A transfer with no selection is closed and free movement
                                // returns; with a selection, back steps out of it.
                                if (unitManager.transfer.selection == null) {
                                    unitManager.transfer = null;
                                    transferring = false;
                                    canMove = true;
                                    break;
                                }
                                unitManager.transfer.back();
                            }
                            break;
                        case 10:
                            // Diagonals need free movement or dragging and no running script; at
                            // speed 2500 each moves 5 px on both axes.
                            if (!canMove && !dragging || scripted) {
                                break;
                            }
                            nudgeScroll(-scrollSpeed, -scrollSpeed);
                            break;
                        case 12:
                            if (!canMove && !dragging || scripted) {
                                break;
                            }
                            nudgeScroll(scrollSpeed, -scrollSpeed);
                            break;
                        case 16:
                            if (!canMove && !dragging || scripted) {
                                break;
                            }
                            nudgeScroll(-scrollSpeed, scrollSpeed);
                            break;
                        case 18:
                            if (!canMove && !dragging || scripted) {
                                break;
                            }
                            nudgeScroll(scrollSpeed, scrollSpeed);
                            break;
                        case 19:
                            if (!targeting && !dragging) {
                                // Cycles through units with wrap-around and sets the camera target
                                // so the unit lands under the cursor, 8 px above its position.
                                if (unitManager.selected == unitManager.count - 1) {
                                    unitManager.selected = 0;
                                } else {
                                    unitManager.selected++;
                                }
                                unitManager.select(unitManager.selected);
                                // Target = unit position minus cursor position, so the camera
                                // settles with the unit under the unmoved cursor. With count 3,
                                // selection 2 wraps to 0.
                                targetX = unitManager.units[unitManager.selected].x - scrollX;
                                targetY = unitManager.units[unitManager.selected].y - 8 - scrollY;
                                if (unitManager.transfer != null) {
                                    unitManager.transfer.back();
                                }
                            }
                            break;
                        case 20:
                            if (!transferring && !targeting && !dragging) {
                                for (int i = 0; i < unitManager.count; i++) {
                                    if (unitManager.units[i] != null) {
                                        unitManager.units[i].selected = true;
                                    }
                                }
                                // -1 stands for the whole group being selected.
                                unitManager.selected = -1;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Not available on level 1. Hint 104 is posted only the first time, and updateGame skips it
     * while a transfer runs.
     */
    public static void startProjectile(int unit) {
        if (levelIndex != 1) {
            canMove = false;
            targeting = true;
            // Aiming blocks free movement until a tap or back ends it. The projectile view starts
            // at this unit with no target.
            projectileView = new ProjectileView(unitManager.units[unit], null, 0, 0);
            if (!messageQueue.wasShown(104)) {
                messageQueue.markShown(104);
                messageQueue.post(104);
            }
        }
    }

    /**
     * Gives the mode for TouchZones, by priority: 2 slot menu, 4 transfer, 3 targeting, 5 script,
     * 1 free movement, otherwise 0.
     */
    private static int currentInputMode() {
        // Checked in priority order, so an open slot menu hides every other mode.
        int mode = 0;
        if (menuOpen) {
            mode = 2;
        } else if (transferring) {
            mode = 4;
        } else if (targeting) {
            mode = 3;
        } else if (scripted) {
            mode = 5;
        } else if (canMove || dragging) {
            mode = 1;
        }
        return mode;
    }

    private static void drawWorld(Graphics g) {
        // Touch zones are rebuilt on every draw.
        TouchZones.initZones();
        switch (stage) {
            case 0: {
                // offsetY shifts the whole world down. Tile and entity positions add it, and the
                // visibility tests allow tiles up to offsetY above the screen top.
                int offsetY = background.offsetY;
                Engine.fillScreen(g, 0);
                int tileW = tileSize;
                int tileH = tileSize;
                int tileX = 0;
                int tileY = 0;
                // During a transfer the map, markers, walls and overlays are skipped; the transfer
                // screen is drawn instead, and the panel still goes on top.
                if (!transferring) {
                    for (int row = 0; row < level.height; row++) {
                        for (int col = 0; col < level.width; col++) {
                            tileX = col * tileW - viewX;
                            tileY = row * tileH - viewY + offsetY;
                            // A tile is drawn if any part of it may be visible: from one tile left
                            // of the screen to the right edge, and down to the bottom edge.
                            if (tileX >= -tileW && tileY >= -offsetY && tileX <= Engine.screenWidth && tileY <= Engine.screenHeight) {
                                byte terrain = levelMap.floorAt(col, row);
                                byte overlay = levelMap.styleAt(col, row);
                                // The floor byte picks the sheet: 1 gives 188, 2..7 gives 189,
                                // 8..19 gives 185, 20..31 gives 186, and 32 and up gives 187. The
                                // style's low four bits add style * 10 to the sheet.
                                if (terrain > 0) {
                                    int sprite = 188;
                                    int frame = 0;
                                    if (terrain == 1) {
                                        sprite = 188;
                                        frame = 0;
                                    }
                                    if (terrain >= 2 && terrain < 8) {
                                        sprite = 189;
                                        frame = terrain - 2;
                                    }
                                    if (terrain >= 8 && terrain < 20) {
                                        sprite = 185;
                                        // Four frames per row, with rows 16 frames apart: terrain
                                        // 13 gives 5 % 4 + (1 << 4) = 17.
                                        frame = (terrain - 8) % 4 + ((terrain - 8) / 4 << 4);
                                    }
                                    if (terrain >= 20 && terrain < 32) {
                                        sprite = 186;
                                        frame = terrain - 20;
                                    }
                                    if (terrain >= 32) {
                                        sprite = 187;
                                        frame = terrain - 32;
                                        int aboveStyle;
                                        // Floor 32 first has the floor of the tile above drawn
                                        // beneath it, unless that tile's style is 15.
                                        if (terrain == 32 && (aboveStyle = levelMap.styleAt(col, row - 1) & 0xf) != 15) {
                                            Engine.drawSprite(g, tileX, tileY, 188 + aboveStyle * 10, frame, 20);
                                        }
                                    }
                                    // Example: floor 5 with style 2 draws sheet 189 + 20 = 209,
                                    // frame 3.
                                    Engine.drawSprite(g, tileX, tileY, sprite + (overlay & 0xf) * 10, frame, 20);
                                }
                            }
                        }
                    }
                    // destination markers of moving units
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i] != null && unitManager.units[i].path != null) {
                            if (((Actor) unitManager.units[i]).target instanceof Resource) {
                                Entity goal = (Resource) ((Actor) unitManager.units[i]).target;
                                // A resource target puts the marker at the resource's top (y minus
                                // height); otherwise the marker goes at the last path node when
                                // the path has more than one node.
                                tileX = goal.x - viewX;
                                tileY = goal.y - viewY + offsetY - goal.height;
                            } else if (unitManager.units[i].path.nodes.size() > 1) {
                                Point node = (Point) unitManager.units[i].path.nodes
                                        .elementAt(unitManager.units[i].path.nodes.size() - 1);
                                tileX = node.x - viewX;
                                tileY = node.y - viewY + offsetY;
                            }
                            // The marker animates through four frames of 100 ms each.
                            Engine.drawSprite(g, tileX, tileY, 300, playTime / 100 % 4, 3);
                        }
                    }
                    // Walls reach two tiles above their cell, so three extra rows below the screen
                    // are still visited.
                    int margin = tileH * 3;
                    int next = 0;
                    for (int row = 0; row < level.height; row++) {
                        for (int col = 0; col < level.width; col++) {
                            int cellX = col * tileW - viewX;
                            int cellY = row * tileH - viewY + offsetY;
                            // The same visibility test as the floor pass, extended three rows down
                            // for walls that reach above their cell.
                            if (cellX >= -tileW && cellY >= -offsetY && cellX <= Engine.screenWidth && cellY <= Engine.screenHeight + margin) {
                                // entities are sorted by depth and drawn before the walls of their row
                                boolean more = true;
                                while (more) {
                                    if (next < objectManager.entities.size()) {
                                        Entity entity;
                                        // Entities must be ordered by depth. Every entity whose
                                        // depth is above the bottom of this row is drawn before
                                        // the row's walls, so walls further down cover it.
                                        if (Level.depthOf(entity = (Entity) objectManager.entities.elementAt(next)) < row * tileH + tileH) {
                                            entity.draw(g, viewX, viewY, offsetY);
                                            next++;
                                            continue;
                                        }
                                        more = false;
                                        continue;
                                    }
                                    more = false;
                                }
                                byte terrain = levelMap.wallAt(col, row);
                                int style = levelMap.styleAt(col, row) & 0xf;
                                if (terrain > 0) {
                                    if (terrain == 16) {
                                        Engine.drawSprite(g, cellX, cellY - (tileH << 1), 262, 0, 20);
                                    } else if (terrain >= 18 && terrain < 21) {
                                        // Walls 18 to 20 draw only their top piece, frames 0 to 2
                                        // of image 263; wall 16 does the same with image 262.
                                        Engine.drawSprite(g, cellX, cellY - (tileH << 1), 263, terrain - 18, 20);
                                    } else if (style != 15) {
                                        // Walls are three tiles tall: frames from 32 are the cell
                                        // itself, frames from 16 the tile above, and frames from 0
                                        // the top.
                                        if (terrain >= 1 && terrain < 8) {
                                            // Example: wall 3 with style 1 uses image 192, frames
                                            // 34, 18 and 2 from bottom to top.
                                            Engine.drawSprite(g, cellX, cellY, 182 + style * 10, 32 + (terrain - 1), 20);
                                            Engine.drawSprite(g, cellX, cellY - tileH, 182 + style * 10, 16 + (terrain - 1), 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 182 + style * 10, 0 + (terrain - 1), 20);
                                        }
                                        if (terrain >= 8 && terrain < 16) {
                                            Engine.drawSprite(g, cellX, cellY, 183 + style * 10, 32 + (terrain - 8), 20);
                                            Engine.drawSprite(g, cellX, cellY - tileH, 183 + style * 10, 16 + (terrain - 8), 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 183 + style * 10, 0 + (terrain - 8), 20);
                                        }
                                        if (terrain == 21) {
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 182 + style * 10, 0, 20);
                                        }
                                        if (terrain == 17) {
                                            Engine.drawSprite(g, cellX, cellY, 182 + style * 10, 32, 20);
                                            Engine.drawSprite(g, cellX, cellY - tileH, 182 + style * 10, 16, 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 262, 0, 20);
                                        }
                                        if (terrain == 24) {
                                            Engine.drawSprite(g, cellX, cellY, 184 + style * 10, 3, 20);
                                            Engine.drawSprite(g, cellX, cellY - tileH, 184 + style * 10, 16, 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 184 + style * 10, 0, 20);
                                        }
                                        if (terrain == 25) {
                                            Engine.drawSprite(g, cellX, cellY - tileH, 184 + style * 10, 17, 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 184 + style * 10, 1, 20);
                                        }
                                        if (terrain == 26) {
                                            Engine.drawSprite(g, cellX, cellY, 184 + style * 10, 19, 20);
                                            Engine.drawSprite(g, cellX, cellY - tileH, 184 + style * 10, 18, 20);
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 184 + style * 10, 2, 20);
                                        }
                                    } else {
                                        // Style 15 blacks out the two tiles above the cell. Image
                                        // 182 frame 0 caps it where the cell above has no wall.
                                        g.setColor(0);
                                        g.fillRect(cellX, cellY - (tileH << 1), tileH, tileH << 1);
                                        if (levelMap.wallAt(col, row - 1) == 0) {
                                            Engine.drawSprite(g, cellX, cellY - (tileH << 1), 182, 0, 20);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A second pass draws each entity's top part after every wall, so those parts
                    // are never covered by walls.
                    for (int i = 0; i < objectManager.entities.size(); i++) {
                        Entity entity = (Entity) objectManager.entities.elementAt(i);
                        entity.drawTop(g, viewX, viewY, offsetY);
                    }
                    if (showGrid) {
                        // Five nested frames inset by up to 8 px depending on fadeLevel, every
                        // other one black.
                        int inset = Math.min(fadeLevel, 64) / 8;
                        // With fadeLevel 64 the insets are 8, 7, 6, 5 and 4. Frames 0, 2 and 4 are
                        // black, and frames 1 and 3 take the pulsing blend.
                        for (int i = 0; i < 5; i++) {
                            g.setColor(Engine.blendColor(16641442, 4210688, 50 + Engine.sin((playTime / 2 + 128) % 512) / 1312));
                            if (i % 2 == 0) {
                                g.setColor(0);
                            }
                            g.drawRect(inset, inset + panelHeight, Engine.screenWidth - (inset << 1),
                                    Engine.screenHeight - panelHeight - (inset << 1));
                            inset--;
                        }
                    }
                    if (fadeLevel > 64) {
                        // fadeLevel goes into the top byte of the color, so 128 gives 0x80000000.
                        int color = 0 + (fadeLevel << 24);
                        Overlay.fillAlpha(g, 0, 0, Engine.screenWidth, Engine.screenHeight, color);
                    }
                    // Touch mode 2 shows its touch overlay in place of the cursor, under the same
                    // movement conditions.
                    if (touchMode == 2) {
                        if ((canMove || dragging) && !scripted) {
                            TouchZones.drawOverlay(g, offsetY);
                        }
                    } else if ((canMove || dragging) && !scripted) {
                        Overlay.drawCursor(g, scrollX, scrollY, offsetY);
                    }
                    if (timerActive) {
                        // The timer shows whole seconds: 12345 ms shows 12.
                        Engine.drawTimer(g, Engine.screenWidth, panelHeight, timerMs / 1000, 24, 293);
                    }
                }
                // Drawn after the map in this order, so each layer covers the one before: transfer
                // screen, background, panel, projectile, then the panel slots.
                if (transferring) {
                    unitManager.transfer.draw(g);
                }
                background.draw(g);
                Background.drawPanel(g);
                if (projectileView != null && !transferring) {
                    projectileView.draw(g, viewX, viewY - offsetY);
                }
                PlayerPanel panel = playerPanel;
                for (int i = 0; i < 5; i++) {
                    if (panel.slots[i] != null) {
                        panel.slots[i].draw(g);
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * The empty bar is drawn below 100%. The full bar is clipped to fillWidth between 0 and 100%
     * and drawn unclipped at 100%.
     */
    private static void drawLoadingBar(Graphics g, int percent) {
        int barWidth = (Engine.screenWidth << 1) / 3;
        int barX = (Engine.screenWidth - barWidth) / 2;
        // The bar is 24 px high, and its top is 12 px above the middle of the screen.
        int barY = Engine.screenHeight / 2 - 12;
        // On a 240 px screen the bar is 160 px wide, and 30% fills 160 * 30 / 100 = 48 px.
        int fillWidth = barWidth * percent / 100;
        int lineH = Engine.fontHeight(1);
        if (percent < 100) {
            Engine.drawBar(g, barX, barY, barWidth, 15);
        }
        if (percent > 0) {
            if (percent < 100) {
                // Image 14 is drawn across the full width over image 15, but clipped to fillWidth,
                // so only the filled part shows.
                g.setClip(barX, barY, fillWidth, 24);
            }
            Engine.drawBar(g, barX, barY, barWidth, 14);
            if (percent < 100) {
                Engine.resetClip(g);
            }
        }
        String text = Engine.getText(450);
        text = Engine.formatText(text);
        // The label sits lineH + 16 px below the bar's top, centred by anchor 17 (HCENTER|TOP), in
        // palette colours 18 and 19.
        Engine.drawString(g, Engine.screenWidth / 2, barY + lineH + 16, text, 1, 17, 0, Engine.getColor(18), Engine.getColor(19));
    }

    public static void setDifficulty(int index) {
        // index must lie within DifficultyTable.values. Otherwise the array access throws before
        // difficulty changes, and both values keep their old settings.
        frameLimit = DifficultyTable.values[index];
        difficulty = index;
    }

    /**
     * Clamps to 25..75; updateGame passes frameDelta in ms as the percent.
     */
    public static int clampPercent(int value) {
        if (value < 25) {
            value = 25;
        }
        if (value > 75) {
            value = 75;
        }
        return value;
    }

    /**
     * Moves the cursor by speed * 2 / 1000 px per call and keeps the remainder. At 2500 that is 5
     * px; at 2750 it is 5 px with 500 carried to the next call.
     */
    private static void nudgeScroll(int dx, int dy) {
        scrollFracX += (dx << 2) / 2;
        scrollFracY += (dy << 2) / 2;
        scrollX += scrollFracX / 1000;
        scrollY += scrollFracY / 1000;
        // Java's % keeps the sign. Moving left at 2750 gives -5500, which is -5 px with -500
        // carried, so a turn to the right first cancels that carry.
        scrollFracX %= 1000;
        scrollFracY %= 1000;
        scrolled = true;
    }

    /**
     * Works out what lies under the cursor (screen x, y plus the view) into hoverState and the
     * hovered index of each manager. A hit with higher priority clears the hover on units or
     * resources.
     */
    public static void updateCursor(int x, int y) {
        // Every call starts from state 1 with each manager's hover index cleared; the hover tests
        // below may then replace them.
        hoverState = 1;
        hoverDirty = true;
        cursorManager.hovered = -1;
        targetManager.hovered = -1;
        objectManager.hoveredBuilding = -1;
        unitManager.hovered = -1;
        boolean clearCursorHover = false;
        boolean clearUnitHover = false;
        if (dragging) {
            hoverState = unitManager.hoverTest(hoverState, viewX + x, viewY + y, pointerMode, hoverDirty);
            hoverState = cursorManager.hoverTest(hoverState, viewX + x, viewY + y, pointerMode, hoverDirty);
            if (pointerMode == 2) {
                // Pointer mode 2 also tests devices (mode 11) and then buildings near the cursor;
                // a building hit gives state 10.
                hoverState = targetManager.hoverTest(hoverState, viewX + x, viewY + y, 11, hoverDirty);
                // pick the nearest selectable building under the cursor
                Level world = objectManager;
                int pickX = viewX + x;
                int pickY = viewY + y;
                int result = hoverState;
                int distance = 0;
                if (hoverDirty) {
                    pickY += 8;
                }
                world.hoveredBuilding = -1;
                // Only buildings within 24 px count, since 576 is 24 squared.
                int best = 576;
                // Buildings count only where the cursor cell type at the pick point is 2, and only
                // selectable ones within 24 px.
                if (world.grid.cursorTypeAt(pickX, pickY) == 2) {
                    for (int i = 0; i < world.buildings.size(); i++) {
                        Building building;
                        // Example without the bias: a building 10 px to the right, with its top 10
                        // px above the pick point, scores 100 + 100 = 200. That is below 576, so
                        // it wins unless a closer one follows.
                        if ((building = (Building) world.buildings.elementAt(i)) != null && building.selectable) {
                            if (!hoverDirty) {
                                distance = (building.x - pickX) * (building.x - pickX)
                                        + (building.y - building.height - pickY) * (building.y - building.height - pickY);
                            }
                            // With hoverDirty the pick point is 8 px lower and vertical distance
                            // counts two thirds, so a building 12 px above scores 96 instead of
                            // 144.
                            if (hoverDirty) {
                                distance = (building.x - pickX) * (building.x - pickX)
                                        + ((building.y - building.height - pickY) * (building.y - building.height - pickY) << 1) / 3;
                            }
                            if (distance < best) {
                                best = distance;
                                world.hoveredBuilding = i;
                            }
                        }
                    }
                    if (world.hoveredBuilding >= 0) {
                        world.buildings.elementAt(world.hoveredBuilding);
                        result = 10;
                    }
                }
                hoverState = result;
                // Hover state 8 is reported as 6.
                if (result == 8) {
                    hoverState = 6;
                }
                // A device or building hit takes priority, clearing the unit and resource hovers.
                if (targetManager.hovered != -1 || objectManager.hoveredBuilding != -1) {
                    clearUnitHover = true;
                    clearCursorHover = true;
                }
            }
            // With pointerMode -1, plain floor (type 0) becomes 7, which handleSelection treats as
            // a single-unit move.
            if (pointerMode == -1 && (hoverState = level.cursorTypeAt(viewX + x, viewY + y)) == 0) {
                hoverState = 7;
                clearUnitHover = true;
                clearCursorHover = true;
            }
        } else {
            // Outside dragging, the base state is the cell type under the cursor. Units, resources
            // (mode 0) and devices (mode 10) may then replace it, in that order.
            if ((hoverState = level.cursorTypeAt(viewX + x, viewY + y)) == 2) {
                hoverDirty = false;
            }
            hoverState = unitManager.hoverTest(hoverState, viewX + x, viewY + y, 3, hoverDirty);
            if ((hoverState = cursorManager.hoverTest(hoverState, viewX + x, viewY + y, 0, hoverDirty)) != 1) {
                hoverDirty = false;
            }
            hoverState = targetManager.hoverTest(hoverState, viewX + x, viewY + y, 10, hoverDirty);
            // A resource hover wins over a unit, and a device hover wins over a resource.
            if (cursorManager.hovered >= 0) {
                clearUnitHover = true;
            }
            if (targetManager.hovered >= 0) {
                clearCursorHover = true;
            }
        }
        // The losing hovers are cleared on the object as well as in its manager.
        if (unitManager.hovered >= 0 && clearUnitHover) {
            unitManager.units[unitManager.hovered].hovered = false;
            unitManager.hovered = -1;
        }
        if (cursorManager.hovered >= 0 && clearCursorHover) {
            ((Resource) objectManager.resources.elementAt(cursorManager.hovered)).hovered = false;
            cursorManager.hovered = -1;
        }
    }

    /**
     * Acts on a tap or a fire key at screen point (x, y), according to hoverState from
     * updateCursor.
     */
    public static void handleSelection(int x, int y) {
        // With a slot menu open, a tap concerns only the menu. The first press expands a collapsed
        // slot, and later presses run the selected option; a closing slot ignores it.
        if (menuOpen) {
            PanelSlot slot;
            if ((slot = playerPanel.slots[playerPanel.activeSlot]) != null && !slot.closing) {
                if (!slot.expanded) {
                    slot.expanded = true;
                    inputCooldown = 300;
                    return;
                }
                MenuOption option = (MenuOption) slot.options.elementAt(slot.selected);
                option.execute();
            }
            return;
        }
        // A running script is skipped, but handling continues below.
        if (scripted) {
            scriptPlayer.skip = true;
            inputCooldown = 300;
        }
        if (!canMove && !dragging) {
            if (targeting) {
                // Without a target, a tap ends aiming, selects every unit and returns to free
                // movement; with a target, the projectile is launched.
                if (projectileView.target == null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        unitManager.units[i].selected = true;
                    }
                    unitManager.selected = -1;
                    targeting = false;
                    canMove = true;
                    return;
                }
                projectileView.launch();
                inputCooldown = 500;
                return;
            }
            if (transferring) {
                // In a transfer a tap confirms; other modes without movement ignore the tap.
                unitManager.transfer.confirm();
                inputCooldown = 500;
            }
            return;
        }
        int worldX = x + viewX;
        int worldY = y + viewY;
        // Except when tapping a unit during free movement, selected units in an interruptible
        // action are stopped first.
        if (hoverState != 4 || !canMove) {
            for (int i = 0; i < unitManager.count; i++) {
                if (unitManager.units[i].selected && unitManager.units[i].actionTimer > 0
                        && unitManager.units[i].actionState > 0 && unitManager.units[i].interruptible) {
                    unitManager.units[i].order = 0;
                    unitManager.units[i].actionTimer = 0;
                    ((Actor) unitManager.units[i]).target = null;
                    ((Actor) unitManager.units[i]).origin = null;
                }
            }
        }
        // Hover states: 0 floor, move; 1 blocked, vibrate; 2 and 10 building; 3, 5 and 6 resource
        // or device; 4 unit; 7 single-unit move; 8 and 9 device or resource for the nearest unit.
        switch (hoverState) {
            // Floor: selected units drop their orders, targets and paths, then move; if no path is
            // found, the phone vibrates and nothing else changes.
            case 0:
                for (int i = 0; i < unitManager.count; i++) {
                    if (unitManager.units[i].selected) {
                        unitManager.units[i].order = 0;
                        ((Actor) unitManager.units[i]).target = null;
                        ((Actor) unitManager.units[i]).origin = null;
                        unitManager.units[i].clearPath();
                    }
                }
                if (unitManager.moveTo(worldX, worldY, pathFinder, 0) < 0) {
                    Engine.vibrate(100);
                    return;
                }
                break;
            case 1:
                // Blocked ground vibrates in free movement and cancels dragging.
                if (canMove) {
                    Engine.vibrate(100);
                }
                if (dragging) {
                    dragging = false;
                    canMove = true;
                }
                break;
            case 2:
            case 10: {
                Entity picked;
                if ((picked = objectManager.entityAt(worldX, worldY)) != null) {
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i].selected) {
                            unitManager.units[i].order = 0;
                            ((Actor) unitManager.units[i]).target = null;
                            ((Actor) unitManager.units[i]).origin = null;
                        }
                    }
                    int bestUnit = -1;
                    int bestSlot = -1;
                    int bestLength = 999999;
                    if (picked instanceof Building) {
                        Building building = (Building) picked;
                        // send the unit with the shortest path to a free building slot
                        for (int i = 0; i < building.slotCount; i++) {
                            int unit;
                            int length;
                            if ((unit = unitManager.moveTo(building.x + building.slotX[i], building.y + building.slotY[i], pathFinder, 0)) >= 0
                                    && ((length = unitManager.units[unit].path.length()) < bestLength || bestUnit == -1)) {
                                bestUnit = unit;
                                bestSlot = i;
                                bestLength = length;
                            }
                        }
                        // Each slot is probed with moveTo, which returns the unit sent or a value
                        // below 0. The shortest path wins, and the chosen slot is requested again
                        // for that unit.
                        if (bestUnit >= 0) {
                            int destX = building.x + building.slotX[bestSlot];
                            int destY = building.y + building.slotY[bestSlot];
                            unitManager.moveTo(destX, destY, pathFinder, bestUnit);
                            ((Actor) unitManager.units[bestUnit]).target = building;
                            if (hoverState == 2) {
                                unitManager.units[bestUnit].order = 3;
                            }
                            if (hoverState == 10) {
                                unitManager.units[bestUnit].order = 10;
                                canMove = true;
                                dragging = false;
                            }
                        }
                    }
                    // A picked entity ends handling here, even when no slot was reachable or the
                    // entity is not a building.
                    return;
                }
                break;
            }
            case 3:
            case 5:
            case 6:
                // Resource and device picks: each selected unit gets an order and the hovered
                // object as target and origin, and the destination becomes that object's position.
                for (int i = 0; i < unitManager.count; i++) {
                    if (unitManager.units[i].selected) {
                        if (cursorManager.hovered >= 0) {
                            switch (hoverState) {
                                case 3:
                                    // Hover 3: a unit whose weapon is loaded gets order 2,
                                    // otherwise order 1. A unit with no weapon in its current slot
                                    // marks hint 114 shown.
                                    unitManager.units[i].updateWeapon();
                                    if (unitManager.units[i].loaded) {
                                        unitManager.units[i].order = 2;
                                        break;
                                    }
                                    unitManager.units[i].order = 1;
                                    if (unitManager.units[i].weapons[unitManager.units[i].weaponIndex] == null
                                            && !messageQueue.wasShown(114)) {
                                        messageQueue.markShown(114);
                                    }
                                    break;
                                case 5:
                                    unitManager.units[i].order = 4;
                                    break;
                                case 6:
                                    unitManager.units[i].order = 5;
                                    break;
                                default:
                                    break;
                            }
                            Resource resource = (Resource) objectManager.resources.elementAt(cursorManager.hovered);
                            ((Actor) unitManager.units[i]).target = resource;
                            ((Actor) unitManager.units[i]).origin = resource;
                            unitManager.units[i].clearPath();
                            worldX = resource.x;
                            worldY = resource.y;
                        }
                        if (targetManager.hovered >= 0) {
                            switch (hoverState) {
                                case 6:
                                    unitManager.units[i].order = 5;
                                    break;
                                default:
                                    break;
                            }
                            Device device = (Device) objectManager.devices.elementAt(targetManager.hovered);
                            ((Actor) unitManager.units[i]).target = device;
                            ((Actor) unitManager.units[i]).origin = device;
                            unitManager.units[i].clearPath();
                            worldX = device.x;
                            worldY = device.y;
                        }
                        if (dragging) {
                            dragging = false;
                            canMove = true;
                        }
                    }
                }
                // A single path request then sends the units to the picked position; if it fails,
                // the phone vibrates.
                if (unitManager.moveTo(worldX, worldY, pathFinder, 0) < 0) {
                    Engine.vibrate(100);
                    return;
                }
                break;
            case 4:
                if (canMove) {
                    int selectedCount = 0;
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i].selected) {
                            selectedCount++;
                        }
                    }
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i].hovered) {
                            unitManager.selected = i;
                            // Tapping the only selected unit again starts aiming; otherwise the
                            // tapped unit becomes the sole selection.
                            if (selectedCount == 1 && unitManager.units[i].selected) {
                                startProjectile(i);
                            } else {
                                for (int j = 0; j < unitManager.count; j++) {
                                    unitManager.units[j].selected = false;
                                }
                                unitManager.units[i].selected = true;
                            }
                        }
                    }
                }
                if (dragging && unitManager.hovered >= 0 && unitManager.selected >= 0) {
                    attackUnit(unitManager.selected, unitManager.hovered);
                    return;
                }
                break;
            case 7:
                if (unitManager.selected >= 0) {
                    // Order 7 with the tapped point as its target; only the selected unit moves,
                    // and free movement returns.
                    unitManager.units[unitManager.selected].order = 7;
                    ((Actor) unitManager.units[unitManager.selected]).target = new Point(worldX, worldY);
                    dragging = false;
                    canMove = true;
                    if (unitManager.moveTo(worldX, worldY, pathFinder, unitManager.selected) < 0) {
                        Engine.vibrate(100);
                        return;
                    }
                }
                break;
            case 8:
            case 9: {
                int bestUnit = -1;
                int bestLength = 999999;
                Actor goal = null;
                Device device;
                // Hover 8 prefers the selected unit that owns the hovered device; hover 9 aims at
                // the hovered resource.
                if (hoverState == 8 && (device = (Device) objectManager.devices.elementAt(targetManager.hovered)) != null) {
                    worldX = device.x;
                    worldY = device.y;
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i].selected && device.owner == unitManager.units[i]) {
                            bestUnit = i;
                        }
                    }
                    goal = device;
                }
                Entity resource;
                if (hoverState == 9 && (resource = (Resource) objectManager.resources.elementAt(cursorManager.hovered)) != null) {
                    worldX = resource.x;
                    worldY = resource.y;
                    goal = (Actor) resource;
                }
                int unit;
                // With no owning unit found, moveTo picks one. That unit gets order 9 or 8, and
                // the other selected units get order 1.
                if (bestUnit < 0 && (unit = unitManager.moveTo(worldX, worldY, pathFinder, 0)) >= 0
                        && (unitManager.units[unit].path.length() < bestLength || bestUnit == -1)) {
                    bestUnit = unit;
                }
                if (bestUnit >= 0) {
                    for (int i = 0; i < unitManager.count; i++) {
                        if (unitManager.units[i].selected) {
                            unitManager.units[i].order = 1;
                            ((Actor) unitManager.units[i]).target = goal;
                            ((Actor) unitManager.units[i]).target = null;
                            ((Actor) unitManager.units[i]).origin = null;
                        }
                    }
                    // The chosen unit's order depends on the goal: 9 for a resource, 8 for a
                    // device.
                    if (goal instanceof Resource) {
                        unitManager.units[bestUnit].order = 9;
                    }
                    if (goal instanceof Device) {
                        unitManager.units[bestUnit].order = 8;
                    }
                    ((Actor) unitManager.units[bestUnit]).target = goal;
                    if (unitManager.moveTo(worldX, worldY, pathFinder, bestUnit) < 0) {
                        Engine.vibrate(100);
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
