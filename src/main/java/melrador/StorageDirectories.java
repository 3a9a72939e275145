/*
 * Builds the File locations for sound fonts, instruments and cache files, choosing the root from
 * the activity on each call. When ApplicationPreferencesActivity.isLocked reports true, the
 * external files or cache directory is the root; otherwise the internal one is used. A change in
 * that preference therefore moves the paths built afterwards. The directory getters create their
 * directory when it is missing, and the plain file getters only join a name onto a directory.
 */
package melrador;

import android.app.Activity;

import melrador.preferences.ApplicationPreferencesActivity;

import java.io.File;

public class StorageDirectories
{
    private final Activity activity;

    private String soundFontsDirName = "SoundFonts";
    private String soundFontsPath = "SoundFonts";
    private String instrumentsDirName = "Instruments";
    private String userMelodiesCacheDirName = "UserMelodiesCache";

    public StorageDirectories (Activity activity)
    {
        this.activity = activity;
    }

    private File getCacheRoot ()
    {
        return ApplicationPreferencesActivity.isLocked(activity)
                ? activity.getExternalCacheDir()
                : activity.getCacheDir();
    }

    private File getFilesRoot ()
    {
        return ApplicationPreferencesActivity.isLocked(activity)
                ? activity.getExternalFilesDir(null)
                : activity.getFilesDir();
    }

    public File getSoundFontsDir ()
    {
        File dir = new File(getFilesRoot(), soundFontsDirName);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        return dir;
    }

    public File getCacheFile (String fileName)
    {
        return new File(getCacheRoot(), fileName);
    }

    public File getInstrumentsDir ()
    {
        File dir = new File(getFilesRoot(), instrumentsDirName);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        return dir;
    }

    public File getInstrumentFile (String programZone)
    {
        File dir = getInstrumentsDir();
        // The program zone string becomes a subdirectory of the instruments directory, created on
        // first request rather than a plain file.
        File file = new File(dir.getPath(), programZone);
        if (!file.exists())
        {
            file.mkdir();
        }
        return file;
    }

    public File getSoundFontsCacheDir()
    {
        // soundFontsPath is a bare relative name, so this directory resolves against the process
        // working directory and not against either root above.
        File dir = new File(soundFontsPath);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        return dir;
    }

    public File getSoundFontFile(String fileName)
    {
        File dir = getSoundFontsDir();
        return new File(dir, fileName);
    }

    public File getSoundFontsCacheFile(String fileName)
    {
        File dir = getSoundFontsCacheDir();
        return new File(dir, fileName);
    }
}
