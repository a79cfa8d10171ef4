package unnamed;

import game.GameMidlet;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs game.GameMidlet in MicroEmulator's headless host, in this JVM with the system class loader,
 * and drives it through the game's own canvas.
 */
public class Game {

    /** Starts the MIDlet with the JAD's properties, CHEAT set as given, and waits for screen 0. */
    public static void start(String cheat) throws Exception {
        // what a fresh VM would hold
        TitleScreen2.introPlaying = true;
        GameMidlet.cheatEnabled = false;
        Arrays.fill(Resources.imageCache, null);
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("src/main/jad/game.jad").toPath()), "UTF-8");
        FileWriter out = new FileWriter(jad);
        out.write(text.replace("CHEAT: OFF", "CHEAT: " + cheat));
        out.close();
        final GameMidlet old = GameMidlet.instance;
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "128",
                "game.GameMidlet", "--propertiesjad", jad.getPath()});
        waitFor(() -> GameMidlet.instance != old && ScreenManager.screens[0] != null && screen() == ScreenManager.screens[0]);
    }

    public static void start() throws Exception {
        start("OFF");
    }

    public static void stop() throws Exception {
        if (GameMidlet.engine != null && GameMidlet.engine.isRunning()) {
            GameMidlet.instance.quit();
        }
    }

    /**
     * The engine's ScreenManager2. Its entry points are synchronized, so while a test holds it the
     * frame loop can neither tick, switch screens nor paint.
     */
    public static ScreenManager2 screenManager() throws Exception {
        return (ScreenManager2) field(GameMidlet.engine, "screenManager2");
    }

    /** The screen ScreenManager2 has switched to, seen only once switchScreen has shown it. */
    public static GameScreen screen() throws Exception {
        ScreenManager2 manager = screenManager();
        synchronized (manager) {
            return (GameScreen) field(manager, "current");
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Each key is held 30 ms, as a player's is: MapScreen tells a held key from a released one by
     * the time.
     */
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            GameLoop.canvas.keyPressed(key);
            Thread.sleep(30);
            GameLoop.canvas.keyReleased(key);
        }
    }

    /** Presses the keys, then waits for screen id to open. */
    public static void open(final int id, int... keys) throws Exception {
        press(keys);
        waitFor(() -> ScreenManager.screens[id] != null && screen() == ScreenManager.screens[id]);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 30 s");
            }
            Thread.sleep(10);
        }
    }

    /** Runs r on the host's event thread, between the frame loop's own paints, and waits for it. */
    public static void serially(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMidlet.instance).callSerially(() -> {
            r.run();
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            fail("the event thread did not run it in 30 s");
        }
    }

    /** What the canvas paints now. */
    public static Image paint() throws Exception {
        Image image = Image.createImage(128, 128);
        serially(() -> GameLoop.canvas.paint(image.getGraphics()));
        return image;
    }

    public static MapScreen hunt() {
        return (MapScreen) ScreenManager.screens[3];
    }

    /** From the sound question (answered with key) to the title menu once its intro has ended. */
    public static TitleScreen2 title(int key) throws Exception {
        open(1, key);
        waitFor(() -> !TitleScreen2.introPlaying);
        return (TitleScreen2) ScreenManager.screens[1];
    }

    /** From the sound question, sound on, through the title menu into the hunt. */
    public static MapScreen newGame() throws Exception {
        title(-5);
        open(3, -5);
        waitFor(() -> hunt().hero != null && hunt().state == 0);
        return hunt();
    }

    /**
     * Plays the hunt as a player would until done holds: pans to the nearest animal until the
     * crosshair locks on, raises the scope, shoots, and confirms result pages and messages.
     * Every hunt state passed is added to seen.
     */
    public static void huntUntil(Callable<Boolean> done, java.util.Set<Integer> seen) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            int key = 0;
            // read under the frame loop's lock, so a turn change is never seen half done
            synchronized (screenManager()) {
                if (done.call()) {
                    return;
                }
                MapScreen m = hunt();
                seen.add(m.state);
                if (screen() instanceof MessageScreen) {
                    key = -5;
                } else if (screen() == m && m.hero != null && m.board != null) {
                    Monster target = m.board.selected;
                    if (m.state == 0 && m.previousState == 1 && target != null) {
                        key = -5;
                    } else if (m.state == 0) {
                        Monster near = null;
                        for (int i = 0; i < m.slots.size(); i++) {
                            Monster c = (Monster) m.slots.elementAt(i);
                            if (c != null && c.state != 0 && c.state != 5 && c.state != 7 && c.state != 12
                                    && (near == null || Math.abs(c.posX - m.cameraX) < Math.abs(near.posX - m.cameraX))) {
                                near = c;
                            }
                        }
                        if (near != null) {
                            int dx = near.posX - m.cameraX - Strings.hitOffsetX;
                            int dy = near.posY - m.cameraY - Strings.hitOffsetY;
                            if (Math.abs(dx) > 10) {
                                key = dx > 0 ? -4 : -3;
                            } else if (Math.abs(dy) > 10) {
                                key = dy > 0 ? -2 : -1;
                            }
                        }
                    } else if (m.state == 2) {
                        key = target != null ? -5 : 48;
                    } else if (m.state == 14) {
                        key = -5;
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("the hunt did not get there in 60 s");
            }
            if (key != 0) {
                press(key);
            }
            Thread.sleep(10);
        }
    }
}
