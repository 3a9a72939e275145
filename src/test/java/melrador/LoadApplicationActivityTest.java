/*
 * Robolectric tests of the loading screen, each started through Screens.load(). A fresh start must
 * copy eight sound fonts and render a sounding wav for each piano key from 24 to 96. It must also
 * post a ready notification that opens the melody library, select Piano and go on to MainActivity.
 * A second start must leave the files and notifications alone, and one deleted wav must be
 * rendered again. An older saved version code must be replaced without the progress bar being
 * changed off the main thread.
 */
package melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import melrador.instruments.InstrumentManager;
import melrador.melodyLibrary.MediaLibraryActivity;
import melrador.piano.WavWriter;

@RunWith(RobolectricTestRunner.class)
public class LoadApplicationActivityTest {

    /**
     * Checks the RIFF and WAVE tags, then reads 16-bit little-endian samples after a 44-byte
     * header. For example, bytes 0x00 and 0xFF give -256, which counts as loud, and a file needs
     * more than 1000 loud samples.
     */
    private static boolean hasSound(File wav) throws Exception {
        RandomAccessFile in = new RandomAccessFile(wav, "r");
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        in.close();
        assertEquals("RIFF", new String(data, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(data, 8, 4, "US-ASCII"));
        int loud = 0;
        for (int i = 44; i + 1 < data.length; i += 2) {
            if (Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))) > 100) loud++;
        }
        return loud > 1000;
    }

    /** Notes a progress bar change made off the main thread, which a device refuses. */
    @Implements(ProgressBar.class)
    public static class OffMainThread extends ShadowView {
        /**
         * Static and volatile, because each bar has its own shadow and the call being watched may
         * come from any thread.
         */
        static volatile boolean seen;
        @RealObject ProgressBar bar;

        @Implementation
        protected void setIndeterminate(boolean indeterminate) {
            // The |= keeps the flag set once any call has come from a thread other than the main
            // one.
            seen |= Looper.myLooper() != Looper.getMainLooper();
            reflector(Bar.class, bar).setIndeterminate(indeterminate);
        }

        @ForType(ProgressBar.class)
        interface Bar {
            @Direct
            void setIndeterminate(boolean indeterminate);
        }
    }

    /**
     * Counts this process's open descriptors whose link ends in .wav by reading /proc/self/fd. A
     * descriptor closed during the listing throws and is skipped.
     */
    private static int openWavFiles() {
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().endsWith(".wav")) open++;
            } catch (IOException closed) {
            }
        }
        return open;
    }

    @Test
    public void firstStartPreparesPianoThenSecondStartSkipsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        LoadApplicationActivity first = Screens.load();
        assertEquals(8, new File(context.getFilesDir(), "SoundFonts").list().length);
        File piano = new File(context.getFilesDir(), "Instruments/Piano");
        // Keys 24 to 96 inclusive make 73 files, the same count as the bar's maximum.
        for (int key = 24; key <= 96; key++) {
            assertTrue(key + ".wav", hasSound(new File(piano, key + ".wav")));
        }
        assertEquals(73, first.progressBar.getMax());
        // Writing one more wav and then finding no .wav descriptor open shows that the writer and
        // the rendering both closed their files.
        new WavWriter().writeWav(new byte[4], 2, 16, 22050, new File(context.getCacheDir(), "closed.wav").getPath());
        assertEquals(0, openWavFiles());
        // The bar ends indeterminate (loading the instrument); the progress it reached stays behind.
        first.progressBar.setIndeterminate(false);
        // The progress stops at 72, one short of the maximum of 73.
        assertEquals(72, first.progressBar.getProgress());
        Notification ready = shadowOf(notifications).getNotification(1);
        Intent opens = shadowOf(ready.contentIntent).getSavedIntent();
        assertEquals(MediaLibraryActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Piano", InstrumentManager.getInstance().getCurrentEngine().getInstrument().name);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Cleared so that the count below sees only what the second start posts.
        notifications.cancelAll();
        // The render time, compared after the second start to show that 60.wav was not written
        // again.
        long rendered = new File(piano, "60.wav").lastModified();
        LoadApplicationActivity second = Screens.load();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(rendered, new File(piano, "60.wav").lastModified());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // One missing wav makes the Piano count as not generated: it is rendered again.
        assertTrue(new File(piano, "50.wav").delete());
        Screens.load();
        assertTrue(hasSound(new File(piano, "50.wav")));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    @Config(shadows = OffMainThread.class)
    public void olderSavedVersionRunsTheUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        // Saves version code 2, below the 3 that the load stores, so the update path runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("APPLICATION_VERSION_CODE", 2).commit();
        Screens.load();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("APPLICATION_VERSION_CODE", 0));
        assertEquals("3.0", PreferenceManager.getDefaultSharedPreferences(context).getString("APPLICATION_VERSION_NAME", ""));
        // All of the update's progress bar changes, such as the switch to indeterminate, must have
        // run on the main looper.
        assertFalse(OffMainThread.seen);
    }
}
