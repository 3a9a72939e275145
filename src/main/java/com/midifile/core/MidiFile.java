package com.midifile.core;

import com.midifile.core.events.NoteOff;
import com.midifile.core.events.NoteOn;
import com.b.records.MetaRecord;
import com.b.util.ByteUtils;
import com.b.util.VarInt;
import com.midifile.core.events.TimedRecord;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Standard MIDI File: the resolution (ticks per quarter note) and its tracks. Reading keeps note
 * on, note off, tempo, index (88) and text (3) events and skips the others.
 */
public class MidiFile {

	private int resolution;
	private ArrayList<MidiTrack> tracks;

	public MidiFile(int resolution, ArrayList<MidiTrack> tracks) {
		this.resolution = resolution;
		this.tracks = tracks;
	}

	/**
	 * Reads the whole file; the stream is not closed.
	 */
	public MidiFile(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = readChunk(data, "MThd");
		// The MThd data holds format, track count and resolution, two bytes each; the format is
		// not read.
		int trackCount = ByteUtils.readUnsigned(header, 2, 2);
		resolution = ByteUtils.readUnsigned(header, 4, 2);
		tracks = new ArrayList<MidiTrack>();
		// The loop stops only after trackCount MTrk chunks; a file with fewer ends in an
		// EOFException from readFully.
		while( tracks.size() < trackCount ) {
			byte[] chunk = readChunk(data, "MTrk");
			// Each track is parsed from its own chunk bytes, so a track that stops early or has
			// bytes after end of track cannot run into the next chunk.
			tracks.add(readTrack(new ByteArrayInputStream(chunk)));
		}
	}

	/**
	 * Reads chunks until one of the given type and returns its data; chunks of other types are
	 * skipped.
	 */
	private static byte[] readChunk(DataInputStream in, String type) throws IOException {
		while( true ) {
			byte[] name = new byte[4];
			in.readFully(name);
			// The chunk length is unsigned 32-bit; masking keeps it positive, so 0xFFFFFFFF gives
			// 4294967295 rather than -1.
			long length = in.readInt() & 0xFFFFFFFFL;
			if( new String(name, "US-ASCII").equals(type) ) {
				byte[] chunk = new byte[(int) length];
				in.readFully(chunk);
				return chunk;
			}
			while( length > 0 ) {
				// skipBytes takes an int, so long lengths are skipped in pieces; it returns 0 at
				// end of stream, which ends the loop with an EOFException.
				int skipped = in.skipBytes((int) Math.min(length, Integer.MAX_VALUE));
				if( skipped <= 0 ) {
					throw new EOFException("MIDI chunk is cut short");
				}
				length -= skipped;
			}
		}
	}

	private static MidiTrack readTrack(ByteArrayInputStream in) throws IOException {
		MidiTrack track = new MidiTrack();
		long tick = 0;
		// 0 means no channel status has been seen yet, so a data byte there is an error.
		int runningStatus = 0;
		// available() on a ByteArrayInputStream is the bytes left in the chunk, so the loop ends
		// at the chunk end even without an end of track event.
		while( in.available() > 0 ) {
			long delta = new VarInt(in).getValue();
			tick += delta;
			int status = readByte(in);
			if( status < 0x80 ) {
				// Running status: the byte read is the first data byte.
				if( runningStatus == 0 ) {
					throw new IOException("Data byte without status at tick "+tick);
				}
				add(track, readChannelEvent(tick, delta, runningStatus, status, in));
				continue;
			}
			if( status == 0xFF ) {
				int type = readByte(in);
				if( type == 0x2F ) {
					// End of track: its length byte is read and the rest of the chunk is ignored.
					new VarInt(in);
					break;
				}
				add(track, MetaRecord.readFrom(tick, delta, type, in));
			} else if( status == 0xF0 || status == 0xF7 ) {
				// SysEx events are skipped: their length is read and that many bytes consumed.
				int length = new VarInt(in).getValue();
				for(int i=0; i<length; i++) {
					readByte(in);
				}
			} else if( status < 0xF0 ) {
				runningStatus = status;
				// The first data byte is read here so both paths call readChannelEvent with it
				// already read.
				add(track, readChannelEvent(tick, delta, status, readByte(in), in));
			} else {
				// System common and real-time bytes (0xF1 to 0xFE except 0xF7) are rejected rather
				// than skipped.
				throw new IOException("Unexpected status byte "+status+" at tick "+tick);
			}
		}
		return track;
	}

	private static void add(MidiTrack track, TimedRecord event) {
		if( event != null ) {
			track.insertEvent(event);
		}
	}

	/**
	 * Reads the rest of a channel event whose first data byte is read. Note on and note off are
	 * returned (note on with velocity 0 as note off); other events give null and are skipped.
	 */
	private static TimedRecord readChannelEvent(long tick, long delta, int status, int first, InputStream in) throws IOException {
		int command = status & 0xF0;
		int channel = status & 0x0F;
		// The single data byte is already read, so returning here leaves the stream at the next
		// delta.
		if( command == 0xC0 || command == 0xD0 ) {
			// Program change and channel pressure have one data byte.
			return null;
		}
		// Every other channel command has two data bytes; the second is read even when the event
		// is dropped.
		int second = readByte(in);
		if( command == 0x90 && second > 0 ) {
			return new NoteOn(tick, delta, channel, first, second);
		}
		if( command == 0x80 || command == 0x90 ) {
			return new NoteOff(tick, delta, channel, first, second);
		}
		return null;
	}

	private static int readByte(InputStream in) throws IOException {
		int b = in.read();
		if( b < 0 ) {
			throw new EOFException("MIDI track is cut short");
		}
		return b;
	}

	/**
	 * Ticks per quarter note.
	 */
	public int getResolution() {
		return resolution;
	}

	/**
	 * The tracks.
	 */
	public ArrayList<MidiTrack> getTracks() {
		return tracks;
	}

	/**
	 * Writes the file: format 0 for one track, format 1 otherwise, and one MTrk chunk per track
	 * ending with an end of track event.
	 */
	public void writeToFile(File file) throws IOException {
		// The stream is closed in the finally block even when a write fails.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			out.write("MThd".getBytes("US-ASCII"));
			out.write(ByteUtils.toBytes(6, 4));
			// Format 0 only for exactly one track; zero tracks also gives format 1.
			out.write(ByteUtils.toBytes(tracks.size() == 1 ? 0 : 1, 2));
			out.write(ByteUtils.toBytes(tracks.size(), 2));
			out.write(ByteUtils.toBytes(resolution, 2));
			for(MidiTrack track : tracks) {
				// Each body is buffered so its byte count is known before the chunk header is
				// written.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for(TimedRecord event : track.getEvents()) {
					event.writeTo(body);
				}
				// End of track, right after the last event.
				body.write(new byte[] { 0x00, (byte) 0xFF, 0x2F, 0x00 });
				out.write("MTrk".getBytes("US-ASCII"));
				// The chunk length includes the 4 end of track bytes.
				out.write(ByteUtils.toBytes(body.size(), 4));
				body.writeTo(out);
			}
		} finally {
			out.close();
		}
	}

}
