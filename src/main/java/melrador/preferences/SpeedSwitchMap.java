/*
 * Fills a lookup table once, when the class loads, keyed by PlaybackSpeed ordinal: NORMAL gives 1,
 * TWICE_FASTER 2, TWICE_SLOWER 3, and any other constant reads 0.
 */
package melrador.preferences;

import melrador.melodyDictant.PlaybackSpeed;

// Maps Speed constants to the case indices used by switch statements.
class SpeedSwitchMap {
    /**
     * The array is sized to the enum's constant count at run time, so any unassigned slot holds 0.
     */
    static final int[] caseIndexByOrdinal = new int[PlaybackSpeed.values().length];

    static {
        // Each assignment is guarded separately, so a missing constant only leaves its own slot at
        // 0.
        try {
            caseIndexByOrdinal[PlaybackSpeed.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            caseIndexByOrdinal[PlaybackSpeed.TWICE_FASTER.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            caseIndexByOrdinal[PlaybackSpeed.TWICE_SLOWER.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
    }
}
