/*
 * Callback for a key number being pressed or released on the keyboard view.
 */
package melrador.piano;

public interface KeyListener {
    void onKeyPressed(int key);
    void onKeyReleased(int key);
}
