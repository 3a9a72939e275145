package com.b.records;

import com.midifile.core.events.TimedRecord;
import com.b.util.VarInt;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Meta record whose payload is a string, written as UTF-8. The length field is the VarInt of the
 * string's byte count.
 */
public class StringRecord extends MetaRecord {
	
	protected String text;
	
	protected StringRecord(long tick, long delta, int id, String text) {
		super(tick, delta, id, new VarInt(text.getBytes(StandardCharsets.UTF_8).length));
		this.text = text;
	}

	/**
	 * Orders by tick ascending, then by delta descending, then by text. A record of another type
	 * at the same tick and delta always sorts before this one.
	 */
	public int compareRecords(TimedRecord record) {
		int result = -1;
		if( tick != record.getTick() ) {
			result = (tick<record.getTick())?-1:1;
		} else {
			if( delta.getValue() != record.getDelta() ) {
				result = (delta.getValue()<record.getDelta())?1:-1;
			} else if( record instanceof StringRecord ) {
				StringRecord item = (StringRecord) record;
				result = text.compareTo(item.text);
			} else {
				result = 1;
			}
		}
		return result;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		out.write(dataLength.getEncoded());
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected int getEventSize() {
		// Length field bytes plus 2 header bytes plus text bytes; e.g. "abc" gives 1 + 2 + 3 = 6.
		return dataLength.getLength()+2/*header*/+dataLength.getValue();
	}
	
	@Override
	public int compareTo(Object another) {
		return compareRecords((TimedRecord) another);
	}
	
	@Override
	public String toString() {
		return super.toString()+": "+ text;
	}
	
}
