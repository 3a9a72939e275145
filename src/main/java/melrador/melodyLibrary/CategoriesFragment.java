/*
 * Shows the categories from the melody repository in a vertical list and passes a tapped category
 * on to the hosting activity. The fragment is itself the adapter's listener, so a click goes from
 * the adapter to this fragment and then to the activity captured in onAttach. onAttach must have
 * run before a click reaches onCategorySelected, and onDetach clears the activity reference again.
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
import melrador.melodyLibraryDemo.R;
import melrador.screen.DividerItemDecoration;

public class CategoriesFragment extends Fragment implements OnCategorySelectionListener {

    /**
     * The host activity, set in onAttach and cleared in onDetach. onCategorySelected calls it
     * without a null check, so it must be set while clicks can arrive.
     */
    private OnCategorySelectionListener listener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CategoryAdapter adapter;

    @Override
    public void onCategorySelected(Category category) {
        listener.onCategorySelected(category);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming it, instead of on the first click.
            listener = (OnCategorySelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCategorySelectionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.categories_recyclerView);
        recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(this.layoutManager);

        // Categories are read once per view creation from the shared MelodyLibrary instance, which
        // the activity must have set before this view is built.
        Category[] categories =
                MelodyLibrary.getInstance().getMelodyRepository().getCategories();
        // обновляем список
        this.adapter = new CategoryAdapter(categories, getActivity());
        // Registering this fragment is what routes a row click on to the activity through
        // onCategorySelected.
        this.adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_bottom_line)));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
