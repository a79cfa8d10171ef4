/*
 * A Monster subclass that starts in state 12, in which it neither advances its animation nor
 * draws. In any other state it animates and draws. When its animation wraps, onAction sends it
 * back to state 12.
 */
package unnamed;

public class HideableSprite extends Monster {

    public boolean hidden;

    public HideableSprite(int x, int y, EventDispatcher owner) {
        super(0, x, y, owner);
        this.state = 12;
        this.hidden = false;
    }

    public void update(int iterations) {
        if (this.state ==
                12) {
            return;
        }
        this.sprite.advance(iterations);
    }

    public void render(Painter canvas, boolean pause, int cx, int cy) {
        if (this.state != 12) {
            if (this.hidden) {
                // When hidden is set, zero offsets are passed in place of cx and cy.
                super.render(canvas, false, 0, 0);
                return;
            }
            super.render(canvas, false, cx, cy);
        }
    }

    /**
     * Entering state 1 rewinds the animation to frame 0 before the state is stored.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                setFrame(0);
                break;
            default:
                break;
        }
        this.state = state;
    }

    public void onUpdate(int type) {
    }

    public void onAction(AnimationPlayer player, int frame, int nextFrame) {
        super.onAction(player, frame, nextFrame);
        switch (this.state) {
            default:
                // In any state, it moves to 12 once the animation wraps, when frame exceeds
                // nextFrame.
                if (frame > nextFrame) {
                    advance(12);
                }
                break;
        }
    }

    /**
     * The sprite is released only if one was created.
     */
    public void dispose() {
        if (this.sprite != null) {
            this.sprite.release();
        }
    }
}
