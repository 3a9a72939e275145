/*
 * Binds melodies to rows that show a title plus a status label and icon, and reports a tapped
 * row's melody to one listener. onBindViewHolder fills each row from melody.status and attaches a
 * MelodyClickListener holding the position, which calls notifyMelodyClicked to look up the melody
 * in the same array.
 */
package melrador.melodyLibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibraryDemo.R;

public class MelodyAdapter extends RecyclerView.Adapter<MelodyViewHolder> {

    private Melody[] melodies;
    private Context context;
    private OnMelodySelectionListener listener;

    public MelodyAdapter(Melody[] melodies, Context context) {
        this.melodies = melodies;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return melodies.length;
    }

    public void setListener(OnMelodySelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set; the index comes from the listener bound with the row.
     */
    void notifyMelodyClicked(int adapterPosition) {
        if (this.listener != null) {
            this.listener.onMelodySelected(this.melodies[adapterPosition]);
        }
    }

    @Override
    public MelodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(MelodyViewHolder holder, int position) {
        Melody melody = melodies[position];
        holder.setTitle(melody.name);
        TextView statusText = holder.getStatusTextView();
        ImageView statusIcon = holder.getStatusIcon();
        // Each branch sets visibility explicitly because a recycled holder keeps the state of the
        // row it showed before: NOT_STARTED hides both views, while IN_PROGRESS and DONE show them
        // with their own icon and text.
        switch (melody.status) {
            case NOT_STARTED:
                statusText.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                break;
            case IN_PROGRESS:
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackground(this.context.getResources().getDrawable(R.drawable.ic_melody_in_progress));
                statusText.setText(this.context.getResources().getString(R.string.melody_status_in_progress));
                break;
            case DONE:
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackground(this.context.getResources().getDrawable(R.drawable.ic_melody_done));
                statusText.setText(this.context.getResources().getString(R.string.melody_status_finished));
                break;
        }
        View root = holder.getRootView();
        // A new listener per bind captures this row's position, since recycled views are rebound
        // to other rows.
        root.setOnClickListener(new MelodyClickListener(this, position));
    }

    public MelodyViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_melody, viewGroup, false);
        return new MelodyViewHolder(view);
    }
}
