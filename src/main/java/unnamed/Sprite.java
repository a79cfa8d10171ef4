/*
 * Places an image at a base position plus a scaled copy of its Shot's target, and spends lives to
 * relaunch that shot. In state 1, tick also steps the shot's weight toward a per-kind limit. In
 * state 2 it waits until the shot reaches state 0 or 3, then acts back into state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public int stateTime;
    public int posX;
    public int posY;
    public int offsetX;
    public int offsetY;
    public byte spin;
    public byte accuracy;
    public byte lives;
    public int state;
    public int configValue;
    public byte weight;
    public byte strength;
    public byte scaleA;
    public byte scaleB;
    public byte scaleC;
    public byte kind;
    public Shot shot;
    public Image image;
    public Image altImage;
    public int imageIdA;
    public int imageIdB;
    public EventDispatcher levelData;
    public MapScreen owner;
    public GameWorld game;
    public static final int[] widths = new int[]{10, 10, 10, 10};
    public static final int[] heights = new int[]{10, 10, 10, 10};

    public Sprite(int type, MapScreen owner, EventDispatcher levelData) {
        this.owner = owner;
        this.game = owner.game;
        this.state = 1;
        this.stateTime = 0;
        this.levelData = levelData;
        this.lives = 8;
        this.image = null;
        this.altImage = null;
        this.offsetX = 6;
        this.offsetY = 6;
        // Only type 0 fills the stats from the game's tables; any other type leaves them at zero,
        // and the Shot is built from whatever they hold.
        if (type == 0) {
            this.kind = 0;
            this.strength = 80;
            this.weight = owner.game.ranges[0][0];
            this.accuracy = this.game.weights[0];
            this.spin = 80;
            this.configValue = owner.game.gravities[0];
            this.scaleA = 100;
            this.scaleB = 100;
            this.scaleC = 100;
        }

        this.shot = new Shot(this.strength, this.weight, this.accuracy, this.spin);
    }

    public int getScreenX() {
        // The target is scaled by offsetX/100, so offsetX 6 with target x 500 draws 30 to the
        // right of posX.
        return this.posX + this.offsetX * this.shot.getTarget().getX() / 100;
    }

    public int getScreenY() {
        return this.posY + this.offsetY * this.shot.getTarget().getY() / 100;
    }

    public void resize(int type) {
        this.offsetX = 6 * heights[type] / 10;
        this.offsetY = 6 * widths[type] / 10;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void setImages(int idA, int idB) {
        this.imageIdA = idA;
        this.imageIdB = idB;
        this.image = this.owner.loadImage(this.imageIdA);
        this.altImage = this.owner.loadImage(this.imageIdB);
    }

    public void reloadImages() {
        this.image = this.owner.loadImage(this.imageIdA);
        this.altImage = this.owner.loadImage(this.imageIdB);
    }

    /**
     * out needs room for four ints, filled as x, y, width and height of the image centred on the
     * screen point; setImages must have run first.
     */
    public void getBounds(int[] out) {
        out[2] = this.image.getWidth();
        out[3] = this.image.getHeight();
        out[0] = this.getScreenX() - out[2] / 2;
        out[1] = this.getScreenY() - out[3] / 2;
    }

    public static Sprite create(int type, MapScreen owner, EventDispatcher levelData) {
        return new Sprite(type, owner, levelData);
    }

    public boolean isAlive() {
        return this.lives > 0;
    }

    public byte getKind() {
        return this.kind;
    }

    public void update() {
        // Each call spends one life and relaunches the shot; with no lives left it does nothing.
        if (this.isAlive()) {
            --this.lives;
            this.shot.launch();
        }
    }

    public void tick(int delta) {
        if (this.state == 1) {
            this.stateTime += delta;
            // When stateTime reaches the kind's jump height, the shot's weight moves by
            // accels[kind]. This happens only while it is still below ranges[kind][1] for positive
            // steps, or above it for negative ones, and the modulo keeps the leftover time.
            if (this.stateTime >= this.game.jumpHeights[this.kind] && (this.game.accels[this.kind] > 0 && this.shot.weight < this.game.ranges[this.kind][1] || this.game.accels[this.kind] < 0 && this.shot.weight > this.game.ranges[this.kind][1])) {
                this.stateTime %= this.game.jumpHeights[this.kind];
                this.shot.weight += this.game.accels[this.kind];
            }
        }

        this.shot.advance(delta);
        switch(this.state) {
            case 2:
                if (this.shot.state != 0 && this.shot.state != 3) {
                    return;
                }

                this.act(1);
            default:
        }
    }

    public void act(int action) {
        // onAct runs before the state changes, so overrides still see the old state.
        this.onAct(action);
        this.setState(action);
    }

    public void onAct(int action) {
    }

    public void setState(int newState) {
        // Setting the current state again is ignored and keeps stateTime.
        if (newState != this.state) {
            switch(newState) {
                case 1:
                    this.stateTime = 0;
                    break;
                case 2:
                    this.stateTime = 0;
            }

            this.state = newState;
        }
    }

    public void draw(Painter g) {
        if (this.image != null) {
            this.owner.drawImageAt(g, this.image, this.getScreenX(), this.getScreenY(), Graphics.HCENTER | Graphics.VCENTER);
        }

    }
}
