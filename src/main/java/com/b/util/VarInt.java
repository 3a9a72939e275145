/*
 * Variable-length integer of up to four bytes, with seven value bits per byte and the most
 * significant group first. A set high bit marks that another byte follows. The value, its byte
 * count and its bytes are kept together: setValue re-encodes them, and the stream constructor
 * decodes them.
 */
package com.b.util;

import java.io.IOException;
import java.io.InputStream;

public class VarInt{
	
	private byte[] encoded;
	private int value;
	private int length;
	
	public VarInt(int value) {
		setValue(value);
	}
	
	public VarInt(InputStream in) throws IOException {
		readFrom(in);
	}
	
	private void readFrom(InputStream in) throws IOException {
		int b = in.read();		
		boolean needNext;
		int[] digits = new int[4];
		length = 1;
		value = 0;
		do{
			needNext = (b&0x80) > 0;
			if( !needNext ) {
				digits[length-1] = b&0x7F;
				break;
			} else {
				digits[length-1] = b&0x7F;
				b = in.read();
			}
			length++;
		} while( length<=4 );
		int shift = 0;
		for(int i=1; i<length; i++) {
			shift += 7;
		}
		encoded = new byte[length];
		for(int i=0; i<length; i++) {
			encoded[i] = (byte) digits[i];
			value += (digits[i] << shift);
			shift = shift - 7;
		}
	}
	
	private void encode() {
		// Zero needs one byte of its own, because the loop below would produce no bytes for it.
		if( value == 0 ) {
			encoded = new byte[1];
			encoded[0] = 0;
			length = 1;
		} else {
			length = 0;
			int[] digits = new int[4];
			int val = value;
			while( length<4 && val>0 ) {
				digits[length] = val & 0x7F;
				length++;
				val = val>>7;
			}
			// Every group except the lowest gets 0x80. For example, 200 splits into groups 72 and
			// 1, giving the bytes 0x81 0x48.
			for(int i=1; i<length; i++) {
				digits[i] = digits[i] | 0x80;
			}
			encoded = new byte[length];
			for(int i=0; i<length; i++) {
				encoded[i] = (byte) digits[length-i-1];
			}
		}
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
		encode();
	}
	
	public int getLength() {
		return length;
	}
	
	public byte[] getEncoded() {
		return encoded;
	}
	
	@Override
	public String toString() {
		return ByteUtils.toHexString(encoded)+" ("+value+")";
	}
	
}
