/*
 * Stand-in for the CH34x USB-serial adapter driver (a device, not here). It answers as an
 * attached adapter with permission granted; its line is a plain wire: what the plug-in writes is
 * read at the far end (moduleIn), and what the far end writes (moduleOut) is what the plug-in
 * reads. It never answers by itself.
 */
package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import link.Wire;

public class CH34xUARTDriver {
    private final Context context;
    private final Wire toModule = new Wire();
    private final Wire fromModule = new Wire();
    public final InputStream moduleIn = toModule.in;
    public final OutputStream moduleOut = fromModule.out;
    public Object mDeviceConnection;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
        this.context = context;
    }

    public boolean UsbFeatureSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /**
     * 0: permission granted.
     */
    public int ResumeUsbPermission() {
        return 0;
    }

    /**
     * 0: the adapter is attached and opened.
     */
    public int ResumeUsbList() {
        mDeviceConnection = this;
        return 0;
    }

    public void CloseDevice() {
        mDeviceConnection = null;
    }

    public boolean UartInit() {
        return true;
    }

    public boolean SetConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        return true;
    }

    /**
     * What the far end wrote, up to length bytes; 0 when nothing waits. It does not block.
     */
    public int ReadData(byte[] data, int length) {
        try {
            int waiting = fromModule.in.available();
            return waiting == 0 ? 0 : fromModule.in.read(data, 0, Math.min(waiting, length));
        } catch (IOException e) {
            return 0;
        }
    }

    public int WriteData(byte[] data, int length) {
        try {
            toModule.out.write(data, 0, length);
            return length;
        } catch (IOException e) {
            return -1;
        }
    }
}
