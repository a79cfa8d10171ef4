/*
 * Runs a stage's monsters and its player. addItem gives each Monster a random direction and a
 * horizontal range chosen by its mode. updateItems updates the player, applies its hit to active
 * monsters, and records the first one damaged in selected. advanceScroll updates every monster
 * and, in states 2 and 3, ticks the player; in state 2 it also jolts the camera by random amounts
 * after a set distance. paintLayer draws the player, and the scope image, on layer 3. setPlayer
 * must be called before any of these run in states 2 or 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class StageController implements GameLayer {

    public MapScreen game;

    public GameWorld config;

    public Sprite player;

    public Vector items;

    public Monster selected;

    public int distance;

    public StageController(MapScreen g) {
        this.items = new Vector();
        this.game = g;
        this.config = g.game;
        this.player = null;
        this.selected = null;
        this.distance = 0;
    }

    /**
     * The range depends on mode. With cameraX 0, a view width of 240 and a sprite width of 20,
     * modes 0 and 3 get 0 to 240, mode 1 gets 0 to 110, and mode 2 gets 140 to 240. Mode 0 uses
     * step 1; the others use step 2.
     */
    public void addItem(Monster s) {
        int hw = this.game.viewWidth;
        s.setDirection(
                GameWorld.randomBelow(100) % 2 != 0 ? 0 : 1);
        s.advance(GameWorld.randomBelow(1000) % 2 != 0 ? 1 : 2);
        if ((s.mode == 0) ||
                (s.mode == 3)) {
            s.setAim(this.game.cameraX, this.game.cameraX + hw);
            s.step = s.mode == 0 ? 1 : 2;
        } else if (s.mode == 1) {
            s.setAim(this.game.cameraX, this.game.cameraX +
                    hw / 2 - s.getSpriteWidth() / 2);
            s.step = 2;
        } else if (s.mode == 2) {
            s.setAim(this.game.cameraX + hw / 2 + s.getSpriteWidth(),
                    this.game.cameraX + hw);
            s.step = 2;
        }
        this.items.addElement(s);
    }

    /**
     * Does nothing while the game is inactive. A mode of -1 clears every highlight. Any other mode
     * highlights the items of that mode that are not in state 12, 5 or 7 and clears the rest.
     */
    public void setHighlight(int mode) {
        if (!this.game.active) {
            return;
        }
        Monster s = null;
        if (mode != -1) {
            for (int i = 0; i < this.items.size(); i++) {
                s = (Monster) this.items.elementAt(i);
                if ((s.mode == mode) &&
                        (s.state !=
                                12) &&
                        (s.state !=
                                5) &&
                        (s.state !=
                                7)) {
                    s.refreshFrame(true);
                } else {
                    s.refreshFrame(false);
                }
            }
        } else {
            for (int i = 0; i < this.items.size(); i++) {
                ((Monster) this.items.elementAt(i)).
                        refreshFrame(false);
            }
        }
    }

    /**
     * player must be set, since it is dereferenced whether or not a monster is selected.
     */
    public void onRelease() {
        if (this.selected != null) {
            this.selected.startTiming();
            setHighlight(this.selected.mode);
        }
        this.player.shot.relaunch();
        this.player.resize(1);
    }

    public void onHover() {
        if (this.selected != null) {
            this.selected.stopTiming();
        }
        setHighlight(-1);
    }

    public void updateItems() {
        if (this.player == null) {
            return;
        }
        // Nothing runs while the player is dead or the game is in state 3, 4 or 5.
        if ((!this.player.isAlive()) ||
                (this.game.state ==
                        5) ||
                (this.game.state ==
                        3) ||
                (this.game.state ==
                        4)) {
            return;
        }
        this.player.update();
        short mode = 0;
        for (int i = 0; i < this.items.size(); i++) {
            // Monsters in state 12, 0 or 5 are skipped. The first monster whose lastDamage becomes
            // positive is selected, and the loop stops there.
            if ((((Monster) this.items.elementAt(i)).state !=
                    12) &&
                    (((Monster) this.items.elementAt(i)).state != 0) &&
                    (((Monster) this.items.elementAt(i)).state != 5)) {
                mode = (short) ((Monster) this.items.elementAt(i)).mode;
                Monster monster =
                        (Monster) this.items.elementAt(i);
                monster.takeDamage(this.player.getScreenX() -
                                monster.getScreenX() +
                                this.game.cameraX,
                        this.player.getScreenY() +
                                0 - monster.getScreenY() + this.game.cameraY,
                        this.player.kind);
                if (monster.lastDamage > 0) {
                    this.selected = monster;
                    break;
                }
            }
        }
        // This method never clears selected, so once a monster has been hit this notification is
        // no longer sent.
        if (this.selected == null) {
            this.game.overlay.notifyAll(
                    -10,
                    13,
                    null);
        }
    }

    public boolean isBlocked() {
        return false;
    }

    public void paintLayer(Painter canvas, int layer, int x, int y) {
        switch (layer) {
            case 3:
                // The player is drawn in states 2 and 3, and in state 1 when the previous state
                // was 2 or 3.
                if (((this.game.state == 2) ||
                        (this.game.state ==
                                3) ||
                        ((this.game.previousState ==
                                2) &&
                                (this.game.state == 1)) ||
                        ((this.game.previousState ==
                                3) &&
                                (this.game.state == 1))) &&
                        (this.player != null)) {
                    // While the scope is up, the field drawn into the offscreen buffer shows
                    // through the scope, and the buffer is cleared for the next frame.
                    if (this.game.scopeRaised) {
                        // The offscreen image is drawn centred on the player's screen position.
                        this.game.drawImageAt(canvas, this.game.offscreenImage,
                                this.player.getScreenX(), this.player.getScreenY(), Graphics.HCENTER | Graphics.VCENTER);
                        Graphics g = this.game.offscreenImage.getGraphics();
                        g.setColor(GameWorld.backgroundColor);
                        g.fillRect(0, 0, 61, 61);
                    }
                    this.player.draw(canvas);
                }
                break;
        }
    }

    public void advanceScroll(int vy) {
        isBlocked();
        int size = this.items.size();
        Monster m = null;
        for (int i = 0; i < size; i++) {
            m = (Monster) this.items.elementAt(i);
            if (m != null) {
                m.update(vy);
            }
        }
        if ((this.game.state == 2) ||
                (this.game.state ==
                        3)) {
            this.player.tick(vy);
            if (this.game.state !=
                    3) {
                // In state 3 the player still ticks, but distance does not grow. For example,
                // distance 95 plus vy 10 against a speed of 100 gives 105, which wraps to 5 and
                // triggers one jolt.
                this.distance += vy;
                if (this.distance > this.config.speeds[this.player.kind]) {
                    this.distance %= this.config.speeds[this.player.kind];
                    // Each axis adds randomBelow of a width taken from poseOffsets for the
                    // player's kind: x uses entries 0 and 1, and y uses entries 2 and 3.
                    int cx = this.config.poseOffsets[this.player.kind][0] +
                            GameWorld.randomBelow(this.config.poseOffsets[this.player.kind][1] -
                                    this.config.poseOffsets[this.player.kind][0] + 1);
                    int cy = this.config.poseOffsets[this.player.kind][2] +
                            GameWorld.randomBelow(this.config.poseOffsets[this.player.kind][3] -
                                    this.config.poseOffsets[this.player.kind][2] + 1);
                    // The x jolt goes left or right on a coin flip, while y only grows and is
                    // capped at 130.
                    if (GameWorld.randomBelow(2) == 0) {
                        this.game.cameraX += cx;
                    } else {
                        this.game.cameraX -= cx;
                    }
                    this.game.cameraY += cy;
                    if (this.game.cameraY >
                            130) {
                        this.game.cameraY = 130;
                    }
                }
            }
        }
    }

    public void reset() {
    }

    public void setPlayer(Sprite s) {
        this.player = s;
    }

    /**
     * Returns the first non-null item whose ownerId equals m, or null if there is none.
     */
    public Monster findItemByMark(int m) {
        Monster f = null;
        for (int i = 0; i < this.items.size(); i++) {
            f = (Monster) this.items.elementAt(i);
            if ((f == null) ||
                    (f.ownerId != m)) {
                continue;
            }
            return f;
        }
        return null;
    }
}
