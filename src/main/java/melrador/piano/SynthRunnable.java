/*
 * Worker body for InstrumentSynth: it runs the task and reports any thrown exception, whether an
 * interrupt or any other error, as a cancellation after logging it.
 */
package melrador.piano;

import android.util.Log;

class SynthRunnable implements Runnable {

    final InstrumentSynth task;

    SynthRunnable(InstrumentSynth task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.runTask();
        } catch (InterruptedException e) {
            Log.i("MelodyDictant", "Task has been cancelled.");
            task.notifyCancelled();
        } catch (Exception e) {
            task.notifyCancelled();
            Log.e("MelodyDictant", "Task has finished with error: " + Log.getStackTraceString(e));
        }
    }

}
