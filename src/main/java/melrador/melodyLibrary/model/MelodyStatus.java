/*
 * Melody progress states, each tied to the integer code kept in the status column.
 */
package melrador.melodyLibrary.model;

public enum MelodyStatus {
    NOT_STARTED(0),
    IN_PROGRESS(1),
    DONE(2);

    private final int code;

    MelodyStatus(int code) {
        this.code = code;
    }

    /**
     * Any code other than 0, 1 or 2 falls back to NOT_STARTED rather than failing.
     */
    public static MelodyStatus fromCode(int code) {
        switch (code) {
            case 0:
                return NOT_STARTED;
            case 1:
                return IN_PROGRESS;
            case 2:
                return DONE;
        }
        return NOT_STARTED;
    }

    public int getCode() {
        return code;
    }

}
