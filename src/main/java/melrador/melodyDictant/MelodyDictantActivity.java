/*
 * Runs a melody dictation screen: the user hears a melody through a native FluidSynth-based MIDI
 * stream player and enters notes on an on-screen piano, and the answers are checked and saved as
 * progress. onStart starts a background MelodyLoadRunnable while loaded is false, and
 * package-level methods such as initialize, setupRenderView, onInstrumentReady and buildTitleText
 * serve that and other helpers. initialize creates the repositories, the model (dictant) and the
 * player that the click, key and preference handlers then rely on. Progress is saved on pause and
 * cleared through the reset dialog.
 */
package melrador.melodyDictant;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import melrador.BaseActivity;
import melrador.ScreenWidth;
import melrador.StorageDirectories;
import melrador.audiostreaming.MidiStreamPlayer;
import melrador.instruments.InstrumentInfo;
import melrador.instruments.InstrumentManager;
import melrador.instruments.InstrumentRepository;
import melrador.instruments.InstrumentsActivity;
import melrador.melodyDictant.dialog.ConfirmDialog;
import melrador.melodyDictant.dialog.ConfirmListener;
import melrador.melodyDictant.dialog.MelodyCorrectDialog;
import melrador.melodyDictant.dialog.WrongResultDialog;
import melrador.melodyLibrary.MelodyFileLoader;
import melrador.melodyLibrary.MelodyLibrary;
import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.CategoryRepository;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibrary.model.MelodyRepository;
import melrador.melodyLibrary.model.MelodyStatus;
import melrador.melodyLibraryDemo.R;
import melrador.piano.AudioSettings;
import melrador.piano.PianoEngine;
import melrador.piano.PianoHorizontalScrollView;
import melrador.piano.KeyListener;
import melrador.piano.PianoKeyboardView;
import melrador.piano.StaffRenderer;
import melrador.preferences.ApplicationPreferencesActivity;
import melrador.progress.ProgressDialogFragment;
import melrador.progress.ProgressHandler;
import melrador.screen.ScreenUtils;
import melrador.toast.ToastUtils;

import java.io.File;
import java.io.IOException;

