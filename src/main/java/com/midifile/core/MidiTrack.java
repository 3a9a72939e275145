package com.midifile.core;

import com.midifile.core.events.TimedRecord;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Track: events kept in time order, each delta being the ticks since the event before it.
 */
public class MidiTrack {

	private TreeSet<TimedRecord> events;

	public MidiTrack() {
		events = new TreeSet<TimedRecord>();
	}

	/**
	 * Inserts an event at its tick and sets its delta. Among the events of one tick the first
	 * carries the delta from the tick before and the others carry 0, so the set orders them by
	 * type and data; the first event after that tick gets its delta recomputed. A delta is only
	 * changed while its event is out of the set.
	 */
	public void insertEvent(TimedRecord event) {
		long tick = event.getTick();
		long previousTick = 0;
		TimedRecord first = null;
		TimedRecord after = null;
		// Walking from the latest event back leaves after as the earliest event later than tick,
		// first as the earliest event at tick, and previousTick as the latest earlier tick, or 0
		// if none.
		Iterator<TimedRecord> iterator = events.descendingIterator();
		while( iterator.hasNext() ) {
			TimedRecord record = iterator.next();
			if( record.getTick() > tick ) {
				after = record;
			} else if( record.getTick() == tick ) {
				first = record;
			} else {
				previousTick = record.getTick();
				break;
			}
		}
		// With events at 0 and 480, inserting at 300 gives the new event delta 300 and the event
		// at 480 delta 180.
		long leadDelta = tick - previousTick;
		boolean leads = true;
		if( first != null ) {
			// Compared at the same delta, so only the type and data decide.
			event.setDelta(first.getDelta());
			leads = event.compareTo(first) < 0;
		}
		if( leads ) {
			event.setDelta(leadDelta);
			if( first != null ) {
				// The old first event gives up the lead and its delta drops to 0.
				moveDelta(first, 0);
			}
		} else {
			event.setDelta(0);
		}
		// Added only once its delta is final, because the delta takes part in the ordering.
		events.add(event);
		if( after != null ) {
			moveDelta(after, after.getTick() - tick);
		}
	}

	private void moveDelta(TimedRecord record, long delta) {
		// Removed and added again, since remove finds the record only under its old delta and an
		// in-place change would break the set's order.
		if( record.getDelta() != delta ) {
			events.remove(record);
			record.setDelta(delta);
			events.add(record);
		}
	}

	/**
	 * The events in time order; the set itself, not a copy.
	 */
	public TreeSet<TimedRecord> getEvents() {
		return events;
	}

}
