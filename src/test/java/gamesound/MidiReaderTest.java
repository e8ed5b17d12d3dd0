/*
 * Checks MidiParser and MidiReader against hand-built byte streams. It covers skipping whole
 * chunks, decoding each kind of track event in order, stopping at End of Track or at the chunk's
 * length, and throwing IOException when the bytes end inside a chunk.
 */
package gamesound;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class MidiReaderTest {

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** A stream whose skip moves at most one byte, as InputStream.skip may. */
    static InputStream slowSkip(byte[] data) {
        // Only skip is overridden, so skipChunk has to loop, here once for every body byte.
        return new ByteArrayInputStream(data) {
            public synchronized long skip(long n) {
                return super.skip(Math.min(n, 1));
            }
        };
    }

    /**
     * A 6-byte header chunk comes first, then a 4-byte track holding only End of Track, then a
     * 28-byte track. The delta 0x83 0x60 is (3 << 7) | 0x60 = 480, and 0x81 0x00 is 128.
     */
    static final byte[] TRACKS = bytes(
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 2, 1, 0xE0,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, 0xFF, 0x2F, 0,
            'M', 'T', 'r', 'k', 0, 0, 0, 28,
            0x00, 0x90, 60, 100,          // note on
            0x83, 0x60, 62, 90,           // 480 ticks later, running status
            0x10, 0xC0, 5,                // program change: one data byte
            0x00, 0xF0, 2, 0x7E, 0xF7,    // sysex
            0x81, 0x00, 0xFF, 0x01, 3, '[', '7', ']',
            0x00, 0xFF, 0x2F, 0x00,
            0x00, 0x90, 1, 1);            // after End of Track: never read

    @Test
    public void readsTheThirdChunkEventByEvent() throws IOException {
        InputStream in = slowSkip(TRACKS);
        // Each skipChunk reads one header and skips its body. After two calls the stream sits at
        // the third chunk's header, which the reader's first nextEvent reads.
        new MidiParser(in).skipChunk();
        new MidiParser(in).skipChunk();
        MidiReader reader = new MidiReader(in);

        SoundEvent e = reader.nextEvent();
        assertEquals(0, e.delta);
        assertArrayEquals(bytes(0x90, 60, 100), e.data);
        e = reader.nextEvent();
        assertEquals(480, e.delta);
        // 62 is below 0x80, so it is the first data byte, and the status 0x90 from the first event
        // is reused.
        assertArrayEquals(bytes(0x90, 62, 90), e.data);
        e = reader.nextEvent();
        assertEquals(16, e.delta);
        assertArrayEquals(bytes(0xC0, 5), e.data);
        assertArrayEquals(bytes(0xF0, 0x7E, 0xF7), reader.nextEvent().data);
        e = reader.nextEvent();
        assertEquals(128, e.delta);
        assertEquals("[7]", new String(e.data, 1, e.data.length - 1));
        assertArrayEquals(bytes(0x2F), reader.nextEvent().data);
        // End of Track set ended, so the four bytes after it stay unread.
        assertNull(reader.nextEvent());
    }

    @Test
    public void aChunkWithNoEndOfTrackEndsAtItsLength() throws IOException {
        MidiReader reader = new MidiReader(new ByteArrayInputStream(
                bytes('M', 'T', 'r', 'k', 0, 0, 0, 3, 0, 0xC0, 1, 0, 0x90, 1, 1)));
        assertArrayEquals(bytes(0xC0, 1), reader.nextEvent().data);
        // left is 0 after those three bytes, so null comes back without reading further.
        assertNull(reader.nextEvent());
    }

    @Test
    public void truncatedDataThrows() {
        byte[][] broken = {
            bytes('M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1),
            bytes('M', 'T', 'r', 'k', 0, 0, 0, 9, 0, 0xFF, 0x01, 5, '['),
        };
        for (int i = 0; i < broken.length; i++) {
            try {
                InputStream in = new ByteArrayInputStream(broken[i]);
                if (i == 0) {
                    new MidiParser(in).skipChunk();
                } else {
                    new MidiReader(in).nextEvent();
                }
                fail("no IOException for case " + i);
            } catch (IOException expected) {
            }
        }
    }
}
