/*
 * Wraps an InputStream with a 500-byte buffer. Single-byte reads come from memory, and the source
 * is read again only after every buffered byte has been used. Job wraps a stream connection's
 * input in it for readPacket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BufferedInput extends InputStream {
    private InputStream source;
    private byte[] buffer;
    private int position;
    private int limit;

    public BufferedInput(InputStream stream) {
        this(stream, 500);
    }

    private BufferedInput(InputStream source, int size) {
        this.position = 0;
        this.limit = 0;
        if (source == null) {
            throw new NullPointerException();
        } else {
            this.source = source;
            this.buffer = new byte[500];
        }
    }

    public final int read() throws IOException {
        // Refills only when position has reached limit. At end of stream, position and limit keep
        // their old values, so the next call asks the source again.
        if (this.position >= this.limit) {
            int bytesRead = this.source.read(this.buffer);
            if (bytesRead == -1) {
                return -1;
            }

            this.position = 0;
            this.limit = bytesRead;
        }

        // Masking with 255 maps the signed byte to 0..255, so a data byte of -1 is returned as 255
        // and is not taken as end of stream.
        return this.buffer[this.position++] & 255;
    }

    public final int available() throws IOException {
        return this.limit - this.position + this.source.available();
    }

    public final long skip(long n) {
        return 0L;
    }

    public final void close() throws IOException {
        this.source.close();
    }
}
