/*
 * Plays MIDI through a native synthesizer: PCM blocks passed to writeSoundData are queued, and a
 * background thread in run takes each block and writes it to a streaming AudioTrack. The
 * constructor registers and initializes the synth; setMidiFile then chooses the file that start
 * hands to startRenderMidi. Unless resuming, start tears down any earlier track, builds a new one
 * and starts both the render and the writer thread. stop releases the track, which also ends the
 * writer loop. Periodic position callbacks report playback time in milliseconds to the registered
 * listeners and clear their selection once endRenderData has been called and playback has nearly
 * caught up.
 */
package melrador.audiostreaming;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import melrador.melodyDictant.MelodyDictantControl;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class MidiStreamPlayer implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable
{
    private int writtenFrames;
    private String midiPath;
    public AudioTrack audioTrack = null;
    private boolean paused = false;
    private ArrayList listeners = new ArrayList();

    private Thread renderThread;
    private final BlockingQueue sampleQueue = new LinkedBlockingDeque();
    private int sampleRate;
    private String soundFontPath;
    private boolean renderFinished;

    /**
     * The head position counts frames, so 44100 frames at 44100 Hz gives 1000 ms.
     */
    private static int samplesToMillis(int samples, int sampleRate)
    {
        return  (int) ((float) samples / sampleRate * 1000);
    }

    /**
     * Set only after initFluidSynth returns, so release tears down only a synth that was set up.
     */
    private boolean fluidSynthInitialized = false;

    public MidiStreamPlayer(String soundFontPath, int sampleRate)
    {
        this.soundFontPath = soundFontPath;
        this.sampleRate = sampleRate;
        registerMidiStreamPlayer();
        initFluidSynth(this.soundFontPath, this.sampleRate);
        fluidSynthInitialized = true;
    }

    private synchronized void createAudioTrack(int sampleRate)
    {
        // The 40960-byte buffer bounds how much audio waits in the track; in stream mode write
        // blocks while it is full, which paces the writer thread.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO,
                       	   AudioFormat.ENCODING_PCM_16BIT, 40960, AudioTrack.MODE_STREAM);
           //CHANNEL_IN_STEREO has the same value as CHANNEL_OUT_STEREO (12)
    }

    private void notifyPosition(int millis)
    {
        for (MelodyDictantControl control : (ArrayList<MelodyDictantControl>)listeners)
        {
            control.selectAtPosition(millis);
        }
    }

    private void notifyFinished()
    {
        for (MelodyDictantControl control : (ArrayList<MelodyDictantControl>)listeners)
        {
            control.clearSelection();
        }
    }

    public synchronized void start()
    {
        if (paused)
        {
            setPausedRender(0);
            audioTrack.play();
            paused = false;
        }
        else
        {
           // Stopping first releases any earlier track and interrupts its writer thread; clearing
           // the queue drops blocks rendered for the earlier playback.
           stop();
           sampleQueue.clear();
           //измененный AudioTrack с параметрами, требуемыми для fluidSynth
           createAudioTrack(sampleRate);
           // A callback every 2500 frames comes about every 57 ms at 44100 Hz.
           audioTrack.setPositionNotificationPeriod(2500);
           audioTrack.setPlaybackPositionUpdateListener(this);  //If not null, it causes the onMarkerReached and
                                                           // onPeriodicNotification callbacks during playback.
           audioTrack.play();
           startRenderMidi(midiPath);
           renderThread = new Thread(this);
           renderThread.start();
        }
    }
    public synchronized void addListener(MelodyDictantControl listener){listeners.add(listener);}

    public void setMidiFile(String midiPath)
    {
        // Changing the file ends the current playback, so the next start renders the new path from
        // the beginning.
        stop();
        this.midiPath = midiPath;
    }

    public synchronized void stop()
    {
        // Both are reset, so the next playback counts its own frames and its own end of render.
        writtenFrames = 0;
        renderFinished = false;
        if (audioTrack != null)
        {
            notifyFinished();
            stopRender();
            paused = false;
            audioTrack.setPlaybackPositionUpdateListener(null);
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
            // Setting audioTrack to null above ends the loop in run, and the interrupt wakes that
            // thread if it is waiting in take.
            renderThread.interrupt();
        }
    }

    public synchronized void removeListener(MelodyDictantControl listener)
    {
        listeners.remove(listener);
    }

    public synchronized void release()
    {
        // Stopping first ends the render before the synth is torn down.
        stop();
        if (fluidSynthInitialized)
        {
            deinitializeFluidSynth();
        }
    }

    public native void deinitializeFluidSynth();

    public void endRenderData()
    {
        // From now on, each periodic callback checks whether the head has come close to
        // writtenFrames.
        renderFinished = true;
    }

    public native void initFluidSynth(String soundFont, double sampleRate);

    @Override
    public void onMarkerReached(AudioTrack track) {}

    @Override
    public void onPeriodicNotification(AudioTrack track)
    {
        try
        {
            int position = track.getPlaybackHeadPosition();
            // After rendering ends, a head within 5000 frames of all queued frames counts as
            // finished; e.g. with 100000 frames written, any position above 95000 clears the
            // selection.
            if (renderFinished && position > writtenFrames - 5000)
            {
                notifyFinished();
                Log.i("MelodyDictant", "Music render stopped");
            }
            else
            {
                notifyPosition(samplesToMillis(position, track.getSampleRate()));
            }
        }catch (Exception ignored) {}
    }

    public native int registerMidiStreamPlayer();

    @Override
    public void run()
    {
        try
        {
            // The loop runs until stop sets audioTrack to null, and take blocks until a block is
            // queued.
            while (audioTrack != null)
            {
                if (!paused)
                {
                    short[] data = (short[]) sampleQueue.take();
                    audioTrack.write(data, 0, data.length);
                }
            }
        }catch (Exception ignored) {}
    }

    public native void setPausedRender(int paused);

    public native void startRenderMidi(String midiPath);

    public native void stopRender();

    public void writeSoundData(short[] data)
    {
        // Blocks that arrive while there is no track are dropped, so data rendered after stop is
        // never queued.
        if (audioTrack != null)
        {
            try
            {
                // Each stereo frame holds two shorts, so a 4096-short block adds 2048 frames to
                // the count compared with the head position.
                writtenFrames += data.length / 2;
                sampleQueue.put(data); //добавляем массив value в конец очереди
            }
            catch (InterruptedException e)
            {
                Log.e("MelodyDictant", Log.getStackTraceString(e));
            }

        }
    }
}
