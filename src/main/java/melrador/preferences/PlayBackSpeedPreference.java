/*
 * Dialog preference offering three playback speeds (twice faster, normal, twice slower) as radio
 * buttons, stored as the speed's float factor. The speed field holds the current value. It is
 * loaded from storage in onSetInitialValue and onCreateView, and it sets both the summary text and
 * which radio is checked when the dialog binds. Confirming with OK reads the checked radio,
 * persists its factor, refreshes the summary and notifies any change listener, whose return value
 * is ignored.
 */
package melrador.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import melrador.melodyDictant.PlaybackSpeed;
import melrador.melodyLibraryDemo.R;

public class PlayBackSpeedPreference extends DialogPreference {
    private RadioButton fasterRadio;
    private RadioButton normalRadio;
    private RadioButton slowerRadio;

    private PlaybackSpeed speed;
    public static final String PLAYBACK_SPEED_V2_KEY = "pref_key_playback_speed_v2";
    /**
     * Used when nothing has been persisted yet, and as the value stored on first use.
     */
    private final float defaultSpeed = PlaybackSpeed.NORMAL.getFactor();

    public PlayBackSpeedPreference(Context context, AttributeSet attributes) {
        super(context, attributes);
        setDialogLayoutResource(R.layout.dialog_fragment_playback_speed);
        setDialogTitle(R.string.change_playbackSpeed);
    }

    /**
     * Also updates speed when a radio is checked. With no radio checked it returns NORMAL and
     * leaves speed unchanged.
     */
    private PlaybackSpeed selectedSpeed() {
        PlaybackSpeed answer;

        if (fasterRadio.isChecked()) {
            answer = PlaybackSpeed.TWICE_FASTER;
            speed = answer;
        }
        else if (normalRadio.isChecked()) {
            answer = PlaybackSpeed.NORMAL;
            speed = answer;
        }
        else if (slowerRadio.isChecked()) {
            answer = PlaybackSpeed.TWICE_SLOWER;
            speed = answer;
        }
        else {
            answer = PlaybackSpeed.NORMAL;
        }

        return answer;
    }

    private void notifySpeedChanged(float newValue) {
        OnPreferenceChangeListener onChangeListener = getOnPreferenceChangeListener();

        if (onChangeListener != null) {
            onChangeListener.onPreferenceChange(this, newValue);
        }
    }

    private void updateSummary(PlaybackSpeed speed)
    {
        switch (speed) {
            case NORMAL:
                setSummary(R.string.speedNormal);
                break;
            case TWICE_FASTER:
                setSummary(R.string.speedTwiceFaster);
                break;
            case TWICE_SLOWER:
                setSummary(R.string.speedTwiceSlower);
                break;
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        fasterRadio = (RadioButton) view.findViewById(R.id.twiceFasterPlaybackSpeed);
        normalRadio = (RadioButton) view.findViewById(R.id.normalPlaybackSpeed);
        slowerRadio = (RadioButton) view.findViewById(R.id.twiceSlowerPlaybackSpeed);
        // Refreshes the summary each time the dialog opens, from the speed loaded earlier.
        updateSummary(speed);

        // Checks the radio that matches the stored speed, so the dialog opens on the current
        // choice.
        switch (speed) {
            case NORMAL:
                normalRadio.setChecked(true);
                break;
            case TWICE_FASTER:
                fasterRadio.setChecked(true);
                break;
            case TWICE_SLOWER:
                slowerRadio.setChecked(true);
                break;
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Re-read from storage each time the row's view is created, so the summary shows the saved
        // speed.
        speed = PlaybackSpeed.fromFactor(getPersistedFloat(defaultSpeed));
        updateSummary(speed);

        return super.onCreateView(parent);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            PlaybackSpeed selected = selectedSpeed();
            float speedFactor = selected.getFactor();
            // Persist, then summary, then listener, so a listener that reads storage sees the new
            // factor.
            persistFloat(speedFactor);
            updateSummary(selected);
            notifySpeedChanged(speedFactor);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        // onSetInitialValue never uses this value and falls back to defaultSpeed.
        return attributes.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            speed = PlaybackSpeed.fromFactor(getPersistedFloat(defaultSpeed));
        }
        else {
            // On first use the NORMAL factor is written out, so later getPersistedFloat calls find
            // a stored value.
            speed = PlaybackSpeed.fromFactor(defaultSpeed);
            persistFloat(speed.getFactor());
        }
    }
}
