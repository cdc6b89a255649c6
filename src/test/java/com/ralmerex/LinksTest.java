/*
 * Checks that the serial, OTG and BLE links each carry commands to the reader and rebuild its
 * replies however the bytes are cut into reads. It also checks that events reach the host's
 * handler. The serial and OTG tests run FarEnd threads on the port or driver streams.
 * splitAndMerged supplies replies that are cut and joined across reads, and assertJoined checks
 * one version query and four tag reads through whichever link it is given. The BLE tests drive
 * Robolectric's GATT shadow through Module, which answers in 20-byte notifications. The checksum
 * and length rules are tested by feeding frames straight to setDataToQueue.
 */
package com.ralmerex;

import static com.ralmerex.FarEnd.await;
import static com.ralmerex.FarEnd.events;
import static com.ralmerex.FarEnd.frame;
import static com.ralmerex.FarEnd.got;
import static com.ralmerex.FarEnd.join;
import static com.ralmerex.FarEnd.reader;
import static com.ralmerex.FarEnd.serial;
import static com.ralmerex.FarEnd.slice;
import static com.ralmerex.FarEnd.withSum;
import static com.ralmerex.ReaderTest.TID;
import static com.ralmerex.ReaderTest.one;
import static com.ralmerex.ReaderTest.records;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Utils.SerialDriver;

