package com.midifile.core.events;

/**
 * Note on event.
 */
public class NoteOn extends NoteRecord {

	public NoteOn(long tick, long delta, int channel, int note, int velocity) {
		super(tick, delta, channel, note, velocity);
	}

	@Override
	protected int getCommand() {
		// Combined with the channel in NoteRecord.writeTo; channel 9 writes 0x99.
		return 0x90;
	}

	/**
	 * After note off, so a note ending at a tick is released before the next one starts.
	 */
	@Override
	protected int getSortOrder() {
		return 2;
	}

}
