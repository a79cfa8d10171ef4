/*
 * Shows a splash image until time passes or a key is pressed, then a five-entry menu with a cursor
 * image. Menu keys move the selection with wraparound. Confirming either starts a game through the
 * loading screen or pushes a slot and opens one of four other screens. In that second case the
 * screen marks itself to skip its show and exit setup when it is returned to.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen2 extends BaseScreen {

    public int selected;
    public Image logo;
    /**
     * Static, so once the intro ends it stays over for every instance until something sets it
     * back.
     */
    public static boolean introPlaying = true;
    public int introTime;
    public final int introDuration;

    public TitleScreen2(GameWorld game) {
        super(game);
        this.introDuration = 1600;
        this.skipNextShow = false;
        this.selected = 0;
        this.introTime = 0;
        this.logo = null;
    }

    public void onShow() {
        this.logo = this.loadImage(29);
    }

    public void clearBackground(Painter g, Rect rect) {
        g.setColor(0);
        g.fillScreen();
        g.setColor(16777215);
        BitmapFont font = GameWorld.loadFont(16777215);
        if (introPlaying) {
            this.drawImageAt(g, this.loadImage(40), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            this.drawImageAt(g, this.loadImage(30), screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

            font.drawTextAligned(g, Strings.menuLabels[0], 40, 52, Graphics.TOP | Graphics.LEFT);
            font.drawTextAligned(g, Strings.menuLabels[1], 40, 66, Graphics.TOP | Graphics.LEFT);
            font.drawTextAligned(g, Strings.menuLabels[2], 40, 80, Graphics.TOP | Graphics.LEFT);
            font.drawTextAligned(g, Strings.menuLabels[3], 40, 94, Graphics.TOP | Graphics.LEFT);
            font.drawTextAligned(g, Strings.menuLabels[4], 40, 108, Graphics.TOP | Graphics.LEFT);
            // Labels are 14 apart from 52, so selected 2 puts the cursor at 81, one below the
            // third label.
            this.drawImageAt(g, this.loadImage(29), 25, 52 + 14 * this.selected + 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void onHide() {
    }

    public void show() {
        // When returning from a screen opened here, setup is skipped once and the flag cleared;
        // music is set either way.
        if (!this.skipNextShow) {
            super.show();
            this.setSlots(6, 3);
        } else {
            this.skipNextShow = false;
        }

        this.setMusic(4, false);
    }

    public void exit() {
        if (!this.skipNextShow) {
            super.exit();
        }

        // Image 30 is dropped from the cache on every exit, including when the screen will be
        // returned to; clearBackground asks for it again through loadImage.
        Resources.unload(30);
    }

    public void onEvent(int category, int type, Object data) {
        if (!this.skipNextShow && !this.closing) {
            return;
        }
    }

    public void tick(int delta) {
        super.tick(delta);
        if (this.paused) {
            return;
        }

        if (introPlaying) {
            this.introTime += delta;
            if (this.introTime > 1600) {
                introPlaying = false;
            }
        }
    }

    public void onCommand(int cmd) {
        super.onCommand(cmd);
        // During the intro, any command only ends it and is not applied to the menu.
        if (introPlaying) {
            introPlaying = false;
        } else {
            if (cmd == -1) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = 4;
                }
            } else if (cmd == -2) {
                ++this.selected;
                if (this.selected > 4) {
                    this.selected = 0;
                }
            } else if (cmd == -5 || cmd == -7) {
                switch(this.selected) {
                    case 0:
                        this.startGame();
                        break;
                    case 1:
                        // pushSlot(1) gives the opened screen a slot to pop and request when it
                        // goes back.
                        this.game.pushSlot(1);
                        this.skipNextShow = true;
                        TitleScreen.menuOpen = true;
                        this.requestScreen(5);
                        break;
                    case 2:
                        this.game.pushSlot(1);
                        this.skipNextShow = true;
                        this.requestScreen(6);
                        break;
                    case 3:
                        this.game.pushSlot(1);
                        this.skipNextShow = true;
                        this.requestScreen(7);
                        break;
                    case 4:
                        this.game.pushSlot(1);
                        this.skipNextShow = true;
                        this.requestScreen(8);
                }
            }

            this.markDirty();
        }
    }

    public void keyReleased(int key) {
    }

    public void draw(Painter g, boolean fullRedraw) {
        if (!this.paused) {
            // Each draw repaints the whole screen whatever fullRedraw says; slots appear only
            // after the intro.
            this.clearBackground(g, new Rect(0, 0, screenWidth, screenHeight));

            if (!introPlaying) {
                this.drawSlots(g, true);
            }

        }
    }

    public void startGame() {
        // In order: reset the score, exit stacked screens and load map assets. The loading screen
        // then gets the event queue and the ids of cached images, is requested, and is set to
        // phase 3.
        this.game.score = 0;
        ((ScreenManager)GameWorld.screen).exitStackedScreens();
        ((MapScreen)ScreenManager.screens[3]).loadAssets();
        ((LoadingScreen)ScreenManager.screens[11]).pendingA = GameWorld.eventQueue;
        // remember which images are currently cached
        Vector loaded = new Vector();

        // The snapshot is taken after loadAssets, so it reflects the cache as that call leaves it.
        for(int i = 0; i < Resources.imageCount; ++i) {
            if (Resources.imageCache[i] != null) {
                loaded.addElement(new Integer(i));
            }
        }

        ((LoadingScreen)ScreenManager.screens[11]).pendingB = loaded;

        this.requestScreen(11);

        ((LoadingScreen)ScreenManager.screens[11]).setPhase(3);
    }

    public void pause() {
        super.pause();
    }

    public void resume() {
        super.resume();
    }
}
