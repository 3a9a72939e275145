/*
 * Shows the melodies of one category in a list and forwards a tapped melody to the hosting
 * activity. The category comes either from arguments set by newInstance, read in onCreate and
 * loaded in onCreateView, or from selectCategory, which the activity calls in two-pane mode.
 * onStart reloads the list from the repository for a known category, so changes made while the
 * fragment was stopped appear. Clicks go from the adapter to MelodySelectionForwarder and then to
 * listener, which holds the activity between onAttach and onDetach.
 */
package melrador.melodyLibrary;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibraryDemo.R;
import melrador.screen.DividerItemDecoration;

public class MelodiesFragment extends Fragment {

    /**
     * Package-visible so MelodySelectionForwarder can read it at click time; null after onDetach,
     * and then clicks are dropped.
     */
    OnMelodySelectionListener listener;
    private Melody[] melodies;
    private View rootView;
    private RecyclerView recyclerView;
    private MelodyAdapter adapter;
    /**
     * -1 means no category yet; onCreateView and onStart load a list only when the id is above
     * zero.
     */
    private int categoryId = -1;
    private String categoryName;

    public static MelodiesFragment newInstance(int id, String categoryName) {
        Bundle arguments = new Bundle();
        arguments.putInt("CategoryIdKey", id);
        arguments.putString("CategoryNameKey", categoryName);
        MelodiesFragment melodiesFragment = new MelodiesFragment();
        melodiesFragment.setArguments(arguments);
        return melodiesFragment;
    }

    /**
     * Builds a new adapter on each call instead of updating the old one; the list view must
     * already exist, so this works only after onCreateView.
     */
    private void showMelodies(Melody[] melodies) {
        // показываем список мелодий
        this.adapter = new MelodyAdapter(melodies, getActivity());
        this.adapter.setListener(new MelodySelectionForwarder(this));
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Also stores the id and name, so onStart reloads the same category after the fragment is
     * stopped and started again.
     */
    public void selectCategory(Category category) {
        categoryId = category.id;
        categoryName = category.name;
        melodies = MelodyLibrary.getInstance().getCategoryRepository().getMelodiesByCategory(category.id);
        showMelodies(melodies);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (OnMelodySelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMelodySelectionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only for fragments made by newInstance; the one added in two-pane mode
        // has none and keeps categoryId at -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("CategoryIdKey");
            categoryName = arguments.getString("CategoryNameKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_melodies, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.melodies_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_bottom_line)));

        // A Category is rebuilt from the stored id and name so the load goes through
        // selectCategory.
        if (categoryId > 0) {
            Category category = new Category();
            category.name = categoryName;
            category.id = categoryId;
            selectCategory(category);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (categoryId > 0) {
            melodies = MelodyLibrary.getInstance().getCategoryRepository().getMelodiesByCategory(categoryId);
            showMelodies(melodies);
        }
    }
}
