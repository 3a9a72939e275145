package melrador.melodyDictant;

/**
 * Touch state: pointer count, two x positions and an active flag.
 */
public class TouchSnapshot {
    int pointerCount;

    float firstX;
    float secondX;

    boolean active;
}
