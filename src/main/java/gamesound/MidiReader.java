package gamesound;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the events of the next track chunk one at a time. Delta times are variable-length
 * quantities, and a data byte in place of a status byte repeats the previous status.
 */
public final class MidiReader extends MidiParser {

    private int left = -1;
    private int status = 0;
    private boolean ended = false;

    public MidiReader(InputStream in) {
        super(in);
    }

    private int readTrackByte() throws IOException {
        left--;
        return readByte();
    }

    private int readLength() throws IOException {
        int value = 0;
        int b;
        do {
            b = readTrackByte();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private byte[] readData(byte first, int length) throws IOException {
        byte[] data = new byte[length + 1];
        data[0] = first;
        for (int i = 1; i <= length; i++) {
            data[i] = (byte) readTrackByte();
        }
        return data;
    }

    /**
     * Returns the next event, or null once End of Track was read or the chunk has no bytes left.
     * A meta event carries its type byte and then its bytes; other events carry their status
     * byte and then their data bytes.
     */
    public final SoundEvent nextEvent() throws IOException {
        if (left < 0) {
            left = readChunkHeader();
        }
        if (ended || left <= 0) {
            return null;
        }
        SoundEvent event = new SoundEvent();
        event.delta = readLength();
        int b = readTrackByte();
        if (b == 0xFF) {
            int type = readTrackByte();
            event.data = readData((byte) type, readLength());
            ended = (type == 0x2F);
        } else if (b == 0xF0 || b == 0xF7) {
            event.data = readData((byte) b, readLength());
        } else {
            int first = b;
            if (b >= 0x80) {
                status = b;
                first = readTrackByte();
            }
            int kind = status & 0xF0;
            int length = (kind == 0xC0 || kind == 0xD0) ? 1 : 2;
            event.data = new byte[length + 1];
            event.data[0] = (byte) status;
            event.data[1] = (byte) first;
            if (length == 2) {
                event.data[2] = (byte) readTrackByte();
            }
        }
        return event;
    }
}
