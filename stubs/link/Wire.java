/*
 * Stand-in for one direction of a link to the reader module (a device, not here): what one end
 * writes, the other end reads. The serial port and CH34x stand-ins are each two of these; the
 * example and the tests play the module at the far end.
 */
package link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Wire {
    private byte[] pending = new byte[0];

    public final InputStream in = new InputStream() {
        /**
         * An empty line is looked at again after a millisecond, as a real line is polled.
         */
        @Override
        public int available() throws IOException {
            synchronized (Wire.this) {
                if (pending.length == 0) {
                    waitFor(1);
                }
                return pending.length;
            }
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            read(one, 0, 1);
            return one[0] & 0xFF;
        }

        /**
         * Waits for bytes, then takes as many as are there, up to len.
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            synchronized (Wire.this) {
                while (pending.length == 0) {
                    waitFor(0);
                }
                int n = Math.min(len, pending.length);
                System.arraycopy(pending, 0, b, off, n);
                pending = Arrays.copyOfRange(pending, n, pending.length);
                return n;
            }
        }
    };

    public final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (Wire.this) {
                byte[] joined = Arrays.copyOf(pending, pending.length + len);
                System.arraycopy(b, off, joined, pending.length, len);
                pending = joined;
                Wire.this.notifyAll();
            }
        }
    };

    private void waitFor(long millis) throws IOException {
        try {
            wait(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
