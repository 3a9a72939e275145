/*
 * Playback speeds as multipliers on event ticks: below 1 shortens times and plays faster, above 1
 * plays slower.
 */
package melrador.melodyDictant;

public enum PlaybackSpeed {
    NORMAL(1.0f),
    TWICE_FASTER(0.5f),
    TWICE_SLOWER(2.0f);

    private float factor;

    PlaybackSpeed(float val) {
        factor = val;
    }

    public float getFactor() {
        return factor;
    }

    /**
     * Matches the exact float values only; any other factor falls back to NORMAL.
     */
    public static PlaybackSpeed fromFactor(float factor) {
        PlaybackSpeed speed = NORMAL;

        if (factor == 1.0f) {
            speed = NORMAL;
        } else if (factor == 0.5f) {
            speed = TWICE_FASTER;
        } else if (factor == 2.0f) {
            speed = TWICE_SLOWER;
        }

        return speed;
    }
}
