/*
 * Callbacks from WrongResultDialog, each called before it dismisses itself.
 */
package melrador.melodyDictant.dialog;

public interface WrongResultListener {
    void onContinue();
    void onShowMistakes();
    void onShowMelody();
}
