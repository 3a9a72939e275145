/*
 * Renders every key of an instrument from its sound font into one WAV file per key, on a
 * low-priority background thread. start runs SynthRunnable, which calls runTask and so
 * generateInstrument. The worker reports to a SynthHandler on the main looper with code 1 for
 * progress, 2 for finish and 0 for cancellation or failure, and that handler passes them on to the
 * InstrumentManager. The cancelled flag and the progress fields are volatile because both threads
 * touch them.
 */
package melrador.piano;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import melrador.StorageDirectories;
import melrador.instruments.InstrumentInfo;
import melrador.instruments.InstrumentManager;
import melrador.instruments.dialogs.DialogEntry;

import java.io.File;

public class InstrumentSynth  {

    private final InstrumentInfo instrument;
    InstrumentManager manager;
    private volatile boolean cancelled = false;
    private Handler handler;
    private Thread thread;
    private StorageDirectories fileSystem;
    volatile int maxProgress = 0;
    volatile int currentProgress = 0;

    public InstrumentSynth(StorageDirectories fileSystem, InstrumentInfo instrumentInfo, InstrumentManager manager) {
        this.fileSystem = fileSystem;
        this.instrument = instrumentInfo;
        this.manager = manager;
        // Binding the handler to the main looper makes the manager callbacks run on the main
        // thread, whichever thread sends the message.
        this.handler = new SynthHandler(this, Looper.getMainLooper());
    }

    private void notifyFinished() {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = instrument.name;
        handler.sendMessage(msg);
    }

    final void notifyCancelled() {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = instrument.name;
        handler.sendMessage(msg);
    }

    protected void runTask() throws Exception {
        generateInstrument(instrument);
    }

    protected void notifyProgress(int done, int total) {
        Message msg = new Message();
        // Code 1 carries progress, with done as currentValue and total as maxValue.
        msg.what = 1;
        DialogEntry entry = new DialogEntry();
        entry.currentValue = done;
        entry.maxValue = total;
        entry.title = instrument.name;
        msg.obj = entry;
        // Kept for getCurrentProgress and getMaxProgress, which a list row reads when it is bound.
        currentProgress = done;
        maxProgress = total;
        handler.sendMessage(msg);
    }


    public void generateInstrument(InstrumentInfo instrument) throws Exception {
        String soundFontFileName = "";
        AudioSettings audioSettings = new AudioSettings();
        FluidSynthAdapter adapter = null;
        try {
            // Old samples in the instrument's directory are deleted first. If the directory does
            // not exist, listFiles returns null, the loop throws, and the catch below wraps the
            // error.
            File instrumentDir = this.fileSystem.getInstrumentFile(instrument.name);
            File[] files = instrumentDir.listFiles();
            for(File f : files) {
                f.delete();
            }
            File soundFontFile = this.fileSystem.getSoundFontFile(instrument.fileName);
            soundFontFileName = soundFontFile.getPath();
            adapter = new FluidSynthAdapter();
            adapter.initFluidSynth(soundFontFileName, audioSettings.getBufferSize());
            int lowKey = instrument.lowKey;
            int highKey = instrument.highKey;
            for (int key = lowKey; key <= highKey; key++) {
                // The flag is checked once per key, so a cancel takes effect only after the
                // current key's file is written. Files already written stay in place, and no
                // finish message follows.
                if (cancelled) {
                    adapter.deleteFluidSynth();
                    notifyCancelled();
                    return;
                }
                // Each key is rendered on channel 0 at velocity 80 with duration 5000 and saved as
                // 2-channel 16-bit data named after its key number, for example 60.wav.
                byte[] data = adapter.getSound(0, key, 80, 5000);
                WavWriter writer = new WavWriter();
                writer.writeWav(data, 2, 16, audioSettings.getBufferSize(), instrumentDir.getPath() + "/" + Integer.toString(key) + ".wav");
                // Progress is zero-based against the key span: for keys 21 to 108 the first report
                // is 0 of 87 and the last is 87 of 87.
                notifyProgress(key - lowKey, highKey - lowKey);
            }
            adapter.deleteFluidSynth();
            notifyFinished();
        } catch (Exception e) {
            // The synth is released before any failure is wrapped with the sound font path for
            // the log.
            if (adapter != null) {
                adapter.deleteFluidSynth();
            }
            throw new Exception("Error generating instrument from soundFont." + "SoundFontPath =  " + soundFontFileName, e);
        }
    }

    protected String getTaskName() {
        return "Task_" + instrument.name;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Each call makes a new thread, and cancel interrupts only the latest one.
     */
    public void start() {
        this.thread = new Thread(new SynthRunnable(this));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setName(getTaskName());
        thread.start();
    }

    /**
     * start must have run first, because thread is assigned only there.
     */
    public void cancel() {
        cancelled = true;
        thread.interrupt();
    }
}
