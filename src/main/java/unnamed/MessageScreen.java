/*
 * Modal message box drawn over whichever screen is on top of the game's screen stack. show saves
 * that screen's slot values and sets them to 6; an OK command pops the stack, gives the popped
 * screen the saved slots back and requests it. onShow wraps the message and onHide drops it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Modal dialog that shows a text message overlaying the previous screen.
 */
public class MessageScreen extends BaseScreen {

    public Vector textLines;
    public String message;

    public MessageScreen(GameWorld game) {
        super(game);
    }

    public void tick(int delta) {
        if (paused) return;

        super.tick(delta);

    }

    public void draw(Painter g, boolean partial) {
        if (paused) return;

        if (partial) {
            // A partial redraw first repaints the screen beneath, through paintPanel.
            paintPanel(g, new Rect(0, 0, screenWidth, screenHeight));
        }


        int color;
        // The border colour switches every 300 ms, so the frame blinks.
        if ((System.currentTimeMillis()/300) % 2 == 0) {
            color = 0x944010;
        } else {
            color = 0xFFD7C1;
        }

        fillRect(g,Strings.panelX-3,27,111,95,color);
        // The inner box is inset by one pixel on each side, leaving a one-pixel blinking border.
        fillRect(g,Strings.panelX-2,28,109,93,0x132B32);

        game.loadFont(0xFFFFFF).drawLines(g,textLines,screenWidth/2,40,10,Graphics.HCENTER);
    }

    public void show() {
        if (!skipNextShow) {
            super.show();

            leftSlot = ((BaseScreen) ScreenManager.screens[game.stack[game.stackSize - 1]]).leftSlot;
            rightSlot = ((BaseScreen) ScreenManager.screens[game.stack[game.stackSize - 1]]).rightSlot;

            ((BaseScreen) ScreenManager.screens[game.stack[game.stackSize - 1]]).setSlots(6, 6);
        } else {
            // A skipped show consumes the flag, so only one show is ignored.
            skipNextShow = false;
        }
    }

    public void exit() {
        if (!skipNextShow) {

            super.exit();

        }
    }

    public void keyReleased(int key) {
    }

    public void onCommand(int command) {
        if ((!closing) && (!skipNextShow)) {
            // Commands 100 and -5 both confirm; closing blocks a second confirm while the next
            // screen is requested.
            if ((command == 100) || (command == -5)) {

                int id = game.popSlot();
                if (id != -1) {
                    ((BaseScreen) ScreenManager.screens[id]).setSlots(leftSlot,rightSlot);
                    requestScreen(id);

                    closing = true;

                }
            }
        }
    }

    public void onEvent(int id, int type, Object data) {
    }

    public void paintPanel(Painter g, Rect clip) {
        ScreenManager.screens[game.stack[game.stackSize - 1]].draw(g, true);
    }

    public void onShow() {
        textLines = game.loadFont(0xFFFFFF).wrapText(message,105);
    }

    public void onHide() {
        textLines = null;
        message = null;
    }

    public void setMessage(String message) {
        this.message = null;
        this.message = message+ "\n\nPRESS OK TO$CONTINUE !";
    }
}
