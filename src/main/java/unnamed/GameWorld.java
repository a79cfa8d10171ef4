/*
 * Holds shared game state: per-game tuning arrays given single-entry defaults in the constructor,
 * read-only lookup tables, a stack of screen ids that refuses duplicates, a cache of at most two
 * fonts, and four parallel effect arrays indexed by slot id from 0 to 6. Many fields are static,
 * so constructing a new instance resets the font cache and slot arrays seen by every other
 * instance. It also splits strings on a delimiter, computes a level-based stat and queues event
 * numbers into a static vector.
 */
package unnamed;

import java.util.Vector;

/**
 * Central game state and subsystem coordinator.
 */
public class GameWorld {

    public static ScreenHost screen;
    public static MidiPlayer midi;
    public boolean soundOn = false;
    public static RandomGenerator random = new RandomGenerator();
    public static int backgroundColor = 0;
    public short[][] hitBoxes = new short[1][4];
    public short[][] poseOffsets = new short[1][4];
    public short[] speeds = new short[1];
    public short[][] bounds = new short[1][4];
    public byte[] weights = new byte[1];
    public byte[][] ranges = new byte[1][2];
    public short[] accels = new short[1];
    public short[] jumpHeights = new short[1];
    public short[] gravities = new short[1];
    public short[][] damages = new short[1][4];
    public short[] delays = new short[2];
    public int timeLimit;
    public boolean ready;
    public int score, lives;
    public StringBuffer log = new StringBuffer();
    public Vector events = new Vector();
    public boolean[] wasPressed = new boolean[1];
    public boolean[] isHeld = new boolean[1];
    public byte stackSize;
    /**
     * Bounded stack of screen ids with capacity 10; stackSize counts the used entries and the top
     * is stack[stackSize - 1].
     */
    public short[] stack = new short[10];
    public static int[] slotIds = new int[10];
    public static BitmapFont[] slotImages = new BitmapFont[10];
    public static int[] slotKeys = new int[10];
    public static BitmapFont[] cache = new BitmapFont[10];
    /**
     * cacheSize is how many cache and slotKeys entries are filled, growing from 0 up to 2.
     */
    public static int cacheCount, cacheSize;
    public AnimationData[] effectsA = new AnimationData[7];
    public AnimationData[] effectsB = new AnimationData[7];
    public AnimationData[] effectsC = new AnimationData[7];
    public AnimationData[] effectsD = new AnimationData[7];

    public static final int[][] levelStats = {{10000,6000},{10000,6000},{10000,6000},{10000,6000}};
    public static final int[] damageTable  = {5000,5000,5000,5000};
    public static final int[] gapTable     = {2000,2000,2000,2000};
    public static final int[] cooldownTable= {3000,3000,3000,3000};
    public static final int[] singleCooldown= {3000};
    public static final int[] singleDelay  = {2000};
    public static final int[][] scaleTable ={{15000,25},{9000,50},{3000,100}};
    public static final int[][] rangeTable  ={{12000,18000},{18000,27000},{18000,24000},{21000,27000}};
    public static final int[][] pairTable   ={{125,278},{110,770},{376,999},{594,1320}};
    public static final int[][] spanTable   ={{5,15},{0,0},{15,25},{25,47}};
    public static final int[][] speedTable  ={{60,100},{50,100},{40,60},{50,100}};
    public static Vector eventQueue = null;

    public static int randomBelow(int value) {
        return random.nextInt() % value;
    }

    public GameWorld(ScreenHost screen) {
        this.screen = screen;
        midi = new MidiPlayer();

        ready = true;

        for (int i = 0; i < 7; i++) {
            effectsA[i] = null;
            effectsB[i] = null;
            effectsC[i] = null;
            effectsD[i] = null;
        }

        stackSize = 0;
        hitBoxes[0][0] = 0;
        hitBoxes[0][1] = 2;
        hitBoxes[0][2] = 0;
        hitBoxes[0][3] = 2;

        poseOffsets[0][0] = 0;
        poseOffsets[0][1] = 1;
        poseOffsets[0][2] = 0;
        poseOffsets[0][3] = 1;

        speeds[0] = 200;

        bounds[0][0] = 3;
        bounds[0][1] = 5;
        bounds[0][2] = -15;
        bounds[0][3] = -10;

        weights[0] = 100;

        ranges[0][0] = 90;
        ranges[0][1] = 100;

        accels[0] = 1;
        jumpHeights[0] = 20;
        gravities[0] = 1500;

        damages[0][0] = 25;
        damages[0][1] = 25;
        damages[0][2] = 25;

        delays[0] = 7;
        delays[1] = 7;

        timeLimit = 6000;

        // The static slot and cache arrays are replaced with two-entry arrays, and every key is
        // set to -1, meaning empty.
        slotIds = new int[2];
        slotImages = new BitmapFont[2];
        for (int i = 0; i < 2; i++) {
            slotImages[i] = null;
            slotIds[i] = -1;
        }

        slotKeys = new int[2];
        cache = new BitmapFont[2];
        for (int i = 0; i < 2; i++) {
            cache[i] = null;
            slotKeys[i] = -1;
        }
        cacheCount = 0;
        GameWorld.cacheSize = 0;
        // Creates the first cached font, so cacheSize is 1 when the constructor returns.
        loadFont(0xFFFFFF);
    }

