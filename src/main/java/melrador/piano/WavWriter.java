/*
 * Writes raw PCM sample bytes to a file behind a 44-byte RIFF/WAVE header. Every multi-byte field
 * is little-endian, produced by intToBytes and shortToBytes. The caller supplies channel count,
 * bit depth and sample rate, and the sample bytes are copied as given.
 */
package melrador.piano;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter {

    /**
     * Least significant byte first, as RIFF requires, so 16 becomes 10 00 00 00.
     */
    private byte[] intToBytes(int a) {
        byte[] answer = new byte[4];
        answer[0] = (byte) (a & 0xFF);
        answer[1] = (byte) ((a >> 8) & 0xFF);
        answer[2] = (byte) ((a >> 16) & 0xFF);
        answer[3] = (byte) ((a >> 24) & 0xFF);
        return answer;
    }

    public void writeWav(byte[] bytes, int channels, int depth, int sampleRate, String fileName) throws IOException {
        // The stream is closed in the finally block even when a write throws.
        DataOutputStream stream = new DataOutputStream(new FileOutputStream(fileName));
        try {
            stream.writeBytes("RIFF");
            // 36 = 4 for "WAVE" + 24 for the whole fmt chunk + 8 for the data chunk header.
            stream.write(intToBytes(36 + bytes.length), 0, 4);         // RIFF chunk size
            stream.writeBytes("WAVE");                    // Start of header

            stream.writeBytes("fmt ");                    // Record type
            stream.write(intToBytes(16), 0, 4);  // Header length
            stream.write(shortToBytes((short) 1), 0, 2);         // Audio format type
            stream.write(shortToBytes((short) channels), 0, 2); // Number of channels
            stream.write(intToBytes(sampleRate), 0, 4);
            // Bytes per second, for example 44100 * 2 * (16 / 8) = 176400.
            stream.write(intToBytes(sampleRate * channels * (depth / 8)), 0, 4); // Byte rate
            stream.write(shortToBytes((short) (channels * (depth / 8))), 0, 2);  // Block align
            stream.write(shortToBytes((short) (depth)), 0, 2);              // Bits/sample

            stream.writeBytes("data");                    // Start of data chunk
            stream.write(intToBytes(bytes.length), 0, 4); // Data chunk length
            stream.write(bytes);
        } finally {
            stream.close();
        }
    }

    public byte[] shortToBytes(short s) {
        // The unsigned shift and mask keep only the high byte, so negative shorts encode
        // correctly.
        return new byte[]{(byte) ((s) & 0xFF), (byte) ((s >>> 8) & 0xFF)};
    }
}
