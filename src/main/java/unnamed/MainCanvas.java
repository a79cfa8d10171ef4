/*
 * Nokia full-screen canvas that hands painting and key input to a ScreenManager2, and pauses or
 * resumes the GameLoop as the canvas is hidden or shown. On both press and release, number keys 2,
 * 8, 4, 6 and 5 become -1, -2, -3, -4 and -5 before they reach the screen manager, so screens see
 * one set of direction codes. shown starts true. While it is false, keys are ignored, and it makes
 * pause and onResume fire only when visibility actually changes.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class MainCanvas extends FullCanvas {
    public MainCanvas(GameLoop game, ScreenManager2 screen)
    {
        this.game = game;
        this.screen = screen;
        shown = true;
    }

    public void paint(Graphics graphics)
    {
        // A fresh Painter wraps the Graphics of each paint call and is sized to the BaseScreen
        // dimensions before the screen manager draws with it.
        Painter painter = Painter.wrap(graphics);
        painter.setHeight(BaseScreen.screenHeight);
        painter.setWidth(BaseScreen.screenWidth);
        screen.paint(painter);
    }

    public void keyPressed(int i)
    {
        if(!shown)
            return;
        // map the number pad to the directional key codes
        if(i == KEY_NUM2)
            i = -1;
        if(i == KEY_NUM8)
            i = -2;
        if(i == KEY_NUM6)
            i = -4;
        if(i == KEY_NUM4)
            i = -3;
        if(i == KEY_NUM5)
            i = -5;
        screen.handleKey(i);
    }

    public void keyReleased(int i)
    {
        if(!shown)
            return;
        if(i == KEY_NUM2)
            i = -1;
        if(i == KEY_NUM8)
            i = -2;
        if(i == KEY_NUM6)
            i = -4;
        if(i == KEY_NUM4)
            i = -3;
        if(i == KEY_NUM5)
            i = -5;
        screen.keyReleased(i);
    }

    public void hideNotify()
    {
        // The flag turns repeated hide notifications into a single pause.
        if(shown)
        {
            shown = false;
            game.pause();
        }
    }

    public void showNotify()
    {
        if(!shown)
        {
            shown = true;
            game.onResume();
        }
    }

    private GameLoop game;
    private ScreenManager2 screen;
    private boolean shown;
}