    public void ensureEffect(int id) {
        // An effect already present in slot C or B is kept, so repeated calls create it once; ids
        // 1 and 6 match no case and create nothing.
        if (effectsC[id] != null || effectsB[id] != null) return;

        switch (id) {
            case 0:  effectsB[id] = new AnimationData(21, 0, true, 1);
                     break;
            case 2:  effectsC[id] = new AnimationData(31, 5, true, 0);
                     break;
            case 3:  effectsC[id] = new AnimationData(32, 8, true, 0);
                     break;
            case 4:  effectsC[id] = new AnimationData(32, 8, true, 0);
                     break;
            case 5:  effectsC[id] = new AnimationData(33, 1, true, 0);
                     // Id 5 stores the same object in both arrays, so a change made through either
                     // array is seen through the other.
                     effectsB[id] = effectsC[id];
                     break;
        }
    }

    public void updateAll() {
        for (int i = 0; i < 7; i++) {
            if (effectsC[i] != null) effectsC[i].reloadImage();
            if (effectsB[i] != null) effectsB[i].reloadImage();
            if (effectsA[i] != null) effectsA[i].reloadImage();
            if (effectsD[i] != null) effectsD[i].reloadImage();
        }
    }

    public void clearSlot(int id) {
        effectsA[id] = null;
        effectsB[id] = null;
        effectsC[id] = null;
        effectsD[id] = null;
    }

    public static BitmapFont loadFont(int color) {
        return findFont(0xFFFFFF);
    }

    public static BitmapFont findFont(int color) {
        int c = 0xFFFFFF;
        // Scans only the filled entries for a matching key; on a miss it creates a font and
        // returns the newest entry, or returns null once both entries are taken.
        for (int i = 0; i < cacheSize; i++) {
            if ((cache[i] != null) && (slotKeys[i] == c)) {
                return cache[i];
            }
        }
        if (createFont(c)) {
            return cache[cacheSize - 1];
        }
        return null;
    }

    public static boolean createFont(int color) {
        int c = 0xFFFFFF;
        // Capacity is two fonts; once full, no font is created and false is returned.
        if (cacheSize < 2) {
            cache[cacheSize] = new BitmapFont(12, 2, c);
            slotKeys[cacheSize] = c;
            cacheSize++;
            return true;
        }
        return false;
    }

    public void pushSlot(int value) {
        // A full stack or a value already present leaves the stack unchanged, so each id appears
        // at most once.
        if (stackSize < 10) {
            for (int i = 0; i < stackSize; i++) {
                if (stack[i] == value) {
                    return;
                }
            }
            stack[stackSize++] = (short) value;
        }
    }

    public int popSlot() {
        if (stackSize > 0) {
            // Returns -1 when empty, which MessageScreen checks before using the id.
            return stack[--stackSize];
        }
        return -1;
    }

    public boolean canContinue() {
        return true;
    }

    public Vector split(String str, char delim) {
        Vector result = new Vector();
        int start = 0;
        boolean found;
        // Each pass takes the text from start up to the next delimiter, and the text after the
        // last delimiter becomes the final element. Example: "a$$b" gives "a", "", "b"; "a$" gives
        // "a" and an empty string; text with no delimiter gives one element.
        do {
            String element;
            int end = str.indexOf(delim, start);
            if (end >= 0) {
                found = true;
                // end can be 0 only when the string starts with the delimiter, giving an empty
                // first element.
                if (end == 0) {
                    element = new String("");
                } else {
                    element = str.substring(start, end);
                    if (element == null) {
                        element = new String("");
                    }
                }
                start = end + 1; // skip delimiter
            } else {
                found = false;
                element = str.substring(start);
            }
            result.addElement(element);
        } while (found);

        return result;
    }

    public Vector split(String str) {
        return split(str, '$');
    }

    public int computeStat(int level, int seed) {
        int s = 0;
        if (level == 0) {
            // Scales seed linearly from the pairTable[0] range onto 7..20: seed 125 gives 7, 278
            // gives 7 + 13 = 20, and 201 gives 7 + 988/153 = 13, because integer division
            // truncates. Any other level returns 0.
            s = 0x7 + 13*(seed-pairTable[0][0])/(pairTable[0][1]-pairTable[0][0]);
        }
        return s;
    }

    public void addToEvents(int evt) {
        // eventQueue starts as null, so it must be assigned before the first event is added.
        eventQueue.addElement(new Integer(evt));
    }

    public void addEvent(int id) {
        // Uses the same ids and numbers as ensureEffect, queueing the number instead of creating
        // an effect; other ids queue nothing.
        switch (id) {
            case 0: addToEvents(21);
                    break;
            case 2: addToEvents(31);
                    break;
            case 3: addToEvents(32);
                    break;
            case 4: addToEvents(32);
                    break;
            case 5: addToEvents(33);
                    break;
        }
    }
}
