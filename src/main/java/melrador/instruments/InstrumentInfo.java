/*
 * Describes one instrument: its display name, soundfont file, inclusive key range, default flag
 * and preset number.
 */
package melrador.instruments;

public class InstrumentInfo {
    public String name;
    public String fileName;
    public int lowKey ;
    public int highKey;
    public boolean isDefault;
    public int presetNumber;

    /**
     * True when the key range spans minKey..maxKey. For example, 24..96 covers 40..84 but not
     * 20..84.
     */
    public boolean covers(int minKey,int maxKey)
    {
        return lowKey <= minKey && highKey >= maxKey;
    }
}
