/*
 * Main menu screen: it shows the activity_main layout, sends clicks on its library and help
 * buttons through one handler that opens the matching screen, and opens the settings screen when
 * the options menu's settings item is chosen.
 */
package melrador;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import melrador.melodyDictant.HelpActivity;
import melrador.melodyLibrary.MediaLibraryActivity;
import melrador.melodyLibraryDemo.R;
import melrador.preferences.ApplicationPreferencesActivity;

/**
 * Main menu, opened after loading: the melody library, help, and settings from the options menu.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.libraryButton).setOnClickListener(this);
		findViewById(R.id.helpButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the two buttons register this listener, so any id other than the library button is
		// taken as the help button.
		Class<?> screen = view.getId() == R.id.libraryButton ? MediaLibraryActivity.class : HelpActivity.class;
		startActivity(new Intent(this, screen));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if( item.getItemId() == R.id.menu_settings ) {
			ApplicationPreferencesActivity.startWithParent(this, MainActivity.class.getName());
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
