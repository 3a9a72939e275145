package melrador.instruments.dialogs;

/**
 * Plain holder for a titled integer range; nothing here checks that minValue is no greater than
 * maxValue.
 */
public class DialogEntry {
	public String title;
	public int minValue;
	public int maxValue;
}
