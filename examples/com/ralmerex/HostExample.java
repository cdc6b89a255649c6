/*
 * Runs one version query from the host's side under Robolectric. It opens the plug-in's serial
 * link, hands the plug-in to the test screen and starts a thread at the port's far end that
 * answers a single command. The port has to be open before its far-end streams are taken from
 * mserialPort. The module thread has to be running before the click sends the command.
 */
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
                // A what of 4 carries a progress value for the screen's dialog; every other event
                // is only printed.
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
                // Nine bytes is a frame with an empty data field (9 + 0), so this answers only a
                // command that carries no data.
                new DataInputStream(port.moduleIn).readFully(command);
                System.out.println("module got command " + Integer.toHexString(command[3] & 0xFF));
                // The version comes from the version system property, which -Dversion sets;
                // without it the reply is V1.0.
                port.moduleOut.write(versionReply(System.getProperty("version", "V1.0")));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        module.start();
        activity.findViewById(R.id.getVersion).performClick();
        // The text is read as soon as the click returns, with no looper run in between.
        System.out.println("screen shows: " + ((TextView) activity.findViewById(R.id.VersionText)).getText());
    }

    /**
     * The module's GET_VERSION reply: state 0 and the version, framed as the tests' module does.
     */
    static byte[] versionReply(String version) {
        byte[] text = version.getBytes();
        // Slot 0 stays 0 as the state byte, so "V2.1" gives {0,'V','2','.','1'} and a 14-byte
        // frame.
        int[] data = new int[1 + text.length];
        for (int i = 0; i < text.length; i++)
            data[1 + i] = text[i];
        return FarEnd.frame(0xE2, data);
    }
}
