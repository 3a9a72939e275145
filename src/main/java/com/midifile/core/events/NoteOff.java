package com.midifile.core.events;

/**
 * Note off event.
 */
public class NoteOff extends NoteRecord {

	public NoteOff(long tick, long delta, int channel, int note, int velocity) {
		super(tick, delta, channel, note, velocity);
	}

	@Override
	protected int getCommand() {
		// Combined with the channel in NoteRecord.writeTo; channel 2 writes 0x82.
		return 0x80;
	}

	/**
	 * Before note on, so a note ending at a tick is released before the next one starts.
	 */
	@Override
	protected int getSortOrder() {
		return 1;
	}

}
