/*
 * Native synth bridge; InstrumentSynth calls initFluidSynth first, then getSound once per key, and
 * deleteFluidSynth last.
 */
package melrador.piano;

public class FluidSynthAdapter {
    public native void initFluidSynth(String soundFontFileName, double sampleRate);
    public native byte[] getSound(int channel, int keyIndex, int velocity, int duration);
    public native void deleteFluidSynth();
}
