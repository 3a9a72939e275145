/*
 * Holds a melody as a list of NoteSegment objects, together with the tempo record, time-signature
 * record, note range and resolution that MelodyParser extracts from a MIDI file. Notes can be
 * hit-tested by x position and zoom, and checked for order. Their pitches and skip flags can be
 * saved to and restored from a small XML form keyed by list position. loadXml writes into the
 * existing segments, so the sequence must already hold every position the XML names. copy gives a
 * new sequence with fresh segments but the same timing and layout records.
 */
package melrador.melodyDictant;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import melrador.MelodyParser;

/**
 * A parsed melody: its notes plus the timing, layout and resolution taken from the parser.
 */
public class NoteSequence {

    private com.b.records.TempoRecord timing = null;
    private com.b.records.IndexRecord layout = null;

    /**
     * Raw list whose items are NoteSegment; getNotes returns this same list, so callers that add
     * or edit entries change the sequence.
     */
    private ArrayList notes;
    private int resolution = 0;
    private int minNote = 0;
    private int maxNote = 0;

    /**
     * Called only by copy, which fills the empty list it starts with.
     */
    private NoteSequence(com.b.records.TempoRecord timing, com.b.records.IndexRecord layout, int minNote, int maxNote, int resolution) {
        this.timing = timing;
        this.layout = layout;
        this.minNote = minNote;
        this.maxNote = maxNote;
        this.resolution = resolution;
        this.notes = new ArrayList();
    }

    public NoteSequence(com.midifile.core.MidiFile midiPath) {
        load(midiPath);
    }

    private void load(com.midifile.core.MidiFile path) {
        MelodyParser parser = new MelodyParser(path);

        parser.parseMelody();

        notes = parser.getMelody();
        minNote = parser.getMinNote();
        maxNote = parser.getMaxNote();
        timing = parser.getTempoEvent();
        layout = parser.getTimeSignatureEvent();
        // The parser's resolution is passed on as the path's resolution.
        resolution = parser.getResolution();
    }

    /**
     * Passes only when each note starts strictly after the previous note ends; a note starting on
     * the tick the previous one ends counts as unsorted. A single note is sorted, and an empty
     * list throws on get(0).
     */
    public static boolean isSorted(NoteSequence sequence) {
        boolean isSorted = true;

        ArrayList notes = sequence.getNotes();
        long prevVal = ((NoteSegment)notes.get(0)).getEndPoint().getTick();
        for (int i = 1; i < notes.size(); ++i) {
            NoteSegment segment = (NoteSegment)notes.get(i);

            if (prevVal >= segment.getStartPoint().getTick()) {
                isSorted = false;
                break;
            } else {
                prevVal = segment.getEndPoint().getTick();
            }
        }

        return isSorted;
    }

    /**
     * Scales each cached x by zoom and returns the first index whose range holds x, start
     * inclusive and end exclusive, or -1 when none does; e.g. a note from 100 to 200 at zoom 1.5
     * covers x from 150 up to 299.
     */
    public int findNoteAt(int x, float zoom) {
        int collisionNoteIdx = -1;

        // The loop stops at the first hit, so where ranges overlap the earlier note wins.
        for (int i = 0; i < notes.size() && collisionNoteIdx == -1; ++i) {
            NoteSegment segment = (NoteSegment)notes.get(i);

            long realStartX = ((long)(segment.startX * zoom));
            long realEndX = ((long)(segment.endX * zoom));

            if (x >= realStartX && x < realEndX) {
                collisionNoteIdx = i;
            }
        }

        return collisionNoteIdx;
    }

    public NoteSegment getNote(int idx) {
        return (NoteSegment)notes.get(idx);
    }

    /**
     * Writes one note element per list entry with its pitch, its index as position, and isSkip
     * true for every state other than Initialized, so null and HelperNote also save as skipped;
     * any serializer failure is rethrown as a RuntimeException.
     */
    public String toXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "notes");

            ArrayList notes = getNotes();

            for (int i = 0; i < notes.size(); ++i) {
                NoteSegment segment = (NoteSegment)notes.get(i);

                serializer.startTag("", "note");

                int note = segment.getStartPoint().getPitch();
                serializer.attribute("", "value", Integer.toString(note));

                if (segment.getState() == NoteState.Initialized) {
                    serializer.attribute("", "isSkip", Boolean.toString(false));
                } else {
                    serializer.attribute("", "isSkip", Boolean.toString(true));
                }

                serializer.attribute("", "position", Integer.toString(i));

                serializer.endTag("", "note");
            }

            serializer.endTag("", "notes");
            serializer.endDocument();

            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies each note element by position to the existing segments, setting the pitch on both
     * events and the state, NotInitialized when skipped and Initialized otherwise. IO and parse
     * errors are only printed, and changes already applied stay. A missing value or position
     * throws NumberFormatException, a missing isSkip reads as false, and a position past the list
     * throws.
     */
    public void loadXml(InputStream xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(xml, null);
            // Moves past START_DOCUMENT so the loop starts on the first tag.
            parser.next();

            ArrayList notes = getNotes();

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT){
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("note")) {
                        String noteStr = parser.getAttributeValue(null, "value");
                        int note = Integer.parseInt(noteStr);

                        String positionStr = parser.getAttributeValue(null, "position");
                        int position = Integer.parseInt(positionStr);

                        String isSkipStr = parser.getAttributeValue(null, "isSkip");
                        boolean isSkip = Boolean.parseBoolean(isSkipStr);

                        NoteSegment segment = (NoteSegment)notes.get(position);
                        segment.getStartPoint().setPitch(note);
                        segment.getEndPoint().setPitch(note);

                        if (isSkip) {
                            segment.setState(NoteState.NotInitialized);
                        } else {
                            segment.setState(NoteState.Initialized);
                        }
                    }
                }

                // Must run on every pass, including for non-note events, or the loop never reaches
                // END_DOCUMENT.
                parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<NoteSegment> getNotes() {
        return notes;
    }

    public int getResolution() {
        return resolution;
    }

    public com.b.records.TempoRecord getTiming() {
        return timing;
    }

    public int getMaxNote() {
        return maxNote;
    }

    public int getMinNote() {
        return minNote;
    }

    /**
     * The copy shares the same timing and layout objects but gets new events for each note through
     * copyNote, so pitch edits on it leave this sequence alone; the copied notes have null state.
     */
    public NoteSequence copy() {
        NoteSequence duplicate = new NoteSequence(timing, layout, minNote, maxNote, resolution);

        ArrayList notesDuplicate = duplicate.getNotes();

        ArrayList notes = getNotes();
        for (int i = 0; i < notes.size(); ++i) {
            notesDuplicate.add(NoteSegment.copyNote((NoteSegment)notes.get(i)));
        }

        return duplicate;
    }
}
