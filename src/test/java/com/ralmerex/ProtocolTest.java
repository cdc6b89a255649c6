/*
 * Pins the reader protocol byte for byte: each EnCode builder is compared with an expected frame,
 * each reply frame with the DeCode class that DealMsg picks and the fields it parses, and two link
 * helpers with the order in which they hand data out. All expected frames but the first come from
 * FarEnd.frame, and payloads here sit from index 6 up to the last three bytes. In the replies used
 * here the first payload byte is the state that getState returns, and typed fields are read after
 * it.
 */
package com.ralmerex;

import static com.ralmerex.FarEnd.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.RALVATIA.DeCode.DEAL_MSG_COMMON;
import com.RALVATIA.DeCode.ENTER_TESTMODE_ACK;
import com.RALVATIA.DeCode.FIRMWARE_DOWNLOAD_ACK;
import com.RALVATIA.DeCode.GET_INV_STATUS_ACK;
import com.RALVATIA.DeCode.GET_VERSION_ACK;
import com.RALVATIA.DeCode.GET_WORK_PARAMETER_INQ_ACK;
import com.RALVATIA.DeCode.HB_INVENTROY_ACK;
import com.RALVATIA.DeCode.HB_INVENTROY_REQ;
import com.RALVATIA.DeCode.HB_READ_ACK;
import com.RALVATIA.DeCode.HB_READ_REQ;
import com.RALVATIA.DeCode.HB_STOP_INVENTORY_ACK;
import com.RALVATIA.DeCode.HB_STOP_READ_ACK;
import com.RALVATIA.DeCode.INIT_CONTEXT_ACK;
import com.RALVATIA.DeCode.READSPEED_CONFIG_ACK;
import com.RALVATIA.DeCode.SET_DEVICESN_ACK;
import com.RALVATIA.DeCode.SET_FHSS_ACK;
import com.RALVATIA.DeCode.SET_FREQUENCY_CHANNEL_CFG_ACK;
import com.RALVATIA.DeCode.SET_POWER_MODE_ACK;
import com.RALVATIA.DeCode.SET_TREXT_MODE_ACK;
import com.RALVATIA.DeCode.SET_TX_POWER_ACK;
import com.RALVATIA.DeCode.SM_DOWNLOAD_ACK;
import com.RALVATIA.DeCode.SOFTWARE_RESET_ACK;
import com.RALVATIA.EnCode.ENTER_TESTMODEL;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_FINISH;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_SEGMENT;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_START;
import com.RALVATIA.EnCode.GET_DEVICESN;
import com.RALVATIA.EnCode.GET_HWSTATE;
import com.RALVATIA.EnCode.GET_INV_STATUS;
import com.RALVATIA.EnCode.GET_SECINFO;
import com.RALVATIA.EnCode.GET_VERSION;
import com.RALVATIA.EnCode.GET_WORK_PARAMETER_INQ;
import com.RALVATIA.EnCode.HB_INVENTROY;
import com.RALVATIA.EnCode.HB_READ;
import com.RALVATIA.EnCode.HB_STOP_INVENTORY;
import com.RALVATIA.EnCode.HB_STOP_READ;
import com.RALVATIA.EnCode.HB_WRITE;
import com.RALVATIA.EnCode.INIT_CONTEXT;
import com.RALVATIA.EnCode.NFC_READ;
import com.RALVATIA.EnCode.READSPEED_CONFIG;
import com.RALVATIA.EnCode.SET_DEVICESN;
import com.RALVATIA.EnCode.SET_FHSS;
import com.RALVATIA.EnCode.SET_FREQUENCY_CHANNEL_CFG;
import com.RALVATIA.EnCode.SET_POWER_MODE;
import com.RALVATIA.EnCode.SET_TREXT_MODE;
import com.RALVATIA.EnCode.SET_TX_POWER;
import com.RALVATIA.EnCode.SM_DOWNLOAD_SEGMENT;
import com.RALVATIA.EnCode.SM_DOWNLOAD_START;
import com.RALVATIA.EnCode.SOFTWARE_RESET;
import com.ralmerex.parm.ReadType;
import com.ralmerex.parm.SelectParm;

import org.junit.Test;

import java.util.Arrays;

/**
 * The frame builders and decoders, as other callers use them.
 */
public class ProtocolTest {

