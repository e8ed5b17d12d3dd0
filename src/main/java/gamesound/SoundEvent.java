package gamesound;

/**
 * One track event: ticks since the previous event and its bytes.
 */
public final class SoundEvent {

    public int delta;
    public byte[] data;
}
