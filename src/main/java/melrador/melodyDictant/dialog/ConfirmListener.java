/*
 * Callbacks from ConfirmDialog, each called after the dialog is dismissed.
 */
package melrador.melodyDictant.dialog;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
