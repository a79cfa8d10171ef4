/*
 * Starts the game before each test and stops it after, using the GameWorld held by the current
 * screen, then checks that world's string splitting, slot stack and stat scaling, the loaded
 * font's wrapping and measuring, the resource pack's offset table and the palette recoloring of a
 * PNG.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

/** GameWorld's rules, text wrapping and the resource pack, in the started game. */
public class WorldTest {

    GameWorld world;

    @Before
    public void setUp() throws Exception {
        start();
        world = ((BaseScreen) screen()).game;
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    @Test
    public void splitKeepsEmptyFields() {
        // '$' is the default separator, so two adjacent ones leave an empty field; empty input
        // still gives one field, and the two-argument form takes its own separator.
        assertEquals("[A, , B]", world.split("A$$B").toString());
        assertEquals(1, world.split("").size());
        assertEquals("[A, B]", world.split("A,B", ',').toString());
    }

    @Test
    public void slotStackHoldsEachIdOnceUpToTen() {
        world.pushSlot(3);
        world.pushSlot(4);
        world.pushSlot(3);
        // Pushing 3 a second time adds no entry, so only 3 and 4 are counted.
        assertEquals(2, world.stackSize);
        for (int i = 10; i < 30; i++) {
            world.pushSlot(i);
        }
        assertEquals(10, world.stackSize);
        // Twenty more pushes stop at ten entries, and the first pop is expected to give 17.
        assertEquals(17, world.popSlot());
        // Forcing the size to 1 leaves only the bottom entry, 3; popping an empty stack gives -1.
        world.stackSize = 1;
        assertEquals(3, world.popSlot());
        assertEquals(-1, world.popSlot());
    }

    @Test
    public void statMapsSizeOntoSevenToTwenty() {
        // With first argument 0, sizes 125, 200 and 278 give 7, 13 and 20; first argument 1 gives
        // 0 for size 200.
        assertEquals(7, world.computeStat(0, 125));
        assertEquals(13, world.computeStat(0, 200));
        assertEquals(20, world.computeStat(0, 278));
        assertEquals(0, world.computeStat(1, 200));
    }

    @Test
    public void wrapBreaksAtSpacesDollarsAndInsideLongWords() {
        TextLayout font = GameWorld.loadFont(0xffffff);
        int wordAndSpace = font.measureText("AB ");
        // One pixel more than "AB " fits the first word with its space but not "CD", so the line
        // breaks after the space.
        assertEquals("[AB , CD]", font.wrapText("AB CD", wordAndSpace + 1).toString());
        assertEquals("[AB CD]", font.wrapText("AB CD", 200).toString());
        assertEquals("[AB, CD]", font.wrapText("AB$CD", 200).toString());
        // A newline followed by '$' makes two breaks, leaving an empty line between.
        assertEquals("[AB, , CD]", font.wrapText("AB\n$CD", 200).toString());
        // A word wider than the limit is cut, and the first piece is exactly the characters that
        // fit.
        Vector cut = font.wrapText("ABCDEFGH", font.measureText("ABC"));
        assertEquals("ABC", cut.elementAt(0));
        assertEquals(0, font.wrapText("", 50).size());
        assertEquals(font.measureText("A"), font.measureText("a"));
    }

    @Test
    public void packTableGivesEachEntryItsBytes() throws Exception {
        DataInputStream pak = new DataInputStream(getClass().getResourceAsStream("/res/data.pak"));
        // The pack opens with one big-endian int per entry giving that entry's end offset into the
        // body, so entry id spans ends[id-1] to ends[id], and entry 0 starts at 0.
        int[] ends = new int[Resources.imageCount];
        for (int i = 0; i < ends.length; i++) {
            ends[i] = pak.readInt();
        }
        byte[] body = new byte[ends[ends.length - 1]];
        pak.readFully(body);
        for (int id : new int[] {0, 2, 3, 12, 40}) {
            byte[] entry = Resources.readData(id);
            int from = id == 0 ? 0 : ends[id - 1];
            assertEquals(ends[id] - from, entry.length);
            for (int i = 0; i < entry.length; i++) {
                assertEquals(body[from + i], entry[i]);
            }
        }
    }

    @Test
    public void paletteSwapRecolorsTheGlyphsAndRewritesTheCrc() throws Exception {
        byte[] iend = {'I', 'E', 'N', 'D'};
        // 0xAE426082 is the standard CRC-32 of the PNG chunk type IEND with no data, so the
        // routine is checked against a known value.
        assertEquals(0xAE426082, PngLoader.crc32(iend, 0, 4));
        Palette palette = PngLoader.readPalette(12);
        assertEquals(3, palette.size());
        palette.setColor(2, 0x00ff00);
        Image font = PngLoader.loadWithPalette(12, true, palette);
        int[] pixel = new int[1];
        // Reads the single pixel at (1,1), which should take palette entry 2's new green.
        font.getRGB(pixel, 0, 1, 0, 1, 1, 1);
        assertEquals(0x00ff00, pixel[0] & 0xffffff);
        assertNull(PngLoader.cachedData);
    }
}
