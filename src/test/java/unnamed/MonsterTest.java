/*
 * Tests Monster's hit chance, damage and state machine directly on the animal in slot 1 of a hunt
 * paused by hideNotify, so the frame loop never updates it meanwhile. setUp puts it in state 1 and
 * gives it four known hit boxes as centre x, centre y and radius; box 2 covers box 0 with a larger
 * radius, and box 3 has radius 0. computeHitChance gives the percent at a point, computeDamage
 * scales it by power and records the box hit, and takeDamage applies that damage and picks the
 * next state.
 */
package unnamed;

import game.GameMidlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

/** Monster's hit chance, damage and state machine, on an animal of a paused hunt. */
public class MonsterTest {

    Monster animal;

    @Before
    public void setUp() throws Exception {
        // Started with CHEAT OFF; start resets the static cheat flag, so a test that sets it leaks
        // nothing into the next.
        start();
        MapScreen m = newGame();
        GameLoop.canvas.hideNotify();
        animal = (Monster) m.slots.elementAt(1);
        animal.advance(1);
        animal.hitBoxes = new int[][] {{10, 10, 5}, {30, 30, 4}, {10, 10, 8}, {50, 50, 0}};
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    @Test
    public void hitChanceFallsFromTheCentreToTheEdgeAndMissesOutside() {
        // At the centre 100, at distance 5, the edge of radius 5, 60, and at distance 6 a miss; a
        // box of radius 0 still gives 100 at its exact centre.
        assertEquals(100, animal.computeHitChance(10, 10, 0, 0));
        assertEquals(60, animal.computeHitChance(15, 10, 0, 0));
        assertEquals(0, animal.computeHitChance(16, 10, 0, 0));
        // box 1 is a square: its corner lies beyond the radius
        assertEquals(100, animal.computeHitChance(30, 30, 1, 0));
        // (34, 34) lies about 5.7 from the centre of radius 4, a miss, and (35, 30) lies 5 from
        // it.
        assertEquals(0, animal.computeHitChance(34, 34, 1, 0));
        assertEquals(0, animal.computeHitChance(35, 30, 1, 0));
        assertEquals(100, animal.computeHitChance(50, 50, 3, 0));
    }

    @Test
    public void damageComesFromTheFirstBoxHitAndIsScaledByPower() {
        animal.power = GameWorld.pairTable[0][0];
        // With pairTable[0][0] damage is the chance times 150 percent: 100 at the centre gives
        // 150, and box 0, the first box listed, is recorded although box 2 also covers the point.
        assertEquals(100 * (137 + 13) / 100, animal.computeDamage(10, 10, 0));
        assertEquals(1, animal.hits.size());
        assertEquals(0, ((Integer) animal.hits.lastElement()).intValue());
        animal.power = GameWorld.pairTable[0][1];
        int chance = animal.computeHitChance(10, 17, 2, 0);
        // (10, 17) is 7 from the centre, past box 0's radius 5 but inside box 2's 8, so box 2 is
        // recorded; a miss gives 0 and records nothing.
        assertEquals(chance * (137 - 13) / 100, animal.computeDamage(10, 17, 0));
        assertEquals(2, ((Integer) animal.hits.lastElement()).intValue());
        assertEquals(0, animal.computeDamage(90, 90, 0));
        assertEquals(2, animal.hits.size());
    }

    @Test
    public void aHitHurtsThenKillsAndTheScoreCountsIt() {
        animal.power = GameWorld.pairTable[0][0];
        animal.health = 200;
        animal.takeDamage(10, 10, 0);
        // Health 200 less 150 leaves 50 and the hurt state 6; the second 150 kills (state 7).
        assertEquals(50, animal.health);
        assertEquals(6, animal.state);
        animal.takeDamage(10, 10, 0);
        assertEquals(7, animal.state);
        // two hits, mode as placed, no hit type bonus
        int speed = animal.power * (animal.mode == 1 ? 3 : animal.mode == 2 ? 2 : 1);
        assertEquals(speed, animal.attackSpeed);
    }

    @Test
    public void powerIsPulledToTheEndsFromTheMiddleOfItsRange() {
        RandomGenerator random = GameWorld.random;
        // every draw gives 76: a power of 125 + 76, the middle of 125 to 278, stays where it is
        GameWorld.random = new RandomGenerator() {
            public int nextInt() {
                return 76;
            }
        };
        try {
            // The stub makes each draw 76, and the generator is put back in finally so later tests
            // draw at random.
            assertEquals(201, new Monster(0, 0, 0, null).power);
        } finally {
            GameWorld.random = random;
        }
    }

    @Test
    public void cheatModeKillsOnAnyDamagingHit() {
        GameMidlet.cheatEnabled = true;
        animal.health = 1000;
        animal.takeDamage(10, 10, 0);
        // Damage 150 leaves health of 1000 far above 0, yet the cheat makes the hit a kill.
        assertEquals(7, animal.state);
        assertTrue(animal.health > 0);
    }

    @Test
    public void aMissAlarmsAndATimedAnimalRunsAtOnce() {
        animal.startTiming();
        animal.takeDamage(90, 90, 0);
        assertEquals(0, animal.lastDamage);
        // A miss after startTiming does no damage, passes the alert state 3 and goes to running
        // (4) at once; a second miss leaves it running.
        assertEquals(4, animal.state);
        assertEquals(3, animal.prevState);
        animal.takeDamage(-1, -1, 0);
        assertEquals(4, animal.state);
    }

    @Test
    public void aHurtAnimalReturnsToRunningWithItsRunningTime() {
        animal.advance(4);
        animal.update(1000);
        // The running time so far, kept across the hurt state below.
        int running = animal.stateTime;
        animal.health = 1000;
        animal.takeDamage(10, 10, 0);
        assertEquals(6, animal.state);
        // After hurtTimes[0] ms the animal runs again with its earlier running time; it runs until
        // runTimes[0] ms in all, one ms short stays 4 and the next ms leaves it.
        animal.update(Strings.hurtTimes[0]);
        assertEquals(4, animal.state);
        assertEquals(running, animal.stateTime);
        animal.update(Strings.runTimes[0] - running - 1);
        assertEquals(4, animal.state);
        animal.update(1);
        assertNotEquals(4, animal.state);
    }
}
