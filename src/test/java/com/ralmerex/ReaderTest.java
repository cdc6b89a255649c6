/*
 * Drives the plug-in's reader, a static taken from FarEnd, against a scripted module: serial()
 * takes either a map from command byte to the reply frames to send or a function from each sent
 * frame to its replies, null meaning silence, and module.commands records the frames the reader
 * sent. Each test builds its script, calls reader methods, then checks return values, the recorded
 * commands and the messages gathered in events. Continuous jobs deliver results through
 * HandSetControlImpl.DataQueue, so tests await that queue or the events before reading. The module
 * is stopped after every test.
 */
package com.ralmerex;

import static com.ralmerex.FarEnd.await;
import static com.ralmerex.FarEnd.events;
import static com.ralmerex.FarEnd.frame;
import static com.ralmerex.FarEnd.join;
import static com.ralmerex.FarEnd.reader;
import static com.ralmerex.FarEnd.serial;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralmerex.parm.ReadType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The reader's jobs over the serial link, with the module played at its far end.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Assigned in every test through serial(), so stopModule has a module to stop.
     */
    FarEnd module;

    @After
    public void stopModule() {
        module.stop();
    }

    static byte[][] one(byte[] frame) {
        return new byte[][]{frame};
    }

    /**
     * Payload of a frame: after the six-byte header and before the three trailing bytes, the same
     * slice ProtocolTest uses.
     */
    static byte[] data(byte[] frame) {
        return Arrays.copyOfRange(frame, 6, frame.length - 3);
    }

    /**
     * A User0 record as the tag stores it: type and length low byte first.
     */
    static int[] user0(int type, int... value) {
        // Index 3, the high byte of the length, stays 0 and the value starts at index 4;
        // user0(0x8803, 'A') gives {0x8803, 0x88, 1, 0, 'A'}, with the whole type kept in index 0.
        int[] record = new int[4 + value.length];
        record[0] = type;
        record[1] = type >> 8;
        record[2] = value.length;
        System.arraycopy(value, 0, record, 4, value.length);
        return record;
    }

    static int[] records(int[]... parts) {
        return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
    }

    /**
     * A 0x90, 0x00 block with the two-byte length 8; its eight bytes come back as the hex string
     * E280116020001234.
     */
    static final int[] TID = {0x90, 0x00, 0, 8, 0xE2, 0x80, 0x11, 0x60, 0x20, 0x00, 0x12, 0x34};

    /**
     * Thirteen records, 78 ints in all; vehicleTag writes the length as 0 followed by
     * USER0.length, which holds only while this stays under 256.
     */
    static final int[] USER0 = records(user0(0x8801, 0x40, 0xE2, 0x01, 0x00),
            user0(0x8802, 0xBE, 0xA9, 'A'), user0(0x8803, 'A'), user0(0x8804, 0x62, 0x01),
            user0(0x8805, 33, 'K'), user0(0x8806, 110, 0), user0(0x8807, 0x3E, 0x06),
            user0(0x8808, 2), user0(0x8809, '1', '2', '3', '4', '5'), user0(0x800A, 0x62),
            user0(0x880B, 15), user0(0x880C, 5), user0(0x880D, 'A'));

    /**
     * A tag-data frame with the TID and the vehicle's User0 records.
     */
    static byte[] vehicleTag() {
        // State 0, then the TID block, then a 0x90, 0x01 block holding USER0.
        return frame(0xEC, records(new int[]{0}, TID, new int[]{0x90, 0x01, 0, USER0.length}, USER0));
    }

    static void assertVehicle(JSONObject json) throws Exception {
        assertEquals("E280116020001234", json.getString("TID"));
        JSONObject car = json.getJSONObject("User0");
        // 0x40, 0xE2, 0x01, 0x00 read low byte first is 0x0001E240 = 123456.
        assertEquals("123456", car.getString("卡号"));
        assertEquals("京A", car.getString("发牌代号"));
        assertEquals("12345", car.getString("号牌号码序号"));
        assertEquals("小型汽车", car.getString("号牌种类"));
        assertEquals("非营运", car.getString("使用性质"));
        assertEquals("小型轿车", car.getString("车辆类型"));
        assertEquals("白", car.getString("车身颜色"));
        assertEquals("2019-07", car.getString("出厂日期"));
        assertEquals("2021-03", car.getString("检验有效期"));
        assertEquals(110, car.getInt("功率"));
        // 0x3E, 0x06 read low byte first is 0x063E = 62 + 6·256 = 1598; the 110, 0 of record
        // 0x8806 gives 110 the same way.
        assertEquals(1598, car.getInt("排量"));
        // 15 and 5 from records 0x880B and 0x880C come back as text with a suffix, not as numbers.
        assertEquals("15年", car.getString("强制报废期"));
        assertEquals("5人", car.getString("核定载客"));
    }

    @Test
    public void readsTheReaderInformation() throws Exception {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0xE2, one(frame(0xE2, 0, 'V', '2', '.', '1')));
        replies.put(0x00, one(frame(0x00, 0, 2, 0, 0)));
        replies.put(0xE1, one(frame(0xE1, 0, 'A', 'B', 24, 3, 0, 0, 0, 123)));
        replies.put(0xE3, one(frame(0xE3, 0, 0x60, 0x00, 0, 4, 'S', 'M', '0', '1',
                0x60, 0x01, 0, 5, '0', '.', '6', '.', '3', 0x60, 0x03, 0, 1, 0)));
        replies.put(0xF4, one(frame(0xF4, 0, 0x12, 0x34, 0x56, 0x78)));
        replies.put(0xE4, one(frame(0xE4, 0, 0x70, 0x00, 0, 2, 0x0E, 0x10, 0x70, 0x01, 0, 1, 0x1E)));
        module = serial(replies);
        // Queues an unrelated 0xE0 reply before any command; the version assertion below shows it
        // does not stand in for the 0xE2 reply.
        reader.setDataToQueue(frame(0xE0, 0));

        assertEquals("V2.1", reader.getVersion());
        assertEquals("标识固件在运行", reader.getDeviceRunType());
        assertEquals("AB2403000123", reader.getDeviceSN());
        assertEquals("SM01", reader.getSMSN());
        // Built from the three 0x60 records of the 0xE3 reply: the 0x6000 value, the 0x6001 value
        // and a text for the 0x6003 byte 0.
        assertEquals("SN:SM01\nVersion:0.6.3\nState安全模块通过认证", reader.getSMFWVerInfo());
        // The four NFC bytes come back as hex digits.
        assertEquals("12345678", reader.getNFCData());
        JSONObject state = reader.deviceStateCheck();
        // Each 0x70 record of the 0xE4 reply becomes a hex string: 0x7000's 0x0E, 0x10 is "0E10"
        // and 0x7001's 0x1E is "1E".
        assertEquals("0E10", state.getString("Voltage"));
        assertEquals("1E", state.getString("Power"));
        assertArrayEquals(frame(0xE2), module.commands.get(0));
    }

    @Test
    public void aReplyWhoseStateIsNotZeroFails() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        // Every scripted reply carries state 1 in place of 0.
        replies.put(0x00, one(frame(0x00, 1)));
        replies.put(0xE4, one(frame(0xE4, 1)));
        replies.put(0xE0, one(frame(0xE0, 1)));
        replies.put(0xF7, one(frame(0xF7, 1)));
        module = serial(replies);

        assertEquals("查询失败", reader.getDeviceRunType());
        // A failed state check gives null, where the run-type query gives a failure text and the
        // setters give false.
        assertNull(reader.deviceStateCheck());
        assertFalse(reader.setDeviceSN(new byte[]{'A', 'B', 24, 3, 0, 0, 0, 123}));
        assertFalse(reader.setReadSpeed(3));
    }

    @Test
    public void noReplyInTimeGivesNothing() {
        module = serial(new HashMap<>());

        // With no reply the version is an empty string, not null.
        assertEquals("", reader.getVersion());
        assertEquals("查询失败", reader.getDeviceRunType());
        // Two calls, two commands recorded: a query is not sent again after its reply fails to
        // come.
        assertEquals(2, module.commands.size());
    }

    @Test
    public void writesTheReaderSettings() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0xE0, one(frame(0xE0, 0)));
        replies.put(0xF7, one(frame(0xF7, 0)));
        replies.put(0xF3, one(frame(0xF3, 0)));
        module = serial(replies);
        byte[] sn = {'A', 'B', 24, 3, 0, 0, 0, 123};

        assertTrue(reader.setDeviceSN(sn));
        assertTrue(reader.setReadSpeed(3));
        assertTrue(reader.enterTestMode((byte) 1));
        // No 0x05 reply is scripted, yet resetDevice returns true.
        assertTrue(reader.resetDevice());
        // Waits until the reset frame is recorded before checking all four commands in order.
        await(() -> module.commands.size() == 4);

        // The serial number goes out unchanged as the whole payload.
        assertArrayEquals(sn, data(module.commands.get(0)));
        assertArrayEquals(frame(0xF7, 3), module.commands.get(1));
        assertArrayEquals(frame(0xF3, 1), module.commands.get(2));
        assertArrayEquals(frame(0x05), module.commands.get(3));
    }

    @Test
    public void inventoriesTags() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        byte[] tag = frame(0xEC, records(new int[]{0}, TID));
        // The 0xEA script is the ack followed by one tag frame holding only the TID block.
        replies.put(0xEA, new byte[][]{frame(0xEA, 0), tag});
        replies.put(0xEB, one(frame(0xEB, 0)));
        module = serial(replies);

        assertEquals("E280116020001234", reader.doTagSingleInventory());
        assertTrue(reader.startTagInventory());
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertEquals("E280116020001234", reader.getInventoryData());
        // Each queued TID is handed out once; an empty queue gives null.
        assertNull(reader.getInventoryData());
        assertTrue(reader.stopTagInventory());
        // Commands 0 and 1 are the two 0xEA requests, so the stop request is the third, with its
        // command byte at index 3.
        assertEquals(0xEB, module.commands.get(2)[3] & 0xFF);
    }

    @Test
    public void readsCardNumbers() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        // The tag frame carries the TID block and a 0x90, 0x01 block of eight ints holding only
        // the 0x8801 record.
        replies.put(0xEA, new byte[][]{frame(0xEA, 0), frame(0xEC, records(new int[]{0}, TID,
                new int[]{0x90, 0x01, 0, 8}, user0(0x8801, 0x40, 0xE2, 0x01, 0x00)))});
        replies.put(0xEB, one(frame(0xEB, 0)));
        module = serial(replies);

        assertTrue(reader.startReadCardID());
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertEquals("123456", reader.getTagCardID());
        assertTrue(reader.stopReadCardID());
        // ReadType(5) ends the request with the block 0x80, 5, 0, 3 and the bytes 2, 0, 5, checked
        // against the third command below.
        assertTrue(reader.startReadCardID(new ReadType(5)));
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertEquals("123456", reader.getTagCardID());
        byte[] readType = {(byte) 0x80, 5, 0, 3, 2, 0, 5};
        // Command 2 is the second 0xEA request, after start and stop.
        byte[] command = data(module.commands.get(2));
        assertArrayEquals(readType, Arrays.copyOfRange(command, command.length - 7, command.length));
    }

    @Test
    public void readsVehicles() throws Exception {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0xEA, new byte[][]{frame(0xEA, 0), vehicleTag()});
        replies.put(0xEB, one(frame(0xEB, 0)));
        module = serial(replies);

        assertVehicle(reader.doSingleReadVehicle());
        assertTrue(reader.startReadVehicle());
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertVehicle(reader.getTagVehicleInfo());
        assertNull(reader.getTagVehicleInfo());
        assertTrue(reader.stopReadVehicle());
        // Frequency 920125 and power 30 with no select parameters, sent as command 3; with four
        // header bytes per block the lengths are 1 + 4, 4 + 4, 1 + 4, 0 + 4 and 3 + 4, and one
        // SelectParm would add a nine-byte tag 3 block.
        assertTrue(reader.startReadVehicle(new ReadType(), 920125, 30, 1, 0));
        await(() -> !HandSetControlImpl.DataQueue.isEmpty());
        assertVehicle(reader.getTagVehicleInfo());
        // without the select block: power, frequency, antenna, write and read type only
        assertEquals(5 + 8 + 5 + 4 + 7, data(module.commands.get(3)).length);
    }

    @Test
    public void theVehicleFieldsFollowTheVehicleType() throws Exception {
        // Three User0 sets: vehicle type 11 with 0xA0, 0x00 in 0x880C, type 99 with 7, and one
        // with no 0x8805 record at all.
        int[] truck = records(user0(0x8805, 11, 'H'), user0(0x880C, 0xA0, 0x00));
        int[] other = records(user0(0x8805, 99, 'X'), user0(0x880C, 7));
        int[] noType = records(user0(0x880C, 7), user0(0x8803, 0));
        Map<Integer, byte[][]> replies = new HashMap<>();
        // None of these tag frames has a TID block; each holds only the state 0 and a 0x90, 0x01
        // block.
        replies.put(0xEA, new byte[][]{frame(0xEA, 0),
                frame(0xEC, records(new int[]{0, 0x90, 0x01, 0, truck.length}, truck)),
                frame(0xEC, records(new int[]{0, 0x90, 0x01, 0, other.length}, other)),
                frame(0xEC, records(new int[]{0, 0x90, 0x01, 0, noType.length}, noType))});
        module = serial(replies);

        assertTrue(reader.startReadVehicle());
        // Waits for three messages with what 0, matching the three tag frames, before reading the
        // queue in order.
        await(() -> events.stream().filter(m -> m.what == 0).count() == 3);
        JSONObject car = reader.getTagVehicleInfo().getJSONObject("User0");
        assertEquals("重型普通货车", car.getString("车辆类型"));
        // 0xA0, 0x00 read low byte first is 160, reported with a unit suffix under 总质量 because the
        // type is 11.
        assertEquals("160百千克", car.getString("总质量"));
        car = reader.getTagVehicleInfo().getJSONObject("User0");
        // For type 99 the 0x880C value 7 lands under a combined key as a plain number.
        assertEquals(7, car.getInt("核定载客/总质量"));
        // Without a 0x8805 record the User0 object stays empty, although 0x880C and 0x8803 records
        // are present.
        assertEquals(0, reader.getTagVehicleInfo().getJSONObject("User0").length());
    }

    static byte[] firmware(int size) {
        byte[] firmware = new byte[size];
        // Byte i is i·7 cut to a byte, so the bytes vary by position and a shifted or lost segment
        // breaks the comparison.
        for (int i = 0; i < size; i++)
            firmware[i] = (byte) (i * 7);
        return firmware;
    }

    @Test
    public void upgradesTheMcuFirmware() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        // Run type 0 in the 0x00 reply lets the upgrade go on; the next test shows that 2 stops
        // it.
        replies.put(0x00, one(frame(0x00, 0, 0, 0, 0)));
        replies.put(0x1F, one(frame(0x1F, 0)));
        module = serial(replies);
        byte[] firmware = firmware(2500);

        assertTrue(reader.updateDevFM(1, firmware, null));

        // The upgrade opens with the 0x05 reset, and three commands precede the start frame at
        // index 3.
        assertEquals(0x05, module.commands.get(0)[3]);
        byte[] start = data(module.commands.get(3));
        // The same payload FIRMWARE_DOWNLOAD_START(2500, (byte) 2) gives in ProtocolTest.
        assertArrayEquals(new byte[]{1, 2, 0, 0, 0x09, (byte) 0xC4}, start);
        byte[] sent = new byte[0];
        // Commands 4 to 6 are the three segments; each payload holds a sub-command byte, a
        // four-byte offset and two more bytes before the data, so joining from index 7 must
        // rebuild the image.
        for (int i = 4; i < 7; i++)
            sent = join(sent, Arrays.copyOfRange(data(module.commands.get(i)), 7, data(module.commands.get(i)).length));
        assertArrayEquals(firmware, sent);
        // The finish checksum is the 16-bit sum of the unsigned bytes, negated, so adding it to
        // that sum gives 0 modulo 65536.
        char sum = 0;
        for (byte b : firmware)
            sum += b & 0xFF;
        sum = (char) -sum;
        // Sub-command 3, then the checksum high byte first.
        assertArrayEquals(new byte[]{3, (byte) (sum >> 8), (byte) sum}, data(module.commands.get(7)));
        // Progress comes as two messages; the first has what 4 and obj 1.
        await(() -> events.size() == 2);
        assertEquals(4, events.get(0).what);
        assertEquals(1, events.get(0).obj);
        assertEquals(34, events.get(1).obj);
    }

    @Test
    public void theFirmwareUpgradeIsRefusedOutsideTheBootLoader() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0x00, one(frame(0x00, 0, 2, 0, 0)));
        replies.put(0x1F, one(frame(0x1F, 0)));
        module = serial(replies);

        assertFalse(reader.updateDevFM(1, firmware(100), null));
        // Stops after the three opening commands, before any 0x1F frame is sent.
        assertEquals(3, module.commands.size());
    }

    @Test
    public void aSegmentRefusedStopsTheFirmwareUpgrade() {
        // The reset gets no reply, 0x00 gets run type 0, and a 0x1F reply has state 0 only for
        // sub-command 1, which sits at frame index 6.
        module = serial(command -> command[3] == 5 ? null : new byte[][]{command[3] == 0
                ? frame(0x00, 0, 0, 0, 0) : frame(0x1F, command[6] == 1 ? 0 : 1)});

        assertFalse(reader.updateDevFM(1, firmware(2500), null));
        // Three opening commands, the start and the one refused segment; nothing follows the
        // refusal.
        assertEquals(5, module.commands.size());
    }

    @Test
    public void aFirmwareSegmentOrFinishWithoutAnAckFailsTheUpgrade() {
        // An array so the lambda sees the change to 3 below; a 0x1F frame whose sub-command equals
        // it gets no reply.
        int[] silent = {2};
        module = serial(command -> command[3] == 5 || command[3] == 0x1F && command[6] == silent[0] ? null
                : new byte[][]{command[3] == 0 ? frame(0x00, 0, 0, 0, 0) : frame(0x1F, 0)});

        assertFalse(reader.updateDevFM(1, firmware(2500), null));
        // Stops after the first unanswered segment: three opening commands, the start and one
        // segment.
        assertEquals(5, module.commands.size());
        silent[0] = 3;
        assertFalse(reader.updateDevFM(1, firmware(2500), null));
        // The second run adds three opening commands, the start, three segments and the unanswered
        // finish.
        assertEquals(5 + 8, module.commands.size());
    }

    @Test
    public void upgradesTheSecurityModule() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        // Each reply is state 0 followed by ComState 0.
        replies.put(0xF1, one(frame(0xF1, 0, 0)));
        replies.put(0xF2, one(frame(0xF2, 0, 0)));
        module = serial(replies);
        byte[] image = firmware(600);

        // The 600 bytes go out as commands 1 to 3, after the start at command 0.
        assertTrue(reader.BupdateSM(1, image, 256, (byte) 7));

        // The byte 1, then 600 as four big-endian bytes, 0x00000258.
        assertArrayEquals(new byte[]{1, 0, 0, 0x02, 0x58}, data(module.commands.get(0)));
        byte[] sent = new byte[0];
        for (int i = 1; i < 4; i++) {
            byte[] segment = data(module.commands.get(i));
            // The segment index at payload index 2 counts from 0, the byte 7 sits at index 5 and
            // the data starts at index 6.
            assertEquals(i - 1, segment[2]);
            assertEquals(7, segment[5]);
            sent = join(sent, Arrays.copyOfRange(segment, 6, segment.length));
        }
        assertArrayEquals(image, sent);
    }

    @Test
    public void aRefusedStartOrAMissingAckStopsTheSecurityModuleUpgrade() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        // ComState 1 in the start reply refuses the upgrade, so only the start frame is sent.
        replies.put(0xF1, one(frame(0xF1, 0, 1)));
        module = serial(replies);

        assertFalse(reader.BupdateSM(1, firmware(600), 256, (byte) 7));
        assertEquals(1, module.commands.size());
        // The start is now accepted, but with no 0xF2 reply the first segment goes unanswered,
        // adding two commands for a total of three.
        replies.put(0xF1, one(frame(0xF1, 0, 0)));
        assertFalse(reader.BupdateSM(1, firmware(600), 256, (byte) 7));
        assertEquals(3, module.commands.size());
    }
}
