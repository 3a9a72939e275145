package com.b.records;

import com.b.util.ByteUtils;
import com.b.util.VarInt;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tempo meta event (type 0x51): microseconds per quarter note in three bytes.
 */
public class TempoRecord extends MetaRecord {

	private int microsPerQuarter;

	public TempoRecord(long tick, long delta, int microsPerQuarter) {
		// The length is always 3, the size of a tempo payload, which getEventSize counts as one
		// byte.
		super(tick, delta, 0x51, new VarInt(3));
		this.microsPerQuarter = microsPerQuarter;
	}

	/**
	 * Microseconds per quarter note; 500000 is 120 beats per minute.
	 */
	public int getMicrosPerQuarter() {
		return microsPerQuarter;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		out.write(dataLength.getEncoded());
		out.write(ByteUtils.toBytes(microsPerQuarter, 3));
	}

	@Override
	protected int getEventSize() {
		// 2 header bytes, 1 length byte and 3 tempo bytes.
		return 6;
	}

	/**
	 * A tempo sorts before the notes at the same tick and delta, so they play at its speed.
	 */
	@Override
	protected int getSortOrder() {
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		int result = super.compareTo(another);
		// Two tempos at the same tick and delta are told apart by value, so a TreeSet keeps both
		// instead of dropping one as a duplicate.
		if( result == 0 && another instanceof TempoRecord ) {
			int value = ((TempoRecord) another).microsPerQuarter;
			if( microsPerQuarter != value ) {
				result = (microsPerQuarter<value)?-1:1;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return super.toString()+" tempo="+microsPerQuarter;
	}

}
