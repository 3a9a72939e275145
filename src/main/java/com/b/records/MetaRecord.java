package com.b.records;

import com.midifile.core.events.TimedRecord;
import com.b.util.ByteUtils;
import com.b.util.VarInt;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Meta event: 0xFF, the type byte, the length and the payload. Subclasses write the length and
 * the payload after the header that writeTo writes.
 */
public abstract class MetaRecord extends TimedRecord {

	protected int type;
	protected VarInt dataLength;

	public MetaRecord(long tick, long delta, int type, VarInt length) {
		super(tick, delta);
		this.type = type;
		this.dataLength = length;
	}

	/**
	 * Reads a meta event whose 0xFF and type byte are already read, so in is at the length. Tempo
	 * (0x51), index (88) and text (3) events are returned; any other type is skipped and gives
	 * null. End of track is left to the caller.
	 */
	public static MetaRecord readFrom(long tick, long delta, int type, InputStream in) throws IOException {
		// Index events read their own length, so this branch returns before the length is read
		// here.
		if( type == 88 ) {
			return IndexRecord.readFrom(tick, delta, in);
		}
		// The payload is read in full even for types that are dropped, so the stream is left at
		// the next event's delta.
		int length = new VarInt(in).getValue();
		byte[] data = new byte[length];
		for(int i=0; i<length; i++) {
			int b = in.read();
			if( b < 0 ) {
				throw new EOFException("Meta event is cut short");
			}
			data[i] = (byte) b;
		}
		if( type == 0x51 ) {
			// The whole payload is read as one unsigned number, whatever its length.
			return new TempoRecord(tick, delta, ByteUtils.readUnsigned(data, 0, length));
		}
		if( type == 3 ) {
			return new TextRecord(tick, delta, new String(data, StandardCharsets.UTF_8));
		}
		// A null here is dropped by MidiFile.add, so unknown meta types vanish from the track.
		return null;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		out.write(0xFF);
		out.write(type);
	}

	/**
	 * Meta events sort after channel events at the same tick and delta, as IndexRecord and
	 * StringRecord place themselves after records of any other type.
	 */
	@Override
	protected int getSortOrder() {
		return 3;
	}

}
