/*
 * Shows the help layout with an up arrow and no home icon in the action bar, and titles it with
 * the back string.
 */
package melrador.melodyDictant;

import android.app.Activity;
import android.os.Bundle;

import melrador.melodyLibraryDemo.R;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_help);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		setTitle(getResources().getString(R.string.back));
	}

}