public class MelodyDictantActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, ConfirmListener, MelodyViewListener,
		KeyListener {

	/**
	 * The one cache file is reused for every playback; prepareMidiFile deletes and rewrites it
	 * each time.
	 */
	private static String TEMP_MIDI_FILE_NAME = "tempMidi.mid"; 

	// Native FluidSynth synthesizer and the libraries it depends on
	static {
		// Dependencies load first, then fluidsynth, then its adapter. This runs once, when the
		// class is initialized, before any instance exists.
		System.loadLibrary("glib-2.0");
		System.loadLibrary("gthread-2.0");
		System.loadLibrary("gmodule-2.0");
		System.loadLibrary("gobject-2.0");
		System.loadLibrary("fluidsynth");
		System.loadLibrary("fluidsynthAdapter");
	}

	public static String EXTRA_MELODY_ID = "melodyId";

	/**
	 * Passes the melody id as an int extra; onCreate reads it back from here, or from the saved
	 * bundle after recreation.
	 */
	public static void launch(Context context, int melodyId) {
		Intent launchIntent = new Intent(context, MelodyDictantActivity.class);
		Bundle parameters = new Bundle();
		parameters.putInt(EXTRA_MELODY_ID, melodyId);
		launchIntent.putExtras(parameters);
		context.startActivity(launchIntent);
	}

	PianoEngine soundPlayer;

	private PianoKeyboardView pianoKeysView;
	private PianoHorizontalScrollView pianoScrollView;
	private int melodyId;
	private Melody melodyInfo;
	private Category category;
	private MelodyDictantRenderView renderView;
	private com.midifile.core.MidiFile melodyMidi;

	/**
	 * Null until initialize creates it, which is why onPause checks it.
	 */
	MelodyDictantModel dictant;
	private MidiStreamPlayer midiPlayer;
	private ProgressHandler uiHandler = new ProgressHandler();
	InstrumentRepository instrumentRepository;
	private StorageDirectories fileStorage;
	private MelodyFileLoader melodyLoader;
	private boolean checkRequested = false;
	private com.midifile.core.MidiFile originalMelodyMidi = null;
	/**
	 * onStart starts a new background load each time it runs while this stays false.
	 */
	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		// A fresh launch reads the id from the intent; a recreated activity takes it from the
		// saved bundle written in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle parameters = getIntent().getExtras();
			melodyId = parameters.getInt(EXTRA_MELODY_ID);
		} else {
			melodyId = savedInstanceState.getInt(EXTRA_MELODY_ID);
		}
		// Takes whatever engine is current at this moment; loadInstrument may replace it later.
		soundPlayer = InstrumentManager.getInstance().getCurrentEngine();
		setContentView(R.layout.activity_melody_dictant);

		// A reset dialog that survived recreation still points at the destroyed activity, so this
		// re-attaches it to the new one.
		restoreResetDialog();
	}

	private MelodyDictantRenderView findRenderView() {
		return (MelodyDictantRenderView) findViewById(R.id.melodyDictantRenderView);
	}

	/**
	 * Builds the player from the selected instrument's sound font file at the device sample rate
	 * and registers the model as its listener. It needs instrumentRepository, fileStorage and
	 * dictant, so initialize calls it after initDictant. Any failure is logged and rethrown as a
	 * RuntimeException that includes the stack trace.
	 */
	private void initMidiPlayer() {
		try {
			AudioSettings audioSettings = new AudioSettings();
			InstrumentInfo selectedInstrument = instrumentRepository
					.getSelectedInstrument();
			File soundFontFile = fileStorage
					.getSoundFontFile(selectedInstrument.fileName);
			midiPlayer = new MidiStreamPlayer(soundFontFile.getPath(),
					audioSettings.getSampleRate());
			midiPlayer.addListener(dictant);
		} catch (Exception e) {
			String msg = "Init midi stream player error:"
					+ Log.getStackTraceString(e);
			Log.e("MelodyDictant", msg);
			throw new RuntimeException(msg);
		}
	}

	/**
	 * Configures the keyboard from the selected instrument, the melody's lowest and highest notes
	 * and the clef's target octave. A default key count is filled in before the stored count is
	 * read back and applied.
	 */
	private void setupPiano(InstrumentRepository instrumentRepository,
			MelodyDictantModel dictant) {
		pianoKeysView.setShowKeys(ApplicationPreferencesActivity
				.isShowKeyNames(this));
		pianoKeysView.setInstrument(
				instrumentRepository.getSelectedInstrument(),
				dictant.getLowestNote(), dictant.getHighestNote(),
				StaffRenderer.targetOctave(this.dictant.getClef()));
		applyKeysPerDisplay();
		pianoKeysView.initDisplay();
		pianoKeysView
				.setWhiteKeysPerDisplay(ApplicationPreferencesActivity.getKeyNumber(this));
	}

	private void findPianoViews() {
		pianoKeysView = (PianoKeyboardView) findViewById(R.id.pianoKeysView);
		pianoScrollView = (PianoHorizontalScrollView) findViewById(R.id.pianoContainer);
		pianoKeysView.setPianoKeysContainer(pianoScrollView);
	}

	// Picks a default number of visible white keys from the screen size when none is stored
	private void applyKeysPerDisplay() {
		int keysPerDisplay = ApplicationPreferencesActivity.getKeyNumber(this);

		// A negative stored count means none was chosen; for example, a seven-inch screen stores
		// 18. Screen sizes not listed leave the value negative.
		if (keysPerDisplay < 0) {
			ScreenWidth screenWidth = ScreenUtils.getScreenSize(this);
			switch (screenWidth) {
			case ForInchWidth:
				ApplicationPreferencesActivity.setKeyNumber(this, 14);
				break;
			case SevenInchWidth:
				ApplicationPreferencesActivity.setKeyNumber(this, 18);
				break;
			case TenInchWidth:
				ApplicationPreferencesActivity.setKeyNumber(this, 23);
				break;
			}
		}
	}

	/**
	 * Looks up the piano views, so it must run after setContentView, and subscribes this activity
	 * to key presses before configuring the keyboard.
	 */
	final void onInstrumentReady(InstrumentRepository instrumentRepository,
			MelodyDictantModel dictant) {
		findPianoViews();
		pianoKeysView.addKeyListener(this);
		setupPiano(instrumentRepository, dictant);
	}

	// Whether the selected instrument covers the note range of the original melody
	final boolean canPlay() {
		InstrumentInfo instrument = instrumentRepository.getSelectedInstrument();
		// Only the original melody's range counts; for example, an instrument covering notes 48 to
		// 84 fails for a melody reaching 86.
		return instrument.covers(dictant.getOriginalMelody()
				.getMinNote(), dictant.getOriginalMelody().getMaxNote());
	}

	/**
	 * If the instrument is not the loaded one, this shows a progress dialog and asks the manager
	 * to switch engines, with a MelodyProgressListener receiving the dialog and manager. Otherwise
	 * it only refreshes soundPlayer from the current engine.
	 */
	private void loadInstrument(InstrumentInfo instrument) {
		InstrumentManager manager = InstrumentManager.getInstance();
		if (!manager.isCurrentInstrument(instrument)) {
			String message = getResources().getString(
					R.string.instrument_loading)
					+ " " + instrument.name;
			ProgressDialogFragment dialog = ProgressDialogFragment
					.newInstance(message);
			dialog.show(getFragmentManager(), "load_instrument");
			manager.switchEngine(instrument, fileStorage,
					new MelodyProgressListener(this, dialog, manager));
		} else {
			soundPlayer = manager.getCurrentEngine();
		}
	}

	/**
	 * Finds the melody by id, then its category, then loads the melody's MIDI sequence into
	 * originalMelodyMidi through a loader built on the asset manager and storage directories.
	 * fileStorage must already exist.
	 */
	private void loadMelody() {
		MelodyLibrary library = MelodyLibrary.getInstance();
		CategoryRepository categoryRepository = library.getCategoryRepository();
		MelodyRepository melodyRepository = library.getMelodyRepository();
		melodyInfo = categoryRepository.getMelody(melodyId);
		category = melodyRepository.getCategory(melodyInfo.categoryId);
		Log.i("MelodyDictant", "Starting MelodyDictantActivity for melody = "
				+ melodyInfo.name + " id = " + melodyInfo.id);
		melodyLoader = new MelodyFileLoader(getAssets(), fileStorage);
		originalMelodyMidi = melodyLoader.loadMelodySequence(category, melodyInfo);
	}

	// Writes the chosen melody to a temporary MIDI file and hands it to the player
	private void prepareMidiFile(boolean original) throws IOException {

		melodyMidi = null;
	 
		// true plays the reference melody; false plays what the user has entered so far.
		if (original)
			melodyMidi = dictant.getOriginalView();
		else
			melodyMidi = dictant.getUserView();

	 
		File midiCacheFile = fileStorage.getCacheFile(TEMP_MIDI_FILE_NAME);

		// The old file is removed before each write so the cache file holds only the melody just
		// chosen.
		midiCacheFile.delete();
		melodyMidi.writeToFile(midiCacheFile);
		midiPlayer.setMidiFile(midiCacheFile.getPath());
	}

	/**
	 * Playback speed and difficulty are read once here; later changes reach the model through
	 * onSharedPreferenceChanged.
	 */
	private void initDictant(com.midifile.core.MidiFile originalMelody, Melody melody) {

		PlaybackSpeed playbackSpeed = ApplicationPreferencesActivity
				.getPlaybackSpeed(this);
		Difficulty difficulty = ApplicationPreferencesActivity
				.getDifficulty(this);

		dictant = new MelodyDictantModel(difficulty, melody, originalMelody,
				playbackSpeed, this);
	}

	private void showCheckResult(boolean isCorrect) {
		if (!isCorrect) {

			// A wrong answer gets a dialog whose DisplayModeListener acts on this activity; a
			// correct answer shows a plain success dialog.
			WrongResultDialog dialog = new WrongResultDialog();
			dialog.show(getFragmentManager(), "dialog_fragment_id");
			dialog.setListener(new DisplayModeListener(this));

		} else {
			MelodyCorrectDialog dialog = new MelodyCorrectDialog();
			dialog.show(getFragmentManager(), "TagID");
		}
	}

	final void setupRenderView() {
		renderView = findRenderView();
		HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.melodyDictantContainer);
		renderView.setModel(dictant, scrollView);
	}

	public void onClearNoteClick(View view) {
		dictant.clearNote();
	}

	public void onClearPlaybackSelection(View view) {
		dictant.resetRange();
	}

	/**
	 * Stops playback first. On success the melody is marked DONE and saved at once rather than
	 * waiting for onPause.
	 */
	public void onClickCheckMelodyButton(View view) {
		if (midiPlayer != null)
			midiPlayer.stop();
		checkRequested = true;
		boolean result = dictant.isComplete();
		showCheckResult(result);
		if (result) {
			CategoryRepository categoryRepository = MelodyLibrary
					.getInstance().getCategoryRepository();

			melodyInfo.status = MelodyStatus.DONE;
			categoryRepository.saveMelody(melodyInfo);
		}

	}

	public void onClickChooseInstrumentButton(View view) {
		if (midiPlayer != null)
			midiPlayer.stop();
		openInstrumentChooser();
	}

	public void onClickResetMelodyDictant(View view) {
		FragmentManager fragmentManager = getFragmentManager();
		String title = getResources().getString(
				R.string.resetMelodyDictantMessage);
		String resetNotesText = getResources().getString(R.string.resetNotes);
		String noText = getResources().getString(R.string.cancel_button_text);
		// Confirming leads to onConfirm, which reloads the model and clears the saved progress.
		// The tag lets restoreResetDialog find this dialog after recreation.
		ConfirmDialog confirmDialog = ConfirmDialog.newInstance(title,
				resetNotesText, noText);
		confirmDialog.setListener(this);
		confirmDialog.show(fragmentManager, "ResetNotesDialogTag");
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			// Passes this class name so the preferences screen can return here.
			ApplicationPreferencesActivity.startWithParent(this,
					MelodyDictantActivity.class.getName());
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves only when the model exists and has answers, so pausing during loading or before
		// any answer writes nothing.
		if (dictant != null && dictant.hasAnswers())
			saveMelodyProgress();
	}

	/**
	 * Restarts the reference melody: stop, rewrite the cache file, then start. Errors are logged
	 * with their stack trace and rethrown.
	 */
	public void onPlayMelodyClick(View view) throws IOException {
		try {
			midiPlayer.stop();
			prepareMidiFile(true);
			midiPlayer.start();
		} catch (Exception e) {
			Log.e("MelodyDictant",
					"Can't start play melody"
							+ Log.getStackTraceString(e));
			throw e;
		}
	}

	public void onPlayUserMelodyClick(View view) throws IOException {
		try {
			midiPlayer.stop();
			prepareMidiFile(false);
			midiPlayer.start();
		} catch (Exception e) {
			Log.e("MelodyDictant",
					"Can't start play melody"
							+ Log.getStackTraceString(e));
			throw e;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the id the same way onCreate does for a recreated activity.
		melodyId = savedInstanceState.getInt(EXTRA_MELODY_ID);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(EXTRA_MELODY_ID, melodyId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// A speed change goes straight to the model. A failed difficulty change is only logged, so
		// the screen stays open.
		if (key.equals("pref_key_playback_speed_v2"))
			dictant.setMode(ApplicationPreferencesActivity.getPlaybackSpeed(this));
		if (key.equals("pref_key_difficultMode")) {
			try {
				dictant.setDifficulty(ApplicationPreferencesActivity
						.getDifficulty(this));
			} catch (Exception e) {
				Log.e("MelodyDictant", "Error changing difficulty:"
						+ Log.getStackTraceString(e));
			}
		}

		// This runs for every preference key, including unrelated ones, so a change such as
		// toggling key names takes effect here.
		adjustPianoWeight();
		setupPiano(instrumentRepository, dictant);
		findViewById(R.id.melodyDictantContainer).invalidate();
	}

	/**
	 * Order matters: loadMelody needs fileStorage, initDictant needs the loaded MIDI and melody,
	 * and initMidiPlayer needs the model so it can register it. The title update is posted last
	 * through the UI handler.
	 */
	final void initialize() {
		// Registered here and unregistered in onDestroy.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);

		adjustPianoWeight(); 

		instrumentRepository = new InstrumentRepository(this);
		fileStorage = new StorageDirectories(this);

		loadMelody();
		initDictant(originalMelodyMidi, melodyInfo);
		initMidiPlayer();

		uiHandler.post(new TitleUpdateRunnable(this));
	}

	/**
	 * Gives the piano container weight 1 in its parent and requests a new layout; the cast
	 * requires LinearLayout parameters.
	 */
	private void adjustPianoWeight() { 

		PianoHorizontalScrollView scrollView = (PianoHorizontalScrollView) findViewById(R.id.pianoContainer);
		scrollView.getLayoutParams();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView
				.getLayoutParams();
		layoutParams.weight = 1;
		scrollView.setLayoutParams(layoutParams);
		scrollView.requestLayout();
	}

	/**
	 * Stores the user's melody as XML with the status DONE or IN_PROGRESS, depending on
	 * completeness, then shows a toast. Any failure becomes a RuntimeException naming the melody.
	 */
	private void saveMelodyProgress() {
		try {
			CategoryRepository categoryRepository = MelodyLibrary
					.getInstance().getCategoryRepository();
			// Saves the serialized state of the user melody as the progress record.
			String savedResult = dictant.getUserMelody().toXml();
			melodyInfo.savedResult = savedResult;
			if(dictant.isComplete())
				melodyInfo.status = MelodyStatus.DONE;
			else
				melodyInfo.status = MelodyStatus.IN_PROGRESS;
			categoryRepository.saveMelody(melodyInfo);
			showSavingMessage();
		} catch (Exception e) {
			throw new RuntimeException("Can't save melody " + melodyInfo.name
					+ Log.getStackTraceString(e));
		}
	}

	private void showSavingMessage() {
		String message = getString(R.string.user_melody_saving_message);
		ToastUtils.showToast(message, this);
	}

	/**
	 * Returns the stored record to its unstarted form: an empty saved result and NOT_STARTED.
	 */
	private void resetMelodyProgress() {
		melodyInfo.savedResult = "";
		melodyInfo.status = MelodyStatus.NOT_STARTED;
		MelodyLibrary library = MelodyLibrary.getInstance();
		library.getCategoryRepository().saveMelody(melodyInfo);
	}

	final CharSequence buildTitleText() {
		StringBuilder builder = new StringBuilder();
		String separator = " - ";
		String categoryName = category.name;
		String melodyName = melodyInfo.name;
		// For example, category "Folk" and melody "Lullaby" give "Folk - Lullaby".
		return builder.append(categoryName).append(separator).append(melodyName).toString();
	}

	@Override
	public void onConfirm() {
		try {
			// The model is reloaded before the stored progress is cleared, so if reload throws,
			// the saved progress stays.
			dictant.reload();
			resetMelodyProgress();
		} catch (Exception e) {
			throw new RuntimeException("Can't reset dictant notes", e);
		}
	}

	final void openInstrumentChooser() { 
		InstrumentManager instrumentManager = InstrumentManager.getInstance();
		int firstNote = dictant.getOriginalMelody().getMinNote();
		int lastNote = dictant.getOriginalMelody().getMaxNote();
 
		Intent intent = new Intent(this, InstrumentsActivity.class);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) { 

			// Only a RESULT_OK answer carries a name under INSTRUMENT_NAME; cancelling leaves the
			// instrument unchanged.
			if (resultCode == RESULT_OK) {
				String instrumentName = data
						.getStringExtra("INSTRUMENT_NAME");
				selectInstrument(instrumentName);
			}
		}
	}

	public void selectInstrument(String instrumentName) {
		// The player is rebuilt only if one existed. initMidiPlayer reads the repository's
		// selected instrument, so it uses whatever selection is stored at that moment.
		if (midiPlayer != null) {
			midiPlayer.stop();
			releaseMidiPlayer();
			initMidiPlayer();
		}

		InstrumentInfo instrument = instrumentRepository
				.findInstrumentByName(instrumentName);
		// Loads or switches the engine for the named instrument, then reconfigures the keyboard
		// for it.
		loadInstrument(instrument);
		setupPiano(instrumentRepository, dictant);
	}

	@Override
	protected void onDestroy() {

		// Clears the shared manager's progress listeners and unregisters this activity from
		// preference changes, so the singletons no longer call back into it. The keyboard's
		// current key count is then stored in PianoPref under keys_number.
		InstrumentManager.getInstance().clearProgressListeners();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);

		if (midiPlayer != null)
			midiPlayer.release();
		PianoKeyboardView pianoKeys = (PianoKeyboardView) findViewById(R.id.pianoKeysView);
		int keysCount = pianoKeys.getWhiteKeysPerDisplay();

		SharedPreferences prefs = getSharedPreferences("PianoPref",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("keys_number", keysCount);
		editor.commit();

		super.onDestroy();
	}

	private void releaseMidiPlayer() {
		// The model is unhooked before release, and the field is nulled so that later null checks
		// skip the player.
		if (midiPlayer != null) {
			midiPlayer.removeListener(dictant);
			midiPlayer.release();
			midiPlayer = null;
		}
	}

	@Override
	public void onKeyPressed(int key) {
		// A press both sounds the key and records it as an answer; a release only stops the sound.
		soundPlayer.playKey(key);
		dictant.answerNote(key);
	}

	@Override
	public void onKeyReleased(int key) {
		soundPlayer.stopKey(key);
	}

	private void restoreResetDialog() {
		// Finds the reset dialog by the tag used in onClickResetMelodyDictant.
		ConfirmDialog dialog = (ConfirmDialog) getFragmentManager()
				.findFragmentByTag("ResetNotesDialogTag");
		if (dialog != null)
			dialog.setListener(this);
	}

	@Override
	public void onCancel() { 
	}

	@Override
	public void onDataChanged() {
		if (dictant.isComplete()) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		}
	}

	public void onMelodyStopClick(View view) {
		if (midiPlayer != null)
			midiPlayer.stop();
	}

	@Override
	public void	onNoteChanged(NoteSegment current, int index)
	{
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (midiPlayer != null)
			midiPlayer.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			if (!loaded) {
				// The progress dialog cannot be cancelled. It is passed with this activity to
				// MelodyLoadRunnable, which runs on a new thread instead of the UI thread.
				ProgressDialog progressDialog = ProgressDialog.show(this,
						"Please wait ...", "Loading melody ...", true);
				progressDialog.setCancelable(false);
				MelodyLoadRunnable loadRunnable = new MelodyLoadRunnable(this,
						progressDialog);
				Thread loadThread = new Thread(loadRunnable);
				loadThread.start();
			}
		} catch (Exception e) {
			Log.e("MelodyDictant", Log.getStackTraceString(e));
			throw new RuntimeException("Can't start melody dictant", e);

		}
	}
}
