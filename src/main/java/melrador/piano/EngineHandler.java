/*
 * Delivers a PianoEngine's loading messages on the looper it was built with and calls the engine's
 * listener for progress and for completion. A progress message carries the done count in arg1 and
 * the total in arg2. When the listener is null, both kinds of message are ignored.
 */
package melrador.piano;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EngineHandler extends Handler {

    final static int INITIALIZATION_FINISHED = 1;
    final static int INITIALIZATION_PROGRESS = 0;
    final PianoEngine engine;

    EngineHandler(PianoEngine engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case EngineHandler.INITIALIZATION_PROGRESS: {
                if (engine.listener != null) {
                    engine.listener.onLoadProgress(msg.arg1, msg.arg2);
                }
                break;
            }
            case EngineHandler.INITIALIZATION_FINISHED: {
                if (engine.listener != null) {
                    engine.listener.onLoadFinished();
                }
                break;
            }
        }
    }
}
