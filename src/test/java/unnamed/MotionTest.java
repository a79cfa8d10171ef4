/*
 * Checks the fixed-point helpers the aim uses, where 256 is 1.0: FixedMath's conversions and
 * arithmetic, Vec2's length, TrigTable's sine and cosine folded over every quadrant, and Shot's
 * flight from launch through its segments. The first two tests need no game; the third starts the
 * MIDlet only to get a hero's Shot and pauses the loop, so the test alone advances it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

/** The aim's fixed-point motion: FixedMath, TrigTable's quadrants and Shot's segments. */
public class MotionTest {

    @Test
    public void fixedPointKeepsEightFractionBits() {
        assertEquals(768, FixedMath.toFixed(3));
        // 768 plus a fraction of 255 truncates back to 3; -1 >> 8 stays -1, since the shift rounds
        // down.
        assertEquals(3, FixedMath.toInt(FixedMath.toFixed(3) + 255));
        assertEquals(-1, FixedMath.toPixels(-1));
        assertEquals(FixedMath.toFixed(6), FixedMath.multiply(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        // (768 << 8) / 512 = 384, which is 1.5; the root of 4096 is the root of 4096 * 256, 1024,
        // which is 4.0.
        assertEquals(384, FixedMath.divide(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        assertEquals(FixedMath.toFixed(4), FixedMath.sqrt(FixedMath.toFixed(16)));
        assertEquals(0, FixedMath.sqrt(-5));
        Vec2 v = new Vec2();
        v.set(FixedMath.toFixed(3), FixedMath.toFixed(4));
        // A 3-4-5 vector has length 5.0; normalizing brings it to about 1.0, within 2 of 256.
        assertEquals(FixedMath.toFixed(5), v.length());
        v.normalize();
        assertEquals(256, v.length(), 2);
    }

    @Test
    public void trigTableFoldsEveryQuadrant() {
        // Table 0 is the sine and table 1 the cosine: sin 30 is 128, sin 120 221, sin 200 -87, cos
        // 120 -128, cos 210 -221 and cos 300 128.
        assertEquals(128, TrigTable.lookup(0, 30));
        assertEquals(221, TrigTable.lookup(0, 120));
        assertEquals(-87, TrigTable.lookup(0, 200));
        assertEquals(-128, TrigTable.lookup(1, 120));
        assertEquals(-221, TrigTable.lookup(1, 210));
        assertEquals(128, TrigTable.lookup(1, 300));
        assertEquals(0, TrigTable.sin(360));
        assertEquals(256, TrigTable.cos(0));
        // 360 folds to 0 and -60 to the sine of 300.
        assertEquals(-221, TrigTable.sin(-60));
    }

    @Test
    public void aShotKicksTheAimUpThenBendsBackSegmentBySegment() throws Exception {
        start();
        Shot shot = newGame().hero.shot;
        GameLoop.canvas.hideNotify();
        shot.target.set(0, 0);
        shot.wind.set(0, 0);
        // Target and wind at zero leave only the fixed lift.
        shot.launch();
        // strength 80: lift 120 and wind lift 100
        assertEquals(-220, shot.position.getY());
        assertEquals(1, shot.state);
        assertEquals(shot.endPoint / 2, shot.breakPoint);
        List<Integer> states = new ArrayList<>();
        states.add(shot.state);
        // Advances in 10 ms steps for at most 20 s, recording each new state; the flight must go
        // through segments 1, 2 and 3 to rest in 0.
        for (int t = 0; t < 20000 && shot.state != 0; t += 10) {
            shot.advance(10);
            if (shot.state != states.get(states.size() - 1)) {
                states.add(shot.state);
            }
        }
        assertEquals("[1, 2, 3, 0]", states.toString());
        assertTrue(shot.threshold >= shot.baseDistance);
        shot.target.set(0, FixedMath.toFixed(-1100));
        shot.launch();
        assertEquals(-1200, shot.position.getY());
        // the wind turns with the aim as one vector: a quarter turn takes (x, y) to (-y, x)
        shot.advance(100);
        int windX = shot.wind.x, windY = shot.wind.y;
        shot.angle = 90;
        shot.advance(0);
        assertEquals(-windY, shot.wind.x);
        assertEquals(windX, shot.wind.y);
        // No @After here, so the MIDlet is stopped by hand.
        stop();
    }
}
