package melrador;

import com.midifile.core.events.TimedRecord;
import com.midifile.core.events.NoteOff;
import com.midifile.core.events.NoteOn;
import com.b.records.TempoRecord;
import com.b.records.IndexRecord;
import com.midifile.core.MidiFile;
import com.midifile.core.MidiTrack;
import melrador.melodyDictant.NoteSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Collects note segments and the pitch range from a parsed sequence; parseMelody must run before
 * getMelody.
 */
public class MelodyParser
{
	private ArrayList melody;
    
    private TempoRecord tempoEvent;
    private IndexRecord timeSignatureEvent;
    private NoteOn noteOn = null;
    private NoteOff noteOff = null;

    private int minNote = Integer.MAX_VALUE;
    private int maxNote = Integer.MIN_VALUE;
    private int resolution;

    private MidiFile sequence;
    private ArrayList<MidiTrack> tracks;
    private int tempo;
    
    public MelodyParser(MidiFile sequence) 
    {
        this.sequence = sequence;
        resolution = sequence.getResolution();
        tracks = sequence.getTracks();
        // The tempo is looked up before any segment is built, because every NoteSegment is created
        // with this tempo and the sequence resolution.
        tempo = findTempo(tracks); //[значение темпа без размерности] находим темп, чтобы потом уже вычислять время нот и пауз

        //iterators - массив итераторов по дорожкам
        ArrayList iterators = new ArrayList();
        // Holds the first event of each track; an empty track leaves its slot null. The array is
        // local, so it is dropped when the constructor returns.
        TimedRecord[] nextEvents = new TimedRecord[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            iterators.add(tracks.get(i).getEvents().iterator());
            if (((Iterator) iterators.get(i)).hasNext()) {
                nextEvents[i] = (TimedRecord) ((Iterator) iterators.get(i)).next();
            }
        }
    }

    // ищем событие с темпом, попутно запоминая событие с размером такта
    private int findTempo(ArrayList<MidiTrack> tracks)
    {
        // The checked exception is rethrown without a throws clause, so a sequence with no tempo
        // event fails the constructor.
        try {
        for (int i = 0; i < tracks.size(); i++) {
            for (TimedRecord midiEvent : tracks.get(i).getEvents()) {
                if (midiEvent instanceof TempoRecord && tempoEvent == null) {
                    // Only the first tempo event found is used, scanning tracks in order; the scan
                    // goes on, so a time signature event after it is still recorded.
                    tempoEvent = (TempoRecord) midiEvent;
                }

                if (midiEvent instanceof IndexRecord) {
                    timeSignatureEvent = (IndexRecord) midiEvent;
                }
            }
        }
        if (tempoEvent != null) {
            return tempoEvent.getMicrosPerQuarter();
        }
        throw new Exception("Can't find tempo metaEvent");
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // пробрасываем исключение как есть, не объявляя его в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original exception reaches the caller
        // unwrapped.
        throw (T) thrown;
    }
    
    /**
     * Segments from all tracks are appended one track after another, so the list is not merged by
     * time across tracks.
     */
    public void parseMelody()
    {
        ArrayList segments = new ArrayList();
        for (int i = 0; i < tracks.size(); i++){
            // NoteOn events still open in this track, by pitch.
            HashMap openNotes = new HashMap();
            for (TimedRecord midiEvent : tracks.get(i).getEvents())
                {
                    if (midiEvent instanceof NoteOn) {
                        noteOn = (NoteOn) midiEvent;
                        openNotes.put(noteOn.getPitch(), noteOn);
                        int note = noteOn.getPitch();
                        if (note < minNote) {
                            minNote = note;
                        }
                        if (note > maxNote) {
                            maxNote = note;
                        }
                    }
                    // каждое NoteOff закрывает отрезок, начатый открытым NoteOn той же высоты
                    if (midiEvent instanceof NoteOff) {
                        noteOff = (NoteOff) midiEvent;
                        // A NoteOff with no open NoteOn of its pitch in this track closes nothing.
                        NoteOn opened = (NoteOn) openNotes.remove(noteOff.getPitch());
                        if (opened != null)
                            segments.add(new NoteSegment(NoteSegment.shiftStartPoint(opened, 0),
                            		NoteSegment.shiftEndPoint(noteOff, 0),
                            		tempo, resolution));

                    }
                }
        }
        melody = segments;
    }

    public ArrayList getMelody()
    {
        if (melody == null)
        {
            // melody stays null only until parseMelody has run once; after that an empty list is
            // returned.
            throw new IllegalStateException ("You need call parseMelody() method befor calling getMelody()");
        }
       return melody;
    }

    /**
     * Stays Integer.MAX_VALUE, and getMaxNote stays Integer.MIN_VALUE, if no NoteOn event was
     * seen.
     */
    public  int getMinNote()
    {
        return minNote;
    }

    public int getMaxNote()
    {
        return maxNote;
    }

    public int getResolution()
    {
        return resolution;
    }

    public TempoRecord getTempoEvent()
    {
    	return tempoEvent;
    }

    public IndexRecord getTimeSignatureEvent(){
		return timeSignatureEvent;
    }
}
