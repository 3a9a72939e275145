/*
 * Mutable record of one melody row; each mode array is null when its stored text is empty.
 */
package melrador.melodyLibrary.model;

public class Melody {
    public int id;
    public int categoryId;
    public String name;
    public MelodyStatus status;
    public Integer[] easyMode;
    public Integer[] mediumMode;
    public Integer[] hardMode;
    public String savedResult;
}
