/*
 * Updates a ProgressDialog from messages sent to this handler: MSG_PROGRESS sets the progress to
 * arg1 and the maximum to arg2, while MSG_MESSAGE replaces the text and sets the progress to 50.
 * Any message is ignored while progressDialog is null.
 */
package melrador.progress;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler
{
    public static int MSG_PROGRESS = 1;
    public static int MSG_MESSAGE = 2;

    private ProgressDialog progressDialog;

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == MSG_PROGRESS && progressDialog != null)
        {
            progressDialog.setProgress(msg.arg1);
            progressDialog.setMax(msg.arg2);
        }
        if (msg.what == MSG_MESSAGE && progressDialog != null)
        {
            String message = (String) msg.obj;
            progressDialog.setMessage(message);
            progressDialog.setProgress(50);
        }
    }
}
