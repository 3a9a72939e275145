/*
 * Index meta record with type id 88 and a fixed four-byte payload: count, block size, depth and
 * flags, one byte each. The block size is held as a power-of-two exponent. readFrom parses the
 * payload after the header, writeTo emits it, and compareRecords places the record among other
 * timed records.
 */
package com.b.records;

import com.midifile.core.events.TimedRecord;
import com.b.util.VarInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IndexRecord extends MetaRecord{

	private int count;
	private int sizeExponent; //размер 2 в степени sizeExponent
	private int depth;
	private int flags;
	
	public IndexRecord() {
		// The default block size 4 becomes sizeExponent 2.
		this(0, 0, 4, 4, 24, 8);
	}
	
	public IndexRecord(long tick, long delta, int count, int size, int depth, int flags) {
		// The data length is fixed at 4, matching the four field bytes that writeTo emits after
		// the length byte.
		super(tick, delta, 88, new VarInt(4));
		setParameters(count, size, depth, flags);
	}

	//относит размер блока в степень двойки
	private int toExponent(int size) {
		// Only 2 through 32 map to exponents. Any other size, such as 1, 3 or 64, gives 0, which
		// getSize then reports as 1.
		switch(size) {
		case 2:
			 return 1;
		case 4:
			return 2;
		case 8:
			return 3;
		case 16:
			return 4;
		case 32:
			return 5;
		default:
			return 0;
		}
	}

	public static IndexRecord readFrom(long tick, long delta, InputStream in) throws IOException {
		// Skips the length byte, which writeTo always writes as 4.
		in.read();
		int count = in.read();
		// The stored exponent becomes a size here, and the constructor turns it back into an
		// exponent. Exponent 3 gives size 8 and then 3 again, while exponents above 5 end up as 0.
		int size = (int) Math.pow(2, in.read());
		int depth = in.read();
		int flags = in.read();
		return new IndexRecord(tick, delta, count, size, depth, flags);
	}
	
	public int getSize() {
		return (int) Math.pow(2, sizeExponent);
	}
	
	public int compareRecords(TimedRecord record) {
		int result = -1;
		// Orders by tick first. With equal ticks the larger delta comes first, so a delta of 5
		// sorts before a delta of 2.
		if( tick != record.getTick() ) {
			result = (tick<record.getTick())?-1:1;
		} else {
			if( delta.getValue() != record.getDelta() ) {
				result = (delta.getValue()<record.getDelta())?1:-1;
			} else if( record instanceof IndexRecord ) {
				IndexRecord item = (IndexRecord) record;
				// Between index records with the same timing, count decides and then size; depth
				// and flags do not affect the order.
				if( count != item.count ) {
					return (count<item.count)?-1:1;
				} else if( sizeExponent != item.sizeExponent ) {
					return (sizeExponent < item.sizeExponent)? -1: 1;
				} else {
					return 0;
				}
			} else {
				// Any other record type with the same timing sorts ahead of this one.
				result = 1;
			}
		}
		return result;
	}

	public void setParameters(int count, int size, int depth, int flags) {
		this.count = count;
		this.sizeExponent = toExponent(size);
		this.depth = depth;
		this.flags = flags;
	}
	
	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		// Each field is written as one byte, and out.write keeps only the low 8 bits.
		out.write(4);
		out.write(count);
		out.write(sizeExponent);
		out.write(depth);
		out.write(flags);
	}

	@Override
	protected int getEventSize() {
		// One length byte, two header bytes and four payload bytes.
		return 7;
	}
	
	@Override
	public int compareTo(Object another) {
		return compareRecords((TimedRecord) another);
	}
	
	@Override
	public String toString() {
		// For example, count 4 with exponent 2 prints "4/4".
		return super.toString()+" "+count+"/"+getSize();
	}
}
