/*
 * Shows a short toast with a custom layout. The message layout is inflated with the activity's
 * inflater and its text is set. The result becomes the view of a Toast built on the application
 * context.
 */
package melrador.toast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import melrador.melodyLibraryDemo.R;

public class ToastUtils {

    public static void showToast (String msg, Activity activity)
    {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.toast_layout_root);

        LayoutInflater inflater = activity.getLayoutInflater();

        // With a non-null root, inflate attaches the new layout to it and returns that root. When
        // the activity has no toast_layout_root, viewGroup is null and the new layout itself is
        // returned.
        View toastLayout = inflater.inflate(R.layout.view_toast_message, viewGroup);

        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toastMessage);

        toastTextView.setText(msg);
        Toast toast = new Toast(activity.getApplicationContext());

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

}
