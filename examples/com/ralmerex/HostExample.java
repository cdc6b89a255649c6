package com.ralmerex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.ralmerex.Main.configFragment;

import cn.pda.serialport.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The start: does the host app's part, under Robolectric, and plays the reader module and a user.
 * mvn -q test -Dtest=HostExample -Dversion=V2.1
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandSetControlImpl handset = new HandSetControlImpl();
        configFragment screen = new configFragment();
        handset.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4)
                    screen.trigger((int) msg.obj);
                else
                    System.out.println("event " + msg.what + ": " + msg.obj);
            }
        });
        handset.openSrialPort();
        handset.RFPowerOn();
        handset.receiveSerial();
        screen.setHandset(handset);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        SerialPort port = HandSetControlImpl.mserialPort;
        Thread module = new Thread(() -> {
            try {
                byte[] command = new byte[9];
                new DataInputStream(port.moduleIn).readFully(command);
                System.out.println("module got command " + Integer.toHexString(command[3] & 0xFF));
                port.moduleOut.write(versionReply(System.getProperty("version", "V1.0")));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        module.start();
        activity.findViewById(R.id.getVersion).performClick();
        System.out.println("screen shows: " + ((TextView) activity.findViewById(R.id.VersionText)).getText());
    }

    /**
     * The module's GET_VERSION reply: 55 FF FF E2 len, state 0 and the version, checksum, AA.
     */
    static byte[] versionReply(String version) {
        byte[] text = version.getBytes();
        byte[] frame = new byte[10 + text.length];
        frame[0] = 0x55;
        frame[1] = frame[2] = (byte) 0xFF;
        frame[3] = (byte) 0xE2;
        frame[5] = (byte) (text.length + 1);
        System.arraycopy(text, 0, frame, 7, text.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 3; i++)
            sum += frame[i] & 0xFF;
        frame[frame.length - 3] = (byte) (-sum >> 8);
        frame[frame.length - 2] = (byte) -sum;
        frame[frame.length - 1] = (byte) 0xAA;
        return frame;
    }
}
