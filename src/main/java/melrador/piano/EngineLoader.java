/*
 * Runnable that loads a PianoEngine's samples with the given listener on whichever thread runs it.
 */
package melrador.piano;

class EngineLoader implements Runnable {
    final PianoListener listener;
    final PianoEngine engine;

    EngineLoader(PianoEngine engine, PianoListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void run() {
        engine.loadSamples(listener);
    }
}
