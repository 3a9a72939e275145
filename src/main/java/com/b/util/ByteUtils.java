package com.b.util;

public class ByteUtils {

	//читает беззнаковое значение
	public static int readUnsigned(byte[] source, int offset, int length) {
		int result = 0;
		int shift = 0;
		// Big-endian: the last byte is least significant, so {0x01, 0x02} gives 258. More than 4
		// bytes overflows the int.
		for(int i=offset+length-1; i>=offset; i--) {
			result += (((int)source[i]) & 0xFF) << shift;
			shift += 8;
		}
		return result;
	}

	//масштабирует время в мс исходя из параметров файла
	public static long scaleDuration(long ticks, int tempo, int division) {
		// Multiplies before dividing to keep precision, and integer division truncates. Ticks 960,
		// tempo 500000, division 480 gives 1000.
		return ticks*tempo/division/1000;
	}
	
	//преобразует байт в шестнадцетерично представление
	public static String toHexByte(byte b) {
		return ""+"0123456789ABCDEF".charAt((b&0xF0)>>4)+"0123456789ABCDEF".charAt(b&0x0F);
	}
	
	//преобразует буфер байт в шестнадцетричное представление
	public static String toHexString(byte[] data) {
		StringBuilder builder = new StringBuilder();
		// Every byte is followed by a space, so the result ends with a space. An empty array gives
		// an empty string.
		for(int i=0; i<data.length; i++) {
			builder.append(toHexByte(data[i]));
			builder.append(" ");
		}
		return builder.toString();
	}
	
	//сравнивает часть массивов
	public static boolean regionEquals(byte[] data, byte[] sample, int offset, int length) {
		// Compares the same index range in both arrays. An index past the end of either array
		// returns false, and length 0 returns true.
		for(int i=offset; i<offset+length; i++) {
			if( i>=data.length ) return false;
			if( i>=sample.length ) return false;
			if( data[i] != sample[i] ) {
				return false;
			}
		}
		return true;
	}
	
	//делает массив из значения
	public static byte[] toBytes(int value, int size) {
		byte[] result = new byte[size];
		int[] temp = new int[size];
		// Fills from the last byte backwards and stops once value reaches 0, so leading bytes stay
		// zero; (258, 4) gives 00 00 01 02.
		for(int i=0; i<size; i++) {
			temp[i] = value & 0xFF;
			result[size-i-1] = (byte) temp[i];
			value = value >> 8;
			if( value == 0 ) break;
		}
		return result;
	}
	
}
