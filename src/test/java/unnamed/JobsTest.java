/*
 * Walks each job of the game through key presses on the real canvas: the sound question, the title
 * menu and its sound, help, about and exit screens, the loading screen, the hunt and its turns,
 * the in-game menu, the quit and message dialogs, pausing and the music. Screens are told apart by
 * their index in ScreenManager.screens: 0 sound question, 1 title, 3 hunt, 4 in-game menu, 5
 * sound, 6 help, 7 about, 8 exit question, 9 quit question, 10 message dialog, 11 loading. Keys
 * are the canvas codes the game reads: -1 up, -2 down, -4 right, -5 fire, -6 the left soft key, -7
 * the right one, 42 the star key.
 */
package unnamed;

import game.GameMidlet;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

/** One test a job of the game, each through the running MIDlet. */
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins at the sound question with CHEAT OFF.
        start();
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    static int track() throws Exception {
        // Read by reflection through Game.field; the tests expect 4 while menus play, 6 after a
        // shot and -1 when nothing is set.
        return (Integer) field(GameWorld.midi, "currentTrack");
    }

    static int[] pixels() throws Exception {
        // Paints one frame on the event thread and returns its 128 by 128 ARGB pixels row by row,
        // for comparing two frames or reading one point; a throw here fails the test.
        Image image = paint();
        int[] rgb = new int[128 * 128];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        return rgb;
    }

    @Test
    public void startAsksAboutSoundAndFireTurnsMusicOn() throws Exception {
        // Fire on the sound question leaves soundOn set and the menu track playing on the title.
        assertTrue(screen() instanceof MessageScreen2);
        open(1, -5);
        assertTrue(screen() instanceof TitleScreen2);
        assertTrue(((BaseScreen) screen()).game.soundOn);
        waitFor(() -> GameWorld.midi.isPlaying() && track() == 4);
    }

    @Test
    public void titleMenuEndsIntroOnAKeyThenWrapsAndChooses() throws Exception {
        // -6 answers the sound question without sound; the first down press only ends the intro,
        // so the selection stays at 0.
        open(1, -6);
        TitleScreen2 title = (TitleScreen2) screen();
        press(-2);
        assertFalse(TitleScreen2.introPlaying);
        assertEquals(0, title.selected);
        press(-1);
        // Up from 0 wraps to 4, the last of the five menu labels; three downs then go 4, 0, 1, 2,
        // and fire on HELP opens screen 6.
        assertEquals(4, title.selected);
        press(-2, -2, -2);
        assertEquals(2, title.selected);
        open(6, -5);
    }

    @Test
    public void soundSettingsToggleMusicAndReturn() throws Exception {
        // Entry 1 is SOUND; fire on screen 5 switches sound off, stops the music and changes the
        // painted frame.
        title(-5).selected = 1;
        open(5, -5);
        int[] on = pixels();
        press(-5);
        assertFalse(((BaseScreen) screen()).game.soundOn);
        waitFor(() -> !GameWorld.midi.isPlaying());
        assertFalse(java.util.Arrays.equals(on, pixels()));
        // The right soft key turns the music back on while screen 5 stays open, and -6 then
        // returns to the title.
        press(-7);
        waitFor(() -> GameWorld.midi.isPlaying() && track() == 4);
        open(1, -6);
    }

    @Test
    public void helpWrapsTextSevenLinesAtATimeAndScrolls() throws Exception {
        title(-6).selected = 2;
        open(6, -5);
        ListMenuScreen help = (ListMenuScreen) screen();
        assertTrue(help.lines.size() > 7);
        for (int i = 0; i < help.lines.size(); i++) {
            // Each wrapped line must fit in 118 pixels of font 0; with more than seven lines, two
            // downs scroll by 2 and one up back to 1.
            assertTrue(GameWorld.loadFont(0).measureText((String) help.lines.elementAt(i)) <= 118);
        }
        press(-2, -2);
        assertEquals(2, help.scrollOffset);
        press(-1);
        assertEquals(1, help.scrollOffset);
        open(1, -6);
    }

    @Test
    public void aboutShowsTheJadVersion() throws Exception {
        title(-6).selected = 3;
        open(7, -5);
        VersionScreen about = (VersionScreen) screen();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < about.items.size(); i++) {
            text.append(about.items.elementAt(i));
        }
        // The about text must hold "VERSION 1.0.0", versionStrings[0] followed by the JAD's
        // version.
        assertTrue(text.toString(), text.toString().indexOf("VERSION 1.0.0") >= 0);
        press(-2);
        assertEquals(1, about.scrollOffset);
        open(1, -6);
    }

    @Test
    public void exitStopsMusicAndEndsTheMidlet() throws Exception {
        title(-5).selected = 4;
        // Entry 4 is EXIT: -6 on its question returns to the title, and fire on the question ends
        // the engine and the music.
        open(8, -5);
        open(1, -6);
        open(8, -5);
        waitFor(() -> GameWorld.midi.isPlaying());
        press(-5);
        waitFor(() -> !GameMidlet.engine.isRunning() && !GameWorld.midi.isPlaying());
        // a stopped loop starts again
        GameMidlet.engine.start(0);
        waitFor(() -> screen() == ScreenManager.screens[0]);
        GameMidlet.engine.stop();
    }

    @Test
    public void newGameLoadsTheHuntThroughTheLoadingScreen() throws Exception {
        title(-6);
        // Sound off, fire on NEW GAME (entry 0) opens the loading screen, whose queue must still
        // hold image 21; both images are cached once the hunt reaches state 0.
        open(11, -5);
        LoadingScreen loading = (LoadingScreen) screen();
        assertTrue(loading.pendingA.contains(new Integer(21)));
        waitFor(() -> screen() == hunt() && hunt().state == 0);
        assertNotNull(Resources.imageCache[21]);
        assertNotNull(Resources.imageCache[20]);
    }

    @Test
    public void huntLocksOnRaisesTheScopeShootsAndShowsTheResult() throws Exception {
        MapScreen m = newGame();
        int cameraX = m.cameraX;
        press(-4);
        // One pan right moves the camera by 7.
        assertEquals(cameraX + 7, m.cameraX);
        Set<Integer> seen = new HashSet<>();
        huntUntil(() -> m.state == 14, seen);
        // Lock-on, scope, shot and result must all pass: states 1, 2, 3 and 15 before the result
        // page (14).
        assertTrue(seen.toString(), seen.contains(1) && seen.contains(2) && seen.contains(3) && seen.contains(15));
        Monster fallen = m.board.selected;
        assertEquals(7, fallen.state);
        // Without the cheat the animal falls only with its health used up, and at least one bullet
        // is spent.
        assertTrue(fallen.health <= 0);
        assertTrue(m.hero.lives < 8);
        assertEquals(6, m.messageLines.size());
        pixels();
        int turn = m.turnLimit;
        boolean lastBullet = m.hero.lives <= 0;
        // Fire on the result page either starts the next turn or, after the last bullet, opens the
        // game-over dialog.
        press(-5);
        // the turn moves on, or the game ends when the kill took the last bullet
        waitFor(() -> lastBullet ? screen() instanceof MessageScreen : m.turnLimit > turn);
    }

    @Test
    public void turnsMoveTheBarUntilTheLimitEndsTheGame() throws Exception {
        MapScreen m = newGame();
        int offset = m.targetOffset;
        while (screen() == m) {
            // One -6 per turn: wait for aiming, press, then wait until the state has left 0 so the
            // next press falls in a new turn.
            waitFor(() -> m.state == 0 || screen() != m);
            press(-6);
            waitFor(() -> m.state != 0 || screen() != m);
        }
        waitFor(() -> screen() instanceof MessageScreen);
        assertTrue(((MessageScreen) screen()).message.startsWith(Strings.messages[3]));
        // The game ends with the last-turn message at turn limit 18, with the bar moved from where
        // it started to offset 6; fire leads back to the title, which tears the hunt down.
        assertEquals(18, m.turnLimit);
        assertEquals(6, m.targetOffset);
        assertTrue(m.targetOffset > offset);
        press(-5);
        open(1);
        assertNull(m.hero);
    }

    @Test
    public void inGameMenuOpensHelpAndResumes() throws Exception {
        MapScreen m = newGame();
        Sprite hero = m.hero;
        // -7 opens the in-game menu; two downs reach HELP (entry 2), and coming back from help
        // with -6 keeps that entry.
        open(4, -7);
        MainMenuScreen menu = (MainMenuScreen) screen();
        press(-2, -2);
        open(6, -5);
        open(4, -6);
        assertEquals(2, menu.selectedIndex);
        press(-1, -1);
        // Two ups return to RESUME; fire reopens the same hunt, with its hero kept, instead of
        // building a new one.
        open(3, -5);
        assertSame(hero, m.hero);
        assertFalse(m.skipNextShow);
    }

    @Test
    public void quitToTitleTearsTheHuntDown() throws Exception {
        MapScreen m = newGame();
        open(4, -7);
        // Up from RESUME wraps to QUIT (entry 3); -6 on the question returns to the menu, and fire
        // on it goes to the title with the hunt torn down and one screen left on the stack.
        press(-1);
        open(9, -5);
        open(4, -6);
        open(9, -5);
        press(-5);
        open(1);
        assertNull(m.hero);
        assertEquals(1, m.game.stackSize);
    }

    @Test
    public void messageDialogShowsOverTheHuntAndReturnsOnFire() throws Exception {
        MapScreen m = newGame();
        // With no bullets, ending the turn opens the dialog with the no-bullets text, which is
        // wrapped to at least four lines.
        m.hero.lives = 0;
        open(10, -6);
        MessageScreen dialog = (MessageScreen) screen();
        assertTrue(dialog.message.startsWith(Strings.messages[2]));
        assertTrue(dialog.textLines.size() >= 4);
        assertEquals(6, m.leftSlot);
        pixels();
        // Fire on the dialog goes to the title with one screen left on the stack.
        press(-5);
        open(1);
        assertEquals(1, m.game.stackSize);
    }

    @Test
    public void hidingTheCanvasPausesUntilStar() throws Exception {
        title(-5);
        waitFor(() -> GameWorld.midi.isPlaying());
        // Hiding the canvas pauses the loop and the music; the pixel at column 11, row 29 of the
        // paused frame is white.
        GameLoop.canvas.hideNotify();
        assertTrue(GameLoop.paused);
        assertFalse(GameWorld.midi.isPlaying());
        assertEquals(0xffffff, pixels()[29 * 128 + 11] & 0xffffff);
        GameLoop.canvas.showNotify();
        // showNotify, startApp and a down press all leave the game paused; only the star key
        // resumes it and the menu track.
        GameMidlet.instance.startApp();
        press(-2);
        assertTrue(GameLoop.paused);
        press(42);
        assertFalse(GameLoop.paused);
        waitFor(() -> GameWorld.midi.isPlaying() && track() == 4);
        assertTrue(GameMidlet.engine.isRunning());
    }

    @Test
    public void musicLoopsOnMenusStopsInTheHuntAndPlaysTheShot() throws Exception {
        title(-5);
        MidiPlayer midi = GameWorld.midi;
        waitFor(() -> midi.isPlaying() && track() == 4);
        // a stop without release keeps the looping track stopped
        midi.requestStop(false);
        waitFor(() -> !midi.isPlaying());
        Thread.sleep(300);
        assertFalse(midi.isPlaying());
        // a disabled player takes no track
        midi.setEnabled(false);
        midi.play(4, true);
        Thread.sleep(300);
        assertFalse(midi.isPlaying());
        midi.setEnabled(true);
        midi.play(4, true);
        waitFor(() -> midi.isPlaying() && track() == 4);
        open(3, -5);
        // Entering the hunt clears the track and stops the music; the first spent bullet then sets
        // track 6.
        waitFor(() -> track() == -1 && !GameWorld.midi.isPlaying());
        MapScreen m = hunt();
        huntUntil(() -> m.hero.lives < 8, new HashSet<>());
        waitFor(() -> track() == 6);
    }
}
