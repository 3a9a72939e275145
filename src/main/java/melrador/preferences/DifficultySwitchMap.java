/*
 * Fills a lookup table once, when the class loads, keyed by Difficulty ordinal: Easy gives 1,
 * Medium 2, Hard 3, and any other constant keeps the default 0.
 */
package melrador.preferences;

import melrador.melodyDictant.Difficulty;

// Maps Difficulty constants to the case indices used by switch statements.
class DifficultySwitchMap {
    static final int[] caseIndexByOrdinal = new int[Difficulty.values().length];

    static {
        // A constant missing from the enum at run time throws NoSuchFieldError, which is ignored
        // so that its entry stays 0 and the later entries still get filled.
        try {
            caseIndexByOrdinal[Difficulty.Easy.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            caseIndexByOrdinal[Difficulty.Medium.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            caseIndexByOrdinal[Difficulty.Hard.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