import cn.pda.serialport.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three links to the reader, the frames they join, and the events they pass to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * State 0 and then "V2.1" make 5 data bytes, so the frame is 14 bytes.
     */
    static final byte[] VERSION = frame(0xE2, 0, 'V', '2', '.', '1');
    /**
     * A single tag frame, whose TID the assertions below read as E280116020001234.
     */
    static final byte[] TAG = frame(0xEC, records(new int[]{0}, TID));

    /**
     * The version reply split in three reads; the read ack split, its end merged with a tag and
     * the start of a vehicle tag (more than 120 bytes past the ack), then that tag's end; two tags
     * merged into one read.
     */
    static Map<Integer, byte[][]> splitAndMerged() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        byte[] ack = frame(0xEA, 0);
        byte[] car = ReaderTest.vehicleTag();
        // Cuts at 4 and 10 put the header, the middle, and the checksum with the end byte of the
        // 14-byte reply in three separate reads.
        replies.put(0xE2, new byte[][]{slice(VERSION, 0, 4), slice(VERSION, 4, 10), slice(VERSION, 10, VERSION.length)});
        // The 10-byte ack is cut after byte 7. Its last three bytes share a read with a whole tag
        // and the first 100 bytes of the vehicle tag.
        replies.put(0xEA, new byte[][]{slice(ack, 0, 7), join(slice(ack, 7, 10), TAG, slice(car, 0, 100)),
                slice(car, 100, car.length), join(TAG, TAG)});
        return replies;
    }

    static void assertJoined(HandSetControlImpl impl) {
        assertEquals("V2.1", impl.getVersion());
        assertTrue(impl.startReadVehicle());
        List<String> tids = new ArrayList<>();
        // Polls getInventoryData between looper runs; each non-null result is one tag, and the
        // vehicle tag counts as one of the four.
        await(() -> {
            String tid = impl.getInventoryData();
            if (tid != null)
                tids.add(tid);
            return tids.size() == 4;
        });
        assertEquals(Collections.nCopies(4, "E280116020001234"), tids);
    }

    @Test
    public void theSerialLinkJoinsSplitAndMergedReads() {
        FarEnd module = serial(splitAndMerged());
        assertJoined(reader);
        module.stop();
    }

    @Test
    public void theSerialPortOpensPowersAndCloses() {
        // Only the version command has a reply here.
        FarEnd module = serial(Collections.singletonMap(0xE2, one(VERSION)));
        assertTrue(SerialPort.powered);

        reader.closeSerialPort();
        // After closing, getVersion returns empty twice and no frame reaches the module, so a
        // closed port writes nothing.
        assertEquals("", reader.getVersion());
        assertEquals("", reader.getVersion());
        assertTrue(module.commands.isEmpty());
        // Powering off is static and clears the flag that opening set.
        HandSetControlImpl.RFPowerOff();
        assertFalse(SerialPort.powered);

        // The static reopen makes a new mserialPort, so a new FarEnd must sit on its streams. The
        // same reader instance then answers through it.
        assertTrue(HandSetControlImpl.openSrialPort(13));
        FarEnd again = new FarEnd(HandSetControlImpl.mserialPort.moduleIn, HandSetControlImpl.mserialPort.moduleOut,
                command -> one(VERSION));
        assertEquals("V2.1", reader.getVersion());
        module.stop();
        again.stop();
    }

    @Test
    public void passesEventsToTheHostsHandler() throws Exception {
        FarEnd module = serial(new HashMap<>());
        // These four frames are written from the module side and arrive through the serial receive
        // thread. The two jumptootherfragment calls below post their events directly.
        FarEnd.write(HandSetControlImpl.mserialPort.moduleOut, frame(0xF5, 0x01), frame(0xF5, 0x10), frame(0xF6, 0), TAG);
        reader.jumptootherfragment(0);
        reader.jumptootherfragment(1);

        await(() -> events.size() == 6);
        List<Integer> whats = new ArrayList<>();
        events.forEach(m -> whats.add(m.what));
        // Sorted because the two sources interleave in no fixed order; only the set of six codes
        // is checked.
        Collections.sort(whats);
        assertEquals(List.of(0, 170, 204, 221, 240, 241), whats);
        module.stop();
    }

    @Test
    public void framesWithABadChecksumOrLengthAreDropped() {
        FarEnd module = serial(new HashMap<>());
        byte[] badSum = frame(0xE2, 0, 'V');
        // Raising the checksum's low byte leaves a frame whose sum no longer matches.
        badSum[badSum.length - 2]++;
        byte[] badLength = frame(0xE2, 0, 'V');
        // The frame has two data bytes but claims three. withSum then sets a matching checksum, so
        // only the length is wrong.
        badLength[5] = 3;

        reader.setDataToQueue(badSum);
        reader.setDataToQueue(withSum(badLength));
        // Neither bad frame reaches the queue; the valid one below does.
        assertTrue(HandSetControlImpl.commonDataQueue.isEmpty());
        reader.setDataToQueue(frame(0xE2, 0, 'V'));
        assertFalse(HandSetControlImpl.commonDataQueue.isEmpty());
        module.stop();
    }

    /**
     * Created once and reused by later runs in the same process.
     */
    static HandSetControlImpl otg;

    @Test
    public void theOtgLinkCarriesCommandsAndJoinsReads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (otg == null)
            otg = new HandSetControlImpl();
        // OTG support follows the USB host feature: without it IsSupportOTG is false, with it
        // true.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        assertFalse(otg.IsSupportOTG(context));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        assertTrue(otg.IsSupportOTG(context));

        assertTrue(otg.connect_OTG(context));
        Map<Integer, byte[][]> replies = splitAndMerged();
        // The module answers on the driver's far-end streams with the same split and merged
        // replies as the serial test.
        FarEnd module = new FarEnd(SerialDriver.driver.moduleIn, SerialDriver.driver.moduleOut,
                command -> replies.get(command[3] & 0xFF));
        // Clears tags left by earlier tests, so the four counted come from this read.
        HandSetControlImpl.DataQueue.clear();
        assertJoined(otg);

        otg.DisConnect_OTG();
        assertEquals("", otg.getVersion());
        // A tag written while disconnected does not reach DataQueue. After reconnecting it does,
        // so the tag is delivered once the link reads again.
        FarEnd.write(SerialDriver.driver.moduleOut, TAG);
        assertTrue(HandSetControlImpl.DataQueue.isEmpty());
        assertTrue(otg.connect_OTG(context));
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertEquals("E280116020001234", otg.getInventoryData());
        module.stop();
    }

    /**
     * Plays the module behind a GATT link: collects the chunks the plug-in writes and, once they
     * make a frame, notifies the reply in 20-byte pieces.
     */
    static class Module extends BluetoothGattCallback {
        final BluetoothGattCallback plugin;
        final BluetoothGattCharacteristic notify;
        final List<byte[]> chunks = new ArrayList<>();
        final List<byte[]> commands = new ArrayList<>();
        /**
         * The command being assembled across writes; it is reset after each whole frame.
         */
        byte[] command = new byte[0];

        Module(BluetoothGattCallback plugin, BluetoothGattCharacteristic notify) {
            this.plugin = plugin;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            plugin.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            plugin.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            chunks.add(characteristic.getValue().clone());
            command = join(command, characteristic.getValue());
            // Bytes 4 and 5 give the data length, so a frame is whole at 9 plus that length. The
            // check for at least 6 bytes comes first so those two bytes exist.
            if (command.length >= 6 && command.length == 9 + ((command[4] & 0xFF) << 8 | command[5] & 0xFF)) {
                commands.add(command);
                byte[] reply = command[3] == (byte) 0xE2 ? VERSION
                        : join(frame(0xEA, 0), TAG, frame(0xF5, 0x02));
                command = new byte[0];
                // The 14-byte VERSION goes out in one notification; a longer reply goes in 20-byte
                // pieces, with the last one shorter.
                for (int at = 0; at < reply.length; at += 20) {
                    notify.setValue(slice(reply, at, Math.min(at + 20, reply.length)));
                    plugin.onCharacteristicChanged(gatt, notify);
                }
            }
            // Forwarded after the notifications, so the plug-in already holds the reply when its
            // write completes.
            plugin.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    @Test
    public void theBleLinkScansConnectsAndCarriesFramesInChunks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandSetControlImpl ble = new HandSetControlImpl();
        List<Integer> whats = new ArrayList<>();
        ble.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // With the adapter on, scanBLE registers a scan callback; the test delivers one result to
        // every registered callback.
        ble.scanBLE(activity);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("READER");
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks())
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -40, 0));
        assertEquals(List.of(device), ble.getBLEDevice());
        ble.stopScanBLE(activity);
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());

        ble.connectBLE(activity, device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The plug-in looks up its service and characteristics by these UUIDs, so a test module
        // has to offer exactly them.
        BluetoothGattService service = new BluetoothGattService(HandSetControlImpl.UUID_MYUUID, 0);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(HandSetControlImpl.UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(HandSetControlImpl.UUID_READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // Wraps the plug-in's callback, so the module sees every write and answers through the
        // notify characteristic.
        Module module = new Module(shadowOf(gatt).getGattCallback(), notify);
        shadowOf(gatt).setGattCallback(module);
        shadowOf(gatt).notifyConnection(device.getAddress());

        assertEquals("V2.1", ble.getVersion());
        HandSetControlImpl.DataQueue.clear();
        assertTrue(ble.startReadVehicle());
        assertEquals("E280116020001234", ble.getInventoryData());
        // commands.get(0) is the version query, which fits in chunk 0. The read command comes next
        // and goes out as chunks 1 to 3: 20 bytes, 20 bytes and the rest.
        byte[] read = module.commands.get(1);
        assertEquals(List.of(20, 20, read.length - 40), List.of(module.chunks.get(1).length,
                module.chunks.get(2).length, module.chunks.get(3).length));
        assertArrayEquals(read, join(module.chunks.get(1), module.chunks.get(2), module.chunks.get(3)));

        ble.breakBLE();
        assertFalse(shadowOf(gatt).isConnected());
        // Reconnects so breakBLE(activity, device) has a live connection to end.
        shadowOf(gatt).notifyConnection(device.getAddress());
        ble.breakBLE(activity, device);
        assertFalse(shadowOf(gatt).isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // The handler's messages run only when the main looper idles, so they are checked after
        // it.
        assertEquals(List.of(1, 0, 171, 2, 1, 2), whats);
        // Once disconnected, queries return empty.
        assertEquals("", ble.getVersion());
    }

    @Test
    public void theBleLinkAsksForTheRadioAndSendsNothingBeforeItsService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandSetControlImpl ble = new HandSetControlImpl();
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        ble.scanBLE(activity);
        assertFalse(adapter.isEnabled());
        // With the radio off, scanBLE asks the user to turn it on through ACTION_REQUEST_ENABLE
        // and does not enable it itself.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ble.stopScanBLE(activity);

        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        ble.connectBLE(activity, device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Connected, but no service was offered, so nothing is sent and the query returns empty.
        assertEquals("", ble.getVersion());
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        // Losing the connection closes the GATT.
        assertTrue(shadowOf(gatt).isClosed());
    }
}
