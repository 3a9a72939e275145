package melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melrador.instruments.InstrumentManager;
import melrador.melodyLibrary.MediaLibraryActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadApplicationActivityTest {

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

    @Test
    public void firstStartPreparesPianoThenSecondStartSkipsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        LoadApplicationActivity first = Screens.load();
        assertEquals(8, new File(context.getFilesDir(), "SoundFonts").list().length);
        File piano = new File(context.getFilesDir(), "Instruments/Piano");
        for (int key = 24; key <= 96; key++) {
            assertTrue(key + ".wav", hasSound(new File(piano, key + ".wav")));
        }
        assertEquals(73, first.progressBar.getMax());
        // The bar ends indeterminate (loading the instrument); the progress it reached stays behind.
        first.progressBar.setIndeterminate(false);
        assertEquals(72, first.progressBar.getProgress());
        Notification ready = shadowOf(notifications).getNotification(1);
        Intent opens = shadowOf(ready.contentIntent).getSavedIntent();
        assertEquals(MediaLibraryActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Piano", InstrumentManager.getInstance().getCurrentEngine().getInstrument().name);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        notifications.cancelAll();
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
    public void olderSavedVersionRunsTheUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("APPLICATION_VERSION_CODE", 2).commit();
        Screens.load();
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("APPLICATION_VERSION_CODE", 0));
        assertEquals("3.0", PreferenceManager.getDefaultSharedPreferences(context).getString("APPLICATION_VERSION_NAME", ""));
    }
}
