/*
 * Stand-in for the handset's serial port driver and the reader module's power switch (a device,
 * not here). The port is a plain wire: what the plug-in writes is read at the far end
 * (moduleIn), and what the far end writes (moduleOut) is what the plug-in reads. It never
 * answers by itself. powered is the module's 5 V supply, which every port switches.
 */
package cn.pda.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import link.Wire;

public class SerialPort {
    private final Wire toModule = new Wire();
    private final Wire fromModule = new Wire();
    public final InputStream moduleIn = toModule.in;
    public final OutputStream moduleOut = fromModule.out;
    public static boolean powered;

    public SerialPort(int port, int baudrate, int flags) throws IOException {
    }

    public InputStream getInputStream() {
        return fromModule.in;
    }

    public OutputStream getOutputStream() {
        return toModule.out;
    }

    public void power_5Von() {
        powered = true;
    }

    public void power_5Voff() {
        powered = false;
    }
}
