package com.midifile.core.events;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Note on or note off on one channel: status byte, note and velocity.
 */
public abstract class NoteRecord extends TimedRecord {

	private int channel;
	private int note;
	private int velocity;

	protected NoteRecord(long tick, long delta, int channel, int note, int velocity) {
		super(tick, delta);
		this.channel = channel;
		this.note = note;
		this.velocity = velocity;
	}

	/**
	 * High nibble of the status byte: 0x90 for note on, 0x80 for note off.
	 */
	protected abstract int getCommand();

	/**
	 * Channel, 0 to 15.
	 */
	public int getChannel() {
		return channel;
	}

	public int getPitch() {
		return note;
	}

	/**
	 * Velocity.
	 */
	public int getVelocity() {
		return velocity;
	}

	/**
	 * Sets the note; not to be called while the record sits in a sorted set, since the note takes
	 * part in the ordering.
	 */
	public void setPitch(int note) {
		this.note = note;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		// Only the low four bits of the channel and low seven of note and velocity are written:
		// channel 17 is written as 1, note 200 as 72.
		out.write(getCommand() | (channel & 0x0F));
		out.write(note & 0x7F);
		out.write(velocity & 0x7F);
	}

	@Override
	protected int getEventSize() {
		// Status byte, note and velocity.
		return 3;
	}

	/**
	 * At the same tick and delta, note off sorts before note on (by rank), then lower notes first,
	 * then channel and velocity, so only equal events compare as 0.
	 */
	@Override
	public int compareTo(Object another) {
		int result = super.compareTo(another);
		// Without these tie-breaks a TreeSet would keep only one of two notes of the same kind at
		// the same tick and delta.
		if( result == 0 && another instanceof NoteRecord ) {
			NoteRecord item = (NoteRecord) another;
			if( note != item.note ) {
				result = (note<item.note)?-1:1;
			} else if( channel != item.channel ) {
				result = (channel<item.channel)?-1:1;
			} else if( velocity != item.velocity ) {
				result = (velocity<item.velocity)?-1:1;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return super.toString()+" ch="+channel+" note="+note+" vel="+velocity;
	}

}
