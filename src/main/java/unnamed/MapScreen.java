/*
 * Runs a turn-based map screen. show() builds four monster slots, a layered background and the
 * hero. An integer state machine driven by tick() then moves a camera over the world, locks onto
 * nearby monsters, and plays timed camera swings, text reveals and a dialog. Every transition goes
 * through changeState, which runs leaveState against the old state and then enterState, whose
 * hooks run before state is overwritten. onCommand and keyReleased record key times that tick
 * compares for key repeat and lock-on, while onEvent reacts to item events resolved through
 * board.findItemByMark. Between turns, advanceTurn tears down slots, world and hero and rebuilds
 * them, or ends the run through message screen 10; the shared skipNextShow flag makes show() and
 * exit() leave the world intact while a pushed screen is on top.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScreen extends BaseScreen {

    /**
     * Phase lengths in milliseconds used by updateTextPhase and paintTransition. With 700 and 1300
     * the phases are 0–700 (nothing), 700–1400 (black bars grow), 1400–2700 (bars held at 25 px,
     * text shown), 2700–3400 (bars shrink), and at 3400 or later the screen moves to state 13.
     */
    public static final int[] transitionTimes = {700, 1300};

    public static final int[] spawnOffsets = {10, 10, 50, 50, 30, 30};
    /**
     * Set by spawnPlayer; until then setScope returns at once, so calls made before the first
     * spawn have no effect.
     */
    public boolean active;
    /**
     * Read and cleared by handleResult, which opens a message screen for resultCode 2 or 3 and
     * does nothing for other codes.
     */
    public boolean hasPendingResult;
    public int resultCode;
    /**
     * Tracks the current setScope value. Raising it refreshes the frames of all filled slots.
     */
    public boolean scopeRaised;
    /**
     * A 61 by 61 image created in show() along with its Graphics and Nokia DirectGraphics
     * wrappers; bufferReady is reset to false each time it is created.
     */
    public Image offscreenImage;
    public Graphics offscreenGraphics = null;
    public DirectGraphics directGraphics = null;
    public boolean bufferReady;
    /**
     * Set by advanceTurn when the run ends. The next tick turns it into state 16 by direct
     * assignment, so no enter or leave hooks run for that change.
     */
    public boolean finished;
    /**
     * Raised once per resetTally call (item event 5); advanceTurn ends the run with message 4 once
     * it reaches 3.
     */
    public int mistakes;
    /**
     * Camera position in world coordinates. The aiming point compared with monster positions is
     * cameraX + Strings.hitOffsetX, cameraY + Strings.hitOffsetY.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Camera position saved when state 3 begins and the random swing offset for that state. tick
     * moves the camera out by dragDx, dragDy and back over 500 ms.
     */
    public int dragStartX;
    public int dragStartY;
    public int dragDx;
    public int dragDy;
    /**
     * Current state. previousState holds the one before the last changeState, and state 1 returns
     * to it when its camera glide finishes.
     */
    public int state;
    public int previousState;
    /**
     * Replaced by every buildWorld and set to null by clearWorld; draw and show() use it without a
     * null check, so a rebuild must follow every clear.
     */
    public SpriteList spriteLayer;
    /**
     * Four entries indexed by slot number, with null for an empty slot. createSlots appends four
     * entries, so slots must be empty (clearSlots or a fresh screen) before it runs.
     */
    public Vector slots = new Vector();
    /**
     * Overlay sprites built in show(). positionHintSprite places markerSprite when the selected
     * monster is in state 7 and arrowSprite otherwise; positionCursor places hintSprite.
     * advanceTurn parks all three at -1, -1.
     */
    public Monster arrowSprite;
    public Monster markerSprite;
    public Monster hintSprite;
    public Sprite hero;
    /**
     * Holds the items, the selection and the player. It is recreated by each createSlots and set
     * to null by clearSlots.
     */
    public StageController board;
    /**
     * Starts at 6 plus a turn bonus and grows by a bonus every turn; at 18 the run ends.
     * targetOffset = (turnLimit - 6) / 2, so turnLimit 10 gives offset 2 and paintTurnBar reads
     * its bar frame from source x 70.
     */
    public int turnLimit;
    /**
     * Text blocks already split by game.split and drawn by paintOverlay: info at 17,18, hint at
     * Strings.labelX/labelY only while showingText is set, and the dialog at 5,30.
     */
    public Vector infoLines;
    public Vector hintLines;
    public Vector messageLines;
    /**
     * Shared by several states. It counts up in states 3, 4, 12, 14 and 15 and down in states 11
     * and 13, so each entry hook or advanceTurn sets it first.
     */
    public int timer;
    /**
     * Accumulates milliseconds in state 11; every time it passes 30 the camera rises 2 px and the
     * remainder is kept.
     */
    public int fallTimer;
    public Vector extraList = new Vector();
    public int[] tallies = new int[4];
    public byte pendingCount;
    public Vector pathNodes = new Vector();
    public Vector eventQueue = new Vector();
    public Vector effects = new Vector();
    public Vector popups = new Vector();
    public int selectedIndex;
    /**
     * Times from System.currentTimeMillis of the last key press and last release; -1 after show().
     * A press is still held when lastInputTime > lastReleaseTime.
     */
    public long lastInputTime;
    public long lastReleaseTime;
    public int lastKeyCode;
    /**
     * Milliseconds the current key has been held, counted by tick for key repeat and reset by each
     * onCommand.
     */
    public int holdTime;
    /**
     * When set, states 0 and 2 pick the nearest monster again after a key release; moveCamera and
     * key 0 set it and a successful lock-on clears it.
     */
    public boolean needsRefresh;
    public boolean[] slotUsed = new boolean[4];

    /**
     * Set by updateTextPhase only between 1400 and 3400 ms of state 15; while it is set, tick
     * returns early and paintOverlay draws hintLines.
     */
    public boolean showingText;
    /**
     * Dialog built by enterState(14); state 14 reveals it by raising charIndex every 25 ms.
     */
    public String dialogText;
    public int charIndex;
    /**
     * targetOffset is the turn bar frame derived from turnLimit and previousOffset its value
     * before the last advanceTurn. State 11 derives bounceOffset from the difference.
     */
    public int targetOffset;
    public int previousOffset;
    public int bounceOffset;
    /**
     * Hero lives saved by clearPlayer and restored by spawnPlayer; -1 means nothing to restore.
     */
    public int savedHealth;
    public static final int[][] palette = {{5004934, 13279352}, {6655414, 13101052}, {7777250, 14219519},
            {14611708, 4438013}, {14218235, 7181728}, {7423536, 16444366}, {1715020, 5532309}};
    /**
     * Text box rectangle set by enterState(14) and showSelectedInfo.
     */
    public Rect messageBox = new Rect();

    public int[] spareSlots = new int[4];
    public String pendingText = new String("");

    /**
     * The SpriteList made here is only a placeholder; buildWorld replaces it during show().
     */
    public MapScreen(GameWorld game) {
        super(game);
        scopeRaised = false;
        active = false;
        selectedIndex = -1;
        spriteLayer = new SpriteList();
    }

    public void onShow() {
    }

    /**
     * Dropping the text buffers means paintOverlay draws none of them until a later build refills
     * them.
     */
    public void onHide() {
        infoLines = null;
        hintLines = null;
        messageLines = null;
        dialogText = null;
    }

    /**
     * Builds the info text from the selected monster's power, and for kind 0 also appends
     * game.computeStat of its extra tag and power after the same "$" marker enterState(14) uses
     * between fields. In states 11, 13, 14 and 15, or with no selection, the buffer stays empty
     * and the empty string is split.
     */
    public void buildInfoText() {
        StringBuffer buf = new StringBuffer();
        Monster sel = board.selected;
        if (state != 11 && state != 13 && state != 15 && state != 14 && sel != null) {
            buf.append(Strings.infoPrefixes[0]);
            buf.append(sel.power);
            if (sel.kind == 0) {
                buf.append("$");
                buf.append(Strings.infoWords[10]);
                buf.append(this.game.computeStat(sel.extra, sel.power));
            }
        }
        infoLines = this.game.split(buf.toString());
    }

    /**
     * Does nothing until spawnPlayer sets active. Raising the scope refreshes every filled slot,
     * and lowering it hands control back to the board.
     */
    public void setScope(boolean on) {
        if (!active) {
            return;
        }
        scopeRaised = on;
        if (scopeRaised) {
            Monster e;
            // Empty slots are stored as null, so the loop skips them.
            for (int i = 0; i < slots.size(); ++i) {
                e = (Monster) slots.elementAt(i);
                if (e != null) {
                    e.refreshFrame(true);
                }
            }
        } else {
            // Lowering the scope lets the board run its hover handling for the current position.
            board.onHover();
        }
    }

    /**
     * Pushes slot 3 and opens screen 4 with skipNextShow set, so the show() that follows the
     * return takes the resume branch and keeps the world. The guard stops a second push while one
     * is pending.
     */
    public void openMenu() {
        if (!skipNextShow) {
            this.game.pushSlot(3);
            skipNextShow = true;
            requestScreen(4);
        }
    }

    public void show() {
        if (GameWorld.midi.isPlaying()) {
            stopMusic();
        }
        // Both times start equal, so tick's repeat check (press later than release) fails until a
        // new key arrives. State 0's lock-on also waits for a release, because it needs release
        // strictly later.
        lastInputTime = -1;
        lastReleaseTime = -1;
        holdTime = 0;
        // On a fresh entry the whole world is built. After a pushed screen returns, only images
        // are reloaded.
        if (!skipNextShow) {
            super.show();
            infoLines = null;
            hintLines = null;
            messageLines = null;
            scopeRaised = false;
            finished = false;
            needsRefresh = true;
            mistakes = 0;
            savedHealth = -1;
            pathNodes.removeAllElements();
            eventQueue.removeAllElements();
            effects.removeAllElements();
            popups.removeAllElements();
            // Runs once, for effect 0, the kind createSlots gives its monsters.
            for (int i = 0; i < 1; ++i) {
                this.game.ensureEffect(i);
            }
            // Picks an entry of Strings.turnBonuses with randomBelow(3). For a bonus of 2,
            // turnLimit is 8 and targetOffset is 1.
            turnLimit = 6 + Strings.turnBonuses[this.game.randomBelow(3)];
            bounceOffset = 0;
            targetOffset = (turnLimit - 6) / 2;
            // Each ensureEffect for a tag runs before createSprite reads that tag's entries in the
            // game's effect tables: tags 2 and 3 for the arrow and marker, 5 for the hint sprite.
            this.game.ensureEffect(2);
            this.game.ensureEffect(3);
            this.game.ensureEffect(4);
            arrowSprite = createSprite(this, 2, 0, 0, overlay);
            markerSprite = createSprite(this, 3, 0, 0, overlay);
            this.game.ensureEffect(5);
            this.game.ensureEffect(6);
            hintSprite = createSprite(this, 5, 0, 0, overlay);
            // While state is -1, tick skips board.advanceScroll; changeState(0) at the end moves
            // out of it.
            state = -1;
            previousState = state;
            // The camera starts at x 88, the same x that buildWorld centres its layout bands on
            // and advanceTurn resets to, and at y 60, the floor state 11 rises back to.
            cameraX = 88;
            cameraY = 60;
            offscreenImage = Image.createImage(61, 61);
            offscreenGraphics = offscreenImage.getGraphics();
            directGraphics = DirectUtils.getDirectGraphics(offscreenGraphics);
            bufferReady = false;
            // Order matters: createSlots makes the board and fills slots, which buildWorld reads
            // for its slot sprites, and spawnPlayer hands the hero to that board.
            createSlots();
            buildWorld();
            spawnPlayer();
            setSlots(0, 1);
            changeState(0);
        } else {
            // Resume path: the flag set by openMenu or an end message is consumed, and sprite,
            // game and hero images are reloaded.
            skipNextShow = false;
            spriteLayer.updateAll();
            this.game.updateAll();
            if (hero != null) {
                hero.reloadImages();
            }
        }
    }

    /**
     * While a pushed screen is pending (skipNextShow), the world is kept for the resume branch of
     * show(); otherwise everything, including game slots 0 to 6, is released and music 4 is set.
     */
    public void exit() {
        if (!skipNextShow) {
            super.exit();
            clearSlots();
            clearWorld();
            clearPlayer();
            for (int i = 0; i < 7; ++i) {
                this.game.clearSlot(i);
            }
            arrowSprite = null;
            markerSprite = null;
            hintSprite = null;
            setMusic(4, false);
        }
    }

    /**
     * Called from enterState(11) before state becomes 11. Each turn-ending check below sets
     * finished, so the next tick switches to state 16 after the message screen is requested.
     */
    public void advanceTurn() {
        if (hintSprite != null) {
            // Sending the overlay sprites to 12 and off-screen at -1, -1 clears any marker left
            // from the last turn.
            hintSprite.advance(12);
            hintSprite.posX = (-1);
            hintSprite.posY = (-1);
        }
        if (arrowSprite != null) {
            arrowSprite.advance(12);
            arrowSprite.posX = (-1);
            arrowSprite.posY = (-1);
        }
        if (markerSprite != null) {
            markerSprite.advance(12);
            markerSprite.posX = (-1);
            markerSprite.posY = (-1);
        }


        // Checks run in order: no lives first (message 2), then three mistakes (message 4), then
        // the turn limit (message 3). Only the first match shows a message.
        if (hero.lives <= 0) {
            finished = true;
            skipNextShow = true;
            this.game.pushSlot(3);
            ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[2]);
            requestScreen(10);
            return;
        }

        if (mistakes >= 3) {
            finished = true;
            skipNextShow = true;
            this.game.pushSlot(3);
            ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[4]);
            requestScreen(10);
            return;
        }


        // Example: turnLimit 8 with a drawn bonus of 4 becomes 12, so previousOffset is 1 and
        // targetOffset becomes 3.
        turnLimit += Strings.turnBonuses[this.game.randomBelow(3)];
        previousOffset = targetOffset;
        targetOffset = (turnLimit - 6) / 2;

        // Clamping to 18 fixes targetOffset at 6, the last turn bar frame at source x 210.
        if (turnLimit >= 18) {
            turnLimit = 18;
            targetOffset = (turnLimit - 6) / 2;
            finished = true;
            skipNextShow = true;
            this.game.pushSlot(3);
            ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[3]);
            requestScreen(10);
            return;
        }

        // Rebuild for the next turn: clearPlayer stores the hero's lives in savedHealth (unless
        // its kind is 3) so spawnPlayer can restore them on the new hero.
        infoLines = null;
        pendingText = null;
        clearSlots();
        clearWorld();
        clearPlayer();
        fallTimer = 0;
        // State 11 counts this 3000 ms down to scale bounceOffset toward 0.
        timer = 3000;
        cameraX = 88;
        // The camera starts below the view and state 11 raises it 2 px per 30 ms down to y 60. For
        // a view height of 100 it starts at 80 and needs 10 steps, about 300 ms.
        cameraY = 380 - viewHeight - 200;
        needsRefresh = true;
        createSlots();
        buildWorld();
        spawnPlayer();
        setSlots(6, 1);
    }

    public void pause() {
        super.pause();
    }

    public void resume() {
        super.resume();
        // Every resume opens the menu screen, unless a pushed screen is already pending.
        openMenu();
    }

    /**
     * param1 identifies an item by mark and param2 is the event code. Events are ignored while a
     * pushed screen is pending or the screen is closing.
     */
    public void onEvent(int param1, int param2, Object data) {
        Monster found;
        Monster selMon;
        if (skipNextShow) {
            return;
        }
        if (closing) {
            return;
        }
        found = board.findItemByMark(param1);
        // Codes 4 and 5 first make the marked item the selection; this can set the selection to
        // null when no item matches.
        if (param2 == 5 || param2 == 4) {
            board.selected = found;
        }
        selMon = board.selected;
        if (selMon != null) {
            // The following codes only act when the event comes from the selected monster, matched
            // by its ownerId.
            if (param1 == selMon.ownerId) {
                if (state == 4 || state == 0 || state == 2 || state == 3) {
                    switch (param2) {
                        case 1:
                            // The camera follows the monster's moveDelta. In state 3 the swing
                            // origin moves too, so the swing returns to the shifted spot rather
                            // than the old one.
                            cameraX += selMon.moveDelta;
                            if (state == 3) {
                                dragStartX += selMon.moveDelta;
                            }
                            break;
                        case 2:
                            changeState(5);
                            break;
                        case 4:
                            // Rebuilds info for the new selection, places the arrow or marker on
                            // its last hit, and plays entry 0 of the hero kind's hit table.
                            buildInfoText();
                            positionHintSprite();
                            showHint(Resources.hitTable[hero.getKind()][0], true, 1000);
                            break;
                        case 5:
                            // Counts a mistake. A single-hit selection plays entry 2 for 1800 ms,
                            // any other count plays entry 0; then the 3400 ms text phase of state
                            // 15 starts.
                            resetTally();
                            if (board.selected.hits.size() == 1) {
                                showHint(Resources.hitTable[hero.getKind()][2], true, 1800);
                            } else {
                                showHint(Resources.hitTable[hero.getKind()][0], true, 1000);
                            }
                            positionHintSprite();
                            changeState(15);
                            break;
                        case 13:
                            showHint(Resources.hitTable[hero.getKind()][1], true, 1000);
                            positionCursor();
                            break;
                    }
                } else if (state == 5) {
                    switch (param2) {
                        case 3:
                            // While the selection still overlaps the view horizontally, the camera
                            // tracks it by two steps in its facing direction. Once it is fully out
                            // of view it is sent to 12, deselected, and play returns to state 0.
                            if ((selMon.getScreenX() + selMon.getSpriteWidth() >= cameraX)
                                    && (selMon.getScreenX() <= cameraX + viewWidth)) {
                                if (0 == selMon.facing) {
                                    cameraX -= selMon.step + selMon.step;
                                } else {
                                    cameraX += selMon.step + selMon.step;
                                }
                            } else {
                                selMon.advance(12);
                                board.selected = null;
                                changeState(0);
                            }
                            break;
                    }
                }
            }
        } else {
            // With no selection, mark -10 can still trigger the code 13 sound and cursor
            // placement.
            if (-10 == param1) {
                switch (param2) {
                    case 13:
                        showHint(Resources.hitTable[hero.getKind()][1], true, 1000);
                        positionCursor();
                        break;
                }
            }
        }
        // Any item fully left or right of the view that reports code 3 is sent to 12 and the info
        // text is rebuilt.
        if (found != null) {
            if (param2 == 3) {
                if ((found.getScreenX() + found.getSpriteWidth() < cameraX)
                        || (found.getScreenX() > cameraX + viewWidth)) {
                    found.advance(12);
                    buildInfoText();
                }
            }
        }
    }

    /**
     * Capping deltaTime at 100 keeps timers from jumping past phases after a long frame: a 250 ms
     * frame counts as 100.
     */
    public void tick(int deltaTime) {
        if (deltaTime > 100) {
            deltaTime = 100;
        }
        super.tick(deltaTime);
        // During state 15 the text phase runs first. While the text is on screen, tick returns
        // here, so the board, sprites and clamps all pause.
        if (state == 15) {
            updateTextPhase(deltaTime);
            if (showingText) {
                return;
            }
        }
        if (finished) {
            state = 16;
            finished = false;
        }
        // In state 2 the lock is dropped as soon as the aiming point leaves every slot's radius:
        // the selection stops timing and is cleared, and a refresh is queued.
        if (state == 2) {
            Monster near = findNearestSlot();
            if (near == null) {
                needsRefresh = true;
                if (board.selected != null) {
                    board.selected.stopTiming();
                    board.selected = null;
                }
                infoLines = null;
            }
        }
        // Key repeat only counts while a key arrived after the last release. holdTime accumulates,
        // and once past 300 ms it moves the camera every frame. Subtracting deltaTime again keeps
        // holdTime just above 300, so the repeat continues each frame.
        if ((state == 0 || state == 2) && lastInputTime > lastReleaseTime) {
            holdTime += deltaTime;
            if (holdTime > 300) {
                moveCamera(lastKeyCode);
                holdTime -= deltaTime;
            }
        }
        Monster targ;
        int curX;
        int curY;
        int targX;
        int targY;
        int dx;
        int dy;
        int stepX;
        int stepY;
        switch (state) {
            case 0:
                // With every slot empty or in state 12 or 7, message 5 is shown and the 9, 10, 11
                // chain toward the next turn begins.
                if (allSlotsIdle()) {
                    skipNextShow = true;
                    this.game.pushSlot(3);
                    ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[5]);
                    requestScreen(10);
                    changeState(9);
                } else if (lastReleaseTime > lastInputTime && needsRefresh) {
                    targ = findNearestSlot();
                    if (targ != null) {
                        board.selected = targ;
                        changeState(1);
                        needsRefresh = false;
                    }
                }
                break;
            case 1:
                // State 1 ends early if the selection vanished or entered state 12 or 5, returning
                // to the state it came from.
                targ = board.selected;
                if (targ == null) {
                    changeState(previousState);
                    break;
                }
                if (targ.state == 12 || targ.state == 5) {
                    changeState(previousState);
                    break;
                }
                curX = cameraX + Strings.hitOffsetX;
                curY = cameraY + Strings.hitOffsetY;
                targX = board.selected.posX;
                targY = board.selected.posY;
                dx = Math.abs(targX - curX);
                dy = Math.abs(targY - curY);
                // The step on the longer axis grows with the axis ratio so both axes arrive
                // together. For dx 20, dy 5: stepX = 20/5+1 = 5, capped to 3, and stepY = 1. For
                // dx 10, dy 0: stepX = 2. Within 3 px each axis steps by 1.
                stepX = stepY = 1;
                if (dx > dy) {
                    if (dy != 0) {
                        stepX = dx / dy + 1;
                    } else {
                        stepX = 2;
                    }
                } else if (dx < dy) {
                    if (dx != 0) {
                        stepY = dy / dx + 1;
                    } else {
                        stepY = 2;
                    }
                }
                if (dx <= 3) {
                    stepX = 1;
                }
                if (dy <= 3) {
                    stepY = 1;
                }
                if (stepX > 3) {
                    stepX = 3;
                }
                if (stepY > 3) {
                    stepY = 3;
                }
                if (curX < targX) {
                    cameraX += stepX;
                    while (curX + stepX > targX) {
                        --cameraX;
                    }
                } else if (curX > targX) {
                    cameraX -= stepX;
                    while (curX - stepX < targX) {
                        ++cameraX;
                    }
                }
                if (curY < targY) {
                    cameraY += stepY;
                    while (curY + stepY > targY) {
                        --cameraY;
                    }
                } else if (curY > targY) {
                    cameraY -= stepY;
                    while (curY - stepY < targY) {
                        ++cameraY;
                    }
                }
                // curX and curY are taken before this tick's move, so the return to previousState
                // happens on the tick after the aiming point reaches the target.
                if (curX == targX && curY == targY) {
                    changeState(previousState);
                }
                break;
            case 2:
                if (allSlotsIdle()) {
                    skipNextShow = true;
                    this.game.pushSlot(3);
                    ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[5]);
                    requestScreen(10);
                    changeState(9);
                    return;
                }
                if (hero.lives <= 0) {
                    changeState(12);
                } else if ((lastReleaseTime >= lastInputTime) && needsRefresh) {
                    targ = findNearestSlot();
                    if (targ != null) {
                        board.selected = targ;
                        targ.startTiming();
                        changeState(1);
                        needsRefresh = false;
                    }
                }
                break;
            case 3:
                // The swing lasts 500 ms: the camera moves linearly out to the drag offset by 250
                // ms and back by 500. At timer 125 it is half out and at 375 half back; at 500 it
                // snaps to the start.
                timer += deltaTime;
                if (timer >= 500) {
                    cameraX = dragStartX;
                    cameraY = dragStartY;
                    if (board.selected != null) {
                        // After the swing, a selection in state 7 leads to the state 15 text
                        // phase; otherwise no lives leads to state 12 and otherwise to state 4.
                        if (board.selected.state == 7) {
                            changeState(15);
                        } else {
                            if (hero.lives <= 0) {
                                changeState(12);
                            } else {
                                enterMove();
                            }
                        }
                    } else {
                        if (hero.lives <= 0) {
                            changeState(12);
                        } else {
                            enterMove();
                        }
                    }
                } else if (timer > 250) {
                    cameraX = dragStartX + dragDx - (dragDx * (timer * 2 - 500)) / 500;
                    cameraY = dragStartY + dragDy - (dragDy * (timer * 2 - 500)) / 500;
                } else {
                    cameraX = dragStartX + (dragDx * timer * 2) / 500;
                    cameraY = dragStartY + (dragDy * timer * 2) / 500;
                }
                break;
            case 4:
                timer += deltaTime;
                // State 4 waits hero.configValue ms before handing control back to state 2.
                if (timer > hero.configValue) {
                    changeState(2);
                }
                break;
            case 5:
                if (allSlotsIdle()) {
                    skipNextShow = true;
                    this.game.pushSlot(3);
                    ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[5]);
                    requestScreen(10);
                    changeState(9);
                    break;
                }
                // Stays in state 5 while the board has a selection; once it is cleared, for
                // example by onEvent's off-view case, play returns to state 0.
                board.advanceScroll(deltaTime);
                if (board.selected == null) {
                    changeState(0);
                }
                break;
            case 9:
                board.selected = null;
                // Clearing the selection here means states 10 and 11 run without one; advanceTurn
                // then rebuilds the board.
                changeState(10);
                break;
            case 10:
                // A pending result may open a message screen before state 11, whose entry runs
                // advanceTurn.
                handleResult();
                changeState(11);
                break;
            case 11:
                fallTimer += deltaTime;
                timer -= deltaTime;
                if (timer < 0) {
                    timer = 0;
                }
                // bounceOffset shrinks toward 0 as timer counts down from 3000. With a one-step
                // rise in targetOffset it starts at -35.
                bounceOffset = -(timer * 35 * (targetOffset - previousOffset)) / 3000;
                if (fallTimer > 30) {
                    fallTimer %= 30;
                    cameraY -= 2;
                    // At y 60 the rise ends: back to state 0 with slots set as in show().
                    if (cameraY <= 60) {
                        cameraY = 60;
                        changeState(0);
                        setSlots(0, 1);
                    } else if (!hasMusic()) {
                        this.game.randomBelow(2);
                    }
                }
                break;
            case 12:
                timer += deltaTime;
                // A one-second pause before the turn change.
                if (timer >= 1000) {
                    timer = 0;
                    changeState(11);
                }
                break;
            case 13:
                // Entry sets timer to 0, so the first tick with a positive deltaTime moves on to
                // state 14.
                timer -= deltaTime;
                if (timer < 0) {
                    changeState(14);
                }
                break;
            case 14:
                timer += deltaTime;
                // One more character every 25 ms. When charIndex reaches the text length plus 2,
                // handleResult runs; a 40-character dialog takes 42 steps, about 1050 ms. Key -5
                // leaves to state 9.
                if (timer > 25) {
                    timer %= 25;
                    if (charIndex < dialogText.length()) {
                        ++charIndex;
                    } else {
                        ++charIndex;
                    }
                    if (charIndex == dialogText.length() + 2) {
                        handleResult();
                    }
                }
                break;
            case 16:
                Vector tv;
                // Reached through the finished flag. It pushes slot 2 or 1 depending on
                // game.canContinue and hands a thinned list of cached image indices to loading
                // screen 11.
                if (this.game.canContinue()) {
                    this.game.pushSlot(2);
                } else {
                    this.game.pushSlot(1);
                }
                tv = new Vector();
                for (int i = 0; i < Resources.imageCount; ++i) {
                    if (Resources.imageCache[i] != null) {
                        tv.addElement(new Integer(i));
                    }
                }
                // keep only every third cached image index
                for (int t = (tv.size() - 1) / 3; t > 0; --t) {
                    tv.removeElementAt(t * 3);
                    tv.removeElementAt(t * 3 - 1);
                }
                ((LoadingScreen) ScreenManager.screens[11]).pendingB = tv;
                requestScreen(11);
                ((LoadingScreen) ScreenManager.screens[11]).setPhase(1);
                break;
        }
        // The board scrolls every tick once the screen has left the initial state -1.
        if (state != -1) {
            board.advanceScroll(deltaTime);
        }
        // Each overlay sprite animates only while its state is 1.
        if (arrowSprite != null) {
            if (arrowSprite.state == 1) {
                arrowSprite.update(deltaTime);
            }
        }
        if (markerSprite != null) {
            if (markerSprite.state == 1) {
                markerSprite.update(deltaTime);
            }
        }
        if (hintSprite != null) {
            if (hintSprite.state == 1) {
                hintSprite.update(deltaTime);
            }
        }
        // In states 0 to 2 the aiming point is held between y 20 and 360. With hitOffsetY 40,
        // cameraY stays within -20 to 320.
        if (state == 0 || state == 1 || state == 2) {
            if (cameraY + Strings.hitOffsetY > 360) {
                cameraY = 360 - Strings.hitOffsetY;
            }
            if (cameraY + Strings.hitOffsetY < 20) {
                cameraY = 20 - Strings.hitOffsetY;
            }
        }
    }

    /**
     * Painted back to front: fill, a sky band, the sprite layer, board layer 3, arrow and marker,
     * state 15 bars, then the HUD and slots. The band's height is 85 - cameraY, so at cameraY 60
     * it is 25 rows.
     */
    public void draw(Painter g, boolean redraw) {
        g.setColor(GameWorld.backgroundColor);
        g.fillScreen();
        if (cameraY < 85) {
            fillRect(g, 0, 0, viewWidth, 85 - cameraY, 0xbdd2ee);
        }
        spriteLayer.drawAll(g, cameraX, cameraY);
        board.paintLayer(g, 3, cameraX, cameraY);
        if (arrowSprite != null) {
            arrowSprite.render(g, false, cameraX, cameraY);
        }
        if (markerSprite != null) {
            markerSprite.render(g, false, cameraX, cameraY);
        }
        if (state == 15) {
            paintTransition(g);
        }
        paintOverlay(g, redraw);
        drawSlots(g, redraw);
    }


    /**
     * Each key press restarts holdTime, so tick's repeat waits another 300 ms. Keys -7 and 100
     * open the menu in every state and skip the rest.
     */
    public void onCommand(int key) {
        lastInputTime = System.currentTimeMillis();
        lastKeyCode = key;
        holdTime = 0;
        if (key == -7
                || key == 100) {
            openMenu();
        } else {
            switch (state) {
                case 14:
                    if (key == -5) {
                        changeState(9);
                    }
                    break;
                case 5:
                case 2:
                    // In state 2 key -5 starts the state 3 swing after updating board items; hero
                    // kind 0 also gets music 6. In state 5 this key does nothing.
                    if (key == -5) {
                        if (state == 2) {
                            board.updateItems();
                            if (hero.getKind() == 0) {
                                setMusic(6, true);
                            }
                            changeState(3);
                        }
                    } else if (key == Canvas.KEY_NUM0) {
                        // Key 0 goes back to free looking: a refresh is queued and the scope
                        // lowered.
                        needsRefresh = true;
                        changeState(0);
                        setScope(false);
                    } else if (key == -3
                            || key == -4
                            || key == -2
                            || key == -1) {
                        moveCamera(key);
                    }
                    break;
                case 0:
                case 1:
                    // In states 0 and 1, key -5 or 0 releases on the board, shakes the camera by
                    // the hero's hitBoxes ranges and enters state 2.
                    if (key == -5
                            || key == Canvas.KEY_NUM0) {
                        board.onRelease();
                        shakeCamera(hero.kind);
                        changeState(2);
                    } else if ((key == -3)
                            || (key == -4)
                            || (key == -2)
                            || (key == -1)) {
                        moveCamera(key);
                    }
                    break;
            }
            // Key -6 starts the turn change from any state except 11, where it is already running.
            if (key == -6) {
                if (state != 11) {
                    changeState(9);
                }
            }
        }
    }

    /**
     * Only the time is recorded. Comparing it with lastInputTime tells whether a key arrived since
     * the last release.
     */
    public void keyReleased(int key) {
        lastReleaseTime = System.currentTimeMillis();
    }

    public void loadAssets() {
        // Registers the effects and the fixed images this screen loads by index: 14 and 15 for the
        // radar, 16 for the crosshair, 18 and 19 for the turn bar and 38 for the side arrows.
        // markVisibleTiles adds the layout images.
        GameWorld.eventQueue = new Vector();
        for (int i = 0; i < 1; ++i) {
            this.game.addEvent(i);
        }
        this.game.addEvent(2);
        this.game.addEvent(3);
        this.game.addEvent(4);
        this.game.addEvent(5);
        this.game.addToEvents(Resources.frameLengthsB[this.game.score]);
        this.game.addToEvents(16);
        this.game.addToEvents(19);
        this.game.addToEvents(18);
        this.game.addToEvents(14);
        this.game.addToEvents(15);
        this.game.addToEvents(38);
        markVisibleTiles();
    }

    /**
     * Mirrors buildWorld's layout tables so every image they reference is flagged once, then
     * registers each flagged id below imageCount. Duplicates collapse into one registration, and
     * imageCount must not exceed the 350 flags.
     */
    public void markVisibleTiles() {
        byte[] tileFlags = new byte[350];
        for (int i = 0; i < Resources.imageCount; ++i) {
            tileFlags[i] = 0;
        }
        for (int i = 0; i < 3; ++i) {
            // layoutA, B and C hold three triples: count, first image, second image.
            for (int j = 0; j < Resources.layoutA[i * 3]; ++j) {
                tileFlags[Resources.layoutA[i * 3 + 1]] = 1;
                tileFlags[Resources.layoutA[i * 3 + 2]] = 1;
            }
        }
        // layoutD, E and F start with a group count, then a triple per group at i*3+1: count,
        // first image, second image. Any image with a partner from lookupPairedTile (24 gives 25)
        // also flags that partner.
        for (int i = 0; i < Resources.layoutD[0]; ++i) {
            for (int j = 0; j < Resources.layoutD[i * 3 + 1]; ++j) {
                tileFlags[Resources.layoutD[i * 3 + 2]] = 1;
                if (lookupPairedTile(Resources.layoutD[i * 3 + 2]) == -1) {
                    tileFlags[Resources.layoutD[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutD[i * 3 + 3]] = 1;
                } else {
                    tileFlags[Resources.layoutD[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutD[i * 3 + 3]] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutD[i * 3 + 2])] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutD[i * 3 + 3])] = 1;
                }
            }
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < Resources.layoutB[i * 3]; ++j) {
                tileFlags[Resources.layoutB[i * 3 + 1]] = 1;
                tileFlags[Resources.layoutB[i * 3 + 2]] = 1;
            }
        }
        for (int i = 0; i < Resources.layoutE[0]; ++i) {
            for (int j = 0; j < Resources.layoutE[i * 3 + 1]; ++j) {
                if (j % 2 == 1) {
                    continue;
                }
                if (lookupPairedTile(Resources.layoutE[i * 3 + 2]) == -1) {
                    tileFlags[Resources.layoutE[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutE[i * 3 + 3]] = 1;
                } else {
                    tileFlags[Resources.layoutE[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutE[i * 3 + 3]] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutE[i * 3 + 2])] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutE[i * 3 + 3])] = 1;
                }
            }
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < Resources.layoutC[i * 3 + 0]; ++j) {
                tileFlags[Resources.layoutC[i * 3 + 1]] = 1;
                tileFlags[Resources.layoutC[i * 3 + 2]] = 1;
            }
        }
        for (int i = 0; i < Resources.layoutF[0]; ++i) {
            for (int j = 0; j < Resources.layoutF[i * 3 + 1]; ++j) {
                if (lookupPairedTile(Resources.layoutF[i * 3 + 2]) == -1) {
                    tileFlags[Resources.layoutF[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutF[i * 3 + 3]] = 1;
                } else {
                    tileFlags[Resources.layoutF[i * 3 + 2]] = 1;
                    tileFlags[Resources.layoutF[i * 3 + 3]] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutF[i * 3 + 2])] = 1;
                    tileFlags[lookupPairedTile(Resources.layoutF[i * 3 + 3])] = 1;
                }
            }
        }
        for (int i = 0; i < Resources.imageCount; ++i) {
            if (tileFlags[i] == 1) {
                this.game.addToEvents(i);
            }
        }
    }

    /**
     * Fills a new sprite layer with background strips, three layout bands, slot sprites and the
     * hint sprite. Each gets a priority in configure, and the closing sortByPriority fixes the
     * draw order whatever the insertion order.
     */
    public void buildWorld() {
        ImageStrip bg2Sprite = null;
        ImageStrip bg1Sprite = null;
        int tx = 44;
        spriteLayer = new SpriteList();
        bg1Sprite = new ImageStrip(this, -1);
        bg1Sprite.configure(tx * 8, Resources.defaultPalette[0], 500);
        int imageIndex = Resources.noSelection;
        bg1Sprite.setImage(loadImage(imageIndex), imageIndex);
        spriteLayer.add(bg1Sprite);
        bg2Sprite = new ImageStrip(this, -1);
        bg2Sprite.configure(88, 95, 1000);
        imageIndex = Resources.unitSize;
        bg2Sprite.setImage(loadImage(imageIndex), imageIndex);
        spriteLayer.add(bg2Sprite);

        // Backdrops 135 and 139 switch the shared GameWorld.backgroundColor; nothing in this class
        // sets it back.
        if (Resources.backdropId == 135
                || Resources.backdropId == 139) {
            GameWorld.backgroundColor = 0x008A9F6D;
        }

        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < Resources.layoutA[i * 3]; ++j) {
                imageIndex = 0;
                TypedSprite spr = new TypedSprite(this, imageIndex);
                spr.init(loadImage(Resources.layoutA[i * 3 + 1]), Resources.layoutA[i * 3 + 1], loadImage(Resources.layoutA[i * 3 + 2]),
                        Resources.layoutA[i * 3 + 2]);
                // count items are spread over five screen widths starting two widths left of x 88,
                // each jittered within its own cell. With screenWidth 100 and count 5, cells are
                // 100 wide and j=2 lands at 88 plus up to randomBelow(100).
                spr.configure(88 - screenWidth * 2 + 5 * j * screenWidth / Resources.layoutA[i * 3 + 0]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutA[i * 3 + 0])), 90 + this.game.randomBelow(100) + 4,
                        2000 + i);
                spriteLayer.add(spr);
            }
        }
        for (int i = 0; i < Resources.layoutD[0]; ++i) {
            for (int j = 0; j < Resources.layoutD[i * 3 + 1]; ++j) {
                // Odd j are skipped, but spacing still uses the full count, so a count of 6 fills
                // cells 0, 2 and 4.
                if (j % 2 == 1) {
                    continue;
                }
                Entity spr;
                // A tile with no partner is drawn as a two-image TiledImageObject; tile 24 becomes
                // a four-image TiledBackdrop with 25 and its partner's partner.
                if (lookupPairedTile(Resources.layoutD[i * 3 + 2]) == -1) {
                    imageIndex = 0;
                    spr = new TiledImageObject(this, imageIndex);
                    ((TiledImageObject) spr).init(loadImage(Resources.layoutD[i * 3 + 2]), Resources.layoutD[i * 3 + 2],
                            loadImage(Resources.layoutD[i * 3 + 3]), Resources.layoutD[i * 3 + 3]);
                } else {
                    imageIndex = 0;
                    spr = new TiledBackdrop(this, imageIndex);
                    ((TiledBackdrop) spr).setImages(loadImage(Resources.layoutD[i * 3 + 2]), Resources.layoutD[i * 3 + 2],
                            loadImage(Resources.layoutD[i * 3 + 3]),
                            Resources.layoutD[i * 3 + 3], loadImage(lookupPairedTile(Resources.layoutD[i * 3 + 2])),
                            lookupPairedTile(Resources.layoutD[i * 3 + 2]),
                            loadImage(lookupPairedTile(Resources.layoutD[i * 3 + 3])),
                            lookupPairedTile(Resources.layoutD[i * 3 + 3]));
                }
                spr.configure(88 - 2 * screenWidth + 5 * j * screenWidth / Resources.layoutD[i * 3 + 1]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutD[i * 3 + 1])),
                        160 + (this.game.randomBelow(30) >> 1),
                        2002);
                spriteLayer.add(spr);
            }
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < Resources.layoutB[i * 3]; ++j) {
                imageIndex = 1;
                TypedSprite spr = new TypedSprite(this, imageIndex);
                spr.init(loadImage(Resources.layoutB[i * 3 + 1]), Resources.layoutB[i * 3 + 1], loadImage(Resources.layoutB[i * 3 + 2]),
                        Resources.layoutB[i * 3 + 2]);
                spr.configure(88 - 2 * screenWidth + 5 * j * screenWidth / Resources.layoutB[i * 3 + 0]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutB[i * 3 + 0])), 190 + this.game.randomBelow(75),
                        2500 + i);
                spriteLayer.add(spr);
            }
        }
        // layoutG holds five ints per slot. Entries slot*5+2 and +3 anchor the slot's SpriteItem
        // (7 and 8 for slot 1), and createSlots reads +1 and +3.
        if (slots.elementAt(1) != null) {
            SpriteItem spr = new SpriteItem(this,
                    1
            );
            spr.configure(
                    Resources.layoutG[7],
                    Resources.layoutG[8],
                    2001);
            spr.setSprite((Monster) slots.elementAt(1));
            spriteLayer.add(spr);
        }
        if (slots.elementAt(2) != null) {
            SpriteItem spr = new SpriteItem(this,
                    2
            );
            spr.configure(
                    Resources.layoutG[12],
                    Resources.layoutG[13],
                    2501);
            spr.setSprite((Monster) slots.elementAt(2));
            spriteLayer.add(spr);
        }


        for (int i = 0; i < Resources.layoutE[0]; ++i) {
            for (int j = 0; j < Resources.layoutE[i * 3 + 1]; ++j) {
                if (j % 2 == 1) {
                    continue;
                }
                Entity spr;
                if (lookupPairedTile(Resources.layoutE[i * 3 + 2]) == -1) {
                    imageIndex = 1;
                    spr = new TiledImageObject(this, imageIndex);
                    ((TiledImageObject) spr).init(loadImage(Resources.layoutE[i * 3 + 2]), Resources.layoutE[i * 3 + 2],
                            loadImage(Resources.layoutE[i * 3 + 3]), Resources.layoutE[i * 3 + 3]);
                } else {
                    imageIndex = 1;
                    spr = new TiledBackdrop(this, imageIndex);
                    ((TiledBackdrop) spr).setImages(loadImage(Resources.layoutE[i * 3 + 2]), Resources.layoutE[i * 3 + 2],
                            loadImage(Resources.layoutE[i * 3 + 3]),
                            Resources.layoutE[i * 3 + 3], loadImage(lookupPairedTile(Resources.layoutE[i * 3 + 2])),
                            lookupPairedTile(Resources.layoutE[i * 3 + 2]),
                            loadImage(lookupPairedTile(Resources.layoutE[i * 3 + 3])),
                            lookupPairedTile(Resources.layoutE[i * 3 + 3]));
                }
                spr.configure(88 - 2 * screenWidth + 5 * j * screenWidth / Resources.layoutE[i * 3 + 1]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutE[i * 3 + 1])),
                        190 + this.game.randomBelow(75),
                        2502);
                spriteLayer.add(spr);
            }
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < Resources.layoutC[i * 3 + 0]; ++j) {
                imageIndex = 3;
                TypedSprite spr = new TypedSprite(this, imageIndex);
                spr.init(loadImage(Resources.layoutC[i * 3 + 1]), Resources.layoutC[i * 3 + 1], loadImage(Resources.layoutC[i * 3 + 2]),
                        Resources.layoutC[i * 3 + 2]);
                spr.configure(88 - 2 * screenWidth + 5 * j * screenWidth / Resources.layoutC[i * 3 + 0]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutC[i * 3 + 0])),
                        265 + this.game.randomBelow(screenHeight), 3000 + i);
                spriteLayer.add(spr);
            }
        }
        // createSlots leaves slot 3 null, so with the current setup this sprite is not added.
        if (slots.elementAt(3) != null) {
            SpriteItem spr = new SpriteItem(this,
                    3
            );
            spr.configure(
                    Resources.layoutG[17],
                    Resources.layoutG[18],
                    3001);
            spr.setSprite((Monster) slots.elementAt(3));
            spriteLayer.add(spr);
        }

        for (int i = 0; i < Resources.layoutF[0]; ++i) {
            for (int j = 0; j < Resources.layoutF[i * 3 + 1]; ++j) {
                if (j % 2 == 1) {
                    continue;
                }
                Entity spr;
                if (lookupPairedTile(Resources.layoutF[i * 3 + 2]) == -1) {
                    imageIndex = 3;
                    spr = new TiledImageObject(this, imageIndex);
                    ((TiledImageObject) spr).init(loadImage(Resources.layoutF[i * 3 + 2]), Resources.layoutF[i * 3 + 2],
                            loadImage(Resources.layoutF[i * 3 + 3]), Resources.layoutF[i * 3 + 3]);
                } else {
                    imageIndex = 3;
                    spr = new TiledBackdrop(this, imageIndex);
                    ((TiledBackdrop) spr).setImages(loadImage(Resources.layoutF[i * 3 + 2]), Resources.layoutF[i * 3 + 2],
                            loadImage(Resources.layoutF[i * 3 + 3]),
                            Resources.layoutF[i * 3 + 3], loadImage(lookupPairedTile(Resources.layoutF[i * 3 + 2])),
                            lookupPairedTile(Resources.layoutF[i * 3 + 2]),
                            loadImage(lookupPairedTile(Resources.layoutF[i * 3 + 3])),
                            lookupPairedTile(Resources.layoutF[i * 3 + 3]));
                }
                spr.configure(88 - 2 * screenWidth + 5 * j * screenWidth / Resources.layoutF[i * 3 + 1]
                        + (this.game.randomBelow(5 * screenWidth / Resources.layoutF[i * 3 + 1])),
                        275 + this.game.randomBelow(screenHeight / 3),
                        3002);
                spriteLayer.add(spr);
            }
        }
        // The hint sprite uses slot 0's anchor, layoutG[2] and [3], at priority 1999.
        if (hintSprite != null) {
            SpriteItem spr = new SpriteItem(this,
                    1
            );
            spr.configure(
                    Resources.layoutG[2],
                    Resources.layoutG[3],
                    1999);
            spr.setSprite(hintSprite);
            spriteLayer.add(spr);
        }
        spriteLayer.sortByPriority();
    }

    public void createSlots() {
        // Slots 1 and 2 get a monster of kind game.lives; slots 0 and 3 stay null.
        board = new StageController(this);
        for (int i = 0; i < 4; ++i) {
            slots.addElement(null);
        }
        int[] kinds = new int[4];
        for (int i = 0; i < 4; ++i) {
            kinds[i] = -1;
        }

        this.game.randomBelow(3);
        int z = this.game.lives;
        kinds[1] = z;
        kinds[2] = z;
        kinds[0] = -1;
        kinds[3] = -1;
        for (int i = 0; i < 4; ++i) {
            if (kinds[i] != -1) {
                // layoutG[i*5+1] is passed as direction, which picks the animation pair in
                // createSprite; x is random within Resources.screenWidth4 and y comes from
                // layoutG[i*5+3].
                Monster e = createSprite(this, kinds[i], i, Resources.layoutG[i * 5 + 1], overlay);
                e.posX = this.game.randomBelow(Resources.screenWidth4);
                e.posY = Resources.layoutG[i * 5 + 3];
                slots.setElementAt(e, i);
                board.addItem(e);
            }
        }
    }

    /**
     * Setting active lets setScope work from now on. Lives saved by clearPlayer are applied once
     * and then forgotten through -1.
     */
    public void spawnPlayer() {
        active = true;
        scopeRaised = false;
        hero = Sprite.create(this.game.score, this, overlay);
        // The hero is placed at the centre of the view.
        hero.setPosition(viewWidth / 2, viewHeight / 2);
        int frameId = Resources.frameLengthsB[hero.kind];
        hero.setImages(frameId, frameId);
        if (savedHealth != -1) {
            hero.lives = (byte) savedHealth;
            savedHealth = -1;
        }
        // The board must have the player before its reset.
        board.setPlayer(hero);
        board.reset();
    }

    public void paintOverlay(Painter g, boolean redraw) {
        BitmapFont font;
        if (infoLines
                != null) {
            font = GameWorld.loadFont(0x00fc7515);
            font.drawLines(g, infoLines, 17, 18, 10);
        }

        if (hintLines
                != null && showingText) {
            font = GameWorld.loadFont(0x00fc7515);
            font.drawLines(g, hintLines, Strings.labelX,
                    Strings.labelY,
                    10);
        }
        if (messageLines
                != null) {
            font = GameWorld.loadFont(0x00fc7515);
            font.drawLines(g, messageLines, 5, 30, 10);
        }

        // The crosshair shows in state 0, and in state 1 unless that glide started from state 2 or
        // 3.
        if (state == 0 ||
                (state == 1 && (previousState != 2 && previousState != 3))) {
            // screenWidth, not the view width, centres the crosshair.
            int centerX = (screenWidth >> 1);
            int centerY = (screenHeight >> 1);
            drawImageAt(g, loadImage(16), centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Hearts are hidden during the state 14 dialog.
        if (state != 14) {
            int heartImage = Resources.frameLengthsA[hero.kind];
            byte lives = hero.lives;
            int x;
            int y;
            x = Strings.heartsX;
            y = screenHeight - loadImage(heartImage).getHeight();
            // more than eight lives are drawn in two rows
            if (lives > 8) {
                for (int i = 0; i < 8; ++i) {
                    drawImageAt(g, loadImage(heartImage), x + i * 5, y - 4);
                }
                for (int i = 8; i < lives; ++i) {
                    drawImageAt(g, loadImage(heartImage), x - 2 + (i - 8) * 5, y);
                }
            } else {
                for (int i = 0; i < lives; ++i) {
                    drawImageAt(g, loadImage(heartImage), x + i * 5, y);
                }
            }
        }

        paintTurnBar(g, Strings.turnBarX, 2);
        paintRadar(g, 2, 2);
        paintSideArrows(g);
    }

    /**
     * Draws frame image 19, then a 25 px wide window of image 18 starting at source x
     * targetOffset*35; offsets 0 to 6 cover source x 0 to 210.
     */
    public void paintTurnBar(Painter g, int posX, int posY) {
        drawImageAt(g, loadImage(19), posX, posY);
        Image barImage;
        barImage = loadImage(18);
        drawImageFrame(g, barImage,
                posX + 2, posY + 2,
                targetOffset * 35, 0,
                25, barImage.getHeight());
    }

    /**
     * Scrolls a horizontal strip with the camera. cameraX modulo Resources.screenWidth4 is scaled
     * to the strip width and shown through a window 4 px narrower than the frame.
     */
    public void paintRadar(Painter g, int x, int y) {
        int frameWidth = loadImage(14).getWidth();
        int stripWidth = loadImage(15).getWidth();
        fillRect(g, x, y, frameWidth, loadImage(14).getHeight(), 0x000000);
        int offset = cameraX % Resources.screenWidth4;
        // Java's % keeps the sign. With screenWidth4 400, cameraX -100 gives -100 and then 300; a
        // strip 80 wide turns that into offset 60.
        if (offset < 0) {
            offset = Resources.screenWidth4 + offset;
        }
        offset = (stripWidth * offset) / Resources.screenWidth4;
        drawImageFrame(g, loadImage(15),
                x + 2, y + 2,
                offset, 0,
                frameWidth - 4, loadImage(15).getHeight());
        // wrap the strip around when it runs out
        if (stripWidth - offset < frameWidth - 4) {
            drawImageFrame(g, loadImage(15),
                    x + 2 + stripWidth - offset, y + 2,
                    0, 0,
                    frameWidth - 4 - stripWidth + offset, loadImage(15).getHeight());
        }
        drawImageAt(g, loadImage(14), x, y);
    }

    /**
     * One arrow per item not in state 12, 7 or 5, clamped between y 22 and 30 px above the view
     * bottom. An item more than Resources.screenWidth2 left of the view centre gets the right
     * arrow, and one that far right gets the left arrow.
     */
    public void paintSideArrows(Painter g) {
        if (state == 11 || state == 13 || state == 15 || state == 14) {
            return;
        }

        Image arrowImage;
        Monster sprite;
        boolean showLeft = false;
        boolean showRight = false;
        int arrowY = 0;
        for (int i = 0; i < board.items
                .size(); ++i) {
            sprite = (Monster) board.items.elementAt(i);
            if (sprite.state == 12
                    || sprite.state == 7
                    || sprite.state == 5) {
                continue;
            }
            showLeft = false;
            showRight = false;
            if (sprite.getScreenX() + sprite.getSpriteWidth() <= cameraX) {
                showLeft = true;
            }
            if (sprite.getScreenX() >= cameraX + viewWidth) {
                showRight = true;
            }
            if (sprite.getScreenX() + sprite.getSpriteWidth() < cameraX + (screenWidth >> 1)
                    - Resources.screenWidth2) {
                showLeft = false;
                showRight = true;
            }
            if (sprite.getScreenX() >= cameraX + (screenWidth >> 1)
                    + Resources.screenWidth2) {
                showLeft = true;
                showRight = false;
            }
            if (showLeft) {
                arrowImage = loadImage(38);
                arrowY = sprite.getCenterY() - cameraY - (arrowImage.getHeight() / 2);
                if (arrowY < 22) {
                    arrowY = 22;
                } else if (arrowY > viewHeight - arrowImage.getHeight() - 30) {
                    arrowY = viewHeight - arrowImage.getHeight() - 30;
                }
                drawImageAt(g, arrowImage, 0, arrowY);
            }
            if (showRight) {
                arrowImage = Resources.loadImage(38);
                arrowY = sprite.getCenterY() - cameraY - (arrowImage.getHeight() / 2);
                if (arrowY < 22) {
                    arrowY = 22;
                } else if (arrowY > viewHeight - arrowImage.getHeight() - 30) {
                    arrowY = viewHeight - arrowImage.getHeight() - 30;
                }
                drawImageAt(g, arrowImage, viewWidth - arrowImage.getWidth(), arrowY);
            }
        }
    }

    /**
     * The bars follow the phases in transitionTimes. At timer 1050 each is 25*350/700 = 12 px
     * tall; at 3050 each is 25 - 12 = 13 px.
     */
    public void paintTransition(Painter g) {
        if (timer >= transitionTimes[0]) {
            if (timer < 2 * transitionTimes[0]) {
                int barHeight = (25 * (timer - transitionTimes[0])) / transitionTimes[0];
                fillRect(g, 0, 0, viewWidth, barHeight, 0x000000);
                barHeight = (25 * (timer - transitionTimes[0])) / transitionTimes[0];
                fillRect(g, 0, viewHeight - barHeight, viewWidth, barHeight, 0x000000);
            } else if (timer < 2 * transitionTimes[0] + transitionTimes[1]) {
                fillRect(g, 0, 0, viewWidth, 25, 0x000000);
                fillRect(g, 0, viewHeight - 25, viewWidth, 25, 0x000000);
            } else if (timer < 3 * transitionTimes[0] + transitionTimes[1]) {
                int barHeight = 25 - (25 * (timer - 2 * transitionTimes[0] - transitionTimes[1])) / transitionTimes[0];
                fillRect(g, 0, 0, viewWidth, barHeight, 0x000000);
                barHeight = 25 - (25 * (timer - 2 * transitionTimes[0] - transitionTimes[1])) / transitionTimes[0];
                fillRect(g, 0, viewHeight - barHeight, viewWidth, barHeight, 0x000000);
            }
        }
    }

    /**
     * Sets showingText only inside 1400–3400 ms. Before that, tick keeps running past the state 15
     * block; at 3400 the shared log is emptied and state 13 follows.
     */
    public void updateTextPhase(int deltaTime) {
        timer += deltaTime;
        if (timer < transitionTimes[0]) {
            showingText = false;
        } else if (timer < 2 * transitionTimes[0]) {
            showingText = false;
        } else if (timer < 2 * transitionTimes[0] + transitionTimes[1]) {
            showingText = true;
        } else if (timer < 3 * transitionTimes[0] + transitionTimes[1]) {
            showingText = true;
        } else {
            this.game.log.setLength(0);
            changeState(13);
        }
    }

    /**
     * The hooks below run before state is reassigned. Anything they call that reads state, such as
     * buildInfoText, paintSideArrows or advanceTurn's rebuild, still sees the state being left.
     * previousState is only updated at the very end.
     */
    public void enterState(int newState) {
        switch (newState) {
            case 1:
                buildInfoText();
                break;
            case 2:
                setScope(true);
                buildInfoText();
                break;
            case 3:
                dragStartX = cameraX;
                dragStartY = cameraY;
                timer = 0;
                // The swing offsets are bounds[kind][0] plus randomBelow of the span plus one, and
                // likewise for y from entries 2 and 3. Only the x offset gets a random sign.
                dragDx = this.game.bounds[hero.kind][0]
                        + (this.game.randomBelow((this.game.bounds[hero.kind][1]
                        - this.game.bounds[hero.kind][0]) + 1));
                if (this.game.randomBelow(2) == 0) {
                    dragDx = -dragDx;
                }
                dragDy = this.game.bounds[hero.kind][2]
                        + (this.game.randomBelow((this.game.bounds[hero.kind][3]
                        - this.game.bounds[hero.kind][2]) + 1));
                break;
            case 4:
                setScope(false);
                timer = 0;
                break;
            case 5:
                setScope(false);
                break;
            case 11:
                setScope(false);
                // advanceTurn may open an end message and set finished; state still becomes 11
                // below.
                advanceTurn();
                break;
            case 12:
                setScope(false);
                timer = 0;
                break;
            case 13:
                setScope(false);
                timer = 0;
                // Needs a selection. For other than one hit, the hint text is dropped here;
                // leaveState also drops it when state 13 ends.
                if (board.selected.hits.size() != 1) {
                    timer = 0;
                    hintLines = null;
                    pendingText = null;
                }
                break;
            case 14:
                timer = 0;
                infoLines = null;
                pendingText = null;
                // Needs a selection with at least one hit. The text lists the hit count or the
                // single monster's name, power, computeStat(0, power), 3/2/1 for mode 1/2/other, 3
                // for exactly one hit or 1 otherwise, and attackSpeed.
                messageBox.set(0,
                        2,
                        8,
                        12);
                charIndex = 0;
                dialogText = new String("");
                if (board.selected.hits.size() > 1) {
                    dialogText += Strings.infoWords[3];
                    dialogText += board.selected.hits.size();
                } else {
                    dialogText += Strings.monsterNames[((Integer) board.selected.hits.elementAt(0)).intValue()];
                    dialogText += Strings.infoWords[4];
                }
                dialogText += "$";
                dialogText += Strings.infoWords[2];
                dialogText += board.selected.power;
                dialogText += "$";
                dialogText += Strings.infoWords[9];
                dialogText += this.game.computeStat(0, board.selected.power);
                dialogText += "$";
                dialogText += Strings.infoWords[5];
                if (board.selected.mode == 1) {
                    dialogText += 3;
                } else if (board.selected.mode == 2) {
                    dialogText += 2;
                } else {
                    dialogText += 1;
                }
                dialogText += "$";
                dialogText += Strings.infoWords[6];
                if (board.selected.hits.size() == 1) {
                    dialogText += 3;
                } else {
                    dialogText += 1;
                }
                dialogText += "$";
                dialogText += Strings.infoWords[1];
                dialogText += board.selected.attackSpeed;
                messageLines = this.game.split(
                        dialogText);
                // Slots go to (0, 1) for the dialog, and leaveState sets them back to (6, 1) when
                // state 14 ends.
                setSlots(0, 1);
                break;
            case 15:
                showSelectedInfo();
                break;
        }
        previousState = state;
        state = newState;
    }

    /**
     * Runs while state still holds the old value; newState is not used.
     */
    public void leaveState(int newState) {
        switch (state) {
            case 13:
                hintLines = null;
                break;
            case 14:
                messageLines = null;
                setSlots(6, 1);
                dialogText = null;
                break;
        }
    }

    public void clearSlots() {
        slots.removeAllElements();
        // board is null until the next createSlots, so nothing may touch it in between.
        board = null;
        System.gc();
    }

    public void clearWorld() {
        // clearWorld needs a live spriteLayer; the layer is null until the next buildWorld.
        spriteLayer.items.removeAllElements();
        spriteLayer.items = null;
        spriteLayer = null;
        System.gc();
    }

    public void clearPlayer() {
        // Lives are carried over unless the hero's kind is 3; hero is null until spawnPlayer.
        if (hero.getKind() != 3) {
            savedHealth = hero.lives;
        }
        hero = null;
        System.gc();
    }

    /**
     * Only the sound is played; timerDuration is not read.
     */
    public void showHint(int soundId, boolean once, int timerDuration) {
        setMusic(soundId, once);
    }


    public void moveCamera(int dir) {
        // State 5 leaves the camera alone entirely. State 2 moves it and keeps the lock; state 2's
        // tick check drops the lock if the aiming point leaves the target.
        if (state == 2 || state == 5) {
            if (state == 5) {
                return;
            }
            switch (dir) {
                case -4:
                    // -4 and -2 add game.delays to x and y, -3 and -1 subtract them.
                    cameraX += this.game.delays[0];
                    break;
                case -3:
                    cameraX -= this.game.delays[0];
                    break;
                case -2:
                    cameraY += this.game.delays[1];
                    break;
                case -1:
                    cameraY -= this.game.delays[1];
                    break;
                default:
                    break;
            }
        } else if (dir == -1 || dir == -2 || dir == -3 || dir == -4) {
            switch (dir) {
                case -4:
                    cameraX += this.game.delays[0];
                    break;
                case -3:
                    cameraX -= this.game.delays[0];
                    break;
                case -2:
                    cameraY += this.game.delays[1];
                    break;
                case -1:
                    cameraY -= this.game.delays[1];
                    break;
                default:
                    break;
            }
            // Outside state 2, moving drops the selection and queues a refresh so state 0 locks on
            // again after the key is released.
            needsRefresh = true;
            board.selected = null;
            infoLines = null;
            pendingText = null;
        }
        // The camera is clamped to y 0–130 here, inside the 20–360 aiming range tick enforces.
        if (cameraY < 0) {
            cameraY = 0;
        }
        if (cameraY > 130) {
            cameraY = 130;
        }
    }

    public int square(int value) {
        return value * value;
    }

    /**
     * Picks the closest live monster whose centre is within its larger sprite side of the aiming
     * point, comparing squared distances. A 20x30 sprite at dx 18, dy 20 gives 724 ≤ 900 and
     * qualifies; on a tie the earlier slot wins.
     */
    public Monster findNearestSlot() {
        Monster candidate = null;
        Monster nearest = candidate;
        int nearestDist = 0;
        for (int i = 0; i < slots.size(); ++i) {
            candidate = (Monster) slots.elementAt(i);
            if (candidate == null) {
                continue;
            }
            if (candidate.state == 0
                    || candidate.state == 12
                    || candidate.state == 5
                    || candidate.state == 7) {
                continue;
            }
            int dx = candidate.posX - cameraX - Strings.hitOffsetX;
            int dy = candidate.posY - cameraY - Strings.hitOffsetY;
            int d = square(dx) + square(dy);
            int r;
            if (candidate.getSpriteHeight() <= candidate.getSpriteWidth()) {
                r = candidate.getSpriteWidth();
            } else {
                r = candidate.getSpriteHeight();
            }
            if (d <= square(r)) {
                if (nearest == null) {
                    nearest = candidate;
                    nearestDist = d;
                } else if (d < nearestDist) {
                    nearest = candidate;
                    nearestDist = d;
                }
            }
        }
        return nearest;
    }

    /**
     * True when every slot is null or in state 12 or 7, and also when there are no slots.
     */
    public boolean allSlotsIdle() {
        for (int i = 0; i < slots.size(); ++i) {
            Monster slot = (Monster) slots.elementAt(i);
            if (slot == null
                    || slot.state == 12
                    || slot.state == 7) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Offsets come from game.hitBoxes[kind] ranges with an independent random sign per axis. Only
     * cameraY's lower bound is enforced here; tick's clamp in state 2 handles the rest.
     */
    public void shakeCamera(int kind) {
        int offX = this.game.hitBoxes[kind][0]
                + (this.game.randomBelow((this.game.hitBoxes[kind][1]
                - this.game.hitBoxes[kind][0]) + 1));
        int offY = this.game.hitBoxes[kind][2]
                + (this.game.randomBelow((this.game.hitBoxes[kind][3]
                - this.game.hitBoxes[kind][2]) + 1));
        if (this.game.randomBelow(2) == 0) {
            cameraX += offX;
        } else {
            cameraX -= offX;
        }
        if (this.game.randomBelow(2) == 0) {
            cameraY += offY;
        } else {
            cameraY -= offY;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    /**
     * Needs a non-empty hit list. The last hit picks the hitBoxes row whose offsets are added to
     * the selection's screen position.
     */
    public void positionHintSprite() {
        if (board.selected != null) {
            if (board.selected.state == 7) {
                markerSprite.advance(1);

                markerSprite.posX = board.selected.getScreenX
                        () + board.selected.hitBoxes[((Integer) board.selected.hits
                        .lastElement()).intValue()][0];
                markerSprite.posY = board.selected
                        .getScreenY() + board.selected.hitBoxes[((Integer) board.selected.hits
                        .lastElement()).intValue()][1];

            } else {

                arrowSprite.advance(1);

                arrowSprite.posX = board.selected
                        .getScreenX() + board.selected.hitBoxes[((Integer) board.selected.hits
                        .lastElement()).intValue()][0];
                arrowSprite.posY = board.selected
                        .getScreenY() + board.selected.hitBoxes[((Integer) board.selected.hits
                        .lastElement()).intValue()][1];
            }
        }
    }

    public void enterMove() {
        changeState(4);
    }


    /**
     * Tile 24 is the only tile with a partner, 25; every other id returns -1.
     */
    public int lookupPairedTile(int tileId) {
        switch (tileId) {
            case 24:
                return 25;
        }
        return -1;
    }

    /**
     * hintSprite.posY always follows the hero; the sprite is advanced and given an x only when
     * that y exceeds 95.
     */
    public void positionCursor() {
        int offsetY = hero.getScreenY();
        hintSprite.posY = offsetY + cameraY;
        if (hintSprite.posY > 95) {
            hintSprite.advance(1);
            hintSprite.posX = hero.getScreenX() + cameraX;
        }
    }

    /**
     * Counts a mistake on every call. Tallies and pendingCount are reset only when the selection
     * does not have exactly one hit.
     */
    public void resetTally() {
        if (board.selected.hits.size() != 1) {
            pendingCount = 0;
            for (int i = 0; i < 4; ++i) {
                tallies[i] = 0;
            }
        }
        mistakes++;
    }

    /**
     * Starts state 15 at timer 0. For a single hit, the hint is the monster's name in upper case
     * followed by message 0, built in the shared game.log; otherwise no hint text is set.
     */
    public void showSelectedInfo() {
        timer = 0;
        showingText = true;
        setScope(false);
        if (board.selected.hits.size() == 1) {
            messageBox.set(Strings.labelX,
                    screenHeight - 25 - 20,
                    120,
                    20);
            String name = Strings.monsterNames[((Integer) board.selected.hits
                    .elementAt(0)).intValue()];
            this.game.log.setLength(0);
            this.game.log.append(name.toUpperCase());
            this.game.log.append(Strings.messages[0]);
            hintLines = this.game.split(this.game.log.toString());
        }
    }

    /**
     * The order is fixed: the leave hook sees the old state, then the enter hook runs and records
     * previousState.
     */
    public void changeState(int newState) {
        leaveState(newState);
        enterState(newState);
    }

    /**
     * Result 2 shows message 14 and result 3 shows message 15, each through a pushed screen 10;
     * the flag is cleared either way.
     */
    public void handleResult() {
        if (hasPendingResult) {
            switch (resultCode) {
                case 2:
                    skipNextShow = true;
                    this.game.pushSlot(3);
                    ((MessageScreen) ScreenManager.screens[10]).setMessage(Strings.messages[14]);
                    requestScreen(10);
                    break;
                case 3: {
                    skipNextShow = true;
                    this.game.pushSlot(3);
                    this.game.log.setLength(0);
                    this.game.log.append(Strings.messages[15]);
                    ((MessageScreen) ScreenManager.screens[10]).setMessage(this.game.log.toString());
                    requestScreen(10);
                    break;
                }
                default:
                    break;
            }
            hasPendingResult = false;
        }
    }

    /**
     * Tag 0 makes a Monster and tags 2 to 6 a HideableSprite. direction picks the effect tables: 0
     * uses C and B, 1 and 2 use B and A, 3 uses A and D. extra keeps the tag, which buildInfoText
     * passes to computeStat.
     */
    public Monster createSprite(BaseScreen screen, int tagid, int slot, int direction, EventDispatcher evt) {
        Monster sprite = null;
        switch (tagid) {
            case 0:
                sprite = new Monster(tagid, slot, direction, evt);
                break;
            case 2:
                sprite = new HideableSprite(slot, 0, evt);
                break;
            case 3:
                sprite = new HideableSprite(slot, 0, evt);
                break;
            case 4:
                sprite = new HideableSprite(slot, 0, evt);
                break;
            case 5:
                sprite = new HideableSprite(slot, 0, evt);
                break;
            case 6:
                sprite = new HideableSprite(slot, 0, evt);
                break;
        }
        switch (direction) {
            case 0:
                sprite.setAnimation(screen.game.effectsC[tagid], screen.game.effectsB[tagid]);
                break;
            case 1:
            case 2:
                sprite.setAnimation(screen.game.effectsB[tagid], screen.game.effectsA[tagid]);
                break;
            case 3:
                sprite.setAnimation(screen.game.effectsA[tagid], screen.game.effectsD[tagid]);
                break;
        }
        sprite.extra = tagid;
        sprite.world = screen;
        return sprite;
    }


}
