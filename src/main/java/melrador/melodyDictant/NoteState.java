/*
 * Note states; buildPathRange leaves out only NotInitialized notes.
 */
package melrador.melodyDictant;

public enum NoteState {
    HelperNote,
    Initialized,
    NotInitialized
}
