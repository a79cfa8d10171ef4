/*
 * Entry MIDlet: the constructor builds the display, game loop and screen manager, reads version
 * and cheat settings from application properties, and exposes itself and the loop through static
 * fields. Lifecycle calls then drive the loop.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.ScreenHost;
import unnamed.ScreenManager;

//========================================================================
/**
 *  Main game midlet.
 */
public class GameMidlet extends MIDlet {

    public static GameLoop engine;
    private ScreenHost screen;
    public static String version = "";
    public static boolean cheatEnabled = false;
    private static Display display;
    public static GameMidlet instance;

    public GameMidlet() {

        display = Display.getDisplay(this);

        engine = new GameLoop(this, display);

        screen = new ScreenManager();
        engine.setScreenListener(screen);

        //Get Midlet Version
        version = getAppProperty("MIDlet-Version");

        // Get Cheat Mode
        try {
            // Only the exact value ON enables cheats; otherwise, or on any error, the flag stays
            // false.
            if ("ON".equals(getAppProperty("CHEAT"))) {
                cheatEnabled = true;
            }
        } catch (Exception e) {
        }

        instance=this;
    }

    @Override
    public void startApp() {
        // startApp runs again after a pause, so a running loop is resumed, not restarted.
        if(!engine.isRunning())
            engine.start(0);
        else
            engine.onResume();
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
        engine.stop();
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public ScreenHost getScreen(){
        return screen;
    }
}
