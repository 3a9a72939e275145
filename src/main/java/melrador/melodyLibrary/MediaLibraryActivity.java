/*
 * Hosts the melody library screen: it sets up the shared MelodyLibrary, then places a category
 * list and, when the layout has a melodies container, a melody list beside it. In two-pane mode a
 * chosen category is pushed into the existing melodies fragment. In single-pane mode the melodies
 * fragment replaces the category list on the back stack, and categorySelected records that. Back
 * and Up both check categorySelected, popping back to the list if set and otherwise leaving the
 * screen. A chosen melody opens MelodyDictantActivity with the melody id.
 */
package melrador.melodyLibrary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;

import melrador.BaseActivity;
import melrador.MainActivity;
import melrador.database.MelodyDatabaseHelper;
import melrador.melodyDictant.MelodyDictantActivity;
import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibraryDemo.R;
import melrador.preferences.ApplicationPreferencesActivity;

public class MediaLibraryActivity extends BaseActivity implements OnMelodySelectionListener, OnCategorySelectionListener {

    /**
     * True when the layout has a melodies container; decided in setupFragments and read by
     * onCategorySelected.
     */
    private boolean twoPane = false;
    /**
     * Set only in single-pane mode after a category's melodies replace the list; cleared when back
     * or Up pops that entry.
     */
    private boolean categorySelected;
    private MelodiesFragment melodiesFragment;

    /**
     * Removes fragments the framework restored under either tag in one transaction, so
     * setupFragments can add fresh ones without duplicates in the containers.
     */
    private void removeFragments() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment categoriesFragment = fragmentManager.findFragmentByTag("CategoriesFragmentTag");
        Fragment restoredMelodiesFragment = fragmentManager.findFragmentByTag("MelodiesFragmentTag");
        if (categoriesFragment != null) {
            transaction.remove(categoriesFragment);
        }
        if (restoredMelodiesFragment != null) {
            transaction.remove(restoredMelodiesFragment);
        }
        transaction.commit();
    }

    private void setupFragments(boolean remove) {

        if (remove) removeFragments();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CategoriesFragment fragment = new CategoriesFragment();
        // The layout chosen for the current configuration decides the mode: a present melodies
        // container means two panes.
        View containerView = findViewById(R.id.melodiesContainer);

        transaction.add(R.id.categoriesContainer, fragment, "CategoriesFragmentTag");
        // в одноколоночном режиме добавляем в back stack
        if (containerView == null) {
            transaction.addToBackStack("categories");
        }

        transaction.commit();

        // если контейнер melodiesContainer не нулловый, значит два фрагмента должны быть положены рядом
        if (containerView != null) {
            twoPane = true;
            // The reference is kept so onCategorySelected can call selectCategory on it directly
            // instead of replacing fragments.
            melodiesFragment = new MelodiesFragment();
            FragmentTransaction melodiesFragmentTransaction = getFragmentManager().beginTransaction();
            melodiesFragmentTransaction.add(R.id.melodiesContainer, melodiesFragment, "MelodiesFragmentTag");
            melodiesFragmentTransaction.commit();
        } else {
            twoPane = false;
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        if (twoPane) {
            this.melodiesFragment.selectCategory(category);
        } else {
            setTitle(category.name);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Id and name travel as fragment arguments, so the fragment can load its list again
            // after it is recreated.
            this.melodiesFragment = MelodiesFragment.newInstance(category.id, category.name);
            // Replacing in the same container hides the category list; the tag is the one
            // removeFragments looks for.
            transaction.replace(R.id.categoriesContainer, melodiesFragment, "MelodiesFragmentTag");
            // This allows to back via back button
            transaction.addToBackStack(null);
            transaction.commit();
            this.categorySelected = true;
        }
    }

    @Override
    public void onMelodySelected(Melody melody) {
        MelodyDictantActivity.launch(this, melody.id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.main_menu_back_button));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);

        // Set before the fragments are set up, since both fragments read
        // MelodyLibrary.getInstance() when they build their lists.
        MelodyLibrary melodyLibrary = new MelodyLibrary(MelodyDatabaseHelper.getInstance(this, getAssets()));
        MelodyLibrary.setInstance(melodyLibrary);

        // With false the preference defaults from XML are applied only if they have not been
        // applied before, leaving stored values alone.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        setContentView(R.layout.activity_melodies_lib);

        // After recreation the restored fragments are removed first, so each container ends up
        // with one new fragment.
        if (savedInstanceState != null) {
            setupFragments(true);
        } else {
            setupFragments(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper obtained through the same getInstance call that onCreate used to build
        // the library.
        MelodyDatabaseHelper.getInstance(this, getAssets()).close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In single-pane mode back from a category does what up does. Back from the category list
        // leaves, since its own back stack entry would only empty the screen.
        if (categorySelected) {
            getFragmentManager().popBackStack();
            this.categorySelected = false;
            // Restores the title that onCategorySelected replaced with the category name.
            setTitle(getResources().getString(R.string.main_menu_back_button));
        }
        else
        finish();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_settings:
                ApplicationPreferencesActivity.startWithParent(this, MainActivity.class.getName());
                return true;
            case android.R.id.home:
                // Up mirrors onBackPressed: it first pops a shown category, and only navigates up
                // to the parent when the category list is already showing.
                if (categorySelected) {
                    getFragmentManager().popBackStack();
                    this.categorySelected = false;
                    setTitle(getResources().getString(R.string.main_menu_back_button));
                }
                else
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onMenuItemSelected(featureId, item);
        }
    }
}
