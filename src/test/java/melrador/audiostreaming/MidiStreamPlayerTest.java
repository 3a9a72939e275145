/*
 * Renders a three-note MIDI file through MidiStreamPlayer with an anonymous subclass that counts
 * loud samples and records the end of rendering. The player then runs a second time, and the
 * render thread is held at a latch so a periodic notification arrives while rendering is still
 * going. The listener must then hear a position and no end. Stop and release finally clear the
 * audio track.
 */
package melrador.audiostreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midifile.core.events.NoteOff;
import com.midifile.core.events.NoteOn;
import com.b.records.TempoRecord;
import com.midifile.core.MidiFile;
import com.midifile.core.MidiTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melrador.LoadApplicationActivity;
import melrador.Screens;
import melrador.melodyDictant.MelodyDictantControl;

@RunWith(RobolectricTestRunner.class)
public class MidiStreamPlayerTest {

    @Test
    public void rendersMidiFileIntoBlocksThenEnds() throws Exception {
        // The loaded activity's cache dir receives the MIDI file, and its files dir is where the
        // sound font path is read from.
        LoadApplicationActivity loaded = Screens.load();
        MidiTrack track = new MidiTrack();
        // At 480 ticks per quarter and 500000 µs per quarter, 480 ticks last 0.5 s. Notes start at
        // 0, 480 and 960 and each lasts 400 ticks, so the last ends at tick 1360, about 1.42 s.
        track.insertEvent(new TempoRecord(0, 0, 500000));
        for (int i = 0; i < 3; i++) {
            track.insertEvent(new NoteOn(i * 480, 0, 0, 60 + i, 100));
            track.insertEvent(new NoteOff(i * 480 + 400, 0, 0, 60 + i, 0));
        }
        ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
        tracks.add(track);
        File midi = new File(loaded.getCacheDir(), "test.mid");
        new MidiFile(480, tracks).writeToFile(midi);

        final AtomicInteger loud = new AtomicInteger();
        final AtomicBoolean ended = new AtomicBoolean();
        final AtomicBoolean holding = new AtomicBoolean();
        final CountDownLatch gate = new CountDownLatch(1);
        MidiStreamPlayer player = new MidiStreamPlayer(new File(loaded.getFilesDir(), "SoundFonts/yamahagrand.sf2").getPath(), 22050) {
            @Override
            public void writeSoundData(short[] data) {
                try {
                    // holding is false on the first run. On the second run every block waits here
                    // until the gate opens, so the notification below arrives mid-render.
                    if (holding.get()) gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                for (short sample : data) {
                    if (Math.abs(sample) > 100) loud.incrementAndGet();
                }
                super.writeSoundData(data);
            }

            @Override
            public void endRenderData() {
                ended.set(true);
                super.endRenderData();
            }
        };
        player.setMidiFile(midi.getPath());
        player.start();
        Screens.idleUntil(ended::get);
        // More than 22050 samples above 100 in magnitude means the notes were actually
        // synthesized, not just silence.
        assertTrue(loud.get() > 22050);
        assertTrue(player.audioTrack != null);

        // Played again: while its render runs, the track reports positions, not the end.
        final ArrayList<String> heard = new ArrayList<String>();
        // Set before start so the render thread stops at its very first block.
        holding.set(true);
        ended.set(false);
        player.start();
        player.addListener(new MelodyDictantControl() {
            public void clearSelection() {
                heard.add("end");
            }

            public void selectAtPosition(int position) {
                heard.add("at " + position);
            }
        });
        // Called by hand while rendering is held, standing in for the audio track's periodic
        // callback.
        player.onPeriodicNotification(player.audioTrack);
        gate.countDown();
        Screens.idleUntil(ended::get);
        // Only "at 0" arrives, so neither the held render nor its later end made this listener's
        // clearSelection run.
        assertEquals("[at 0]", heard.toString());
        player.stop();
        player.release();
        // release leaves audioTrack null.
        assertEquals(null, player.audioTrack);
    }
}
