/*
 * Two-choice prompt screen. show sets the slots and splits Strings.messages[1] into lines with
 * game.split. draw paints the background and centres those lines at half the screen width plus 4,
 * starting at questionY and 10 pixels apart. Commands -5 and -7 switch sound on and -6 switches it
 * off; both then request screen 1. exit drops the lines.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MessageScreen2 extends BaseScreen
{

    public MessageScreen2(GameWorld s)
    {
        super(s);
        panelRect = new Rect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        startTime = 0L;
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void show()
    {
        setSlots(5, 4);
        // draw reads items, so show must run before the first draw.
        items = game.split(Strings.messages[1]);
    }

    public void exit()
    {
        items = null;
    }

    public void pause()
    {
        super.pause();
    }

    public void resume()
    {
        super.resume();
    }

    public void tick(int delta)
    {
    }

    public void draw(Painter painter, boolean flag)
    {
        if(paused)
            return;
        drawBackground(painter);
        BitmapFont font = GameWorld.loadFont(0xffffff);
        font.drawLines(painter, items, BaseScreen.screenWidth / 2 + 4, questionY, 10, Graphics.HCENTER | Graphics.TOP);
        drawSlots(painter, true);
    }

    public void onCommand(int i)
    {
        // Both choices return to screen 1. -5 and -7 set soundOn and call setMusic(4, false) first,
        // while -6 clears soundOn.
        switch(i)
        {
        case -7:
        case -5: 
            game.soundOn = true;
            setMusic(4, false);
            requestScreen(1);
            break;

        case -6:
            game.soundOn = false;
            requestScreen(1);
            break;
        }
    }

    /**
     * Centres a 170 pixel wide panel. With a 176 pixel wide screen, for example, panelX2 is 3.
     */
    public static final int panelX2 = (BaseScreen.screenWidth - 170) / 2;
    public Rect panelRect;
    public Vector items;
    public long startTime;
}
