/*
 * Plays an instrument's prerendered per-key WAV samples through a SoundPool. loadSamples runs
 * directly, or on a new thread through loadSamplesAsync, and loads one file per key from lowKey to
 * highKey. It posts progress and a final finished message to an EngineHandler on the main looper.
 * playKey and stopKey then start and stop streams, and release frees the pool.
 */
package melrador.piano;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import melrador.StorageDirectories;
import melrador.instruments.InstrumentInfo;

import java.util.HashMap;
import java.util.Map;

public class PianoEngine  {

    private SoundPool soundPool;

    /**
     * Maps a key number to the stream id from its last playKey; stopKey removes the entry.
     */
    private Map playingStreams = new HashMap();

    /**
     * Maps a key number to its SoundPool sample id, filled during loadSamples.
     */
    private Map sampleIds = new HashMap();

    private int streamId;
    PianoListener listener;
    private InstrumentInfo instrument;
    private final StorageDirectories fileSystem;
    private final String samplesDir;
    private Handler handler;

    public PianoEngine(InstrumentInfo instrument, StorageDirectories fileSystem) {
        this.instrument = instrument;
        this.fileSystem = fileSystem;
        this.samplesDir = this.fileSystem.getInstrumentFile(instrument.name).getPath();
        this.handler = new EngineHandler(this, Looper.getMainLooper());
    }

    public InstrumentInfo getInstrument() {
        return instrument;
    }

    public void loadSamples(PianoListener listener) {
        try {
            this.listener = listener;
            // Up to 20 streams can play at once on the music stream.
            this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
            int start = this.instrument.lowKey;
            int end = this.instrument.highKey;

            for (int key = start; key <= end; key++) {
                Message msg = new Message();
                // Progress is sent before each load, with arg1 the number of keys already loaded
                // and arg2 the key count, so keys 21 to 108 report 0 of 88 up to 87 of 88.
                msg.arg1 = key - start;
                msg.arg2 = end - start + 1;
                msg.what = EngineHandler.INITIALIZATION_PROGRESS;
                handler.sendMessage(msg);

                String sampleName = samplesDir + "/" + Integer.toString(key) + ".wav";
                Integer id = soundPool.load(sampleName, 0);
                this.sampleIds.put(key, id);
            }
        } catch (Exception e) {
            Log.e("MelodyDictant", Log.getStackTraceString(e));
        } finally {
            Message msg = new Message();
            msg.what = EngineHandler.INITIALIZATION_FINISHED;
            handler.sendMessage(msg);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void playKey(int key) {
        if (sampleIds.containsKey(key)) {
            int id = (Integer) sampleIds.get(key);
            // Playing the same key again starts another stream and overwrites the stored id, so
            // stopKey then stops only the newest stream.
            streamId = soundPool.play(id, 1.0f, 1.0f, 1, 0, 1.0f);
            playingStreams.put(key, streamId);
        }
    }

    public void stopKey(int key) {
        if (playingStreams.containsKey(key)) {
            Integer streamId = (Integer) playingStreams.get(key);
            playingStreams.remove(key);
            soundPool.stop(streamId);

        }
    }

    public void loadSamplesAsync(PianoListener listener) {
        new Thread(new EngineLoader(this, listener)).start();
    }
}
