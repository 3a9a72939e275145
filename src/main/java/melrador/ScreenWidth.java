/*
 * Fixed screen width presets, each holding an integer width that getWidth returns as a float.
 */
package melrador;

public enum ScreenWidth
{
    ForInchWidth(320),
    SevenInchWidth(600),
    TenInchWidth(800);

    private int width;

    private ScreenWidth(int width)
    {
        this.width = width;
    }

    public float getWidth()
    {
        return width;
    }
}
