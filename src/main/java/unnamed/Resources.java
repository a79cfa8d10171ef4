/*
 * Loads images by index from one packed resource file, caches them, and also holds a set of shared
 * constant tables. getImage serves an image from imageCache, or else calls loadImage, which
 * decodes the bytes that readData cuts out of the pack. unload empties a cache slot so that the
 * next getImage rebuilds the image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class Resources {

    /**
     * imageCount sizes imageCache and bounds getImage; readData also assumes a 164-byte header,
     * which is imageCount entries of four bytes each.
     */
    public static int imageCount = 41;
    public static final int[] frameLengthsA = new int[]{13};
    public static final int[] frameLengthsB = new int[]{20};
    public static final int[][] frameTable = new int[][]{{26, 26, 26, 26, 26}};
    public static final int[] frameCounts = new int[]{17};
    /**
     * Both widths are fixed when this class initializes, from whatever BaseScreen.screenWidth
     * holds at that moment.
     */
    public static final int screenWidth4 = 4 * BaseScreen.screenWidth;
    public static final int screenWidth2 = 2 * BaseScreen.screenWidth;
    public static int[] defaultPalette = new int[]{75, 75, 75, 75};
    public static int noSelection = -1;
    public static int unitSize = 11;
    public static int screenHeight = 139;
    public static int[] layoutA = new int[]{0, 23, 23, 15, 23, 23, 0, 52, 52};
    public static int[] layoutB = new int[]{0, 23, 23, 0, 52, 52, 9, 23, 23};
    public static int[] layoutC = new int[]{0, 23, 23, 0, 52, 52, 12, 23, 23};
    public static int[] layoutD = new int[]{2, 3, 24, 24, 2, 24, 24};
    public static int[] layoutE = new int[]{2, 3, 24, 24, 2, 24, 24};
    public static int[] layoutF = new int[]{2, 2, 24, 24, 2, 24, 24};
    public static int[] layoutG = new int[]{0, -1, 120, 140, 1, 0, 1, 120, 140, 1, 0, 2, 230, 175, 1, 0, -1, 130, 240, 1};
    public static Image[] imageCache = new Image[imageCount];
    public static int loadCount = 0;
    private static byte[] buffer = null;
    public static int backdropId = 0;
    public static int[][] hitTable = new int[][]{{6, 6, 6, -1, -1}};

    public static void unload(int id) {
        imageCache[id] = null;
        System.gc();
    }

    public static Image getImage(int id) {
        // Ids outside 0 to imageCount-1 give null instead of indexing out of bounds; a cached id
        // returns the same Image object every time.
        if (id >= 0 && id < imageCount) {
            Image img = null;
            if (imageCache[id] != null) {
                return imageCache[id];
            } else {
                img = loadImage(id);
                imageCache[id] = img;
                return img;
            }
        } else {
            return null;
        }
    }

    public static Image loadImage(int id) {
        byte[] data = readData(id);
        Image img = Image.createImage(data, 0, data.length);
        return img;
    }

    public static byte[] readData(int id) {
        try {
            int index = id;
            int start = 0;
            int end = 0;
            // the pack starts with a table of end offsets, one int per entry. It is looked up from this
            // class, which finds it in the MIDlet jar on a device and under any Java SE class loader.
            DataInputStream fh = new DataInputStream(Resources.class.getResourceAsStream("/res/data.pak"));
            // Entry 0 starts at the beginning of the data area, so only its end is read; any other
            // entry reads the previous entry's end as its own start.
            if (index == 0) {
                start = 0;
                end = fh.readInt();
            } else {
                fh.skipBytes((index - 1) * 4);
                start = fh.readInt();
                end = fh.readInt();
            }

            buffer = new byte[end - start];
            // After the reads above the stream sits at (index+1)*4, so this skip lands at 164 +
            // start. For index 3 that is 8 bytes skipped and 8 read, then 148 + start skipped.
            fh.skipBytes(164 - (index + 1) * 4 + start);
            fh.readFully(buffer, 0, buffer.length);
            fh.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
