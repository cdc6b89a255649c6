package com.ralmerex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Plays the reader module at a stand-in link's far end: reads each frame the plug-in writes and
 * writes back, piece by piece, what the answer gives for it.
 */
class FarEnd {
    final List<byte[]> commands = new CopyOnWriteArrayList<>();
    private final Thread thread;

    /**
     * The plug-in on the handset's serial link; the serial receive thread belongs to the first
     * one opened, so all tests share it.
     */
    static HandSetControlImpl reader;
    /**
     * What the host's handler got, copied.
     */
    static final List<Message> events = new CopyOnWriteArrayList<>();

    /**
     * Opens the serial link as the host does, with the module at its far end answering each
     * command code from replies.
     */
    static FarEnd serial(Map<Integer, byte[][]> replies) {
        return serial(command -> replies.get(command[3] & 0xFF));
    }

    static FarEnd serial(Function<byte[], byte[][]> answer) {
        if (reader == null)
            reader = new HandSetControlImpl();
        events.clear();
        reader.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(Message.obtain(msg));
            }
        });
        reader.openSrialPort();
        reader.RFPowerOn();
        reader.receiveSerial();
        HandSetControlImpl.commonDataQueue.clear();
        HandSetControlImpl.DataQueue.clear();
        return new FarEnd(HandSetControlImpl.mserialPort.moduleIn, HandSetControlImpl.mserialPort.moduleOut, answer);
    }

    /**
     * Runs the main looper until done holds, for three seconds at most.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static boolean got(int what) {
        return events.stream().anyMatch(m -> m.what == what);
    }

    FarEnd(InputStream in, OutputStream out, Function<byte[], byte[][]> answer) {
        thread = new Thread(() -> {
            DataInputStream wire = new DataInputStream(in);
            try {
                while (true) {
                    byte[] head = new byte[6];
                    wire.readFully(head);
                    byte[] command = new byte[9 + ((head[4] & 0xFF) << 8 | head[5] & 0xFF)];
                    System.arraycopy(head, 0, command, 0, 6);
                    wire.readFully(command, 6, command.length - 6);
                    commands.add(command);
                    write(out, answer.apply(command));
                }
            } catch (IOException e) {
                // stopped
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        thread.interrupt();
    }

    /**
     * Writes each piece as one read of the link's far end.
     */
    static void write(OutputStream out, byte[]... pieces) throws IOException {
        if (pieces == null)
            return;
        for (byte[] piece : pieces) {
            out.write(piece);
            out.flush();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * A module frame: 55 FF FF cmd len data checksum AA.
     */
    static byte[] frame(int cmd, int... data) {
        byte[] frame = new byte[9 + data.length];
        frame[0] = 0x55;
        frame[1] = frame[2] = (byte) 0xFF;
        frame[3] = (byte) cmd;
        frame[4] = (byte) (data.length >> 8);
        frame[5] = (byte) data.length;
        for (int i = 0; i < data.length; i++)
            frame[6 + i] = (byte) data[i];
        frame[frame.length - 1] = (byte) 0xAA;
        return withSum(frame);
    }

    /**
     * Sets a frame's checksum from the bytes before it.
     */
    static byte[] withSum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 3; i++)
            sum += frame[i] & 0xFF;
        sum = -sum;
        frame[frame.length - 3] = (byte) (sum >> 8);
        frame[frame.length - 2] = (byte) sum;
        return frame;
    }

    static byte[] join(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts)
            length += part.length;
        byte[] joined = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, joined, at, part.length);
            at += part.length;
        }
        return joined;
    }

    static byte[] slice(byte[] bytes, int from, int to) {
        return java.util.Arrays.copyOfRange(bytes, from, to);
    }
}
