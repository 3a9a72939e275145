package com.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.b.a.a.f;
import com.b.a.a.g;
import com.b.a.a.a.o;
import com.b.records.IndexRecord;
import com.b.records.TextRecord;
import com.midifile.core.events.TimedRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.junit.Test;

public class MidiFileTest {

    private static b_2 melodyTrack() {
        b_2 track = new b_2();
        // Inserted out of time order on purpose.
        track.a(new f(900, 0, 0, 64, 0));
        track.a(new g(480, 0, 0, 64, 90));
        track.a(new o(0, 0, 600000));
        track.a(new f(420, 0, 0, 60, 0));
        track.a(new IndexRecord(0, 0, 3, 4, 24, 8));
        track.a(new g(0, 0, 0, 60, 100));
        return track;
    }

    @Test
    public void trackKeepsTimeOrderWithConsistentDeltas() {
        long previous = 0;
        ArrayList<Long> ticks = new ArrayList<Long>();
        for (TimedRecord event : melodyTrack().a()) {
            assertTrue(event.getTick() >= previous);
            assertEquals(event.getTick() - previous, event.getDelta());
            previous = event.getTick();
            ticks.add(event.getTick());
        }
        assertEquals(6, ticks.size());
        assertEquals(Long.valueOf(900), ticks.get(5));
    }

    @Test
    public void writtenFileReadsBackWithSameEvents() throws IOException {
        ArrayList<b_2> tracks = new ArrayList<b_2>();
        tracks.add(melodyTrack());
        File file = File.createTempFile("melody", ".mid");
        file.deleteOnExit();
        new a_2(480, tracks).a(file);

        a_2 read = new a_2(new FileInputStream(file));
        assertEquals(480, read.a());
        assertEquals(1, read.b().size());
        Iterator<TimedRecord> expected = melodyTrack().a().iterator();
        for (TimedRecord event : read.b().get(0).a()) {
            TimedRecord original = expected.next();
            // Class, tick, delta and the event's data (note and velocity, tempo, index fields).
            assertEquals(original.getClass(), event.getClass());
            assertEquals(original.toString(), event.toString());
        }
        assertTrue(!expected.hasNext());
    }

    @Test
    public void textWithAccentsReadsBackWithTheEventsAfterIt() throws IOException {
        b_2 track = new b_2();
        track.a(new TextRecord(0, 0, "Frère Jacques"));
        track.a(new g(10, 0, 0, 60, 100));
        ArrayList<b_2> tracks = new ArrayList<b_2>();
        tracks.add(track);
        File file = File.createTempFile("text", ".mid");
        file.deleteOnExit();
        new a_2(480, tracks).a(file);
        assertEquals(track.a().toString(), new a_2(new FileInputStream(file)).b().get(0).a().toString());
    }

    @Test
    public void runningStatusAndZeroVelocityNoteOnReadAsNoteOff() throws IOException {
        byte[] smf = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 18,
            0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20,
            0, (byte) 0x90, 62, 80,
            96, 62, 0,
            0, (byte) 0xFF, 0x2F, 0
        };
        Iterator<TimedRecord> events = new a_2(new ByteArrayInputStream(smf)).b().get(0).a().iterator();
        assertEquals(500000, ((o) events.next()).a());
        assertEquals(62, ((g) events.next()).getPitch());
        f off = (f) events.next();
        assertEquals(96, off.getTick());
        assertEquals(62, off.getPitch());
    }
}
