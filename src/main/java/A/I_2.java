package A;

/**
 * Image formats, told from the first bytes of the image data. The codes are the picture types of
 * the drawing layer: -1 GIF, 2 EMF, 3 WMF, 5 JPEG, 6 PNG, 7 BMP (DIB), 1 for any other data.
 */
public class I_2 {
    private static final int eGIF = -1;
    private static final int eUnknown = 1;
    private static final int eEMF = 2;
    private static final int eWMF = 3;
    private static final int eJPEG = 5;
    private static final int ePNG = 6;
    private static final int eBMP = 7;

    /**
     * The format of the image whose data start at offset of data.
     */
    public static int getFormat(byte[] data, int offset) {
        int n = data.length - offset;
        if (n >= 8 && u(data, offset) == 0x89 && data[offset + 1] == 'P' && data[offset + 2] == 'N' && data[offset + 3] == 'G')
            return ePNG;
        if (n >= 3 && u(data, offset) == 0xFF && u(data, offset + 1) == 0xD8 && u(data, offset + 2) == 0xFF)
            return eJPEG;
        if (n >= 6 && data[offset] == 'G' && data[offset + 1] == 'I' && data[offset + 2] == 'F' && data[offset + 3] == '8')
            return eGIF;
        if (n >= 14 && data[offset] == 'B' && data[offset + 1] == 'M')
            return eBMP;
        // EMF: an EMR_HEADER record (type 1) whose signature " EMF" sits at byte 40
        if (n >= 44 && int32(data, offset) == 1 && int32(data, offset + 40) == 0x464D4520)
            return eEMF;
        // WMF: the placeable key, or a memory/disk metafile header of 9 words
        if (n >= 4 && int32(data, offset) == 0x9AC6CDD7)
            return eWMF;
        if (n >= 18 && (u(data, offset) == 1 || u(data, offset) == 2) && data[offset + 1] == 0 && data[offset + 2] == 9 && data[offset + 3] == 0)
            return eWMF;
        return eUnknown;
    }

    private static int u(byte[] data, int pos) {
        return data[pos] & 0xFF;
    }

    /** little-endian 32-bit value at pos */
    private static int int32(byte[] data, int pos) {
        return u(data, pos) | u(data, pos + 1) << 8 | u(data, pos + 2) << 16 | u(data, pos + 3) << 24;
    }
}