    @Test
    public void everyBuilderMakesItsFrame() {
        // The one frame spelled out in full: 0x55, two 0xFF bytes, the command 0xE2 at index 3,
        // two zero bytes, the empty payload from index 6, and three trailing bytes.
        assertArrayEquals(new byte[]{0x55, -1, -1, (byte) 0xE2, 0, 0, (byte) 0xFC, (byte) 0xCB, (byte) 0xAA},
                new GET_VERSION().tobyte());
        assertArrayEquals(frame(0x00), new INIT_CONTEXT().tobyte());
        assertArrayEquals(frame(0x05), new SOFTWARE_RESET().tobyte());
        assertArrayEquals(frame(0x06), new GET_WORK_PARAMETER_INQ().tobyte());
        assertArrayEquals(frame(0x0D), new GET_INV_STATUS().tobyte());
        assertArrayEquals(frame(0xE1), new GET_DEVICESN().tobyte());
        assertArrayEquals(frame(0xE3), new GET_SECINFO().tobyte());
        assertArrayEquals(frame(0xE4), new GET_HWSTATE().tobyte());
        assertArrayEquals(frame(0xE8), new HB_STOP_INVENTORY().tobyte());
        assertArrayEquals(frame(0xEB), new HB_STOP_READ().tobyte());
        // The channel byte 2 comes first, then the frequency as four big-endian bytes: 0x000E0A3D
        // = 14·65536 + 10·256 + 61 = 920125.
        assertArrayEquals(frame(0x0F, 2, 0x00, 0x0E, 0x0A, 0x3D), new SET_FREQUENCY_CHANNEL_CFG((byte) 2, 920125).tobyte());
        // The char 0x0203 goes out high byte first.
        assertArrayEquals(frame(0x10, 1, 0x02, 0x03), new SET_FHSS((byte) 1, (char) 0x0203).tobyte());
        assertArrayEquals(frame(0x11, 3), new SET_POWER_MODE((byte) 3).tobyte());
        assertArrayEquals(frame(0x13, 30), new SET_TX_POWER((byte) 30).tobyte());
        assertArrayEquals(frame(0x16, 1), new SET_TREXT_MODE((byte) 1).tobyte());
        assertArrayEquals(frame(0xF3, 1), new ENTER_TESTMODEL((byte) 1).tobyte());
        assertArrayEquals(frame(0xF4, 1), new NFC_READ(1).tobyte());
        // Only the low byte of the speed is sent: 300 − 256 = 44.
        assertArrayEquals(frame(0xF7, 44), new READSPEED_CONFIG(300).tobyte());
        assertArrayEquals(frame(0xE0, 'A', 'B', 24, 3, 0, 0, 0, 123),
                new SET_DEVICESN(new byte[]{'A', 'B', 24, 3, 0, 0, 0, 123}).tobyte());
        // Sub-command 1 here, 2 for a segment and 3 for the finish; the size 2500 follows as four
        // big-endian bytes, 0x000009C4.
        assertArrayEquals(frame(0x1F, 1, 2, 0, 0, 0x09, 0xC4), new FIRMWARE_DOWNLOAD_START(2500, (byte) 2).tobyte());
        assertArrayEquals(frame(0x1F, 3, 0x12, 0x34), new FIRMWARE_DOWNLOAD_FINISH((char) 0x1234).tobyte());
        // Segment payload: sub-command 2, the four-byte offset 0x03F0, a two-byte 2, then the data
        // bytes.
        assertArrayEquals(frame(0x1F, 2, 0, 0, 0x03, 0xF0, 0, 2, 7, 8),
                new FIRMWARE_DOWNLOAD_SEGMENT().tobyte(new byte[]{7, 8}, 0x03F0, 0x03F2));
        // The byte 1 comes first, then 600 as four big-endian bytes, 0x00000258.
        assertArrayEquals(frame(0xF1, 1, 0, 0, 0x02, 0x58), new SM_DOWNLOAD_START(600, (byte) 1).tobyte());
        // The segment index 2 lands at payload index 2 and the byte 7 at index 5, just before the
        // data; ReaderTest reads uploaded segments at these same offsets.
        assertArrayEquals(frame(0xF2, 1, 0, 2, 0, 3, 7, 8, 9), new SM_DOWNLOAD_SEGMENT().tobyte(new byte[]{8, 9}, (byte) 7, 2));
        // The request is a row of blocks, each 0x80, a tag, a two-byte length and the value: tag 0
        // holds 20, tag 1 the byte array, tag 2 the last byte, tag 4 is empty and tag 5 holds the
        // three bytes of a default ReadType.
        assertArrayEquals(frame(0xEA, 0x80, 0, 0, 1, 20, 0x80, 1, 0, 1, 1, 0x80, 2, 0, 1, 0, 0x80, 4, 0, 0,
                0x80, 5, 0, 3, 0, 0, 0), new HB_INVENTROY(new ReadType(), (byte) 20, new byte[]{1}, (byte) 0).tobyte());
        // Tag 1 now carries the frequency, 0x000E1CCB = 924875; tag 3 is five bytes from
        // SelectParm(0, 4, 8), and ReadType((char) 9) gives 3, 0, 9 in tag 5.
        assertArrayEquals(frame(0xEA, 0x80, 0, 0, 1, 0x19, 0x80, 1, 0, 4, 0x00, 0x0E, 0x1C, 0xCB, 0x80, 2, 0, 1, 0,
                0x80, 3, 0, 5, 0, 0, 4, 0, 8, 0x80, 4, 0, 0, 0x80, 5, 0, 3, 3, 0, 9), new HB_READ(new ReadType((char) 9),
                (byte) 0x19, new int[]{924875}, (byte) 0, new SelectParm[]{new SelectParm((byte) 0, (char) 4, (char) 8)}).tobyte());
        // HB_WRITE puts its argument into the payload unchanged, so only that slice is compared.
        byte[] write = {2, 0x11, 0x22, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        byte[] written = new HB_WRITE(write).tobyte();
        assertArrayEquals(write, Arrays.copyOfRange(written, 6, written.length - 3));
    }

    /**
     * Builds the reply with frame() and decodes it through a fresh DealMsg.
     */
    static DEAL_MSG_COMMON decode(int cmd, int... data) {
        return new DealMsg().DealMsg(frame(cmd, data));
    }

    @Test
    public void everyReplyGoesToTheDecoderOfItsCommand() {
        // 0xE5 and 0xEC share HB_READ_REQ and 0xF1 and 0xF2 share SM_DOWNLOAD_ACK; a state byte 0
        // and one more byte are enough for each decoder listed.
        Object[][] decoders = {{0x05, SOFTWARE_RESET_ACK.class}, {0x0F, SET_FREQUENCY_CHANNEL_CFG_ACK.class},
                {0x10, SET_FHSS_ACK.class}, {0x11, SET_POWER_MODE_ACK.class}, {0x13, SET_TX_POWER_ACK.class},
                {0x16, SET_TREXT_MODE_ACK.class}, {0x1F, FIRMWARE_DOWNLOAD_ACK.class}, {0xE0, SET_DEVICESN_ACK.class},
                {0xE7, HB_INVENTROY_ACK.class}, {0xEA, HB_READ_ACK.class}, {0xEB, HB_STOP_READ_ACK.class},
                {0xE5, HB_READ_REQ.class}, {0xEC, HB_READ_REQ.class}, {0xF1, SM_DOWNLOAD_ACK.class},
                {0xF2, SM_DOWNLOAD_ACK.class}, {0xF3, ENTER_TESTMODE_ACK.class}, {0xF7, READSPEED_CONFIG_ACK.class}};
        for (Object[] decoder : decoders) {
            DEAL_MSG_COMMON reply = decode((int) decoder[0], 0, 0);
            assertEquals(decoder[1], reply.getClass());
            assertEquals(0, reply.getState());
        }
        assertEquals("V2", ((GET_VERSION_ACK) decode(0xE2, 0, 'V', '2')).getVersion());
        assertEquals(2, ((INIT_CONTEXT_ACK) decode(0x00, 0, 2, 0, 0)).getRunType());
        assertEquals(1, ((GET_INV_STATUS_ACK) decode(0x0D, 0, 1)).getINV_Status());
        // After the state and four more bytes, 0, 0x0E, 0x0A, 0x3D is 920125 again, and the byte
        // after it, 30, is what getPower returns.
        assertEquals(30, ((GET_WORK_PARAMETER_INQ_ACK) decode(0x06, 0, 1, 2, 3, 4, 0, 0x0E, 0x0A, 0x3D, 30, 1, 1,
                0, 50, 0, 100, 1)).getPower());
        assertArrayEquals(new byte[]{0, 5}, ((HB_STOP_INVENTORY_ACK) decode(0xE8, 0, 0, 5)).getTAG_TOTAL_NUM());
        // The eight bytes after the first two payload bytes come back as the TID, and the 7 at
        // payload index 14 as the channel.
        HB_INVENTROY_REQ tag = (HB_INVENTROY_REQ) decode(0xE9, 0, 2, 0xE2, 0x80, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2, 7, 1);
        assertArrayEquals(new byte[]{(byte) 0xE2, (byte) 0x80, 0, 0, 0, 0, 0, 0}, tag.getTIDData());
        assertEquals(7, tag.getChannel());
        assertEquals(1, ((SM_DOWNLOAD_ACK) decode(0xF2, 0, 1)).getComState());
        // A command with no decoder, here 0xF0, throws instead of yielding null.
        assertThrows(IllegalStateException.class, () -> decode(0xF0, 0));
    }

    @Test
    public void bleDataGoesOutInTwentyByteChunks() {
        byte[] data = new byte[45];
        // Only the tail bytes 40 to 44 are 9, so the third chunk shows it is the end of the data
        // and not a copy of the start.
        Arrays.fill(data, 40, 45, (byte) 9);
        BLEPackData chunks = new BLEPackData(data);
        assertEquals(20, chunks.getData().length);
        assertEquals(20, chunks.getData().length);
        assertArrayEquals(new byte[]{9, 9, 9, 9, 9}, chunks.getData());
        assertNull(chunks.getData());
        // With a length that is a whole number of chunks, 40, the third call gives null and never
        // an empty array.
        BLEPackData whole = new BLEPackData(new byte[40]);
        assertEquals(20, whole.getData().length);
        assertEquals(20, whole.getData().length);
        assertNull(whole.getData());
    }

    @Test
    public void repliesLeaveTheQueueInTheOrderTheyCame() {
        ByteArrayQueue queue = new ByteArrayQueue();
        byte[] first = {1};
        byte[] second = {2};
        queue.inQueue(first);
        queue.inQueue(second);
        // assertEquals on arrays compares references, so the queue hands back the very arrays it
        // was given, first in first out, and null once empty.
        assertEquals(first, queue.outQueue());
        assertEquals(second, queue.outQueue());
        assertNull(queue.outQueue());
    }
}
