package melrador;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Allows to run application update routines depending on the current version code.
 */
public class AppUpdater {

	private final PackageManager packageManager;
	private final String packageName;
	private final Context context;
	
	/**
	 * On first run no code is saved and the read returns 0, so the installed version is recorded
	 * and no update steps run.
	 */
	public AppUpdater(Context context, PackageManager packageManager, String packageName)
		throws PackageManager.NameNotFoundException {
		this.context = context;
		this.packageName = packageName;
		this.packageManager = packageManager;
		// initializing version code on the first run
		int saved = readSavedVersionCode();
		int current = readVersionCode();
		if( saved == 0 ) {
			saveVersionCode(current);
			saveVersionName( readVersionName() );
		}
	}
	
	/**
	 * Saves current code of application to the Preferences
	 */
	private void saveVersionCode(int current) {
		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the next read already sees the new code.
		shp.edit().putInt("APPLICATION_VERSION_CODE", current).commit();
	}
	
	/**
	 * Execute actions of the separate update step
	 */
	private void runUpdateStep(int from, int to) throws PackageManager.NameNotFoundException{
		// Blocks the calling thread for 5 seconds, so this must not run on the main thread.
		try{
			Thread.sleep(5000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		//at the end - saving version to the preferences
		saveVersionCode(to);
		String vName = readVersionName();
		saveVersionName(vName);
	}
	
	/**
	 * Save a specified version name
	 */
	private void saveVersionName(String name) {
		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
		shp.edit().putString("APPLICATION_VERSION_NAME", name).commit();
	}
	
	/**
	 * Read current version name from the application package info
	 */
	private String readVersionName() throws PackageManager.NameNotFoundException {
		PackageInfo info = packageManager.getPackageInfo(packageName, 0);
		return info.versionName;
	}
	
	/**
	 * Execute all following update steps
	 */
	private void runUpdates() throws PackageManager.NameNotFoundException {
		// Each step saves the current code, which makes isUpdateAvailable false and ends the loop
		// after one pass.
		while( isUpdateAvailable() ) {
			int current = readVersionCode();
			int saved = readSavedVersionCode();
			runUpdateStep(saved, current);
		}
	}
	
	/**
	 * Return code of the version saved at the previous run
	 */
	private int readSavedVersionCode() {
		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 means nothing was saved; the constructor treats that as the first run.
		return shp.getInt("APPLICATION_VERSION_CODE", 0);
	}
	
	/**
	 * Return version code of the currently installed application
	 */
	private int readVersionCode() throws PackageManager.NameNotFoundException {
		PackageInfo info = packageManager.getPackageInfo(packageName, 0);
		return info.versionCode;
	}
	
	/**
	 * Runs the update code if the saved version is older than the installed one
	 */
	public void checkForUpdate() throws PackageManager.NameNotFoundException  {
		int current = readVersionCode();
		int saved = readSavedVersionCode();
		// A saved code equal to or above the installed one, as after a downgrade, runs nothing.
		if(saved < current) {
			Log.i("MelodyDictant", "Application is executing update code.");
			runUpdates();
			Log.i("MelodyDictant", "Application update code execution finished.");
		}
	}

	/**
	 * Checks if the application version was changed
	 */
	public boolean isUpdateAvailable() throws PackageManager.NameNotFoundException {
		int current = readVersionCode();
		int saved = readSavedVersionCode();
		// False when the versions are equal and also after a downgrade.
		return current > saved;
	}
	
}
