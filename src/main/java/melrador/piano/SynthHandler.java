/*
 * Runs on the main looper and turns InstrumentSynth worker messages into InstrumentManager calls.
 * Code 0 cancels the named install, code 1 stores the DialogEntry's progress on the owner and
 * forwards it, and code 2 reports the named instrument as finished. Other codes are ignored.
 */
package melrador.piano;

import android.os.Handler;
import android.os.Looper;

import melrador.instruments.dialogs.DialogEntry;

class SynthHandler extends Handler {

    final InstrumentSynth owner;

    SynthHandler(final InstrumentSynth owner, final Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:
                String cancelledName = (String) msg.obj;
                owner.manager.cancelInstall(cancelledName);
                break;
            case 1:
                DialogEntry progress = (DialogEntry) msg.obj;
                owner.maxProgress = progress.maxValue;
                owner.currentProgress = progress.currentValue;
                owner.manager.notifyProgress(progress);
                break;
            case 2:
                String instrumentName = (String)msg.obj;
                owner.manager.onInstallFinished(instrumentName);
                break;
        }
    }
}
