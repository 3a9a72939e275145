package com.b.records;

/**
 * String meta record with id 3. Encoding and ordering all come from StringRecord.
 */
public class TextRecord extends StringRecord {

	public TextRecord(long clock, long durationInTicks, String text) {
		super(clock, durationInTicks, 3, text);
	}
	
}
