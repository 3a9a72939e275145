/*
 * Supplies fixed audio figures; both getters return 22050.
 */
package melrador.piano;

public class AudioSettings {

    public int getSampleRate() {
        return 22050;
    }

    public int getBufferSize() {
        return 22050;
    }

}
