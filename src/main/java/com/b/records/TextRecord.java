/*
 * Meta record of type id 3 that carries a text string.
 */
package com.b.records;

public class TextRecord extends StringRecord {

	public TextRecord(long tick, long delta, String text) {
		super(tick, delta, 3, text);
	}
	
}
