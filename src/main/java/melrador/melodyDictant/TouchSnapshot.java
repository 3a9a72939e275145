package melrador.melodyDictant;

/**
 * A column of the staff: the index of its note (-1 for a rest), its left and right x, and
 * whether it is a rest.
 */
public class TouchSnapshot {
    int noteIndex;

    float leftX;
    float rightX;

    boolean isRest;
}
