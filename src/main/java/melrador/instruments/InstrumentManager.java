/*
 * Central store for instruments. It tracks which soundfonts have been copied into storage, which
 * instruments have rendered wav samples and which are being installed, and it owns the single
 * active PianoEngine. Install state is derived on demand: a synth in the synthesizers map means
 * installing, a full set of per-key wav files means installed, and anything else means not
 * installed. Both maps are keyed by instrument name. getSynth creates synths; onInstallFinished
 * and cancelInstall remove them and also notify and drop the InstallListener registered for that
 * name. A static instance is set and read through synchronized accessors so other screens share
 * one manager.
 */
package melrador.instruments;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import melrador.StorageDirectories;
import melrador.StreamUtils;
import melrador.instruments.dialogs.DialogEntry;
import melrador.melodyLibraryDemo.R;
import melrador.piano.AudioSettings;
import melrador.piano.FluidSynthAdapter;
import melrador.piano.InstrumentSynth;
import melrador.piano.PianoEngine;
import melrador.piano.PianoListener;
import melrador.piano.WavWriter;
import melrador.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class InstrumentManager {
    /**
     * Shared instance, which stays null until setInstance is called.
     */
    private static InstrumentManager instance = null;
    private Activity activity;
    private Context context;
    private final StorageDirectories storage;
    private final InstrumentRepository repository;
    private PianoEngine currentEngine = null;
    /**
     * Maps an instrument name to the InstrumentSynth of an install in progress; presence alone
     * marks the instrument as installing.
     */
    private final Map synthesizers = new HashMap();
    /**
     * Maps an instrument name to the InstallListener of the row showing its progress, with at most
     * one listener per name.
     */
    private final Map progressListeners = new HashMap();


    public InstrumentManager(Activity activity, Context context, StorageDirectories storage, InstrumentRepository repository) {
        this.activity = activity;
        this.context = context;
        this.storage = storage;
        this.repository = repository;
    }

    public synchronized static void setInstance(InstrumentManager inst) {
        instance = inst;
    }

    public synchronized static InstrumentManager getInstance() {
        return instance;
    }

    /**
     * Checks only that the soundfont file exists in storage, not that samples were generated from
     * it.
     */
    private boolean isInstalled(InstrumentInfo info) {
        File file = storage.getSoundFontFile(info.fileName);
        return file.exists();
    }

    /**
     * Does nothing when no engine is running; otherwise it releases the engine and clears the
     * field.
     */
    private void releaseCurrentEngine() {
        if (currentEngine != null) {
            currentEngine.release();
            currentEngine = null;
        }
    }

    /**
     * Synchronized, and it loads samples on the calling thread, so the engine is loaded when
     * returned. switchEngine does the same setup but loads asynchronously and is not synchronized.
     */
    public synchronized PianoEngine startEngine(InstrumentInfo instrumentInfo, StorageDirectories storageDirectories, PianoListener pianoListener) {
        releaseCurrentEngine();
        currentEngine = new PianoEngine(instrumentInfo, storageDirectories);
        currentEngine.loadSamples(pianoListener);
        return currentEngine;
    }

    /**
     * The asset path is taken from the storage's cache-file path for each soundfont. The copy goes
     * to the soundfont file that isInstalled checks, so a later hasMissingFonts sees it.
     */
    public void copySoundFonts(AssetManager assetManager)
    {
        List instruments = repository.getInstruments();

        String errorMessage;
        for (Iterator iterator = instruments.iterator(); iterator.hasNext();)
        {
            InstrumentInfo instrumentInfo = (InstrumentInfo)iterator.next();
            try
            {
                if (!isInstalled(instrumentInfo))
                {
                    // Copies each missing soundfont from the assets into storage; a failure is
                    // logged and the loop moves on to the next instrument. The asset is closed
                    // also when the output file cannot be created.
                    try (InputStream soundFont = assetManager.open(storage.getSoundFontsCacheFile(instrumentInfo.fileName).getPath())) {
                        StreamUtils.copy(soundFont, new FileOutputStream(storage.getSoundFontFile(instrumentInfo.fileName)));
                    }
                }
            }
            catch (IOException ex)
            {
                // The file name and stack trace are logged together under one tag, and nothing is
                // returned to the caller.
                errorMessage = (new StringBuilder()).append("Can't open soundfont. FilePath = ").append(instrumentInfo.fileName).append(" ").toString();
                Log.e("MelodyDictant", (new StringBuilder()).append(errorMessage).append(Log.getStackTraceString(ex)).toString());
            }
        }

    }

    /**
     * Does nothing when every key already has a wav. Otherwise it renders all samples, then saves
     * the preset number so the repository restores it on the next start.
     */
    public void installInstrument(InstrumentInfo instrument, ProgressCallback progressCallback) {
        boolean samplesGenerated = hasGeneratedSamples(instrument);
        if (!samplesGenerated) {
            generateSamples(instrument, progressCallback);
            repository.saveInstrumentPreset(instrument);
        }
    }

    public void addProgressListener(InstrumentInfo instrument, InstallListener listener) {
        // put replaces any listener registered earlier under the same name.
        progressListeners.put(instrument.name, listener);
    }

    /**
     * Sends the same progress values to every registered listener. Each pass takes the next name,
     * then the loop's update step calls onProgress for that name, so two listeners would both see,
     * for example, 10 of 72.
     */
    public void notifyProgress(DialogEntry entry) {
        String name = "";
        for (Iterator iterator = progressListeners.keySet().iterator(); iterator.hasNext(); ((InstallListener)progressListeners.get(name)).onProgress(entry.currentValue, entry.maxValue))
            name = (String)iterator.next();

    }

    public void onInstallFinished(String instrumentName) {
        // The synth is removed before the listener runs, so the list it reloads already sees the
        // instrument as no longer installing.
        InstallListener listener = (InstallListener)progressListeners.get(instrumentName);
        synthesizers.remove(instrumentName);
        // No listener is registered, for example after clearProgressListeners, so the user gets a
        // toast naming the instrument instead.
        if (listener == null) {
            ToastUtils.showToast((new StringBuilder()).append(instrumentName).append(" ").append(context.getResources().getString(R.string.instrument_installed_toast)).toString(), activity);
        }
        else
        {
            listener.onComplete();
            progressListeners.remove(instrumentName);
        }

    }

    public synchronized boolean isCurrentInstrument(InstrumentInfo instrument) {
        return currentEngine != null && instrument.name == currentEngine.getInstrument().name;
    }

    /**
     * Null until startEngine or switchEngine has run.
     */
    public synchronized PianoEngine getCurrentEngine() {
        return currentEngine;
    }

    @SneakyThrows
    public void generateSamples(InstrumentInfo instrumentInfo, ProgressCallback progressCallback) {
        AudioSettings audioSettings = new AudioSettings();
        // Declared outside the try so the catch can release the synth and report the path.
        String soundFontPath = "";
        FluidSynthAdapter fluidSynth = null;
        try
        {
            File instrumentFile = storage.getInstrumentFile(instrumentInfo.name);
            // Every file in the instrument's sample directory is deleted before rendering.
            File files[] = instrumentFile.listFiles();
            // Remove previously generated samples
            for (File file : files)
            {
                file.delete();
            }

            soundFontPath = storage.getSoundFontFile(instrumentInfo.fileName).getPath();
            fluidSynth = new FluidSynthAdapter();
            // The synth is set up with the same buffer size that is later passed to the wav
            // writer.
            fluidSynth.initFluidSynth(soundFontPath,audioSettings.getBufferSize());
            int minKey = instrumentInfo.lowKey;
            int maxKey = instrumentInfo.highKey;
            // Render every key of the instrument range into its own wav file
            for (int key = minKey; key <= maxKey; key++)
            {
                // Each key's sound is rendered as PCM bytes and written as key.wav, the file names
                // hasGeneratedSamples looks for.
                byte[] pcmSound = fluidSynth.getSound(0,key, 80, 5000);
                (new WavWriter()).writeWav(pcmSound, 2, 16, audioSettings.getBufferSize(), (new StringBuilder()).append(instrumentFile.getPath()).append("/").append(key).append(".wav").toString());
                // Progress runs from 0 to highKey minus lowKey. For the piano's 24..96 the reports
                // go from 0 of 72 up to 72 of 72. A null callback skips reporting.
                if (progressCallback != null)
                    progressCallback.onProgress(key - minKey, maxKey - minKey);
            }

            // Released here on success; the catch releases it on failure.
            fluidSynth.deleteFluidSynth();

        }
        catch (Exception e)
        {
            // The synth is released, then any failure is rethrown wrapped with the soundfont path;
            // @SneakyThrows lets this checked exception through without a throws clause.
            if (fluidSynth != null)
                fluidSynth.deleteFluidSynth();
            throw new Exception((new StringBuilder()).append("Error generating instrument from soundFont.SoundFontPath =  ").append(soundFontPath).toString(), e);
        }
    }

    /**
     * Like startEngine, but the engine is stored before its samples finish loading; pianoListener
     * is handed to the asynchronous load.
     */
    public void switchEngine(InstrumentInfo instrumentInfo, StorageDirectories storageDirectories, PianoListener pianoListener) {
        releaseCurrentEngine();
        currentEngine = new PianoEngine(instrumentInfo, storageDirectories);
        currentEngine.loadSamplesAsync(pianoListener);
    }

    /**
     * Removes the synth so the instrument no longer counts as installing, then notifies and
     * removes its row listener. A listener must be registered under the name.
     */
    public void cancelInstall(String instrumentName) {
        InstallListener listener = (InstallListener)progressListeners.get(instrumentName);
        synthesizers.remove(instrumentName);
        listener.onCancelled();
        progressListeners.remove(instrumentName);
    }

    /**
     * Installed means the instrument directory exists and holds a wav for every key from lowKey to
     * highKey. The loop stops at the first missing key. For example, Harmonica needs 24.wav
     * through 84.wav, 61 files.
     */
    public boolean hasGeneratedSamples(InstrumentInfo instrumentInfo) {
        boolean exists = false;
        int maxKey;
        int key;
        File instrumentFile = storage.getInstrumentFile(instrumentInfo.name);
        if (instrumentFile.exists()) {
            exists = true;
            maxKey = instrumentInfo.highKey;
            key =  instrumentInfo.lowKey;
            while (exists && key <= maxKey) {
                File file = new File(instrumentFile, (new StringBuilder()).append(key).append(".wav").toString());
                if (!file.exists()) {
                    exists = false;
                }
                key++;
            }
        }
        return exists;
    }

    public InstrumentRepository getRepository() {
        return repository;
    }

    /**
     * Returns the existing synth for the name, or creates and stores one. Creating it is what
     * turns the instrument's state to installing (1).
     */
    public InstrumentSynth getSynth(InstrumentInfo instrument) {
        InstrumentSynth synth = null;
        if (synthesizers.containsKey(instrument.name)) {
            synth = (InstrumentSynth)synthesizers.get(instrument.name);
        } else {
            synth = new InstrumentSynth(storage, instrument, this);
            synthesizers.put(instrument.name, synth);
        }
        return synth;
    }

    // Returns 1 while installing, 2 when installed, 0 when not installed
    public int getInstallState(InstrumentInfo instrument) {
        // The synth check comes first, so an instrument counts as installing while its synth is in
        // the map, even if its wav files are present.
        if(synthesizers.containsKey(instrument.name))
        {
            return 1;
        }
        else
        {
            if(hasGeneratedSamples(instrument))
            {
                return 2;
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Builds a new list on each call, holding the instruments in state 2 in repository order;
     * every check reads the file system.
     */
    public List getInstalledInstruments() {
        List installedInstruments = new ArrayList();
        List instruments = repository.getInstruments();
        InstrumentInfo instrument;
        for (Iterator iterator = instruments.iterator(); iterator.hasNext(); )
        {

            instrument = (InstrumentInfo)iterator.next();
            if(getInstallState(instrument) == 2)
            {
                installedInstruments.add(instrument);
            }
        }

        return installedInstruments;
    }

    /**
     * The complement of getInstalledInstruments: states 0 and 1 together, in repository order.
     */
    public List getAvailableInstruments() {
        List availableInstruments = new ArrayList();
        List instruments = repository.getInstruments();
        InstrumentInfo instrument;
        for (Iterator iterator = instruments.iterator(); iterator.hasNext();)
        {
            instrument = (InstrumentInfo)iterator.next();
            int state = getInstallState(instrument);
            if(state == 0 || state == 1)
            {
                availableInstruments.add(instrument);
            }

        }

        return availableInstruments;
    }

    /**
     * Requires a synth entry for the instrument; the synth's cancel decides what happens next.
     */
    public void cancelGeneration(InstrumentInfo instrument) {
        ((InstrumentSynth)synthesizers.get(instrument.name)).cancel();
    }

    public InstrumentSynth getSynthIfExists(InstrumentInfo instrument) {
        // Null when the instrument is not installing.
        return (InstrumentSynth)synthesizers.get(instrument.name);
    }

    /**
     * Returns true as soon as one catalogue instrument lacks its soundfont file; copySoundFonts
     * fills these in.
     */
    public boolean hasMissingFonts() {
        List instruments = repository.getInstruments();
        InstrumentInfo instrument;
        for(Iterator iterator = instruments.iterator(); iterator.hasNext();)
        {

            instrument = (InstrumentInfo)iterator.next();
            if(!isInstalled(instrument))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the default instrument's rendered samples, not its soundfont file.
     */
    public boolean isDefaultMissing() {
        InstrumentInfo defaultInstrument = repository.getDefaultInstrument();
        return !hasGeneratedSamples(defaultInstrument);
    }

    public Map getSynthesizerMap() {
        // Returns the field itself, so callers see, and can change, the live set of installs.
        return synthesizers;
    }

    public void clearProgressListeners() {
        // After this call, finished installs fall back to the toast in onInstallFinished.
        progressListeners.clear();
    }
}
