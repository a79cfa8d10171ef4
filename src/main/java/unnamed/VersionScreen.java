/*
 * Shows a title and version text, seven lines at a time with scroll arrows. The text is two string
 * parts around the MIDlet-Version property, wrapped to the screen width. onShow loads the text and
 * arrows, onHide drops them, and draw relies on onShow having run. Back commands and a 401 event
 * pop a slot from the game and request that screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VersionScreen extends BaseScreen {

    public int phase;
    public int scrollOffset;
    public Vector items;
    public Image upArrow;
    public Image downArrow;
    public String title;
    public int pendingState;
    public int pressedFlag = 0;

    public VersionScreen(GameWorld game) {
        super(game);
    }

    public void tick(int delta) {
        super.tick(delta);
        if (this.paused) {
            return;
        }
    }

    public void draw(Painter g, boolean fullRedraw) {
        if (!this.paused) {
            this.clearBackground(g, new Rect(0, 0, screenWidth, screenHeight));

            this.drawFooter(g, true);
            BitmapFont font = GameWorld.loadFont(16777215);
            font.drawText(g, this.title, screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);

            // at most seven lines of text are visible at once
            for(int i = 0; i < 7; ++i) {
                int idx = i + this.scrollOffset;
                if (idx >= this.items.size()) {
                    break;
                }

                // Lines are 10 apart from y 37, so the seventh line (i = 6) is at 97.
                font.drawText(g, (String)this.items.elementAt(idx), screenWidth >> 1, 37 + i * 10, Graphics.HCENTER);
            }

            // The up arrow shows whenever the view is past the first line.
            if (this.scrollOffset != 0) {
                g.drawImageAnchored(this.upArrow, screenWidth / 2, 25, Graphics.HCENTER | Graphics.TOP);
            }

            // This uses the same limit as scrolling down in onCommand, so the arrow hides once the
            // offset can't grow. With 10 lines the offset stops at 3.
            if (this.scrollOffset < this.items.size() - 7) {
                g.drawImageAnchored(this.downArrow, screenWidth / 2, 109, Graphics.HCENTER | Graphics.TOP);
            }

            this.drawSlots(g, true);
        }
    }

    public void show() {
        if (!this.skipNextShow) {
            // A fresh show starts at the top, while a return from a screen opened here keeps the
            // scroll position.
            this.scrollOffset = 0;
            this.phase = 2;
            super.show();
            this.setSlots(2, 6);
            this.pendingState = 1;
        } else {
            this.skipNextShow = false;
        }

    }

    public void exit() {
        if (!this.skipNextShow) {
            super.exit();
        }

    }

    public void onCommand(int cmd) {
        super.onCommand(cmd);
        // -6 or 100 go back; -2 and -1 scroll within 0..items.size()-7, so with fewer than seven
        // lines neither moves.
        if (cmd != -6 && cmd != 100) {
            if (cmd == -2) {
                if (this.scrollOffset < this.items.size() - 7) {
                    ++this.scrollOffset;
                }

                this.dirty = true;
            } else if (cmd == -1) {
                if (this.scrollOffset > 0) {
                    --this.scrollOffset;
                }

                this.dirty = true;
            }
        } else {
            int slot = this.game.popSlot();
            // A popped -1 means there is nothing to return to, so the screen stays open and
            // closing stays false.
            if (slot != -1) {
                this.requestScreen(slot);
                this.closing = true;
            }
        }

        this.markDirty();
    }

    /**
     * Input stops once the screen is closing or waiting to be returned to. This keeps requestScreen
     * from running twice.
     */
    public void onEvent(int category, int type, Object data) {
        if (!this.closing && !this.skipNextShow) {
            switch(category) {
                case 401:
                    if (type == -1) {
                        int slot = this.game.popSlot();
                        if (slot != -1) {
                            this.requestScreen(slot);
                            this.closing = true;
                        }
                    } else if (type == 401) {
                        // Type 401 restores pendingState and the slot layout that show sets.
                        this.pendingState = 1;
                        this.setSlots(2, 6);
                    }
            }

        }
    }

    public void clearBackground(Painter g, Rect rect) {
        g.setColor(0);
        g.fillScreen();
    }

    public void onShow() {
        this.title = Strings.titles[3];
        this.downArrow = Resources.getImage(34);
        this.upArrow = Resources.getImage(35);
        BitmapFont font = GameWorld.loadFont(16777215);
        // The wrapping width is screenWidth - 10, which leaves 5 pixels on each side of the
        // centred lines.
        this.items = font.wrapText(Strings.versionStrings[0] + GameLoop.gameMidlet.getAppProperty("MIDlet-Version") + Strings.versionStrings[1], screenWidth - 10);
    }

    public void onHide() {
        // This screen holds no text or arrows while hidden, so onShow must run again before draw.
        this.items = null;
        this.upArrow = null;
        this.downArrow = null;
        this.title = null;
    }
}
