package c.b.b.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class a_2 {

    /** Copies everything left in the input to the output; neither stream is closed. */
    public static long A(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int read; (read = in.read(buffer)) != -1; total += read) {
            out.write(buffer, 0, read);
        }
        return total;
    }
}
