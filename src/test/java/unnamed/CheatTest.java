package unnamed;

import game.GameMidlet;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static unnamed.Game.*;

public class CheatTest {

    @After
    public void tearDown() throws Exception {
        stop();
    }

    @Test
    public void cheatInTheJadMakesTheFirstDamagingHitAKill() throws Exception {
        start("ON");
        assertTrue(GameMidlet.cheatEnabled);
        MapScreen m = newGame();
        // a hit that leaves health falls only by the cheat; one that takes it all falls anyway
        huntUntil(() -> m.board != null && m.board.selected != null
                && m.board.selected.lastDamage > 0 && m.board.selected.health > 0,
                new HashSet<>());
        Monster hit = m.board.selected;
        assertEquals(7, hit.state);
        assertEquals(1, hit.hits.size());
    }
}
