package gamesound;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Walks the chunks of a Standard MIDI File: each chunk is a 4-byte id, a 4-byte big-endian
 * length and that many bytes of body.
 */
public class MidiParser {

    protected InputStream in;

    public MidiParser(InputStream in) {
        this.in = in;
    }

    protected final int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("MIDI data ends early");
        }
        return b;
    }

    /**
     * Reads a chunk header and returns the length of its body.
     */
    protected final int readChunkHeader() throws IOException {
        for (int i = 0; i < 4; i++) {
            readByte();
        }
        int length = 0;
        for (int i = 0; i < 4; i++) {
            length = (length << 8) | readByte();
        }
        return length;
    }

    /**
     * Skips one whole chunk. A single skip may move less than asked, so it repeats, and a stream
     * that ends inside the chunk throws.
     */
    public final void skipChunk() throws IOException {
        long left = readChunkHeader() & 0xFFFFFFFFL;
        while (left > 0) {
            long skipped = in.skip(left);
            if (skipped <= 0) {
                readByte();
                skipped = 1;
            }
            left -= skipped;
        }
    }
}
