package melrador.instruments.dialogs;

/**
 * Plain holder for a titled progress: the current value and the maximum; nothing here checks that
 * currentValue is no greater than maxValue.
 */
public class DialogEntry {
	public String title;
	public int currentValue;
	public int maxValue;
}
