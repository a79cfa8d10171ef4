/*
 * Drives a live hunt: setUp starts the MIDlet and plays into a new MapScreen, and each test then
 * sets its fields or calls its methods directly and checks the screen that opens, the camera, the
 * painted scope, the sprite order, the listener list or the image cache. Changes made while the
 * frame loop runs are wrapped in synchronized on the ScreenManager2, so the loop can neither tick
 * nor paint meanwhile, or are run through serially on the event thread between its paints.
 */
package unnamed;

import java.util.HashSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

/** MapScreen's states and turn ends, its sprite order, events and loading queues. */
public class HuntRulesTest {

    /**
     * The hunt screen newGame leaves in state 0 with a hero; it is a new one in each test, since
     * setUp restarts the MIDlet.
     */
    MapScreen m;

    @Before
    public void setUp() throws Exception {
        // Started with CHEAT OFF, so hits follow the normal damage rules.
        start();
        m = newGame();
    }

    @After
    public void tearDown() throws Exception {
        // Game.stop quits only an engine that is still running, so a test that ends the game
        // itself does not fail here.
        stop();
    }

    @Test
    public void threeDownedAnimalsEndTheGameAtTheTurnEnd() throws Exception {
        // Set directly instead of shooting three animals; -6, the left soft key, ends the turn,
        // and the turn end must open screen 10, the message dialog, with the game-over text.
        m.mistakes = 3;
        open(10, -6);
        assertTrue(((MessageScreen) screen()).message.startsWith(Strings.messages[4]));
        assertTrue(m.finished);
    }

    @Test
    public void aClearFieldEndsTheTurnWithAMessage() throws Exception {
        // under the frame loop's lock, so no animal moves on meanwhile
        synchronized (screenManager()) {
            // State 12 is one of the states huntUntil never aims at (0, 5, 7 and 12), so after
            // this loop no animal is left to hunt.
            for (int i = 0; i < m.slots.size(); i++) {
                if (m.slots.elementAt(i) != null) {
                    ((Monster) m.slots.elementAt(i)).state = 12;
                }
            }
            // the crosshair has glided onto an animal that is down: the glide ends there
            Monster down = (Monster) m.slots.elementAt(1);
            // Going to state 0 before state 1 repeats the order play takes, where the glide starts
            // from aiming; the camera puts the crosshair point (64, 64 in the view) exactly on the
            // animal, so the glide has no distance left.
            m.changeState(0);
            m.board.selected = down;
            m.cameraX = down.posX - Strings.hitOffsetX;
            m.cameraY = down.posY - Strings.hitOffsetY;
            m.changeState(1);
        }
        // No key is pressed: the dialog must open by itself when the glide ends.
        open(10);
        assertTrue(((MessageScreen) screen()).message.startsWith(Strings.messages[5]));
        open(3, -5);
        // Fire closes the dialog; the next turn is ready only once the hunt is back in state 0
        // with four slots.
        waitFor(() -> m.state == 0 && m.slots.size() == 4);
        // A clear field ends the turn but not the game.
        assertFalse(m.finished);
    }

    @Test
    public void panningClampsTheViewAndTheScopeKeepsTheSelection() throws Exception {
        // Pauses the frame loop, so only the direct moveCamera calls below move the view.
        GameLoop.canvas.hideNotify();
        for (int i = 0; i < 12; i++) {
            // Twelve pans up are enough to reach the top, where cameraY stops at 0, and thirty
            // pans down reach the bottom, where it stops at 130.
            m.moveCamera(-1);
        }
        assertEquals(0, m.cameraY);
        for (int i = 0; i < 30; i++) {
            m.moveCamera(-2);
        }
        assertEquals(130, m.cameraY);
        // With the scope raised (state 2) a pan keeps the selected animal; in state 0 the same pan
        // drops the selection, and in state 5 the camera does not move at all.
        m.changeState(2);
        Monster kept = (Monster) m.slots.elementAt(1);
        m.board.selected = kept;
        m.moveCamera(-4);
        assertSame(kept, m.board.selected);
        m.changeState(0);
        m.moveCamera(-4);
        assertNull(m.board.selected);
        m.changeState(5);
        int x = m.cameraX;
        m.moveCamera(-4);
        assertEquals(x, m.cameraX);
    }

