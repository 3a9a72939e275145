/*
 * Holds the views of one melody row, looked up once when the holder is created: the root view for
 * clicks, the title text, and the status text and icon that the adapter shows or hides. The
 * getters expose them so the adapter can set visibility, image and text on every bind.
 */
package melrador.melodyLibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melrador.melodyLibraryDemo.R;

public class MelodyViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTextView;
    private final View rootView;
    private final TextView statusTextView;
    private final ImageView statusIcon;

    public MelodyViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // Each id must exist in the row layout; findViewById returns null for a missing one, and
        // the field stays null.
        titleTextView = (TextView) itemView.findViewById(R.id.melodyTextView);
        statusTextView = (TextView) itemView.findViewById(R.id.status_text);
        statusIcon = (ImageView) itemView.findViewById(R.id.melodyStatusIcon);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }
}
