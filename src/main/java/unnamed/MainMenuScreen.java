/*
 * Main menu of four text entries with a marker image beside the selected one. Commands -1 and -2
 * move selectedIndex, wrapping between 0 and 3. -5 or -7 turns the selection into event 100 with a
 * code of 106, 102, 103 or 105, and command 100 acts like the first entry. onEvent handles the
 * codes. 106, or -1, pops a screen id from the game's slot stack and requests it. The others push
 * 4 onto that stack, set skipNextShow and request screen 5, 6 or 9. While skipNextShow is set,
 * events and exit are skipped. The next show only clears the flag, so the selection survives the
 * round trip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MainMenuScreen extends BaseScreen
{

    public MainMenuScreen(GameWorld s)
    {
        super(s);
        unusedCounter = 0;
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
        clearBackground(painter, new Rect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight));
        drawFooter(painter, true);
        drawSlots(painter, true);
        painter.setColor(0xffffff);
        BitmapFont font = GameWorld.loadFont(0xffffff);
        
        drawImageAt(painter, loadImage(30), BaseScreen.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        // The entries are 14 pixels apart at y 52, 66, 80 and 94. The marker uses the same
        // spacing, offset by one pixel.
        font.drawTextAligned(painter, Strings.menuEntries[0], 40, 52, Graphics.LEFT | Graphics.TOP);
        font.drawTextAligned(painter, Strings.menuEntries[1], 40, 66, Graphics.LEFT | Graphics.TOP);
        font.drawTextAligned(painter, Strings.menuEntries[2], 40, 80, Graphics.LEFT | Graphics.TOP);
        font.drawTextAligned(painter, Strings.menuEntries[3], 40, 94, Graphics.LEFT | Graphics.TOP);
        // selection marker beside the current entry
        drawImageAt(painter, loadImage(29), 25, 52 + selectedIndex * 14 + 1, Graphics.LEFT | Graphics.TOP);
    }

    public void show()
    {
        if(!skipNextShow)
        {
            super.show();
            setSlots(6, 3);
            // The selection resets to the first entry only on a show that is not skipped.
            selectedIndex = 0;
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
        // Moving up from entry 0 wraps to entry 3, and moving down from entry 3 wraps to entry 0.
        if(i == -1){
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 3;
        }
        else if(i == -2){
            selectedIndex++;
            if(selectedIndex > 3)
                selectedIndex = 0;
        }
        else if(i == -5 || i == -7){
            // Entries 0 to 3 map to codes 106, 102, 103 and 105.
            switch(selectedIndex)
            {
            case 0:
                onEvent(100, 106, null);
                break;

            case 1:
                onEvent(100, 102, null);
                break;

            case 2:
                onEvent(100, 103, null);
                break;

            case 3:
                onEvent(100, 105, null);
                break;
            }
        }
        else if(i == 100){
            onEvent(100, 106, null);
        }
        markDirty();
    }

    public void onEvent(int i, int j, Object obj)
    {
        // Once closing or skipNextShow is set, menu events are ignored until show clears
        // skipNextShow.
        if(skipNextShow || closing)
            return;
        switch(i)
        {
        case 100:
            switch(j)
            {
            case -1: 
            case 106:
                // Code -1 is handled like 106. A popped -1 leaves the menu open.
                j = game.popSlot();
                if(j != -1)
                {
                    closing = true;
                    requestScreen(j);
                }
                break;
                
            case 102:
                // Pushing 4 lets a later popSlot hand back 4, which the screens here pass to
                // requestScreen.
                game.pushSlot(4);
                skipNextShow = true;
                requestScreen(5);
                break;

            case 103: 
                game.pushSlot(4);
                skipNextShow = true;
                requestScreen(6);
                break;

            case 105: 
                game.pushSlot(4);
                skipNextShow = true;
                requestScreen(9);
                break;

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
        title = Strings.labels[5];
    }

    public void onHide()
    {
        title = null;
    }

    public int unusedCounter;
    public int selectedIndex;
    public String title;
}
