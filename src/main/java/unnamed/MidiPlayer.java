/*
 * Keeps two MIDI resources in memory as byte streams and plays tracks 4 and 6 from them;
 * trackIndex maps each track number to its stream. Track 4 loops without end and can be marked
 * sticky, so update queues it again once it stops; other tracks play once. suspend closes the
 * player and remembers the current track, and resume queues track 4 again if it was the one
 * current.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays one of two preloaded MIDI tracks. play and requestStop only record a request, and update
 * applies it, so all Player calls happen on the thread that calls update. The three share one
 * lock, so a request made while update runs is kept for the next update.
 */
public class MidiPlayer {

    private boolean soundEnabled, stopRequested, sticky;
    private Player player;
    private int currentTrack = -1;
    private int savedTrack = -1;
    private boolean savedSticky = false;
    private ByteArrayInputStream[] tracks = new ByteArrayInputStream[2];
    /**
     * pendingTrack -1 means no track request; pendingAction 0 means none, 1 means stop and release
     * the player, and 2 means only stop it.
     */
    public int pendingTrack = -1;
    public byte pendingAction = 0;

    public MidiPlayer() {
        soundEnabled = true;
        stopRequested = true;
        player = null;
        tracks[0] = new ByteArrayInputStream(Resources.readData(4));
        tracks[1] = new ByteArrayInputStream(Resources.readData(6));
    }

    public synchronized void play(int track, boolean sticky) {
        // a disabled player takes no track
        if (!soundEnabled) return;
        pendingTrack = track;
        this.sticky = sticky;
    }

    public synchronized void update() {
        // Stop requests are applied before a pending track, so a stop and a play queued together
        // end with the requested track started.
        if (pendingAction != 0) {
            if (player != null) {
                try {
                    if (pendingAction == 1) {  // Stop + Release player
                        currentTrack = -1;
                        player.stop();
                        player.close();
                        player = null;
                        System.gc();
                    } else {                  // Stop
                        player.stop();
                    }
                } catch (Exception ex) {
                }
            }
            pendingAction = 0;
        }

        if (pendingTrack != -1) {
            // A different track needs a new Player, so the old one is stopped, closed and dropped
            // first.
            if (pendingTrack != currentTrack) {
                if (player != null) {
                    try {
                        currentTrack = -1;
                        player.stop();
                        player.close();
                        player = null;
                        System.gc();
                    } catch (Exception ex) {
                    }
                }
                currentTrack = pendingTrack;
                try {
                    // reset rewinds the stream, since an earlier Player may have read it to the
                    // end.
                    tracks[trackIndex(currentTrack)].reset();
                    player = Manager.createPlayer(tracks[trackIndex(currentTrack)], "audio/midi");
                    player.realize();
                    player.prefetch();
                } catch (Exception ex) {
                }

                // keep the request pending when no usable player was created, so the next update
                // tries this track again
                if (player == null || player.getState() == Player.CLOSED) {
                    currentTrack = -1;
                    return;
                }

                // Track 4 loops forever (count -1); any other track plays once.
                if (currentTrack == 4) {
                    player.setLoopCount(-1);
                }
                else {
                    player.setLoopCount(1);
                }

                try {
                    player.setMediaTime(0);
                    player.start();
                } catch (Exception ex) {
                    System.err.println("Error play new sound");
                }
            } else {
                // The same track is restarted from the beginning only when its player exists and
                // is neither playing nor closed.
                if ((player != null) && (player.getState() != Player.STARTED) && (player.getState() != Player.CLOSED)) {
                    try {

                        if (currentTrack == 4) {
                            player.setLoopCount(-1);
                        }
                        else {
                            player.setLoopCount(1);
                        }

                        player.setMediaTime(0);
                        player.start();
                    } catch (MediaException ex) {
                        System.err.println("Error play old sound");
                    }
                }
            }
            // The request is consumed here, after it has been applied.
            pendingTrack = -1;
        } else {
            // sticky play (play the same track again and again)
            if (sticky && (currentTrack == 4) && (!isPlaying())) {
                // Queues track 4 again on each update while it is current, sticky and not playing.
                play(4, true);
            }
        }
    }

    public synchronized void requestStop(boolean release) {
        // The stop itself waits for the next update; clearing sticky keeps update from queueing
        // track 4 again.
        stopRequested = true;
        sticky = false;
        if (release) {
            pendingAction = 1;
        } else {
            pendingAction = 2;
        }
    }

    public void setEnabled(boolean value) {
        soundEnabled = value;
        // Disabling asks for a plain stop without release, and play then ignores new tracks until
        // sound is enabled again.
        if (!soundEnabled) {
            requestStop(false);
        }
    }

    public void suspend() {
        // The track and sticky flag are saved before closing; with no player, the failed stop is
        // swallowed and the saved values still stand.
        savedTrack = currentTrack;
        savedSticky = sticky;
        try {
            currentTrack = -1;
            player.stop();
            player.close();
            player = null;
            System.gc();
        } catch (Exception ex) {
        }
    }

    public void resume() {
        try {
            // Waits 200 ms, then queues track 4 only if it was current at suspend time; the actual
            // start happens in update.
            Thread.sleep(200);
        } catch (Exception ex) {
        }
        if (savedTrack == 4) {
            play(savedTrack, true);
            savedTrack = -1;
            savedSticky = false;
        }

    }

    private int trackIndex(int track) {
        switch (track) {
            case 4: return 0;
            case 6: return 1;
        }
        return -1;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        // Only the STARTED state counts, so a prefetched or stopped player is not playing.
        return (player.getState() == Player.STARTED);
    }
}
