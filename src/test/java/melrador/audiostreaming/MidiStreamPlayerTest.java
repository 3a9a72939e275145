package melrador.audiostreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.b.a.a.f;
import com.b.a.a.g;
import com.b.a.a.a.o;
import com.b.a.a_2;
import com.b.a.b_2;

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
        LoadApplicationActivity loaded = Screens.load();
        b_2 track = new b_2();
        track.a(new o(0, 0, 500000));
        for (int i = 0; i < 3; i++) {
            track.a(new g(i * 480, 0, 0, 60 + i, 100));
            track.a(new f(i * 480 + 400, 0, 0, 60 + i, 0));
        }
        ArrayList<b_2> tracks = new ArrayList<b_2>();
        tracks.add(track);
        File midi = new File(loaded.getCacheDir(), "test.mid");
        new a_2(480, tracks).a(midi);

        final AtomicInteger loud = new AtomicInteger();
        final AtomicBoolean ended = new AtomicBoolean();
        final AtomicBoolean holding = new AtomicBoolean();
        final CountDownLatch gate = new CountDownLatch(1);
        MidiStreamPlayer player = new MidiStreamPlayer(new File(loaded.getFilesDir(), "SoundFonts/yamahagrand.sf2").getPath(), 22050) {
            @Override
            public void writeSoundData(short[] data) {
                try {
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
        assertTrue(loud.get() > 22050);
        assertTrue(player.audioTrack != null);

        // Played again: while its render runs, the track reports positions, not the end.
        final ArrayList<String> heard = new ArrayList<String>();
        holding.set(true);
        ended.set(false);
        player.start();
        player.addListener(new MelodyDictantControl() {
            public void clearSelection() {
                heard.add("end");
            }

            public void selectAtPosition(int leftEdge) {
                heard.add("at " + leftEdge);
            }
        });
        player.onPeriodicNotification(player.audioTrack);
        gate.countDown();
        Screens.idleUntil(ended::get);
        assertEquals("[at 0]", heard.toString());
        player.stop();
        player.release();
        assertEquals(null, player.audioTrack);
    }
}
