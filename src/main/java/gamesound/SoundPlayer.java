/*
 * Plays one MIDI resource through a single MMAPI Player. The constructor creates and prefetches
 * the player. play sets the loop count and starts it, pause and stop halt it, and restart replays
 * with the last loop count. The player reports back through playerUpdate, which keeps the playing
 * and ended flags current. release stops and closes the player, and after that only a new instance
 * can play.
 */
package gamesound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {

    private boolean playing = false;
    /**
     * Remembered by startLooped so restart replays with the same count.
     */
    private int loopCount = 1;
    private Player player = null;
    /**
     * Set only by an endOfMedia event and cleared only when a player is opened; play does not
     * clear it.
     */
    private boolean ended = false;
    /**
     * Null when the player offers no volume control; setVolume then does nothing.
     */
    private VolumeControl volume;

    public SoundPlayer(String path) {
        load(path);
    }

    private void load(String path) {
        open(path);
    }

    /**
     * Exceptions are swallowed, including when the player is null or already closed.
     */
    public final void release() {
        try {
            this.player.stop();
            this.player.close();
        } catch (Exception e) {
        }
    }

    private void stopPlayback() {
        try {
            player.stop();
            playing = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startLooped(int loop_count) {
        try {
            // 0 is turned into -1, which MMAPI treats as looping without end. Values below -1
            // start nothing. Example: play(3) plays three times.
            if (loop_count == 0) {
                loop_count = -1;
            }
            if (loop_count >= -1) {
                loopCount = loop_count;
                player.setLoopCount(loop_count);
                player.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void play(int loop_count) {
        startLooped(loop_count);
        // Set whether or not startLooped actually started the player.
        playing = true;
    }

    public final void pause() {
        // Only acts while playing is true. playerUpdate clears the flag on stopped and endOfMedia,
        // so a call after the tune ends does nothing.
        if (playing) {
            stopPlayback();
        }
    }

    public final void stop() {
        if (playing) {
            stopPlayback();
        }
    }

    public final void restart() {
        play(loopCount);
    }

    /**
     * Any previous player is released first, and prefetch readies the data before the first start.
     * Errors are printed, and player may be null or closed afterwards.
     */
    private void open(String midi) {
        try {
            if (this.player != null) {
                release();
            }
            this.player = Manager.createPlayer(getClass().getResourceAsStream(midi), "audio/midi");
            this.player.addPlayerListener(this);
            this.player.prefetch();
            this.volume = (VolumeControl) player.getControl("VolumeControl");
            this.ended = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event,
                                   Object eventData) {
        try {
            if (event == "started") {
                // Nothing changes on start, because play has already set playing.
                return;
            } else if (event == "endOfMedia") {
                playing = false;
                ended = true;
            } else if (event == "stopped") {
                playing = false;
            }
        } catch (Exception ex) {
        }
    }

    public final boolean isEnded() {
        return ended;
    }

    public final long getPosition() {
        // MMAPI media time in microseconds.
        return player.getMediaTime();
    }

    public final void setVolume(int value) {
        if (volume != null) {
            // VolumeControl levels run from 0 to 100.
            volume.setLevel(value);
        }
    }
}
