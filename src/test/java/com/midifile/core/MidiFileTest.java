/*
 * Tests the MIDI model end to end. A track filled out of time order must come out sorted, with
 * each delta equal to the gap from the event before. A written file must read back as the same
 * events, and UTF-8 text must survive the round trip. Hand-written bytes that use running status
 * and a zero-velocity note on must decode into a tempo, a note on and a note off.
 */
package com.midifile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midifile.core.events.NoteOff;
import com.midifile.core.events.NoteOn;
import com.b.records.TempoRecord;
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

    /**
     * Six events on ticks 0, 0, 0, 420, 480 and 900. Inserting the note off at 420 after the note
     * on at 480 makes insertEvent recompute that note on's delta to 60.
     */
    private static MidiTrack melodyTrack() {
        MidiTrack track = new MidiTrack();
        // Inserted out of time order on purpose.
        track.insertEvent(new NoteOff(900, 0, 0, 64, 0));
        track.insertEvent(new NoteOn(480, 0, 0, 64, 90));
        track.insertEvent(new TempoRecord(0, 0, 600000));
        track.insertEvent(new NoteOff(420, 0, 0, 60, 0));
        track.insertEvent(new IndexRecord(0, 0, 3, 4, 24, 8));
        track.insertEvent(new NoteOn(0, 0, 0, 60, 100));
        return track;
    }

    @Test
    public void trackKeepsTimeOrderWithConsistentDeltas() {
        long previous = 0;
        ArrayList<Long> ticks = new ArrayList<Long>();
        for (TimedRecord event : melodyTrack().getEvents()) {
            assertTrue(event.getTick() >= previous);
            // Events that share a tick carry delta 0, and each later one carries the gap: 480
            // after 420 gives 60, and 900 after 480 gives 420.
            assertEquals(event.getTick() - previous, event.getDelta());
            previous = event.getTick();
            ticks.add(event.getTick());
        }
        assertEquals(6, ticks.size());
        assertEquals(Long.valueOf(900), ticks.get(5));
    }

    @Test
    public void writtenFileReadsBackWithSameEvents() throws IOException {
        ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
        tracks.add(melodyTrack());
        File file = File.createTempFile("melody", ".mid");
        file.deleteOnExit();
        new MidiFile(480, tracks).writeToFile(file);

        MidiFile read = new MidiFile(new FileInputStream(file));
        assertEquals(480, read.getResolution());
        assertEquals(1, read.getTracks().size());
        // A fresh track serves as the expected side, since reading creates new objects that can
        // only be compared by class and text.
        Iterator<TimedRecord> expected = melodyTrack().getEvents().iterator();
        for (TimedRecord event : read.getTracks().get(0).getEvents()) {
            TimedRecord original = expected.next();
            // Class, tick, delta and the event's data (note and velocity, tempo, index fields).
            assertEquals(original.getClass(), event.getClass());
            assertEquals(original.toString(), event.toString());
        }
        // expected.next() throws if the read track is longer, so this check also makes the two
        // counts equal.
        assertTrue(!expected.hasNext());
    }

    @Test
    public void textWithAccentsReadsBackWithTheEventsAfterIt() throws IOException {
        MidiTrack track = new MidiTrack();
        track.insertEvent(new TextRecord(0, 0, "Frère Jacques"));
        track.insertEvent(new NoteOn(10, 0, 0, 60, 100));
        ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
        tracks.add(track);
        File file = File.createTempFile("text", ".mid");
        file.deleteOnExit();
        new MidiFile(480, tracks).writeToFile(file);
        assertEquals(track.getEvents().toString(), new MidiFile(new FileInputStream(file)).getTracks().get(0).getEvents().toString());
    }

    @Test
    public void runningStatusAndZeroVelocityNoteOnReadAsNoteOff() throws IOException {
        // One track at resolution 96. The MTrk length of 18 is 7 tempo bytes, 4 note on bytes, 3
        // running status bytes and 4 end of track bytes, and the tempo bytes 0x07A120 give 500000.
        byte[] smf = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 18,
            0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20,
            0, (byte) 0x90, 62, 80,
            96, 62, 0,
            0, (byte) 0xFF, 0x2F, 0
        };
        // The third event starts with 62, which is below 0x80, so readTrack reuses status 0x90,
        // and velocity 0 turns it into a note off.
        Iterator<TimedRecord> events = new MidiFile(new ByteArrayInputStream(smf)).getTracks().get(0).getEvents().iterator();
        assertEquals(500000, ((TempoRecord) events.next()).getMicrosPerQuarter());
        assertEquals(62, ((NoteOn) events.next()).getPitch());
        NoteOff off = (NoteOff) events.next();
        assertEquals(96, off.getTick());
        assertEquals(62, off.getPitch());
    }
}
