/*
 * Dialog preference that picks a key number from 10 to 28 with a NumberPicker and stores it as an
 * int. ApplicationPreferenceFragment finds it under KEY_PREFERENCE_KEY, so the value lands where
 * ApplicationPreferencesActivity.getKeyNumber reads it. keyNumber starts from the persisted or XML
 * default value, seeds the picker when the dialog opens, and is updated, persisted and reported to
 * the change listener when OK closes it.
 */
package melrador.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import melrador.melodyLibraryDemo.R;

public class KeyNumberPreference extends DialogPreference {
    private int keyNumber;
    private NumberPicker numberPicker;

    public KeyNumberPreference(Context context, AttributeSet attributes) {
        super(context, attributes);
        setDialogLayoutResource(R.layout.dialog_preference_key_number);
        setDialogTitle(R.string.keyNumberTitle);
    }

    private void notifyKeyNumberChanged(int newKeyNumber)
    {
        OnPreferenceChangeListener onChangeListener = getOnPreferenceChangeListener();
        if (onChangeListener != null) {
            // The listener's return value is not checked, and the value has already been persisted
            // by this point.
            onChangeListener.onPreferenceChange(this, newKeyNumber);
        }
    }

    @Override
    protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);
        numberPicker = (NumberPicker) view.findViewById(R.id.keyNumberPicker);
        // Limits the selectable key numbers to 10..28.
        numberPicker.setMinValue(10);
        numberPicker.setMaxValue(28);
        numberPicker.setValue(keyNumber);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling leaves both keyNumber and the stored value unchanged.
        if (positiveResult) {
            keyNumber = numberPicker.getValue();
            persistInt(keyNumber);
            notifyKeyNumberChanged(keyNumber);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        // Uses -1, the same "unset" value as getKeyNumber, when the XML gives no default.
        return attributes.getInteger(index, -1);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            keyNumber = this.getPersistedInt(-1);
        }
        else {
            // On first use the XML default is persisted at once, so later reads find a stored
            // value.
            keyNumber = (Integer) defaultValue;
            persistInt(keyNumber);
        }
    }
}
