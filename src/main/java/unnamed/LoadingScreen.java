/*
 * Runs a loading state machine, one step per tick. State 0 moves to 1. State 1 unloads queue B
 * resources, up to four per tick, then collects garbage. State 2 fetches one queue A image per
 * tick. State 3 refreshes one SlotScreen per tick from queue C. draw paints a bar in proportion to
 * loadIndex. show resets progress unless skipNextShow is set, and exit then empties the queues.
 */
package unnamed;

import java.util.Vector;

/**
 * Stepwise loader with one step per tick. loadIndex runs across queues B, then A, then C, so
 * each stage subtracts the sizes of the earlier queues.
 */
public class LoadingScreen extends BaseScreen {

    public Vector pendingA;

    public Vector pendingB;

    public Vector pendingC;

    /**
     * This counter is static, so every LoadingScreen shares it; show resets it to 0.
     */
    private static int frameCounter = 0;

    public int phase;

    public int state;

    public int loadIndex;

    public Rect progressBar = new Rect();

    /**
     * Cleared by paintProgress once the bar width equals exactly 100.
     */
    public static boolean loading = false;

    public LoadingScreen(GameWorld g) {
        super(g);
        this.phase = 1;
        pendingA = new Vector();
        pendingB = new Vector();
        pendingC = new Vector();
    }

    public void onCommand(int key) {

    }

    public void onEvent(int event, int arg, Object extra) {

    }

    public void tick(int delta) {
        super.tick(delta);
        if (paused) {
            return;
        }
        switch (state) {
            case 0:
                state = 1;
                break;
            case 1:
                // Unload queued images, up to four per step
                if (loadIndex < pendingB.size()) {
                    // If queue B runs out partway through the four, the method returns at once, so
                    // garbage collection and state 2 happen on the next tick.
                    for (int i = 0; i < 4; i++) {
                        Resources.unload(((Integer) pendingB.elementAt(loadIndex++)).
                                intValue());
                        if (loadIndex >= pendingB.size()) {
                            return;
                        }
                    }
                    return;
                }
                System.gc();
                state = 2;
                break;
            case 2:
                // With two B entries, three A entries and loadIndex 4, this fetches A entry 4 - 2
                // = 2.
                if (loadIndex - pendingB.size() < pendingA.size()) {
                    Resources.getImage(((Integer) pendingA.elementAt(loadIndex++ - pendingB.size())).
                            intValue());
                    break;
                }
                state = 3;
                break;
            case 3:
                // Each C entry is an index into ScreenManager.screens added by queueClass, and the
                // screen at that index must be a SlotScreen or the cast throws.
                if (loadIndex - pendingB.size() - pendingA.size() < pendingC.size()) {
                    ((SlotScreen) ScreenManager.screens[((Integer) pendingC.elementAt(loadIndex -
                            pendingB.size() - pendingA.size())).intValue()]).
                            refresh();
                    loadIndex++;
                    break;
                }
                // After all queues finish, this counts further calls. At 3, paintProgress fills
                // the bar and calls requestScreen(phase).
                frameCounter++;
                break;
        }
    }

    public void draw(Painter graphics, boolean flag) {
        if (paused) {
            return;
        }
        if (flag) {
            paintBackground(graphics, new Rect(0, 0, screenWidth, screenHeight));
        }
        paintProgress(graphics, true);
    }

    public void show() {
        // When skipNextShow is set, the flag is used up and loadIndex and state are left as they
        // were, so loading resumes where it stopped.
        if (!skipNextShow) {
            super.show();
            loadIndex = 0;
            state = 0;
        } else {
            skipNextShow = false;
        }
        frameCounter = 0;
    }

    public void exit() {
        // When skipNextShow is set, the queues are kept for the next show.
        if (!skipNextShow) {
            super.exit();
            pendingA.removeAllElements();
            pendingB.removeAllElements();
            pendingC.removeAllElements();
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void paintBackground(Painter graphics, Rect rect) {
        fillRect(graphics, rect, 1715208);
        // Shifting binds looser than subtraction, so this is (viewWidth - panelY) / 2.
        GameWorld.loadFont(16777215).drawTextPlain(graphics, "LOADING...", viewWidth - panelY >> 1,
                viewHeight / 2 - 10);
    }

    public void paintProgress(Painter graphics, boolean flag) {
        progressBar.set((viewWidth - panelY >> 1) +
                        2, panelCenterY, panelY,
                panelPadding);
        // For example, loadIndex 3, panelY 102 and five queued entries give 3 * 100 / 6 = 50. The
        // +1 keeps the divisor nonzero when every queue is empty and keeps the bar short of full
        // until frameCounter reaches 3.
        progressBar.width = loadIndex * (panelY - 2) /
                (pendingA.size() + pendingB.size() + pendingC.size() + 1);
        // This holds only while frameCounter is exactly 3, so requestScreen runs on each draw made
        // during that tick.
        if (frameCounter == 3) {
            progressBar.width = panelY - 2;
            requestScreen(phase);
        }
        drawRectOutline(graphics, progressBar.x - 1, progressBar.y - 1,
                panelY + 2 - 3, panelPadding + 1, 16777215);
        drawRectOutline(graphics, progressBar.x - 2, progressBar.y - 2,
                panelY + 4 - 3, panelPadding + 3, 16777215);
        fillRect(graphics, progressBar.x, progressBar.y, panelY - 3, panelPadding, 0);
        fillRect(graphics, progressBar, 15539236);
        if ((progressBar.width == 100) && (loading)) {
            loading = false;
        }
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void queueClass(int index) {
        pendingC.addElement(new Integer(index));
    }
}
