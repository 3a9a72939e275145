package melrador;

import android.app.Activity;
import android.view.Menu;

import melrador.melodyLibraryDemo.R;

/**
 * Screens with the options menu; its one item, R.id.menu_settings, is handled by the subclasses.
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true shows the menu.
		return true;
	}

}
