package melrador.piano;

/**
 * Hit box of one drawn key. The flag is stored as PianoKeyboardView passes it (true for white
 * keys) and read back through isWhite() by findKeyAt.
 */
class KeyArea {
    private final int key;
    private final boolean white;
    private final float left;
    private final float right;

    /**
     * Every field is final, so an area never changes after it is built.
     */
    KeyArea(int key, boolean white, float left, float top, float right, float bottom) {
        this.key = key;
        this.white = white;
        this.left = left;
        this.right = right;
    }

    int getKey() {
        return key;
    }

    boolean isWhite() {
        return white;
    }

    float getLeft() {
        return left;
    }

    float getRight() {
        return right;
    }
}
