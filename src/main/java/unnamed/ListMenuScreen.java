/*
 * Shows a scrollable page of word-wrapped text under a title. onShow loads the title and the two
 * arrow images, and wraps Strings.menuItems[0] to the screen width minus 10. onHide drops them
 * again. draw shows up to seven lines from scrollOffset, and commands -2 and -1 move that offset.
 * Command -6 or 100, or event 401 with -1, pops a screen id from the game's slot stack and
 * requests that screen. A set skipNextShow makes show only clear the flag and makes exit skip
 * super.exit. closing blocks further events once a screen has been requested.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListMenuScreen extends BaseScreen
{

    public ListMenuScreen(GameWorld s)
    {
        super(s);
        menuLevel = 0;
    }

    public void tick(int delta)
    {
        super.tick(delta);
        if(paused)
            return;
    }

    public void draw(Painter painter, boolean flag)
    {
        if(paused)
            return;
        // clearBackground ignores the rectangle and paints the whole screen black.
        clearBackground(painter, new Rect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight));
        drawFooter(painter, true);
        BitmapFont font = GameWorld.loadFont(0xffffff);
        font.drawText(painter, title, BaseScreen.screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
        // up to seven lines are visible at once
        for(int i = 0; i < 7; i++)
        {
            int j = i + scrollOffset;
            if(j >= lines.size())
                break;
            
            // Lines start at y 37 and are 10 pixels apart, so the seventh visible line sits at y
            // 97, above the down arrow at 109.
            font.drawTextPlain(painter, (String)lines.elementAt(j), 5, 37 + i * 10);
        }

        if(scrollOffset != 0)
            painter.drawImageAnchored(upArrow, BaseScreen.screenWidth / 2, 25, Graphics.HCENTER | Graphics.TOP);
        // Scrolling stops at lines.size() - 7. With 10 lines the offset reaches 3, showing lines 3
        // to 9. With 7 lines or fewer there is no arrow and no scroll.
        if(scrollOffset < lines.size() - 7)
            painter.drawImageAnchored(downArrow, BaseScreen.screenWidth / 2, 109, Graphics.HCENTER | Graphics.TOP);
        drawSlots(painter, true);
    }

    public void show()
    {
        // With skipNextShow set, this call only clears the flag, so scrollOffset, subState and the
        // slots keep the values they had before.
        if(!skipNextShow)
        {
            scrollOffset = 0;
            subState = 2;
            super.show();
            setSlots(2, 6);
            entered = 1;
        } else
        {
            skipNextShow = false;
        }
    }

    public void exit()
    {
        if(!skipNextShow)
            super.exit();
    }

    public void onCommand(int i)
    {
        super.onCommand(i);
        if(i == -6 || i == 100){
            // popSlot returning -1 leaves this screen open. Any other value is passed to
            // requestScreen as a screen id, and closing then makes onEvent ignore further events.
            int j = game.popSlot();
            if(j != -1)
            {
                requestScreen(j);
                closing = true;
            }
        }
        else if(i == -2){
        // With 10 lines, -2 stops raising the offset at 3. The screen is marked dirty either way.
        if(scrollOffset < lines.size() - 7)
            scrollOffset++;
        dirty = true;
        }
        else if(i == -1){
            if(scrollOffset > 0)
                scrollOffset--;
            dirty = true;
        }
        // Runs after every command, including codes this screen does not handle.
        markDirty();
    }

    public void onEvent(int i, int j, Object obj)
    {
        // Once a screen is requested, or while skipNextShow is set, events are dropped.
        if(closing || skipNextShow)
            return;
        switch(i)
        {
        case 401: 
            if(j == -1)
            {

                j = game.popSlot();
                if(j != -1)
                {
                    requestScreen(j);
                    closing = true;
                }
            } else
            if(j == 401)
            {
                entered = 1;
                // Event 401 with value 401 restores the same entered flag and slots that show
                // sets.
                setSlots(2, 6);
            }
            break;
        }
    }

    public void clearBackground(Painter painter, Rect r)
    {
        painter.setColor(0);
        painter.fillScreen();
    }

    public void onShow()
    {
        title = Strings.labels[2];
        downArrow = Resources.getImage(34);
        upArrow = Resources.getImage(35);
        BitmapFont font = GameWorld.loadFont(0xffffff);
        // Wrapping happens once per show, not per frame. draw reads lines and both arrows, so
        // onShow must run before draw.
        lines = font.wrapText(Strings.menuItems[0], BaseScreen.screenWidth - 10);
    }

    public void onHide()
    {
        // Releases the wrapped text and images; the next onShow loads them again.
        lines = null;
        upArrow = null;
        downArrow = null;
        title = null;
    }

    public int menuLevel;
    public int subState;
    public int entered;
    public int scrollOffset;
    public Vector lines;
    public Image upArrow;
    public Image downArrow;
    public String title;
}
