package G;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Excel template: the source a book was read from, which can be read again. A stream is read to
 * its end once and kept in memory; a file or URL is opened again on each request.
 */
public class B_2 {
    private final byte[] bytes;
    private final String fileName;
    private final URL url;

    private B_2(byte[] bytes, String fileName, URL url) {
        this.bytes = bytes;
        this.fileName = fileName;
        this.url = url;
    }

    public static B_2 getARL(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new B_2(out.toByteArray(), null, null);
    }

    public static B_2 getARL(String fileName) {
        return new B_2(null, fileName, null);
    }

    public static B_2 getARL(URL url) {
        return new B_2(null, null, url);
    }

    /** A new stream over the template's content, from its start. */
    public InputStream getJavaInputStream() throws IOException {
        if (bytes != null) return new ByteArrayInputStream(bytes);
        if (fileName != null) return new FileInputStream(fileName);
        return url.openStream();
    }
}
