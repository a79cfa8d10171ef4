/*
 * Reads bytes and big-endian shorts in sequence from a byte array; any read failure, including
 * reading past the end, yields 0 instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class DataReader {

    private DataInputStream input;

    public DataReader(byte[] buf) {
        this.input =
                new DataInputStream(new ByteArrayInputStream(buf));
    }

    public byte readByte() {
        try {
            // The unsigned read is cast back to a signed byte, so a stored 200 comes out as -56.
            return (byte) input.readUnsignedByte();
        } catch (Throwable t) {
        }
        return 0;
    }

    public short readShort() {
        try {
            return input.readShort();
        } catch (Throwable t) {
        }
        return 0;
    }
}
