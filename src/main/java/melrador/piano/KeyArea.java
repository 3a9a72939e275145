package melrador.piano;

/**
 * Hit box of one drawn key. The flag is stored as PianoKeyboardView passes it (true for white
 * keys) and read back through isBlack() by findKeyAt.
 */
class KeyArea {
    private final int key;
    private final boolean black;
    private final float left;
    private final float right;

    KeyArea(int key, boolean black, float left, float top, float right, float bottom) {
        this.key = key;
        this.black = black;
        this.left = left;
        this.right = right;
    }

    int getKey() {
        return key;
    }

    boolean isBlack() {
        return black;
    }

    float getLeft() {
        return left;
    }

    float getRight() {
        return right;
    }
}
