package Y;

import java.io.ByteArrayInputStream;

/**
 * Reads a byte array from an offset to its end.
 */
public class UZ extends ByteArrayInputStream {
    public UZ(byte[] bytes, int offset) {
        super(bytes, offset, bytes.length - offset);
    }
}
