/*
 * Holds the fixed catalogue of instruments, built in the constructor with their soundfont files,
 * key ranges and preset numbers. It persists two things in SharedPreferences: each instrument's
 * preset number keyed by its name, and the name of the selected instrument. The piano is the
 * default and the fallback whenever a saved selection cannot be found. Lookups go through
 * findInstrumentByName, which compares names with equals, so a stored name must match exactly.
 */
package melrador.instruments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstrumentRepository {
    private InstrumentInfo altFlute;
    private InstrumentInfo cello;
    private InstrumentInfo harmonium;
    private InstrumentInfo distortionGuitar;
    private InstrumentInfo nylonGuitar;
    private InstrumentInfo harmonica;
    private InstrumentInfo airVox;
    private InstrumentInfo piano;
    /**
     * Catalogue order is piano first, then the others as added in the constructor; getInstruments
     * hands out this same list.
     */
    private ArrayList instruments =  new ArrayList();
    private SharedPreferences preferences;
    /**
     * This key shares the preferences file with the preset numbers, which use instrument names as
     * keys, so no instrument may carry this name.
     */
    public static String selectedKey = "SelectedInstrument";

    public InstrumentInfo getDefaultInstrument() {
        // Returns the piano object directly rather than searching for the isDefault flag.
        return piano;
    }

    public void saveInstrumentPreset(InstrumentInfo instrumentInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(instrumentInfo.name, instrumentInfo.presetNumber);
        // commit writes synchronously; the constructor reads the value back on the next start.
        editor.commit();
    }

    public void saveSelectedName(String selectedName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(selectedKey, selectedName);
        editor.commit();
    }

    public InstrumentInfo getSelectedInstrument() {
        // With nothing saved, the default instrument's name is used.
        String name = preferences.getString(selectedKey, getDefaultInstrument().name);
        InstrumentInfo selectedInstrumentInfo = findInstrumentByName(name);
        // A saved name that is no longer in the catalogue is logged and also falls back to the
        // piano.
        if (selectedInstrumentInfo == null) {
            selectedInstrumentInfo = getDefaultInstrument();
            Log.e("MelodyDictant", (new StringBuilder()).append("Can't find instrument with name ").append(name).append("Getting default instrument").append(selectedInstrumentInfo.name).toString());
        }
        return selectedInstrumentInfo;
    }

    /**
     * Linear search in catalogue order that returns null when nothing matches. A null name matches
     * nothing, because equals is called on the stored names.
     */
    public InstrumentInfo findInstrumentByName(String name)
    {
        for (Iterator iterator = instruments.iterator(); iterator.hasNext();)
        {
            InstrumentInfo instrumentInfo = (InstrumentInfo)iterator.next();
            if (instrumentInfo.name.equals(name))
                return instrumentInfo;
        }

        return null;
    }

    public InstrumentRepository(Context context)
    {
        // Mode 0 is MODE_PRIVATE.
        preferences = context.getSharedPreferences("InstrumentPreferences",0);
        altFlute = new InstrumentInfo();
        altFlute.name = "Alt Flute";
        altFlute.fileName = "altflute.sf2";
        altFlute.lowKey = 40;
        altFlute.highKey = 96;
        altFlute.isDefault = false;
        altFlute.presetNumber = 1;
    piano = new InstrumentInfo();
    piano.name = "Piano";
    piano.fileName = "yamahagrand.sf2";
    piano.lowKey = 24;
    // lowKey..highKey is inclusive. generateSamples renders, and hasGeneratedSamples expects, one
    // wav per key, which is 73 for the piano.
    piano.highKey = 96;
    piano.isDefault = true;
    piano.presetNumber = 1;


    cello = new InstrumentInfo();
    cello.name = "Cello";
    cello.fileName = "bhcello.sf2";
    cello.lowKey = 24;
    cello.highKey = 96;
    cello.isDefault = false;
    cello.presetNumber = 1;


    harmonium = new InstrumentInfo();
    harmonium.name = "Harmonium";
    harmonium.fileName = "harmonium.sf2";
    harmonium.lowKey = 36;
    harmonium.highKey = 96;
    harmonium.isDefault = false;
    harmonium.presetNumber = 1;


    distortionGuitar = new InstrumentInfo();
    distortionGuitar.name = "Distortion guitar";
    distortionGuitar.fileName = "heavy_distortion.sf2";
    distortionGuitar.lowKey = 24;
    distortionGuitar.highKey = 96;
    distortionGuitar.isDefault = false;
    distortionGuitar.presetNumber = 1;

    nylonGuitar = new InstrumentInfo();
    nylonGuitar.name = "Nylon guitar";
    nylonGuitar.fileName = "nylon_guitar.sf2";
    nylonGuitar.lowKey = 24;
    nylonGuitar.highKey = 91;
    nylonGuitar.isDefault = false;
    nylonGuitar.presetNumber = 1;

    harmonica = new InstrumentInfo();
    harmonica.name = "Harmonica";
    harmonica.fileName = "harmonica.sf2";
    harmonica.lowKey = 24;
    harmonica.highKey = 84;
    harmonica.isDefault = false;
    harmonica.presetNumber = 1;

    airVox = new InstrumentInfo();
    airVox.name = "Air vox";
    airVox.fileName = "hs_vox.sf2";
    airVox.lowKey = 36;
    airVox.highKey = 96;
    airVox.isDefault = false;
    airVox.presetNumber = 1;

    // The order of these adds fixes the order of the list and of the soundfont copy loop.
    instruments.add(piano);
    instruments.add(altFlute);
    instruments.add(cello);
    instruments.add(distortionGuitar);
    instruments.add(harmonium);
    instruments.add(harmonica);
    instruments.add(nylonGuitar);
    instruments.add(airVox);

    // Presets saved by saveInstrumentPreset are read back; the preset above stays where none was
    // saved.
    for (Iterator iterator = instruments.iterator(); iterator.hasNext();)
    {
        InstrumentInfo instrumentInfo = (InstrumentInfo)iterator.next();
        // Keys are the display names, so renaming an instrument loses its saved preset.
        instrumentInfo.presetNumber = preferences.getInt(instrumentInfo.name, instrumentInfo.presetNumber);
    }
    }

    public List getInstruments()
    {
        return instruments;
    }
}
