/*
 * Contract for recording a chosen Difficulty and for resetting the stored preferences.
 */
package melrador.preferences;

import melrador.melodyDictant.Difficulty;

public interface DifficultyPreferences {
    void setDifficulty(Difficulty difficulty);

    void reset();
}
