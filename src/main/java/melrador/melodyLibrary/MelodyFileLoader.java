/*
 * Opens a melody's MIDI file from the app assets, at a path built from the category name and the
 * melody name, and parses it into a MidiFile.
 */
package melrador.melodyLibrary;

import android.content.res.AssetManager;
import android.util.Log;

import melrador.StorageDirectories;
import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.Melody;

public class MelodyFileLoader {

    private AssetManager assets;
    private final StorageDirectories storage;

    public MelodyFileLoader(AssetManager assets, StorageDirectories storage) {
        this.assets = assets;
        this.storage = storage;
    }

    public com.midifile.core.MidiFile loadMelodySequence(Category category, Melody melody) {
        // For example a category named Folk and a melody named Song give melodies/Folk/Song.mid;
        // the names are used as they are, without escaping.
        String assetFile = "melodies/" + category.name + "/" + melody.name + ".mid";
        try {
            return new com.midifile.core.MidiFile(this.assets.open(assetFile));
        } catch (Exception e) {
            throw new RuntimeException("Can't open melody file " + assetFile + ":" + Log.getStackTraceString(e));
        }
    }
}
