package com.midifile.core.events;

import com.b.util.VarInt;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Event of a track: its absolute tick and its delta, the ticks since the event before it in the
 * track. The delta is what a file stores before each event.
 */
public abstract class TimedRecord implements Comparable {

	protected long tick;
	protected VarInt delta;

	public TimedRecord(long tick, long delta) {
		this.tick = tick;
		// The delta is kept as an int inside a VarInt, so callers pass deltas that fit an int.
		this.delta = new VarInt((int) delta);
	}

	public long getTick() {
		return tick;
	}

	public long getDelta() {
		return delta.getValue();
	}

	public void setTick(long tick) {
		this.tick = tick;
	}

	/**
	 * Must not be called while the record sits in a sorted set, since the delta takes part in the
	 * ordering.
	 */
	public void setDelta(long delta) {
		this.delta.setValue((int) delta);
	}

	/**
	 * Writes the delta; subclasses write their status and data after it.
	 */
	public void writeTo(OutputStream out) throws IOException {
		out.write(delta.getEncoded());
	}

	/**
	 * Bytes the event takes after its delta.
	 */
	protected abstract int getEventSize();

	/**
	 * Rank of the event type among events with the same tick and delta; the lower rank sorts first.
	 */
	protected abstract int getSortOrder();

	/**
	 * Orders by tick ascending, then by delta descending, then by type rank. Records of one rank
	 * compare as 0 here; subclasses break that tie by their own fields.
	 */
	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for any object that is not a TimedRecord.
		TimedRecord record = (TimedRecord) another;
		if( tick != record.getTick() ) {
			return (tick<record.getTick())?-1:1;
		}
		if( delta.getValue() != record.getDelta() ) {
			// Larger delta first: at tick 480 the event holding delta 480 sorts before those
			// holding 0, so the lead event is written first and the deltas add up.
			return (delta.getValue()<record.getDelta())?1:-1;
		}
		if( getSortOrder() != record.getSortOrder() ) {
			return (getSortOrder()<record.getSortOrder())?-1:1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+" tick="+tick+" delta="+delta.getValue();
	}

}