    @Test
    public void theScopeShowsTheViewDrawnForItThenClearsIt() throws Exception {
        huntUntil(() -> m.state == 2, new HashSet<>());
        int[] bounds = new int[4];
        Image shown = Image.createImage(128, 128);
        // Run on the event thread so the fill, the bounds and the paint all fall between two of
        // the frame loop's own paints.
        serially(() -> {
            // a colour the field never draws, left wherever the field does not cover the view
            Graphics g = m.offscreenImage.getGraphics();
            g.setColor(0xff00ff);
            g.fillRect(0, 0, 61, 61);
            // bounds[0] and bounds[1] give where the scope lies on the screen, the origin against
            // which each pixel is checked below.
            m.hero.getBounds(bounds);
            GameLoop.canvas.paint(shown.getGraphics());
        });
        int[] px = new int[128 * 128];
        shown.getRGB(px, 0, 128, 0, 0, 128, 128);
        int inScope = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % 128 - bounds[0], y = i / 128 - bounds[1];
            // The mask drops the alpha byte getRGB returns; every magenta pixel must lie inside
            // the 61 by 61 square at the scope, so the offscreen view shows only through the
            // scope, and at least one must show.
            if ((px[i] & 0xffffff) == 0xff00ff) {
                assertTrue(x >= 0 && x < 61 && y >= 0 && y < 61);
                inScope++;
            }
        }
        assertTrue(inScope > 0);
        int[] view = new int[61 * 61];
        serially(() -> m.offscreenImage.getRGB(view, 0, 61, 0, 0, 61, 61));
        for (int p : view) {
            // After the paint every pixel of the offscreen view holds the background colour again.
            assertEquals(GameWorld.backgroundColor, p & 0xffffff);
        }
    }

    @Test
    public void spritesSortBackgroundFirstAndAnimalsAmongTheScenery() {
        Entity strip = null, bush = null, animal = null;
        for (int i = 0; i < m.spriteLayer.items.size(); i++) {
            Entity e = (Entity) m.spriteLayer.items.elementAt(i);
            int type = e.getType();
            if (type == 1101 && strip == null) strip = e;
            if (type == 1104 && bush == null) bush = e;
            if (type == 1106 && animal == null) animal = e;
        }
        // compareOrder gives -1, 1 or 0; strips sort before bushes and animals after them, a
        // sprite against itself gives 0, and the items vector already holds the strip before the
        // bush.
        assertEquals(-1, m.spriteLayer.compareOrder(strip, bush));
        assertEquals(1, m.spriteLayer.compareOrder(bush, strip));
        assertEquals(1, m.spriteLayer.compareOrder(animal, bush));
        assertEquals(0, m.spriteLayer.compareOrder(animal, animal));
        assertTrue(m.spriteLayer.items.indexOf(strip) < m.spriteLayer.items.indexOf(bush));
    }

    @Test
    public void eachListenerHearsAnEventOnceUntilCleared() throws Exception {
        final int[] heard = new int[1];
        EventListener listener = (id, param, from) -> heard[0]++;
        m.overlay.addListener(listener);
        // The same listener added twice is still notified only once per event.
        m.overlay.addListener(listener);
        m.overlay.notifyAll(-99, 0, null);
        assertEquals(1, heard[0]);
        m.overlay.clearListeners();
        m.overlay.notifyAll(-99, 0, null);
        assertEquals(1, heard[0]);
    }

    @Test
    public void loadingUnloadsTheTitleImagesAndLoadsTheHunts() throws Exception {
        // After the loading screen, image 40 is no longer cached while each hunt image listed is.
        assertNull(Resources.imageCache[40]);
        for (int id : new int[] {14, 15, 16, 18, 19, 20, 21, 38}) {
            assertNotNull("image " + id, Resources.imageCache[id]);
        }
        // the animal's animation is built once and kept
        synchronized (screenManager()) {
            AnimationData animal = m.game.effectsB[0];
            // Run under the loop's lock so no frame builds effects meanwhile; a second
            // ensureEffect must leave the same object in effectsB[0].
            m.game.ensureEffect(0);
            assertSame(animal, m.game.effectsB[0]);
        }
    }
}
