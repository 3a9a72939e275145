/*
 * Splash screen that prepares the app on a background thread and then opens the main screen.
 * onStart creates the shared instrument manager once and then builds an ordered list of steps:
 * optional sound bank extraction and instrument generation, an update check, an optional ready
 * notification, instrument loading, and starting MainActivity. LoadTask runs this list on a single
 * executor thread. The steps touch the views only by posting small Runnables through handler.
 */
package melrador;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import melrador.instruments.InstrumentInfo;
import melrador.melodyLibrary.MediaLibraryActivity;
import melrador.melodyLibraryDemo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadApplicationActivity extends Activity {
	
	/**
	 * Set in onCreate; tasks use it as the Context for the instrument repository.
	 */
	Context ctx;
	private melrador.instruments.InstrumentRepository source;
	/**
	 * Created in onStart on the UI thread, so every post from the background steps runs there.
	 */
	Handler handler;
	/**
	 * Keeps the one-time setup in onStart from running again when the activity comes back to the
	 * foreground.
	 */
	private boolean started = false;
	StorageDirectories storage;
	TextView infoText;
	ProgressBar progressBar;
	/**
	 * Set by buildSoundBankTasks and true when extraction or generation was queued; it adds the
	 * ready notification step.
	 */
	private boolean hasSoundBanks;
	
	static{
	    //loading native libraries
	    System.loadLibrary("glib-2.0");
	    // Each library loads once, when the class initializes, in the order listed. A library that
	    // cannot be found throws UnsatisfiedLinkError.
	    System.loadLibrary("gthread-2.0");
	    System.loadLibrary("gmodule-2.0");
	    System.loadLibrary("gobject-2.0");
	    System.loadLibrary("fluidsynth");
	    System.loadLibrary("fluidsynthAdapter");
	}
	
	//подготавливает данные
	private Collection buildLoadTasks() {
		ArrayList result = new ArrayList();
		// Sound bank tasks must be built first, because that call sets hasSoundBanks, which
		// buildMainTasks reads.
		result.addAll(buildSoundBankTasks());
		result.addAll(buildMainTasks());
		return result;
	}
	
	//показывает информационное сообщение на экране
	void showStatus(String status) {
		handler.post( new StatusTextTask(this, status) );
	}
	
	//выполняет заданные задачи
	private void runInBackground(Collection tasks) {
		// A single thread runs the whole list one task at a time. A failure reaches the thread's
		// uncaught exception handler, and the thread ends once the list is done.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new LoadTask(this, tasks));
		executor.shutdown();
	}

	//готовит список основных задач
	private Collection buildMainTasks() {
		ArrayList result = new ArrayList();
		UpdateCheckTask update = new UpdateCheckTask(this);
		result.add(update);
		InstrumentLoadTask instrument = new InstrumentLoadTask(this);
		// Placed before instrument loading, so the notification appears before the selected
		// instrument starts loading.
		if( hasSoundBanks ) result.add(new ShowNotificationTask(this));
		result.add(instrument);
		result.add(new StartMainTask(this));
		
		return result;
	}
	
	//исполняет список задач
	final void runTasks(Collection tasks) {
		// Runs each step in list order on the calling thread; an exception stops all later steps.
		for(Runnable task: (Collection<Runnable>)tasks) {
			task.run();
		}
	}
	
	//запускает главную активность
	final void startMainActivity() {
		Intent main = new Intent(this, MainActivity.class);
		// Posted so that starting MainActivity and finishing this activity both happen on the UI
		// thread.
		handler.post(new StartAndFinishTask(this, main, this));
	}
	
	//читает обновлению
	final void checkForUpdates() {
		try{
			// Creating AppUpdater stores the current version on the first run, so a fresh install
			// reports no update.
			AppUpdater updater = new AppUpdater(this, getPackageManager(), getPackageName());
			if( updater.isUpdateAvailable() ) {
				try{
					String text = getResources().getString(R.string.appUpdateMessage);
					showStatus(text);
					handler.post(new SpinnerOnUpdateTask(this));
					updater.checkForUpdate();
				}catch(PackageManager.NameNotFoundException e) {
					String pattern = getResources().getString(R.string.errorApplicationRunning);
					throw new RuntimeException(pattern + Log.getStackTraceString(e));
				}
			}
		} catch(PackageManager.NameNotFoundException e) {
			String pattern = getResources().getString(R.string.errorApplicationRunning);
			// A failed lookup of this package is rethrown unchecked; LoadTask wraps it again, and
			// the remaining steps do not run.
			throw new RuntimeException(pattern + Log.getStackTraceString(e));
		}
	}

	//если были загружены соундфонты, показать уведомление
	final void showReadyNotification() {
		Intent show = new Intent(this, MediaLibraryActivity.class);
		show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent startShow = PendingIntent.getActivity(this, 0, show, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.app_ready_to_use));
        builder.setSmallIcon(R.drawable.ic_notify_sound_generated);
        builder.setContentIntent(startShow);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 replaces any earlier notification from this app that used the same id.
		nm.notify(1, builder.build());
	}
	
	//извлекает соундфонты
	private Collection buildSoundBankTasks() {
		ArrayList result = new ArrayList();
		melrador.instruments.InstrumentManager manager = melrador.instruments.InstrumentManager.getInstance();
		if( manager.hasMissingFonts() ) {
			SoundBankExtractTask task = new SoundBankExtractTask(this, manager);
			result.add(task);
		}
		if( manager.isDefaultMissing() ) {
			InstrumentGenerateTask task = new InstrumentGenerateTask(this);
			result.add(task);
		}
		hasSoundBanks = result.size()>0;
		return result;
	}
	
	//загружает инструмент
	final void loadInstrument() {
        try {
	        InstrumentInfo info = source.getDefaultInstrument();
	    	// define reading progress properties
	        handler.post( new ProgressSetupTask(this, info) );
	    	String template = getResources().getString(R.string.generatingInstrument);
	    	showStatus(template+" "+info.name);
	    	// run reading task
	    	ProgressListener listener = new ProgressListener(this);
	    	melrador.instruments.InstrumentManager.getInstance().installInstrument(info, listener);
		} catch (Exception e) {
			// Errors are printed and swallowed, so the list still goes on to open the main screen.
			e.printStackTrace();
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_application);
		ctx = this;
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if(!started) {
			handler = new Handler();
			infoText = (TextView) findViewById(R.id.loadInfoText);
			progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
			storage = new StorageDirectories(this);
			
			source = new melrador.instruments.InstrumentRepository(this);
			// Installed as the shared instance before the task list is built, because
			// buildSoundBankTasks and InstrumentLoadTask fetch the manager through getInstance.
			melrador.instruments.InstrumentManager manager = new melrador.instruments.InstrumentManager(this, this, storage, source);
			melrador.instruments.InstrumentManager.setInstance(manager);
			started = true;
			runInBackground(buildLoadTasks());
		}
	}
	
	
}
