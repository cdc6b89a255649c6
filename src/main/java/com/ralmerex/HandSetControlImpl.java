/*
 * Drives a tag and card reader over one of three links: BLE GATT, a CH34x USB-serial adapter, or a
 * native serial port. Most commands follow one pattern. They clear commonDataQueue, encode a
 * request frame, send it through sendData (which picks the link from the static connectState),
 * then poll the queue every 100 ms until DealMsg parses a reply or the wait runs out. Three
 * receive paths rebuild frames from fragments: the GATT notification callback, the OTG readThread
 * and the serial receive thread. Each one posts heartbeat frames to the handler and gives the
 * other frames to setDataToQueue, which checks them and routes tag data to DataQueue. A link must
 * be opened before commands, and the queues, GATT and link state are static, so every instance
 * shares them.
 */
package com.ralmerex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.app.ActivityCompat;

import cn.pda.serialport.SerialPort;
import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import com.RALVATIA.DeCode.ENTER_TESTMODE_ACK;
import com.RALVATIA.DeCode.FIRMWARE_DOWNLOAD_ACK;
import com.RALVATIA.DeCode.GET_DEVICESN_ACK;
import com.RALVATIA.DeCode.GET_HWSTATE_ACK;
import com.RALVATIA.DeCode.GET_SECINFO_ACK;
import com.RALVATIA.DeCode.GET_VERSION_ACK;
import com.RALVATIA.DeCode.HB_READ_ACK;
import com.RALVATIA.DeCode.HB_READ_REQ;
import com.RALVATIA.DeCode.HB_STOP_READ_ACK;
import com.RALVATIA.DeCode.INIT_CONTEXT_ACK;
import com.RALVATIA.DeCode.NFC_READ_ACK;
import com.RALVATIA.DeCode.READSPEED_CONFIG_ACK;
import com.RALVATIA.DeCode.SET_DEVICESN_ACK;
import com.RALVATIA.DeCode.SM_DOWNLOAD_ACK;
import com.RALVATIA.EnCode.ENTER_TESTMODEL;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_FINISH;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_SEGMENT;
import com.RALVATIA.EnCode.FIRMWARE_DOWNLOAD_START;
import com.RALVATIA.EnCode.GET_DEVICESN;
import com.RALVATIA.EnCode.GET_HWSTATE;
import com.RALVATIA.EnCode.GET_SECINFO;
import com.RALVATIA.EnCode.GET_VERSION;
import com.RALVATIA.EnCode.HB_INVENTROY;
import com.RALVATIA.EnCode.HB_READ;
import com.RALVATIA.EnCode.HB_STOP_READ;
import com.RALVATIA.EnCode.INIT_CONTEXT;
import com.RALVATIA.EnCode.NFC_READ;
import com.RALVATIA.EnCode.READSPEED_CONFIG;
import com.RALVATIA.EnCode.SET_DEVICESN;
import com.RALVATIA.EnCode.SM_DOWNLOAD_SEGMENT;
import com.RALVATIA.EnCode.SM_DOWNLOAD_START;
import com.RALVATIA.EnCode.SOFTWARE_RESET;
import com.RALVATIA.IOT_COMM;
import com.Utils.CommonUtil;
import com.Utils.SerialDriver;
import com.Utils.TypeConversionUtil;
import com.ralmerex.parm.ReadType;
import com.ralmerex.parm.SelectParm;
import com.pluginlib.HandsetControl;
import com.pluginlib.HandsetMessage;
import com.pluginlib.HandsetWorkParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the plug-in handset interface. Because the queues, link state and GATT handle are
 * static, two instances would drive the same device and consume each other's replies.
 */
public class HandSetControlImpl implements HandsetControl {


    /**
     * Receives the status, heartbeat and progress messages. This default instance binds to the
     * Looper of the constructing thread, and setHandler normally replaces it before a link is
     * opened. Receive threads and GATT callbacks post to whichever handler is current when a frame
     * arrives.
     */
    Handler handler = new Handler();
    //BLE
    private BluetoothAdapter mbluetoothAdapter;
    /**
     * Collects unbonded devices reported by the scan callback. It is recreated on each scanBLE
     * call, so it starts empty per scan, and scan results arriving before the first scanBLE would
     * find it null.
     */
    private HandSetControlImpl.LeDeviceListAdapter mLeDeviceListAdapter;
    /**
     * Collects the already bonded devices listed at scan start. Like the unbonded adapter, it is
     * rebuilt by every scanBLE call.
     */
    private LeDeviceListAdapter mPairLeDeviceListAdapter;
    /**
     * The live list that getBLEDevice hands out. It holds only unbonded devices that report a
     * name, deduplicated with equals. This class only ever adds to it, so entries accumulate
     * across scans unless the caller clears the returned list.
     */
    List<BluetoothDevice> btDeviceList = new LinkedList<>(); //搜索附近设备的列表
    /**
     * Notify characteristic found under the main service in onServicesDiscovered; incoming frames
     * arrive through onCharacteristicChanged after notifications are enabled on it.
     */
    BluetoothGattCharacteristic gattCharacteristic;
    /**
     * Set when the GATT link connects and again after service discovery, then closed and set to
     * null on disconnect. SendBLEData dereferences it without a null check, so BLE sends rely on
     * connectState being 1, which is only set together with this field.
     */
    static BluetoothGatt bluetoothGatt;
    /**
     * Scratch flag for the duplicate check in onScanResult; reset before each comparison loop.
     */
    boolean hasDevice = false;


    public static final UUID UUID_MYUUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");// 此处为主服务，用于提供从机服务。
    public static final UUID UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"); //发送
    public static final UUID UUID_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"); //接收
    /**
     * Holds only validated tag-data frames, with type 0xE5 or COMM_HB_SELECT_REQ. The inventory
     * and read getters drain it, and the single-shot reads wait on it after their acknowledgement.
     */
    public static ByteArrayQueue DataQueue = new ByteArrayQueue();
    /**
     * Holds every other validated frame, meaning command acknowledgements. Each request method
     * clears it before sending and then takes the first frame it finds as that command's reply.
     */
    public static ByteArrayQueue commonDataQueue = new ByteArrayQueue();
    /**
     * BLE-only reassembly state: when a notification ends mid-frame, the unfinished bytes wait in
     * uncodeData until later notifications complete them.
     */
    boolean hasUncodeData = false;
    byte[] uncodeData;
    /**
     * Write characteristic, looked up again on every SendBLEData call. onCharacteristicWrite
     * reuses it for the follow-up chunks of the same frame.
     */
    static BluetoothGattCharacteristic gattCharacteristic1; //write属性

    //OTG通用
    BLEPackData blePackData;
    public static final String TAG = "com.bellon";
    /**
     * Broadcast action string passed to the CH34x driver for its USB permission request; both
     * bconnectOTG and IsSupportOTG build the driver with it.
     */
    private static final String ACTION_USB_PERMISSION = "com.bellon.USB_PERMISSION";
    /**
     * These four framing values go to SetConfig together with 230400 baud when the OTG link is
     * initialised.
     */
    byte dataBits = 8;//DATABIT8
    byte stopBits = 0;//STOPBIT1
    byte parity = 0; //无校验
    byte flowControl = 0; //关闭流控制
    /**
     * Loop condition of readThread. bconnectOTG sets it true and DisConnect_OTG sets it false, so
     * the thread leaves its loop on its next pass after a disconnect.
     */
    boolean isOpen = false;

    /**
     * Reassembly state shared by the OTG readThread and the serial receive thread. uncodebyte
     * holds the unfinished tail of a frame and this flag says whether that tail is pending.
     */
    boolean hasuncodebyte = false;
    /**
     * Static holder for the most recently assembled serial or OTG frame; each receive path
     * overwrites it before validating and dispatching.
     */
    public static byte[] serRev;
    byte[] uncodebyte;



    /**
     * 向设备发送数据，根据不同连接状态调用不同方法
     */
    protected boolean sendData(byte[] bytes) {
        //蓝牙状态
        if (connectState == 1) {
            // True only means the GATT stack accepted the first chunk. The remaining chunks are
            // written from onCharacteristicWrite, so success here does not mean the whole frame
            // reached the device.
            boolean s = SendBLEData(bytes);
            if (s) {
                return true;
            } else {
                return false;
            }
            //OTG状态
        } else if (connectState == 2) {
            // The CH34x write returns a count, and any positive count is treated as success.
            int s = SerialDriver.driver.WriteData(bytes, bytes.length);
            if (s > 0) {
                return true;
            }
            return false;
        } else if (connectState == 3) {
            // sendSerialPort catches its own IOException, so this branch reports true without
            // knowing whether the bytes were written.
            sendSerialPort(bytes);
            return true;
        }
        // State 0 (no link, or after a disconnect) sends nothing and returns false. The calling
        // methods still wait out their full reply timeout, because they poll the queue regardless
        // of the send result.
        return false;
    }

    /**
     * 重启
     */
    public boolean resetDevice() {
        // Nothing is awaited after this frame. The returned flag only says whether the frame was
        // handed to the link, not whether the device restarted.
        SOFTWARE_RESET software_reset = new SOFTWARE_RESET();
        boolean s = sendData(software_reset.tobyte());
        Log.i("info", "发送：" + s + CommonUtil.showHex(software_reset.tobyte()));
        return s;
    }


    /**
     * 进入测试模式
     */
    public boolean enterTestMode(byte isInTestMode) {
        // Clearing first drops stale acknowledgements, so the first frame polled below is taken as
        // this command's reply. The cast at the parse step throws if DealMsg returns another
        // message type.
        commonDataQueue.clear();
        ENTER_TESTMODEL enter_testmodel = new ENTER_TESTMODEL(isInTestMode);
        ENTER_TESTMODE_ACK enter_testmode_ack;
        byte[] bytes = enter_testmodel.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        byte ret = -1;
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // Polls every 100 ms, and Tim counts only empty polls. The wait is therefore about 80 ×
        // 100 ms = 8 s, eight times the 1 s used by most queries here.
        while (Tim < 80) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    // An interrupted sleep skips Tim++, so interruptions neither end the wait nor
                    // use up the timeout.
                    e.printStackTrace();
                }
                continue;
            } else {
                enter_testmode_ack = (ENTER_TESTMODE_ACK) dealMsg.DealMsg(rev);
                ret = enter_testmode_ack.getState();
                break;
            }
        }
        // ret starts at -1, so both a timeout and any nonzero acknowledgement state give false;
        // only state 0 counts as success.
        if (ret == 0)
            return true;
        return false;
    }


    /**
     * 设置读卡速度
     * 应答状态为0时表示设置成功
     */
    public boolean setReadSpeed(int speed) {
        READSPEED_CONFIG_ACK readspeed_config_ack;
        // Same request/acknowledge pattern as enterTestMode, including its 8 s timeout. The speed
        // value is passed unchanged to READSPEED_CONFIG for encoding.
        commonDataQueue.clear();

        READSPEED_CONFIG readspeed_config = new READSPEED_CONFIG(speed);
        byte[] bytes = readspeed_config.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        byte ret = -1;
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // 80 empty polls of 100 ms each, so the method blocks for up to about 8 s when no
        // acknowledgement comes back.
        while (Tim < 80) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                readspeed_config_ack = (READSPEED_CONFIG_ACK) dealMsg.DealMsg(rev);
                ret = readspeed_config_ack.getState();
                break;
            }
        }
        // A timeout leaves ret at -1 and returns false, the same result as a rejected setting.
        if (ret == 0)
            return true;
        return false;
    }


    /**
     * 设置handler,用于从上层讲设备状态传递到前台
     */
    @Override
    public void setHandler(Handler handler) {
        Log.i("info", "設置handler成功");
        // Affects only messages posted after this call. A stop-scan runnable already posted with
        // postDelayed stays on the previous handler.
        this.handler = handler;
    }

    /**
     * 获取版本
     */
    @Override
    public String getVersion() {
        // Version query. It waits 10 × 100 ms, about 1 s, for the first acknowledgement frame and
        // returns the version string parsed from it.
        commonDataQueue.clear();
        GET_VERSION get_version = new GET_VERSION();
        GET_VERSION_ACK get_version_ack;
        byte[] bytes = get_version.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        String ret = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // Ten empty polls, about 1 s, is the standard reply window used by most queries in this
        // class.
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                get_version_ack = (GET_VERSION_ACK) dealMsg.DealMsg(rev);
                ret = get_version_ack.getVersion();
                break;
            }
        }

        // Returns the empty string when no reply arrives within the window, so callers cannot tell
        // a timeout from a blank version.
        return ret;

    }

    /**
     * 获取运行状态
     */
    public String getDeviceRunType() {
        commonDataQueue.clear();

        // Uses the INIT_CONTEXT request purely to read back the run type reported in its
        // acknowledgement.
        INIT_CONTEXT init_context = new INIT_CONTEXT();
        INIT_CONTEXT_ACK init_context_ack;
        byte[] a = init_context.tobyte();
        boolean s = sendData(a);
        byte[] rev;
        int Tim = 0;

        byte ret = -1;
        Log.i("info", "发送：" + s + CommonUtil.showHex(a));
        // About 1 s of polling; with no reply, ret stays -1 and the failure text is returned.
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                init_context_ack = (INIT_CONTEXT_ACK) dealMsg.DealMsg(rev);
                ret = init_context_ack.getRunType();
                break;
            }
        }
        // Run type 2 maps to the firmware-running text and 0 to the boot-loader text; any other
        // value gives the failure text. updateDevFM compares against the exact boot-loader string,
        // so editing these literals would stop firmware updates from starting.
        if (ret == 2)
            return "标识固件在运行";
        if (ret == 0)
            return "引导程序在运行";
        return "查询失败";

    }


    /**
     * 获取nfc数据
     */
    public String getNFCData() {

        commonDataQueue.clear();
        // The argument 1 is passed straight to the NFC_READ encoder; the reply's NFC data string
        // is returned.
        NFC_READ nfc_read = new NFC_READ(1);
        NFC_READ_ACK nfc_read_ack;
        byte[] bytes = nfc_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        String ret = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                nfc_read_ack = (NFC_READ_ACK) dealMsg.DealMsg(rev);
                ret = nfc_read_ack.getnfcdata();
                break;
            }
        }
        // Empty string on timeout, otherwise whatever getnfcdata parsed from the first
        // acknowledgement.
        return ret;
    }


    /**
     * 获取设备厂商信息
     */
    @Override
    public String getDeviceManufacturerInfo() {
        return null;
    }


    //本接口中设备系列号指设备的SN

    /**
     * 获取设备的SN
     */
    @Override
    public String getDeviceSN() {

        // Reads the device serial number and waits up to about 1 s for GET_DEVICESN_ACK.
        commonDataQueue.clear();
        GET_DEVICESN get_devicesn = new GET_DEVICESN();
        GET_DEVICESN_ACK get_devicesn_ack;
        byte[] bytes = get_devicesn.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        String ret = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // Ten 100 ms polls; an empty queue for the whole window leaves ret as the empty string.
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                get_devicesn_ack = (GET_DEVICESN_ACK) dealMsg.DealMsg(rev);
                ret = get_devicesn_ack.getDeviceSN();
                break;
            }
        }
        // An empty result means either no reply or an empty serial in the reply.
        return ret;


    }

    /**
     * 获取SM ID
     */
    @Override
    public String getSMSN() {
        commonDataQueue.clear();
        // Sends the same GET_SECINFO request as getSMFWVerInfo but keeps only the module ID from
        // the reply.
        GET_SECINFO get_secinfo = new GET_SECINFO();
        GET_SECINFO_ACK get_secinfo_ack;
        byte[] bytes = get_secinfo.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        String ret = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                get_secinfo_ack = (GET_SECINFO_ACK) dealMsg.DealMsg(rev);
                ret = get_secinfo_ack.getSMID();
                break;
            }
        }
        // Empty string on timeout.
        return ret;
    }

    /**
     * 获取SM固件版本信息
     *
     * @return SN: Version: State:
     */
    @Override
    public String getSMFWVerInfo() {
        // One GET_SECINFO exchange gives ID, version and state together, so this costs a single
        // round trip, like getSMSN.
        commonDataQueue.clear();
        GET_SECINFO get_secinfo = new GET_SECINFO();
        GET_SECINFO_ACK get_secinfo_ack;
        byte[] bytes = get_secinfo.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        String ret = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                get_secinfo_ack = (GET_SECINFO_ACK) dealMsg.DealMsg(rev);
                // Builds three newline-separated lines from the one reply, in the order ID,
                // version, state.
                ret = "SN:" + get_secinfo_ack.getSMID()
                        + "\n" + "Version:" + get_secinfo_ack.getSMVersion()
                        + "\n" + "State" + get_secinfo_ack.getSMState();
                Log.i("info", "SN:" + get_secinfo_ack.getSMID() + "Version:" + get_secinfo_ack.getSMVersion());
                break;
            }
        }
        return ret;

    }

    /**
     * 单次盘点车辆
     */
    @Override
    public String doTagSingleInventory() {
        commonDataQueue.clear();
        // Single-shot inventory. ReadType(1) differs from the no-argument ReadType used by the
        // continuous start methods, and the one-element Frqs array holds the byte 0x1.
        ReadType readType = new ReadType(1);
        byte[] Frqs = new byte[1];
        Frqs[0] = 0x1;
        // The second argument fills the same slot that the parameterised startReadVehicle fills
        // from its power argument; here it is 1.
        HB_INVENTROY hb_inventroy = new HB_INVENTROY(readType, (byte) 1, Frqs, (byte) 0);
        HB_READ_ACK hb_read_ack;
        HB_READ_REQ hb_read_req;
        byte[] bytes = hb_inventroy.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;
        boolean ret = false;
        String retStr = "";
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));

        // Phase one waits up to about 1 s on commonDataQueue for the HB_READ_ACK acknowledgement.
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                    retStr = "";
                }
                break;
            }
        }
        //假设在1s内获取到数据就取出数据，否则失败
        Tim = 0;
        // Phase two waits up to another second on DataQueue for the tag-data frame, whatever the
        // acknowledgement state was. The worst case is about 2 s in total.
        while (Tim < 10) {
            rev = DataQueue.outQueue();
            if (rev == null) {
                retStr = "";
                try {
                    Tim++;
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_req = (HB_READ_REQ) dealMsg.DealMsg(rev);
                retStr = hb_read_req.getTID();
                break;
            }
        }

        // Returns the TID from the first data frame, or an empty string if none arrived in phase
        // two.
        return retStr;
    }


    /**
     * 开始连续盘点车辆
     */
    @Override
    public boolean startTagInventory() {

        commonDataQueue.clear();
        // Continuous inventory start. The device keeps producing data frames after this, and
        // setDataToQueue routes them to DataQueue for getInventoryData.
        ReadType readType = new ReadType();
        byte[] Frqs = new byte[1];
        Frqs[0] = 0x1;
        // Same request builder as the single inventory but with 20 in the second slot and the
        // default ReadType.
        HB_INVENTROY hb_inventroy = new HB_INVENTROY(readType, (byte) 20, Frqs, (byte) 0);
        HB_READ_ACK hb_read_ack;
        boolean ret = false;
        byte[] bytes = hb_inventroy.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // Only the acknowledgement is awaited, about 1 s; the data frames arrive later and are
        // read with getInventoryData.
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        // True only for acknowledgement state 0; a timeout leaves it false.
        return ret;
    }

    /**
     * 停止连续盘点车辆
     */
    @Override
    public boolean stopTagInventory() {
        // Unread inventory frames are discarded here. stopReadVehicle clears both queues again
        // before sending the stop frame.
        DataQueue.clear();
        return stopReadVehicle();
    }

    /**
     * 获取连续盘点到的新数据
     */
    @Override
    public String getInventoryData() {
        byte[] rev;
        HB_READ_REQ hb_read_req;
        // Non-blocking: takes at most one frame per call and returns null when DataQueue is empty.
        // The single-shot reads return an empty string instead.
        rev = DataQueue.outQueue();

        if (rev != null) {
            hb_read_req = (HB_READ_REQ) dealMsg.DealMsg(rev);
            return hb_read_req.getTID();
        }
        return null;
    }

    //**********************以下是卡的操作

    /**
     * 单次读卡
     */
    @Override
    public String doSingleReadCardID() {
        return null;
    }

    /**
     * 连续读卡
     */
    @Override
    public boolean startReadCardID() {

        // Starts continuous card reading with a fixed one-element frequency list and one
        // SelectParm built from (0, 4, 8), the same values as the banktype 2 branch of
        // startReadVehicle.
        commonDataQueue.clear();
        ReadType readType = new ReadType();

        int[] Frqs = new int[1];
        Frqs[0] = 920125;
        SelectParm selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        SelectParm selectParms[] = new SelectParm[1];
        selectParms[0] = selectParm;
        // The second argument is 1 here. The frame goes out through sendData, and only the
        // acknowledgement is awaited.
        HB_READ hb_read = new HB_READ(readType, (byte) 1, Frqs, (byte) 0, selectParms);
        HB_READ_ACK hb_read_ack;
        boolean ret = false;
        byte[] bytes = hb_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        // The result reflects the acknowledgement only; card IDs arrive later through DataQueue
        // and getTagCardID.
        return ret;

    }

    /**
     * Same request as the no-argument startReadCardID, except that the caller supplies the
     * ReadType.
     */
    public boolean startReadCardID(ReadType readType) {
        commonDataQueue.clear();

        int[] Frqs = new int[1];
        Frqs[0] = 920125;
        SelectParm selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        SelectParm selectParms[] = new SelectParm[1];
        selectParms[0] = selectParm;
        HB_READ hb_read = new HB_READ(readType, (byte) 1, Frqs, (byte) 0, selectParms);
        HB_READ_ACK hb_read_ack;
        boolean ret = false;
        byte[] bytes = hb_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        // True only when the acknowledgement state is 0 within about 1 s.
        return ret;
    }


    /**
     * 停止连续读卡
     */
    @Override
    public boolean stopReadCardID() {

        // Same stop path as stopTagInventory: drop pending data frames, then send the stop
        // command.
        DataQueue.clear();
        return stopReadVehicle();
    }

    /**
     * 取连续盘点寻到的卡的新数据
     */
    @Override
    public String getTagCardID() {
        byte[] rev;
        HB_READ_REQ hb_read_req;
        // Reads the same HB_READ_REQ frame type as getInventoryData but returns its CID instead of
        // its TID; null when nothing is queued.
        rev = DataQueue.outQueue();

        if (rev != null) {
            hb_read_req = (HB_READ_REQ) dealMsg.DealMsg(rev);
            return hb_read_req.getCID();
        }
        return null;
    }

    //************************************以下样本节点操作

    /**
     * 单次读车辆信息
     */
    @Override
    public JSONObject doSingleReadVehicle() {
        commonDataQueue.clear();
        // Single-shot vehicle read: ReadType(1), 0x25 in the second slot and one SelectParm (0, 4,
        // 8). It then waits up to 1 s for the acknowledgement and 1 s more for the data frame.
        ReadType readType = new ReadType(1);
        int[] Frqs = new int[1];
        Frqs[0] = 0x1;

        SelectParm selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        SelectParm selectParms[] = new SelectParm[1];

        selectParms[0] = selectParm;
        HB_READ hb_read = new HB_READ(readType, (byte) 0x25, Frqs, (byte) 0, selectParms);
        HB_READ_ACK hb_read_ack;
        HB_READ_REQ hb_read_req;
        boolean ret = false;
        JSONObject retJson = null;
        byte[] bytes = hb_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        //假设在1s内获取到数据就取出数据，否则失败
        Tim = 0;
        // The data wait runs even when the acknowledgement was a failure or never came, so a
        // failed start costs the full 2 s.
        while (Tim < 10) {
            rev = DataQueue.outQueue();
            if (rev == null) {
                retJson = null;
                try {
                    Tim++;
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_req = (HB_READ_REQ) dealMsg.DealMsg(rev);
                retJson = hb_read_req.getCardInfo();
                break;
            }
        }
        // Null when no data frame arrived, otherwise the card information JSON built by
        // HB_READ_REQ.
        return retJson;

    }

    /**
     * Configurable continuous read. banktype picks the SelectParm triple, and typeinfo decides
     * whether that selection goes into the frame at all.
     */
    public boolean startReadVehicle(ReadType readType, int frq, int power, int banktype, int typeinfo)
    {
        commonDataQueue.clear();

        int[] Frqs = new int[1];
        Frqs[0] = frq;
        SelectParm selectParm;
        // banktype 2 gives (0, 4, 8), 1 gives (0, 4, 3) and 0 gives (0, 9, 8). Any other value
        // falls back to the banktype 2 triple.
        if(banktype == 2)
        {
            selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        }
        else if(banktype == 1)
        {
            selectParm = new SelectParm((byte) 0, (char) 4, (char) 3);
        }
        else if(banktype == 0)
        {
            selectParm = new SelectParm((byte) 0, (char) 9, (char) 8);
        }
        else
            selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        SelectParm selectParms[] = new SelectParm[1];
        selectParms[0] = selectParm;
        HB_READ hb_read;
        // typeinfo 0 passes null instead of the selection array; 1 and every other value include
        // it.
        if(typeinfo == 1)
        {
            // power is narrowed to a byte, so values above 255 wrap. For example, 300 becomes 300
            // − 256 = 44.
            hb_read = new HB_READ(readType, (byte) power, Frqs, (byte) 0, selectParms);
        }
        else if(typeinfo == 0)
        {
            hb_read = new HB_READ(readType, (byte) power, Frqs, (byte) 0, null);
        }
        else
            hb_read = new HB_READ(readType, (byte) power, Frqs, (byte) 0, selectParms);
        HB_READ_ACK hb_read_ack;
        boolean ret = false;
        byte[] bytes = hb_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // Waits 15 × 100 ms, about 1.5 s, for the acknowledgement, half a second longer than the
        // card-read start.
        while (Tim < 15) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        return ret;

    }

    /**
     * 开始连续寻车
     */
    @Override
    public boolean startReadVehicle() {
        // Fixed-parameter start: default ReadType, one frequency value, 0x19 in the second slot
        // and SelectParm (0, 4, 8).
        ReadType readType = new ReadType();
        int[] Frqs = new int[1];
        Frqs[0] = 924875;

        SelectParm selectParm = new SelectParm((byte) 0, (char) 4, (char) 8);
        SelectParm selectParms[] = new SelectParm[1];

        selectParms[0] = selectParm;
        HB_READ hb_read = new HB_READ(readType, (byte) 0x19, Frqs, (byte) 0, selectParms);
        HB_READ_ACK hb_read_ack;
        boolean ret = false;
        byte[] bytes = hb_read.tobyte();
        // The clear happens after the frame is built but before it is sent, so a quick
        // acknowledgement cannot be wiped. Moving it after sendData could lose the reply.
        commonDataQueue.clear();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;

        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        // 1.5 s acknowledgement window, the same as the parameterised overload.
        while (Tim < 15) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_read_ack = (HB_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        return ret;

    }

    /**
     * 停止连续寻车
     */
    @Override
    public boolean stopReadVehicle() {
        // Both queues are emptied, so pending data frames and stale acknowledgements are dropped
        // before the stop frame goes out.
        commonDataQueue.clear();
        DataQueue.clear();
        HB_STOP_READ hb_stop_read = new HB_STOP_READ();
        HB_STOP_READ_ACK hb_stop_read_ack;
        boolean ret = false;
        byte[] bytes = hb_stop_read.tobyte();
        boolean s = sendData(bytes);
        byte[] rev;
        int Tim = 0;
        // ret is set true before waiting, and both outcomes of the state check also set true. The
        // method therefore reports true with or without an acknowledgement within the 1 s window.
        ret = true;
        Log.i("info", "发送：" + s + CommonUtil.showHex(bytes));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                hb_stop_read_ack = (HB_STOP_READ_ACK) dealMsg.DealMsg(rev);
                if (hb_stop_read_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = true;
                }
                break;
            }
        }
        // Callers such as stopTagInventory and stopReadCardID pass this value through unchanged.
        return ret;
    }

    /**
     * 获取车辆信息
     */
    @Override
    public JSONObject getTagVehicleInfo() {
        byte[] rev;
        HB_READ_REQ hb_read_req;
        // Non-blocking: one frame per call, null when DataQueue is empty. The result is the parsed
        // card-information JSON.
        rev = DataQueue.outQueue();
        if (rev == null) {
            return null;
        }
        hb_read_req = (HB_READ_REQ) dealMsg.DealMsg(rev);
        return hb_read_req.getCardInfo();
    }


    /**
     * 设置设备时间
     *
     * @param s 时间戳
     */
    @Override
    public boolean setUTCTime(String s) {
        return false;
    }

    /**
     * 透传数据
     */
    @Override
    public boolean doTransToSM(Byte[] bytes) {
        return false;
    }


    /**
     * 固件下载
     */
    @Override
    public boolean updateDevFM(int type, byte[] data, Context context) {

        // Sends the reset, then queries the run type twice; only the second answer decides whether
        // the update starts.
        resetDevice();
        getDeviceRunType();
        String  a= getDeviceRunType();
        Log.i("info","获取运行状态:"+a);
        // The update starts only when the run type is the boot-loader text and the image is at
        // most 1 × 1024 × 1024 = 1,048,576 bytes. Otherwise it returns false without sending
        // anything.
        boolean res = false;
        //不能大于1M字节
        if (a.equals("引导程序在运行")&&(data.length)<=1*1024*1024) {
            res = updateAPP(2, data);
            Log.i("info", "升级结果:" + res);
        }
        return res;

    }


    //每包的大小
    int SEG_BUFFER_SIZE = 1008;
    /**
     * Counts acknowledged full segments only; the short final segment is not counted.
     */
    public int segmentCnt; //已确认的包数
    /**
     * Set by updateAPP before any transfer from the data length and SEG_BUFFER_SIZE.
     */
    public int segmentAll;//总包数

    /**
     * Runs the download as start, then segments, then finish with checksum. Each step must be
     * acknowledged with state 0 within about 1 s, and any failure or timeout returns false at
     * once.
     */
    private boolean updateAPP(int s, byte[] data) {
        char checkSum = 0;
        byte[] segBuffer = new byte[SEG_BUFFER_SIZE];
        int segmentAddr = 0;//当前下载地址


        // Ceiling division. A 2500-byte image with 1008-byte segments gives 2500 / 1008 = 2
        // remainder 484, so segmentAll = 3; an exact 2016-byte image gives 2.
        if ((data.length % SEG_BUFFER_SIZE) == 0)
            segmentAll = (data.length / SEG_BUFFER_SIZE);
        else
            segmentAll = (data.length / SEG_BUFFER_SIZE) + 1;
        FIRMWARE_DOWNLOAD_START firmware_download_start;

        for (int i = 0; i < data.length; i++) {
            // The sum is accumulated in a 16-bit char, so it wraps modulo 65536; masking with 0xFF
            // adds bytes as 0 to 255.
            checkSum += data[i] & 0xFF;//校验和
        }
        // Two's complement of the 16-bit sum. For bytes 01 02 FF the sum is 0x0102, its inverse is
        // 0xFEFD, and adding 1 gives 0xFEFE. The finish frame carries this value.
        checkSum = (char) ((~checkSum) + 1);
        // The start frame announces the total image length, so the device knows how many bytes to
        // expect before segments arrive.
        firmware_download_start = new FIRMWARE_DOWNLOAD_START(data.length, (byte) 0x02);


        FIRMWARE_DOWNLOAD_ACK firmware_download_start_ack;
        // Cleared just before sending so the first polled frame is the start acknowledgement.
        commonDataQueue.clear();
        boolean sendstate = sendData(firmware_download_start.tobyte());
        Log.i("info", "发送下载start：" + sendstate + CommonUtil.showHex(firmware_download_start.tobyte()));

        int Tim = 0;

        byte[] rev;
        boolean ret = false;
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                firmware_download_start_ack = (FIRMWARE_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                if (firmware_download_start_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }

        // Segments are sent only after the start was acknowledged with state 0; otherwise the
        // method returns false.
        if (ret) {
            //开始数据传输
            FIRMWARE_DOWNLOAD_SEGMENT firmware_download_segment = new FIRMWARE_DOWNLOAD_SEGMENT();
            FIRMWARE_DOWNLOAD_ACK firmware_download_start_ack1;


            int m = 0;
            segmentCnt = 0;
            // One pass per segment. segmentAddr advances by SEG_BUFFER_SIZE after each
            // acknowledged full segment, which decides whether the full or the final branch runs.
            for (m = 0; m < segmentAll; m++) {

                //说明不是最后一包
                if (segmentAddr + SEG_BUFFER_SIZE <= data.length) {

                    Tim = 0;
                    ret = false;


                    // Full segments always copy exactly SEG_BUFFER_SIZE bytes into the reused
                    // buffer.
                    System.arraycopy(data, segmentAddr, segBuffer, 0, segBuffer.length);
                    // Each segment frame carries the segment bytes, the current offset and the
                    // total length.
                    sendstate = sendData(firmware_download_segment.tobyte(segBuffer, segmentAddr, data.length));
                    // Progress percent posted as message code 4. With 3 segments, m = 0 gives 1
                    // and m = 1 gives 34; the final short segment posts nothing.
                    int per = m * 100 / segmentAll + 1;
                    Message msg = HandsetMessage.genMessage(4, per);
                    handler.sendMessage(msg);
                    Log.i("info", "我是第几包" + m + "发送下载segment：" + sendstate + CommonUtil.showHex(firmware_download_segment.tobyte(segBuffer, segmentAddr, data.length)));
                    while (Tim < 10) {
                        rev = commonDataQueue.outQueue();
                        if (rev == null) {
                            try {
                                Thread.sleep(100);
                                Tim++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            firmware_download_start_ack1 = (FIRMWARE_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                            if (firmware_download_start_ack1.getState() == 0) {
                                ret = true;
                            } else {
                                ret = false;
                                return false;
                            }
                            // Incremented only after a state-0 acknowledgement; a nonzero state
                            // returns false before this line.
                            segmentCnt++;

                            Log.e("info", "我是第" + segmentCnt + "包数据的ACK");
                            break;
                        }
                    }
                    // ret is still false only if ten empty polls passed, meaning about 1 s without
                    // an acknowledgement for this segment.
                    if (!ret) {
                        return false;
                    }


                    // Moving the offset only after the acknowledgement keeps segments strictly in
                    // order, one in flight at a time.
                    segmentAddr += SEG_BUFFER_SIZE;


                    //最后一包
                } else if (segmentAddr < data.length) {
                    // The final segment gets a buffer sized to the remainder. For 2500 bytes at
                    // offset 2016, that is 484 bytes.
                    segBuffer = new byte[data.length - segmentAddr];
                    System.arraycopy(data, segmentAddr, segBuffer, 0, segBuffer.length);
                    sendstate = sendData(firmware_download_segment.tobyte(segBuffer, segmentAddr, data.length));

                    // No progress message is posted for this segment.
                    Log.i("info", "发送下载最后一包segment：" + sendstate + CommonUtil.showHex(firmware_download_segment.tobyte(segBuffer, segmentAddr, data.length)));
                    Tim = 0;
                    ret = false;
                    while (Tim < 10) {
                        rev = commonDataQueue.outQueue();
                        if (rev == null) {
                            try {
                                Thread.sleep(100);
                                Tim++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            firmware_download_start_ack1 = (FIRMWARE_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                            if (firmware_download_start_ack1.getState() == 0) {
                                ret = true;
                            } else {
                                ret = false;
                                return false;
                            }
                            break;
                        }
                    }

                }
            }


            // After the final short segment, ret is true only if it was acknowledged. When the
            // length divides evenly, ret comes from the last full segment.
            if (ret) {
                FIRMWARE_DOWNLOAD_FINISH firmware_download_finish;
                FIRMWARE_DOWNLOAD_ACK firmware_download_start_ack2;
                // The finish frame carries the two's-complement checksum computed over the whole
                // image before the transfer.
                firmware_download_finish = new FIRMWARE_DOWNLOAD_FINISH(checkSum);
                sendstate = sendData(firmware_download_finish.tobyte());
                Log.i("info", "发送下载finish：" + sendstate + CommonUtil.showHex(firmware_download_finish.tobyte()));
                Tim = 0;
                ret = false;

                while (Tim < 10) {
                    rev = commonDataQueue.outQueue();
                    if (rev == null) {
                        try {
                            Thread.sleep(100);
                            Tim++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        firmware_download_start_ack2 = (FIRMWARE_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                        if (firmware_download_start_ack2.getState() == 0) {
                            ret = true;
                        } else {
                            ret = false;
                            break;
                        }
                        // Returns straight from inside the poll loop on a state-0 acknowledgement;
                        // a nonzero state breaks out with ret false.
                        return true;
                    }
                }
                // Reached on a rejected finish or a 1 s timeout; both give false.
                return ret;

            } else
                return false;
        } else
            return false;
    }


    /**
     * Incremented once per acknowledged block, including the final short one.
     */
    public int SM_segmentCnt; //已确认的包数
    /**
     * Set at the start of updateSM by ceiling division of the data length by blocksize.
     */
    public int SM_segmentAll;//总包数


    /**
     * 安全模块升级
     *
     * @param s            设备类型
     * @param data         升级数据
     * @param blocksize    每包大小
     */
    private boolean updateSM(int s, byte[] data, int blocksize, byte downloadType) {
        // blocksize must be positive, because a value of 0 throws ArithmeticException at the first
        // modulo. Blocks go out one at a time, each acknowledged within about 1 s.
        char checkSum = 0;
        byte[] segBuffer = new byte[blocksize];
        int segmentAddr = 0;//当前下载地址


        // Same ceiling division as updateAPP. For example, 2500 bytes in 1024-byte blocks gives 2
        // + 1 = 3 blocks.
        if ((data.length % blocksize) == 0)
            SM_segmentAll = (data.length / blocksize);
        else
            SM_segmentAll = (data.length / blocksize) + 1;
        SM_DOWNLOAD_START sm_download_start;


        for (int i = 0; i < data.length; i++) {
            checkSum += data[i] & 0xFF;//校验和
        }
        checkSum = (char) ((~checkSum) + 1);
        // The start frame announces the total length, and its acknowledgement is awaited before
        // any block is sent.
        sm_download_start = new SM_DOWNLOAD_START(data.length, (byte) 0x01);


        SM_DOWNLOAD_ACK sm_download_ack;
        commonDataQueue.clear();
        boolean sendstate = sendData(sm_download_start.tobyte());
        Log.i("info", "发送下载start：" + sendstate + CommonUtil.showHex(sm_download_start.tobyte()));

        int Tim = 0;

        byte[] rev;
        boolean ret = false;
        // The start acknowledgement gets 20 polls, about 2 s, double the per-block window.
        while (Tim < 20) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                sm_download_ack = (SM_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                // Both the command state and the communication state must be 0; either nonzero
                // value aborts before any block is sent.
                if (sm_download_ack.getState() == 0 && sm_download_ack.getComState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }

        if (ret) {
            //开始数据传输
            SM_DOWNLOAD_SEGMENT sm_download_segment = new SM_DOWNLOAD_SEGMENT();
            SM_DOWNLOAD_ACK sm_download_ack1;


            int m = 0;
            SM_segmentCnt = 0;
            for (m = 0; m < SM_segmentAll; m++) {

                if (SM_segmentCnt > SM_segmentAll)
                    break;
                Tim = 0;
                ret = false;

                // Only the last block shrinks. With 2500 bytes and a block size of 1024, the
                // blocks are 1024, 1024 and 452 bytes.
                if (data.length - segmentAddr < blocksize)
                    segBuffer = new byte[data.length - segmentAddr];
                System.arraycopy(data, segmentAddr, segBuffer, 0, segBuffer.length);
                // Blocks are numbered by the loop index m and tagged with the caller's
                // downloadType, not with a byte offset as updateAPP does.
                sendstate = sendData(sm_download_segment.tobyte(segBuffer, downloadType, m));

                Log.i("info", "我是第几包" + m + "发送下载segment：" + sendstate + CommonUtil.showHex(sm_download_segment.tobyte(segBuffer, downloadType, m)));
                while (Tim < 10) {
                    rev = commonDataQueue.outQueue();
                    if (rev == null) {
                        try {
                            Thread.sleep(100);
                            Tim++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        sm_download_ack1 = (SM_DOWNLOAD_ACK) dealMsg.DealMsg(rev);
                        if (sm_download_ack1.getState() == 0 && sm_download_ack1.getComState() == 0) {
                            ret = true;
                        } else {
                            ret = false;
                            return false;
                        }
                        SM_segmentCnt++;

                        Log.e("info", "我是第" + SM_segmentCnt + "包数据的ACK");
                        break;
                    }
                }
                if (!ret) {
                    return false;
                }


                // Advancing by the full blocksize after the short last block is harmless, because
                // the loop then ends.
                segmentAddr += blocksize;
            }


            // There is no separate finish frame in this path; success means every block was
            // acknowledged.
            return ret;
        } else
            return false;
    }

    /**
     * 参数
     * @param data 升级数据
     * @param blocksize 每包大小
     */
    public boolean BupdateSM(int type, byte[] data, int blocksize, byte typeinfo) {
        // Gate for updateSM with the same 1,048,576-byte cap as updateDevFM. Larger images return
        // false without sending anything.
        boolean res = false;
        if ((data.length) <= 1 * 1024 * 1024) {
            res = updateSM(type, data, blocksize, typeinfo);
            Log.i("info", "升级结果:" + res);
        }
        return res;
    }


    /**
     * 安全模块升级固件  不实现
     */
    @Override
    public boolean updateSMFM(int i, byte[] bytes) {
        return false;
    }


    /**
     * 设备状态检测
     */
    @Override
    public JSONObject deviceStateCheck() {
        // Hardware state query with the usual 1 s acknowledgement window.
        commonDataQueue.clear();
        GET_HWSTATE get_hwstate = new GET_HWSTATE();
        GET_HWSTATE_ACK get_hwstate_ack = null;
        byte[] s = get_hwstate.tobyte();
        boolean sendstate = sendData(s);
        byte[] rev;
        int Tim = 0;
        boolean ret = false;
        Log.i("info", "发送：" + sendstate + CommonUtil.showHex(s));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                get_hwstate_ack = (GET_HWSTATE_ACK) dealMsg.DealMsg(rev);
                if (get_hwstate_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }

        // The JSON is returned only for state 0. A timeout leaves get_hwstate_ack null and ret
        // false, so the ternary never dereferences it.
        return ret ? get_hwstate_ack.getDataJson() : null;
    }

    /**
     * 获取设备告警
     */
    @Override
    public JSONObject getDeviceAlarm() {
        return null;
    }

    /**
     * 写入设备sn
     */
    @Override
    public boolean setDeviceSN(byte[] bytes) {
        commonDataQueue.clear();
        // The raw serial bytes are passed unchanged to SET_DEVICESN for encoding; success requires
        // acknowledgement state 0 within about 1 s.
        SET_DEVICESN set_devicesn = new SET_DEVICESN(bytes);
        SET_DEVICESN_ACK set_devicesn_ack;
        byte[] s = set_devicesn.tobyte();
        boolean sendstate = sendData(s);
        byte[] rev;
        int Tim = 0;
        boolean ret = false;
        Log.i("info", "发送：" + sendstate + CommonUtil.showHex(s));
        while (Tim < 10) {
            rev = commonDataQueue.outQueue();
            if (rev == null) {
                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                set_devicesn_ack = (SET_DEVICESN_ACK) dealMsg.DealMsg(rev);
                if (set_devicesn_ack.getState() == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * 设置射频工作参数
     */
    @Override
    public boolean setRfWorkParam(HandsetWorkParam handsetWorkParam) {
        return false;
    }


    /**
     * 搜索附近蓝牙设备
     * 搜索结果存入 List<BluetoothDevice> btDeviceList, 请到这个列表查询搜索结果
     */
    @Override
    public void scanBLE(Activity activity) {
        // On Android 6 and later this asks for coarse location when it is not yet granted. The
        // request is asynchronous, so the scan below starts before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2561);
            }
        }
        BluetoothManager mbluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mbluetoothAdapter = mbluetoothManager.getAdapter();
        // With no adapter or Bluetooth off, this only launches the enable dialog and returns. The
        // caller must call scanBLE again after Bluetooth is on.
        if (mbluetoothAdapter == null || !mbluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 2561);
            return;
        }
        // Both adapters must exist before scanLeDevice runs, because it fills the bonded list and
        // the scan callback fills the other.
        mLeDeviceListAdapter = new LeDeviceListAdapter(activity);
        mPairLeDeviceListAdapter = new LeDeviceListAdapter(activity);
        scanLeDevice(true, activity);

    }


    /**
     * 获取搜索到的结果
     * 存放在 btDeviceList
     */
    @Override
    public List<BluetoothDevice> getBLEDevice() {
        // Returns the live list, not a copy, so it keeps growing while a scan is running.
        return btDeviceList;
    }


    /**
     * 停止蓝牙搜索
     */
    @Override
    public void stopScanBLE(Activity activity) {

        // Stops the scan early; the delayed stop runnable posted at scan start still runs later.
        scanLeDevice(false, activity);
    }

    /**
     * 连接蓝牙设备
     * 连接结果通过handler通知调用界面
     */
    @Override
    public void connectBLE(Context context, BluetoothDevice device) {
        // autoConnect is false, so the system attempts one direct connection. The outcome arrives
        // in onConnectionStateChange, which sets connectState and posts message 1 or 2.
        device.connectGatt(context, false, bluetoothGattCallback);
    }

    /**
     * 断开蓝牙连接
     */
    @Override
    public void breakBLE(Context context, BluetoothDevice bluetoothDevice) {

        // connectState drops to 0 immediately so sendData stops using BLE. Closing and clearing
        // the GATT happens later in the disconnect callback.
        if (bluetoothGatt != null) {
            Log.i("info", "主动断开连接 等待回调释放资源");
            bluetoothGatt.disconnect();
            connectState = 0;
        }

    }

    /**
     * 断开蓝牙连接
     */
    public void breakBLE() {
        // Parameterless variant with the same effect; the GATT object is released by the
        // STATE_DISCONNECTED callback, not here.
        if (bluetoothGatt != null) {
            Log.i("info", "主动断开连接 等待回调释放资源");
            bluetoothGatt.disconnect();
            connectState = 0;
        }
    }

    /**
     * 连接OTG
     */
    @Override
    public boolean connect_OTG(Context context) {

        // At most two attempts, 100 ms apart, so a failing connection costs about 200 ms.
        int Tim = 0;
        boolean ret = false;
        // Tim counts failed attempts only; the first success breaks out with ret true.
        while(Tim<2)
        {
            boolean s = bconnectOTG(context);

            if(!s)
            {

                try {
                    Thread.sleep(100);
                    Tim++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;

            }
            ret = true;
            break;
        }


        return ret;
    }

    /**
     * 连接OTG
     */
    private boolean bconnectOTG(Context context) {
        int retval;
        // connectState is reset first, so a failed attempt leaves no link selected even if one was
        // active before.
        connectState = 0;
        // The driver instance is shared through SerialDriver and created lazily; IsSupportOTG may
        // already have created it.
        if (SerialDriver.driver == null) {
            SerialDriver.driver = new CH34xUARTDriver(
                    (UsbManager) context.getSystemService(Context.USB_SERVICE), context, ACTION_USB_PERMISSION);
        }
        // Only 0 continues. 1 and any other value fail this attempt, so connect_OTG retries once.
        retval = SerialDriver.driver.ResumeUsbPermission();
        if (retval == 0) {

        } else if (retval == 1) {
            return false;
        } else
            return false;

        // -1 closes the device and fails. 0 continues only when a device connection exists; any
        // other value fails.
        retval = SerialDriver.driver.ResumeUsbList();
        if (retval == -1) {
            SerialDriver.driver.CloseDevice();
            return false;

        } else if (retval == 0) {
            // UartInit must succeed before the line is configured; a failure returns false and
            // leaves connectState at 0.
            if (SerialDriver.driver.mDeviceConnection != null) {
                if (SerialDriver.driver.UartInit()) {//初始化串口
                } else {

                    return false;
                }
                // SetConfig's result is only logged; the link is marked usable even if
                // configuration failed.
                Log.i("初始化配置串口结果:",SerialDriver.driver.SetConfig(230400, dataBits, stopBits, parity, flowControl) +"");

                // Marking state 2 routes sendData through the CH34x driver from now on.
                connectState = 2;
                isOpen = true;
                // Only one reader thread runs at a time. DisConnect_OTG nulls this field, so the
                // next connection starts a fresh thread.
                if (readThread == null) {
                    readThread = new readThread();
                    readThread.start();
                }
                return true;

            } else
                return false;
        } else
            return false;
    }

    /**
     * 接收线程
     *
     */
    class readThread extends Thread {

        /**
         * Reader loop for the OTG link. It reads up to 4096 bytes per pass, rebuilds frames from
         * header, length and tail bytes, posts heartbeats to the handler and gives the other
         * frames to setDataToQueue.
         */
        public void run() {

            // One buffer is reused across passes, so bytes beyond length are left over from
            // earlier reads.
            byte[] buf = new byte[4096];
            int length = 0;
            Log.i("info", "读线程启动");
            while (true) {
                // isOpen is checked once per pass, so a disconnect takes effect after the current
                // read returns.
                if (!isOpen) {
                    break;
                }
                // length counts the bytes read in this pass; zero or negative means nothing new,
                // and the pass does no parsing.
                length = SerialDriver.driver.ReadData(buf, 4096);

                try {
                    sleep(1);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (length > 0) {

                    Log.i("ch340rev:", CommonUtil.toHexString(buf, length)+"长度:"+length);

                    if(buf[0]==85&&buf[buf.length-1]==-86){
                        setDataToQueue(buf);
                        Log.i("直接一帧", "已经发送成功");
                        continue;
                    }



                    // New frame, with no partial bytes pending. Bytes 4 and 5 hold the payload
                    // length, and a full frame is 9 + length bytes; a length of 5 gives a 14-byte
                    // frame.
                    if(!hasuncodebyte&&buf[0]==85)
                    {
                        byte[] msglen = new byte[2];
                        msglen[0] = buf[4];
                        msglen[1] = buf[5];
                        // Exact fit: the read holds exactly one frame, which is copied out and
                        // checked for head byte 85 and tail byte -86 (0xAA as a signed byte).
                        if(length == 9 + CommonUtil.bytesToInt(msglen)){
                            serRev =  new byte[9 + CommonUtil.bytesToInt(msglen)];
                            System.arraycopy(buf,0,serRev,0,length);
                            Log.i("完整ch340rev:",CommonUtil.toHexString(serRev,serRev.length)+"长度:"+length);
                            if(serRev[0]==85&&serRev[serRev.length-1]==-86)
                            {
                                // Message type 0xF5 at byte 3 marks a heartbeat. These frames go
                                // straight to the handler and skip the checksum and length checks
                                // in setDataToQueue.
                                if(serRev[3] == (byte)0xF5)
                                {
                                    Message msg = new Message();
                                    // Byte 6 selects the message code; a value not listed leaves
                                    // what at its default of 0.
                                    switch (serRev[6])
                                    {
                                        case (byte)0x01:
                                            msg.what = 170;
                                            break;
                                        case (byte)0x02:
                                            msg.what = 171;
                                            break;
                                        case (byte)0x03:
                                            msg.what = 186;
                                            break;
                                        case (byte)0x04:
                                            msg.what = 187;
                                            break;
                                        case (byte)0x05:
                                            msg.what = 202;
                                            break;
                                        case (byte)0x06:
                                            msg.what = 203;
                                            break;
                                        case (byte)0x0C:
                                            msg.what = 172;
                                            break;
                                        case (byte)0x0E:
                                            msg.what = 188;
                                            break;
                                        case (byte)0x10:
                                            msg.what = 204;
                                            break;
                                    }

                                    handler.sendMessage(msg);
                                }
                                else
                                {
                                    // Every other complete frame is checked by setDataToQueue and
                                    // routed to one of the two queues.
                                    setDataToQueue(serRev);
                                }
                            }

                        }
                        else if(length>9 + CommonUtil.bytesToInt(msglen)&&buf[0]==85)
                        {

                            //找到一帧的数据和多余的字节
                            int uncodebytelen = length-9-CommonUtil.bytesToInt(msglen);
                            // More than one frame was read: the first 9 + length bytes are cut off
                            // as a frame and the rest becomes the pending tail.
                            serRev = new byte[9 + CommonUtil.bytesToInt(msglen)];
                            System.arraycopy(buf,0,serRev,0,(9 + CommonUtil.bytesToInt(msglen)));
                            if(serRev[0]==85&&serRev[serRev.length-1]==-86)
                            {
                                Log.i("组成一个完整的,但是有剩余:",CommonUtil.toHexString(serRev,serRev.length)+"长度:"+length);
                                setDataToQueue(serRev);
                                // Worked case: with a 14-byte frame in a 20-byte read, the tail is
                                // 20 − 14 = 6 bytes copied from offset 14.
                                uncodebyte = new byte[uncodebytelen];
                                System.arraycopy(buf,9+CommonUtil.bytesToInt(msglen),uncodebyte,0,uncodebytelen);
                                Log.i("uncodebyte",CommonUtil.toHexString(uncodebyte,uncodebytelen));
                                // If the tail is itself a whole frame it is queued at once.
                                // Otherwise it stays pending for the next read.
                                if(uncodebyte[0]==85&&uncodebyte[uncodebytelen-1]==-86){
                                    setDataToQueue(uncodebyte);
                                    hasuncodebyte = false;
                                }
                                else
                                {
                                    hasuncodebyte = true;
                                }
                            }
                            else
                            {
                                Log.i("数据丢弃1", "数据丢弃");
                            }
                        }
                        else if(length<9 + CommonUtil.bytesToInt(msglen))
                        {
                            // Shorter than its declared length: all bytes are kept as the pending
                            // tail until later reads complete it.
                            serRev = new byte[length];
                            System.arraycopy(buf,0,serRev,0,length);
                            uncodebyte = serRev;
                            Log.i("uncodebyte",CommonUtil.toHexString(uncodebyte,uncodebyte.length));
                            hasuncodebyte = true;
                        }

                    }
                    else if(hasuncodebyte)
                    {
                        // At least 6 pending bytes means the length field at bytes 4 and 5 is
                        // available, so the full frame size is known.
                        if(uncodebyte.length>=6){

                            byte[] msglen = new byte[2];
                            msglen[0] = uncodebyte[4];
                            msglen[1] = uncodebyte[5];
                            // mytot is sized for the whole frame, so comparing sizes tells whether
                            // this read leaves the frame short, exact or with extra bytes.
                            byte[] tot2 =  new byte[CommonUtil.bytesToInt(msglen)];
                            byte[] mytot =  new byte[tot2.length + 9];
                            // Still short: pending bytes and the new read are joined and the
                            // thread waits for the next read.
                            if(uncodebyte.length+length<mytot.length){
                                byte[] tot =  new byte[length+uncodebyte.length];
                                System.arraycopy(uncodebyte,0,tot,0,uncodebyte.length);
                                System.arraycopy(buf,0,tot,uncodebyte.length,length);
                                Log.i("无法组成一帧的uncodebyte","remake:"+CommonUtil.toHexString(tot,tot.length));
                                uncodebyte = tot;
                                continue;
                            }
                            else if(uncodebyte.length+length>mytot.length){ //当前接收到的可以组出一帧新的,但是存在多余的情况，多余的要存起来
                                Log.i("可组,但有多余情况的uncodebyte",CommonUtil.toHexString(uncodebyte, uncodebyte.length));
                                Log.i("这一帧的长度",tot2.length+"");
                                // Completes the frame with just enough bytes from the new read.
                                // With 10 pending bytes and a 14-byte frame, 4 bytes come from
                                // buf.
                                System.arraycopy(uncodebyte,0,mytot,0,uncodebyte.length);
                                System.arraycopy(buf,0,mytot,uncodebyte.length,mytot.length-uncodebyte.length);

                                if(mytot[0]==85&&mytot[mytot.length-1]==-86) {
                                    setDataToQueue(mytot);
                                    Log.i("通过缓存数据生成新数据", "已经发送成功");
                                } else {
                                    Log.i("数据丢弃2", "数据丢弃");
                                }

                                // The extra bytes become the new pending tail. Continuing the
                                // example, a 10-byte read leaves 10 + 10 − 14 = 6 bytes starting
                                // at buf offset 4.
                                byte[] rer = new byte[uncodebyte.length+length-mytot.length];
                                System.arraycopy(buf,mytot.length-uncodebyte.length,rer,0,rer.length);
                                uncodebyte = rer;
                                Log.i("生成一帧后多余的",CommonUtil.toHexString(uncodebyte,uncodebyte.length));
                                // Only a tail longer than 120 bytes is split again here; a shorter
                                // one is queued if it is a whole frame and otherwise kept.
                                if(uncodebyte.length>120)//此时还有多余的情况，还是继续处理
                                {
                                    if(uncodebyte[0]==85){
                                        byte[] msglen1 = new byte[2];
                                        msglen1[0] = uncodebyte[4];
                                        msglen1[1] = uncodebyte[5];
                                        int uncodebytelen = uncodebyte.length-9-CommonUtil.bytesToInt(msglen1);
                                        byte[] serRev = new byte[9 + CommonUtil.bytesToInt(msglen1)];
                                        System.arraycopy(rer,0,serRev,0,(9 + CommonUtil.bytesToInt(msglen1)));
                                        if(serRev[0]==85&&serRev[serRev.length-1]==-86)
                                        {
                                            Log.i("组成一个完整的,但是有剩余:",CommonUtil.toHexString(serRev,serRev.length));
                                            setDataToQueue(serRev);
                                        }
                                        uncodebyte=new byte[uncodebytelen];
                                        System.arraycopy(rer,9+CommonUtil.bytesToInt(msglen1),uncodebyte,0,uncodebytelen);
                                        Log.i("uncodebyte",CommonUtil.toHexString(uncodebyte,uncodebytelen));
                                        hasuncodebyte = true;
                                    }
                                }
                                else if(uncodebyte[0]==85&&uncodebyte[uncodebyte.length-1]==-86){
                                    setDataToQueue(uncodebyte);
                                    hasuncodebyte = false;
                                }
                            }
                            else { //可以刚好生成一帧数据的情况
                                // Pending bytes plus this read make exactly one frame; the pending
                                // flag is cleared afterwards whether or not the frame passed the
                                // head and tail test.
                                System.arraycopy(uncodebyte,0,mytot,0,uncodebyte.length);
                                System.arraycopy(buf,0,mytot,uncodebyte.length,mytot.length-uncodebyte.length);
                                Log.i("mytot刚好一帧",CommonUtil.toHexString(mytot, mytot.length));
                                if(mytot[0]==85&&mytot[mytot.length-1]==-86) {
                                    setDataToQueue(mytot);
                                    Log.i("通过缓存数据生成新数据", "已经发送成功");
                                } else {
                                    Log.i("数据丢弃3", "数据丢弃");
                                }
                                hasuncodebyte = false;

                            }
                        }
                        else
                        {
                            // Fewer than 6 pending bytes: the length field is not yet readable, so
                            // the new bytes are appended and parsing waits.
                            byte[] sss = new byte[length+uncodebyte.length];
                            System.arraycopy(uncodebyte,0,sss,0,uncodebyte.length);
                            System.arraycopy(buf,0,sss,uncodebyte.length,length);
                            uncodebyte = sss;
                        }

                    }
                    else
                    {
                        // Nothing pending and the read does not start with 85, so the bytes cannot
                        // begin a frame and are dropped.
                        hasuncodebyte = false;
                        Log.i("数据丢弃4", "数据丢弃");

                    }



                }
            }
        }

    }

    /**
     * Stops the OTG link. The reader thread exits on its next isOpen check, and the driver device
     * is closed if one exists.
     */
    @Override
    public void DisConnect_OTG() {
        // Clearing connectState first makes sendData refuse further writes before the device is
        // closed.
        connectState = 0;
        isOpen = false;
        readThread = null;
        if (SerialDriver.driver != null)
            SerialDriver.driver.CloseDevice();
    }


    /**
     * Creates a new CH34x driver on every call, replacing any shared instance that was already
     * open.
     */
    @Override
    public boolean IsSupportOTG(Context context) {
        // The returned flag depends only on whether the USB host feature is supported, not on
        // whether an adapter is plugged in.
        SerialDriver.driver = new CH34xUARTDriver(
                (UsbManager) context.getSystemService(Context.USB_SERVICE), context, ACTION_USB_PERMISSION);
        if (!SerialDriver.driver.UsbFeatureSupported()) {
            return false;
        }
        return true;
    }

    /**
     * 向蓝牙总发包
     */
    public boolean SendBLEData(byte[] data) {
        // Sends over GATT in chunks. BLEPackData splits the frame, this method writes the first
        // chunk, and onCharacteristicWrite writes each next chunk until getData returns null.
        boolean res = false;

        BluetoothGattService service = null;
        // Below Android 4.3 (API 18) nothing is sent and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // The service and characteristic are looked up on every send, so a missing service
            // after reconnection returns false rather than reusing stale handles.
            service = bluetoothGatt.getService(UUID_MYUUID);
            if (service == null) {
                return false;
            }
            gattCharacteristic1 = service.getCharacteristic(UUID_WRITE);
            if (gattCharacteristic1 == null) {
                return false;
            }
            // Replaces any chunker still in use; starting a new send before the previous one
            // finished means the write callback continues with the new frame.
            blePackData = new BLEPackData(data);
            byte[] a = blePackData.getData();
            gattCharacteristic1.setValue(a);
            Log.i("BTactivity:", "发送的数据:" + CommonUtil.toHexString(a, a.length));
            res = bluetoothGatt.writeCharacteristic(gattCharacteristic1);
        }
        return res;
    }

    /**
     * GATT events for the single BLE link: connection changes set connectState and the static
     * GATT, discovery enables notifications, write completions continue chunked sends and
     * notifications feed frame reassembly.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Connected: state 1 selects BLE in sendData, and message 1 tells the UI. Sends only
            // work once discovery has found the service.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectState = 1;
                bluetoothGatt = gatt;
                Log.i("info", "连接成功..." + gatt.getDevice().getName());
                Message message = HandsetMessage.genMessage(1, "connect Success");
                handler.sendMessage(message);
                // Service discovery is asynchronous, and notifications are enabled in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("info", "连接断开...");
                connectState = 0;
                Message message = HandsetMessage.genMessage(2, "connect break");
                handler.sendMessage(message);
                // On disconnect the GATT is closed and cleared here, which completes the
                // disconnect started by breakBLE.
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Only a successful discovery continues; a missing service or read characteristic
            // returns quietly, leaving notifications off.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(UUID_MYUUID);
                if (service == null) {
                    return;
                }
                gattCharacteristic = service.getCharacteristic(UUID_READ);
                if (gattCharacteristic == null) {
                    return;
                }
                // Turns on local notification delivery for the read characteristic, so device
                // frames arrive in onCharacteristicChanged.
                gatt.setCharacteristicNotification(gattCharacteristic, true);
                bluetoothGatt = gatt;
            } else {
                Log.i("TAG", "onServicesDiscovered fail-->" + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i("info", "onCharacteristicRead...");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                //  value读到的数据

            } else {
                Log.i("TAG", "onCharacteristicRead fail-->" + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i("info", "onCharacteristicWrite...发送成功后走这个方法");
            // Each completed write pulls the next chunk from the current BLEPackData; null means
            // the frame has been fully sent.
            byte[] rev = blePackData.getData();
            if (rev != null) {
                Log.i("BTactivity:", "发送的数据:" + CommonUtil.toHexString(rev, rev.length));
                gattCharacteristic1.setValue(rev);
                bluetoothGatt.writeCharacteristic(gattCharacteristic1);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();
            byte[] areadyData;
            // Empty or null notifications are ignored.
            if (value != null && value.length > 0) {
                Log.i("info", "接收数据" + CommonUtil.toHexString(value, value.length));
                // A notification that is at least 9 bytes long and has head 85 and tail -86 is
                // treated as one whole frame and dispatched without using the reassembly buffer.
                if (value.length >= 9 && value[0] == 85 && value[value.length - 1] == -86) {
                    //判断是否为心跳包
                    if(value[3]==(byte) 0xF5)//是心跳包
                    {
                        Message msg = new Message();
                        // Heartbeat byte 6 is translated to the same message codes as on the
                        // serial paths; unlisted values post code 0.
                        switch (value[6])
                        {
                            case (byte)0x01:
                                msg.what = 170;
                                break;
                            case (byte)0x02:
                                msg.what = 171;
                                break;
                            case (byte)0x03:
                                msg.what = 186;
                                break;
                            case (byte)0x04:
                                msg.what = 187;
                                break;
                            case (byte)0x05:
                                msg.what = 202;
                                break;
                            case (byte)0x06:
                                msg.what = 203;
                                break;
                            case (byte)0x0C:
                                msg.what = 172;
                                break;
                            case (byte)0x0E:
                                msg.what = 188;
                                break;
                            case (byte)0x10:
                                msg.what = 204;
                                break;
                        }

                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // A complete non-heartbeat frame goes to setDataToQueue, which checks its
                        // checksum and length before queueing.
                        setDataToQueue(value);

                    }
                } else {
                    //不一帧数据的情况
                    if (!hasUncodeData && value[0] == 85 && value.length < 6) {
                        //帧头不完整，保存起来
                        uncodeData = value;
                        // Fewer than 6 bytes: the length field is not yet available, so the
                        // fragment waits for the next notification.
                        hasUncodeData = true;
                    } else if (!hasUncodeData && value[0] == 85) {
                        // Bytes 4 and 5 give the payload length; the full frame is length + 9
                        // bytes.
                        byte[] msglen = new byte[2];
                        msglen[0] = value[4];
                        msglen[1] = value[5];
                        int len = CommonUtil.bytesToInt(msglen);
                        // The declared frame is longer than this notification, so the bytes are
                        // stored as the start of a frame.
                        if (len + 9 > value.length) {
                            //组不成一帧的问题 组不成一帧保存起来
                            uncodeData = value;
                            hasUncodeData = true;
                        } else {
                            //能先组成一帧
                            areadyData = new byte[len + 9];
                            System.arraycopy(value, 0, areadyData, 0, len + 9);
                            if(value[3] == (byte)0xF5)
                            {
                                Message msg = new Message();
                                switch (value[6])
                                {
                                    case (byte)0x01:
                                        msg.what = 170;
                                        break;
                                    case (byte)0x02:
                                        msg.what = 171;
                                        break;
                                    case (byte)0x03:
                                        msg.what = 186;
                                        break;
                                    case (byte)0x04:
                                        msg.what = 187;
                                        break;
                                    case (byte)0x05:
                                        msg.what = 202;
                                        break;
                                    case (byte)0x06:
                                        msg.what = 203;
                                        break;
                                    case (byte)0x0C:
                                        msg.what = 172;
                                        break;
                                    case (byte)0x0E:
                                        msg.what = 188;
                                        break;
                                    case (byte)0x10:
                                        msg.what = 204;
                                        break;
                                }

                                handler.sendMessage(msg);
                            }
                            else
                            {
                                setDataToQueue(areadyData);

                            }
                            //剩余的收包存起来，继续组一帧
                            uncodeData = new byte[value.length - 9 - len];
                            // The bytes after the first frame are always stored as pending, even
                            // when none are left, so the next notification takes the hasUncodeData
                            // branch.
                            System.arraycopy(value, 9 + len, uncodeData, 0, uncodeData.length);
                            hasUncodeData = true;

                        }
                    } else if (hasUncodeData) {
                        // A pending fragment is abandoned when a notification starts with 85 and
                        // holds a full header, and this notification is parsed as a new frame.
                        if (value[0] == 85 && value.length >= 6) {
                            byte[] msglen = new byte[2];
                            msglen[0] = value[4];
                            msglen[1] = value[5];
                            int len = CommonUtil.bytesToInt(msglen);
                            if (len + 9 > value.length) {
                                // The new frame's start replaces the old pending bytes, which are
                                // discarded.
                                uncodeData = value;
                                hasUncodeData = true;
                            } else {
                                //能先组成一帧
                                areadyData = new byte[len + 9];
                                System.arraycopy(value, 0, areadyData, 0, len + 9);
                                if(value[3] == (byte)0xF5)
                                {
                                    Message msg = new Message();
                                    switch (value[6])
                                    {
                                        case (byte)0x01:
                                            msg.what = 170;
                                            break;
                                        case (byte)0x02:
                                            msg.what = 171;
                                            break;
                                        case (byte)0x03:
                                            msg.what = 186;
                                            break;
                                        case (byte)0x04:
                                            msg.what = 187;
                                            break;
                                        case (byte)0x05:
                                            msg.what = 202;
                                            break;
                                        case (byte)0x06:
                                            msg.what = 203;
                                            break;
                                        case (byte)0x0C:
                                            msg.what = 172;
                                            break;
                                        case (byte)0x0E:
                                            msg.what = 188;
                                            break;
                                        case (byte)0x10:
                                            msg.what = 204;
                                            break;
                                    }

                                    handler.sendMessage(msg);
                                }
                                else
                                {
                                    setDataToQueue(areadyData);

                                }
                                //剩余的收包存起来，继续组一帧
                                uncodeData = new byte[value.length - 9 - len];
                                // Bytes after the first frame become the new pending fragment.
                                System.arraycopy(value, 9 + len, uncodeData, 0, uncodeData.length);
                                hasUncodeData = true;
                            }
                        } else if (uncodeData.length < 6) {
                            //帧头不完整，继续合并
                            byte[] m_uncodeData = new byte[uncodeData.length + value.length];
                            System.arraycopy(uncodeData, 0, m_uncodeData, 0, uncodeData.length);
                            System.arraycopy(value, 0, m_uncodeData, uncodeData.length, value.length);
                            uncodeData = m_uncodeData;
                        } else {
                            // The length is read from the pending fragment's header, because it
                            // holds the frame start.
                            byte[] msglen = new byte[2];
                            msglen[0] = uncodeData[4];
                            msglen[1] = uncodeData[5];
                            int len = CommonUtil.bytesToInt(msglen);
                            //合并数据刷新uncodeData

                            if (len < 0 || len + 9 < uncodeData.length) {
                                //长度与缓存数据不符，丢弃
                                hasUncodeData = false;
                            } else if ((value[value.length - 1] == -86) && (len + 9 == uncodeData.length + value.length)) {
                                // Exact completion, which also requires this notification to end
                                // with -86. For example, a 10-byte fragment plus a 4-byte
                                // notification completes a frame whose length field is 5.
                                byte[] data = new byte[len + 9];
                                System.arraycopy(uncodeData, 0, data, 0, uncodeData.length);
                                System.arraycopy(value, 0, data, uncodeData.length, value.length);
                                if(data[3] == (byte)0xF5)
                                {
                                    Message msg = new Message();
                                    switch (data[6])
                                    {
                                        case (byte)0x01:
                                            msg.what = 170;
                                            break;
                                        case (byte)0x02:
                                            msg.what = 171;
                                            break;
                                        case (byte)0x03:
                                            msg.what = 186;
                                            break;
                                        case (byte)0x04:
                                            msg.what = 187;
                                            break;
                                        case (byte)0x05:
                                            msg.what = 202;
                                            break;
                                        case (byte)0x06:
                                            msg.what = 203;
                                            break;
                                        case (byte)0x0C:
                                            msg.what = 172;
                                            break;
                                        case (byte)0x0E:
                                            msg.what = 188;
                                            break;
                                        case (byte)0x10:
                                            msg.what = 204;
                                            break;
                                    }

                                    handler.sendMessage(msg);
                                }
                                else
                                {
                                    setDataToQueue(data);

                                }

                                // The frame is complete, so the pending state is cleared and the
                                // next notification is treated as a fresh start.
                                hasUncodeData = false;
                            } else if (uncodeData.length + value.length < len + 9) {

                                // Still short: the fragment grows and waits for more
                                // notifications.
                                byte[] m_uncodeData = new byte[uncodeData.length + value.length];
                                System.arraycopy(uncodeData, 0, m_uncodeData, 0, uncodeData.length);
                                System.arraycopy(value, 0, m_uncodeData, uncodeData.length, value.length);
                                uncodeData = m_uncodeData;
                            } else if (uncodeData.length + value.length > len + 9) {
                                //有多余的情况
                                byte[] data = new byte[len + 9];
                                // Overflow: only 9 + length − fragment bytes are taken from this
                                // notification. With a 10-byte fragment, a 14-byte frame and an
                                // 8-byte notification, 4 bytes complete it.
                                System.arraycopy(uncodeData, 0, data, 0, uncodeData.length);
                                System.arraycopy(value, 0, data, uncodeData.length, (9 + len - uncodeData.length));

                                if(data[3] == (byte)0xF5)
                                {
                                    Message msg = new Message();
                                    switch (data[6])
                                    {
                                        case (byte)0x01:
                                            msg.what = 170;
                                            break;
                                        case (byte)0x02:
                                            msg.what = 171;
                                            break;
                                        case (byte)0x03:
                                            msg.what = 186;
                                            break;
                                        case (byte)0x04:
                                            msg.what = 187;
                                            break;
                                        case (byte)0x05:
                                            msg.what = 202;
                                            break;
                                        case (byte)0x06:
                                            msg.what = 203;
                                            break;
                                        case (byte)0x0C:
                                            msg.what = 172;
                                            break;
                                        case (byte)0x0E:
                                            msg.what = 188;
                                            break;
                                        case (byte)0x10:
                                            msg.what = 204;
                                            break;
                                    }

                                    handler.sendMessage(msg);
                                }
                                else
                                {
                                    setDataToQueue(data);

                                }
                                //剩余的收包存起来，继续组一帧
                                byte[] m_uncodeData = new byte[(uncodeData.length + value.length) - 9 - len];
                                System.arraycopy(value, 9 + len - uncodeData.length, m_uncodeData, 0, m_uncodeData.length);
                                uncodeData = m_uncodeData;
                            }
                        }

                    }
                }

            }
        }

    };

    /**
     * Common sink for all three links. A frame is accepted only when it has at least 9 bytes, head
     * 85, tail -86, a matching checksum and a length field equal to its size minus 9; other input
     * is dropped without a trace.
     */
    public void setDataToQueue(byte[] bytes){
        //判断帧是否有效
        if(bytes.length>=9&&(bytes[0]==85)&&(bytes[bytes.length-1]==-86)){
            // CRC runs before check, and both must pass. The length check reads bytes 4 and 5,
            // which the 9-byte minimum guarantees exist.
            if(CRC(bytes)&&check(bytes)){
                byte[] s = new byte[]{bytes[3]};
                Log.i("info","入库："+ TypeConversionUtil.showHex(s));
                Message message;
                // Byte 3 is the message type, and it decides the queue.
                switch (bytes[3]){
                    case (byte) 0xE5:
                        DataQueue.inQueue(bytes);
                        message = HandsetMessage.genMessage(0,"getCardInfo");
                        handler.sendMessage(message);
                        break;
                    // Like 0xE5, this type goes to DataQueue and triggers handler message 0 so the
                    // UI can fetch the data; each message carries a different text.
                    case IOT_COMM.COMM_HB_SELECT_REQ://EC 和 E5消息类型都走这个方法
                        DataQueue.inQueue(bytes);
                        message = HandsetMessage.genMessage(0,"getCardInfo1");
                        handler.sendMessage(message);
                        break;
                    // Everything else, acknowledgements included, goes to the queue polled by the
                    // request methods.
                    default:
                        commonDataQueue.inQueue(bytes);
                        break;
                }
            }
        }
    }

    //------------------以下私有方法------------------------------------------------


    //--------------------------ble---------------------------------------------------


    private ScanCallback mScanCallback = new ScanCallback() {
        // Reports each advertisement found by the scan. Unbonded devices go to the list adapter,
        // and those with a name also go to btDeviceList; bonded devices are only logged.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            //未配对
            if (result.getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                // The adapter does its own contains check, so repeated advertisements from one
                // device add it only once.
                mLeDeviceListAdapter.addDevice(result.getDevice());
                mLeDeviceListAdapter.notifyDataSetChanged();

                // Devices without a name are never put into btDeviceList, even though the adapter
                // keeps them.
                if (result.getDevice().getName() != null) {
                    Log.i("onScanResult", result.getDevice().getName() + result.getDevice().toString());
                    hasDevice = false;
                    // A linear equals scan keeps btDeviceList free of duplicates; the loop goes on
                    // after a match but only sets the flag.
                    for (int i = 0; i < btDeviceList.size(); i++) {
                        if (result.getDevice().equals(btDeviceList.get(i))) {
                            hasDevice = true;
                            Log.i("info", "搜索到重复设备");
                        }

                    }
                    if (!hasDevice) {
                        btDeviceList.add(result.getDevice());
                        Log.i("info", "新增设备");
                    }
                }

            } else {
                //已配对
                Log.i("onScanResult", "1");
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Starts or stops the BLE scan. Starting lists bonded devices, schedules an automatic stop and
     * begins an unfiltered scan; stopping does nothing when Bluetooth is off or no adapter was
     * obtained.
     */
    private void scanLeDevice(boolean enable, Activity activity) {

        if (enable) {
            // Bonded devices are copied into the paired adapter once per scan start; they are not
            // added to btDeviceList.
            Set<BluetoothDevice> ss = mbluetoothAdapter.getBondedDevices();
            if (ss.size() > 0) {
                // 存在已经配对过的蓝牙设备
                for (BluetoothDevice device : ss) {
                    mPairLeDeviceListAdapter.addDevice(device);
                    mPairLeDeviceListAdapter.notifyDataSetChanged();
                    Log.i("scanLeDevice", device.getName() + device.getAddress());
                }

            }


            //15s后停止扫描
            handler.postDelayed(mStopScanRunnable, 15000);
            // The stop runnable is posted on the current handler for 15000 ms, so each scan ends
            // on its own after 15 s. The scan uses no filters and default settings.
            mbluetoothAdapter.getBluetoothLeScanner().startScan(null, new ScanSettings.Builder().build(), mScanCallback);
        } else if (mbluetoothAdapter != null && mbluetoothAdapter.isEnabled()) {
            // Both an early stop and the delayed runnable use the same callback object, so either
            // one ends the scan started above.
            mbluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    /**
     * List model of scanned devices. It keeps insertion order, ignores duplicates by contains, and
     * returns null for positions past the end.
     */
    private class LeDeviceListAdapter extends BaseAdapter {


        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter(Activity activity) {

            mLeDevices = new ArrayList<BluetoothDevice>();

            mInflator = activity.getLayoutInflater();

        }

        public void addDevice(BluetoothDevice device) {
            // Keeps each device once, using BluetoothDevice equality.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        public BluetoothDevice getDevice(int position) {
            // Only the upper bound is checked; an index at or past the size returns null.
            if (mLeDevices.size() > position)
                return mLeDevices.get(position);
            else
                return null;

        }

        public void clear() {
            mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            return view;

        }
    }


    /**
     * Posted by scanLeDevice to stop the scan after 15 s. It uses the adapter captured by the most
     * recent scanBLE.
     */
    private Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            mbluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    };


    //--------------------------ble---------------------------------------------------


    //--------------------------utils---------------------------------------------------


    /**
     * crc校验
     */
    protected boolean CRC(byte[] bytes) {
        // Sums every byte except the last three in a 16-bit char and negates it with two's
        // complement; the result must equal the two bytes just before the tail.
        char Checksum = 0x00;

        // The last three bytes are the two checksum bytes and the tail byte, so they are left out
        // of the sum.
        for (int i = 0; i < (bytes.length - 3); i++) {
            char a = (char) (bytes[i] & 0xFF);
            Checksum += a;
        }
        // Example: if the summed bytes total 0x0123, the inverse is 0xFEDC and adding 1 gives
        // 0xFEDD, which is compared byte by byte with the frame.
        Checksum = (char) ((~Checksum) + 1);
        byte[] ch = CommonUtil.ChartoByte(Checksum);
        if (ch[0] == bytes[bytes.length - 3] && ch[1] == bytes[bytes.length - 2]) {
            return true;
        }
        Log.e("info", "CRCFailed");
        return false;
    }

    /**
     * 长度校验
     */
    private boolean check(byte[] bytes) {
        // The length field must equal the total size minus the 9 fixed bytes; a 14-byte frame
        // needs a field worth 5.
        int l = CommonUtil.bytesToInt(new byte[]{bytes[4], bytes[5]});
        if (l == (bytes.length - 9)) {
            Log.i("info", "长度够");
            return true;
        } else {
            Log.e("info", "长度不够");
            return false;
        }
    }





    //--------------------------utils---------------------------------------------------

    /**
     * 界面跳转到OTG调试界面
     * 0 OTG  1 COM
     */
    public void jumptootherfragment(int page) {
        // Asks the UI to switch pages: 0 posts code 240 and 1 posts code 241. Any other value
        // posts nothing.
        Message message = new Message();
        switch (page) {
            case 0:
                message.what = 240;
                handler.sendMessage(message);
                break;
            case 1:
                message.what = 241;
                handler.sendMessage(message);
                break;
        }
    }


    /**
     * Selects the link used by sendData: 0 none, 1 BLE, 2 CH34x OTG, 3 native serial. It is
     * static, and GATT callbacks, OTG connect and serial open all write it.
     */
    static int connectState = 0;
    Timer timer = new Timer();
    /**
     * Parses raw frames into the typed acknowledgement and data objects that callers cast to.
     */
    final DealMsg dealMsg = new DealMsg();
    /**
     * Reference to the running OTG reader, if any; bconnectOTG checks it before starting another.
     */
    readThread readThread = null;
    /**
     * The serial port opened last. Power control and the stream fields depend on it, so
     * openSrialPort must run before RFPowerOn.
     */
    public static SerialPort mserialPort;
    public static SerialPort serialPort;
    /**
     * Baud rate for both native serial opens, the same value used to configure the OTG adapter.
     */
    private static int baudrate = 230400;
    private static OutputStream mOutputStream;
    private static InputStream mInputStream;
    /**
     * volatile so the receive thread sees closeSerialPort's flag without locking. While true, the
     * loop spins without reading.
     */
    private static volatile boolean isStop = false;
    /**
     * Static and never reset in this class, so receiveSerial starts at most one receive thread per
     * process.
     */
    private static Thread receiveThread;



    /**
     * @category 打开串口
     */
    static public Boolean openSrialPort(int port) {
        // Opens the given port number at 230400 baud with flag 0 and selects it for sendData. On
        // IOException it returns false and leaves connectState unchanged.
        try {
            mserialPort = new SerialPort(port, baudrate, 0); // 设置的参数为串口号
            mOutputStream = mserialPort.getOutputStream();
            mInputStream = mserialPort.getInputStream();
            isStop = false;
            connectState = 3;
            Log.i("info", "打开串口");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;


    }

    /**
     * Same as the static overload but with a fixed port number of 13.
     */
    public Boolean openSrialPort() {
        try {

            mserialPort = new SerialPort(13, baudrate, 0); // 设置的参数为串口号
            mOutputStream = mserialPort.getOutputStream();
            mInputStream = mserialPort.getInputStream();
            isStop = false;
            connectState = 3;
            Log.i("info", "打开串口");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;


    }


    /**
     * 上电
     */
    public void RFPowerOn() {
        // Requires an opened mserialPort, because it is dereferenced without a null check.
        mserialPort.power_5Von();
    }

    /**
     * 下电
     */
    public static void RFPowerOff() {
        // Opens port 11 first so mserialPort exists, then switches the 5 V supply off. This also
        // sets connectState to 3 and replaces the streams.
        openSrialPort(11);
        mserialPort.power_5Voff();
    }

    /**
     * @category 关闭串口
     */
    public void closeSerialPort() {
        // Closes both streams if present. A failure on the input stream skips closing the output
        // stream, because both share one try block.
        try {
            if (mInputStream != null)
                mInputStream.close();
            if (mOutputStream != null)
                mOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Deselects the link and sets isStop. The receive thread stops reading but keeps looping,
        // because it exits only when mInputStream is null.
        connectState = 0;
        Log.i("info", "串口关闭了");
        isStop = true;
    }


    /**
     * @category 打开输入流并接受数据
     */
    public void receiveSerial() {
        // Returns early when a receive thread already exists, so repeated calls never start a
        // second one.
        if (receiveThread != null)
            return;
        if (receiveThread == null) {
            receiveThread = new Thread() {
                @Override
                public void run() {
                    Log.i("info","接收线程启动");
                    while (true) {
                        // The thread exits only when no input stream is set; closing the streams
                        // alone does not clear this field.
                        if (mInputStream == null)
                            break;
                        // Reads are paused while isStop is true. During that time the loop spins
                        // without sleeping.
                        if (!isStop) {
                            int size = 0;
                            try {
                                // available gives the bytes readable without blocking; an
                                // exception leaves size at 0 and the pass reads nothing.
                                size = mInputStream.available();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (size != 0) {
                                byte[] mess = new byte[size];
                                try {
                                    mInputStream.read(mess);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.i("info", "收到的数据+++++++++++++++++++++++++++++++++++++++++++++++++" + TypeConversionUtil.showHex(mess));


                                //COM 处理数据逻辑代码

                                if(!hasuncodebyte&&mess[0]==85&&mess.length<6)
                                {
                                    // Fewer than 6 bytes starting with 85: the length field is
                                    // missing, so the fragment is held as pending.
                                    uncodebyte = mess;
                                    hasuncodebyte = true;
                                }
                                else if(!hasuncodebyte&&mess[0]==85)
                                {
                                    // Bytes 4 and 5 give the payload length, and 9 + length is the
                                    // full frame size used to pick the exact, over-long or short
                                    // case.
                                    byte[] msglen = new byte[2];
                                    msglen[0] = mess[4];
                                    msglen[1] = mess[5];
                                    // Exact fit: the whole read is one frame and is dispatched
                                    // without copying.
                                    if(mess.length == 9 + CommonUtil.bytesToInt(msglen)){
                                        serRev =  mess;
                                        Log.i("串口刚好收到完整一帧:",CommonUtil.toHexString(serRev,serRev.length)+"长度:"+serRev.length);
                                        if (serRev[0] == 85 && serRev[serRev.length - 1] == -86) {
                                            //在这里判断是不是心跳msg,若是，则封装相应msg发送到前台
                                            if(serRev[3] == (byte)0xF5)
                                            {
                                                Message msg = new Message();
                                                // Same heartbeat-to-message-code table as the BLE
                                                // and OTG paths; an unlisted byte 6 posts code 0.
                                                switch (serRev[6])
                                                {
                                                    case (byte)0x01:
                                                        msg.what = 170;
                                                        break;
                                                    case (byte)0x02:
                                                        msg.what = 171;
                                                        break;
                                                    case (byte)0x03:
                                                        msg.what = 186;
                                                        break;
                                                    case (byte)0x04:
                                                        msg.what = 187;
                                                        break;
                                                    case (byte)0x05:
                                                        msg.what = 202;
                                                        break;
                                                    case (byte)0x06:
                                                        msg.what = 203;
                                                        break;
                                                    case (byte)0x0C:
                                                        msg.what = 172;
                                                        break;
                                                    case (byte)0x0E:
                                                        msg.what = 188;
                                                        break;
                                                    case (byte)0x10:
                                                        msg.what = 204;
                                                        break;
                                                }

                                                handler.sendMessage(msg);
                                            }
                                            else if(serRev[3] == (byte)0xF6)
                                            {
                                                Message msg = new Message();

                                                // Message type 0xF6 posts code 221. This happens
                                                // only on the serial path and only for a single
                                                // exact-fit frame.
                                                msg.what = 221;

                                                handler.sendMessage(msg);
                                            }
                                            else
                                            {
                                                // Other complete frames go through validation and
                                                // queue routing in setDataToQueue.
                                                setDataToQueue(serRev);
                                            }
                                        }

                                    }
                                    else if(mess.length>9 + CommonUtil.bytesToInt(msglen)&&mess[0]==85)
                                    {

                                        //找到一帧的数据和多余的字节
                                        int uncodebytelen = mess.length-9-CommonUtil.bytesToInt(msglen);
                                        // The read holds more than one frame: the first 9 + length
                                        // bytes become a frame, and the rest is checked as the
                                        // next frame or kept as pending.
                                        serRev = new byte[9 + CommonUtil.bytesToInt(msglen)];
                                        System.arraycopy(mess,0,serRev,0,(9 + CommonUtil.bytesToInt(msglen)));
                                        if(serRev[0]==85&&serRev[serRev.length-1]==-86)
                                        {
                                            Log.i("组成一个完整的,但是有剩余:",CommonUtil.toHexString(serRev,serRev.length)+"长度:"+serRev.length);
                                            setDataToQueue(serRev);
                                            // With a 14-byte frame in a 20-byte read, the 6 bytes
                                            // from offset 14 form the tail checked below.
                                            uncodebyte = new byte[uncodebytelen];
                                            System.arraycopy(mess,9+CommonUtil.bytesToInt(msglen),uncodebyte,0,uncodebytelen);
                                            Log.i("uncodebyte12",CommonUtil.toHexString(uncodebyte,uncodebytelen));
                                            if(uncodebyte[0]==85&&uncodebyte[uncodebytelen-1]==-86){
                                                setDataToQueue(uncodebyte);
                                                hasuncodebyte = false;
                                            }
                                            else
                                            {
                                                hasuncodebyte = true;
                                            }
                                        }
                                        else
                                        {
                                            Log.i("数据丢弃1", "数据丢弃");
                                        }
                                    }
                                    else if(mess.length<9 + CommonUtil.bytesToInt(msglen))
                                    {
                                        // Too short for its declared length, so the bytes are kept
                                        // as pending and completed by later reads.
                                        serRev = new byte[mess.length];
                                        System.arraycopy(mess,0,serRev,0,mess.length);
                                        uncodebyte = serRev;
                                        Log.i("uncodebyte34",CommonUtil.toHexString(uncodebyte,uncodebyte.length));
                                        hasuncodebyte = true;
                                    }

                                }
                                else if(hasuncodebyte)
                                {
                                    // The pending fragment already holds its header, so the
                                    // expected frame size can be computed from it.
                                    if(uncodebyte.length>=6){

                                        byte[] msglen = new byte[2];
                                        msglen[0] = uncodebyte[4];
                                        msglen[1] = uncodebyte[5];
                                        byte[] tot2 =  new byte[CommonUtil.bytesToInt(msglen)];
                                        byte[] mytot =  new byte[tot2.length + 9];
                                        // Still incomplete after this read: the fragment grows and
                                        // the loop waits for more data.
                                        if(uncodebyte.length+mess.length<mytot.length){
                                            byte[] tot =  new byte[mess.length+uncodebyte.length];
                                            System.arraycopy(uncodebyte,0,tot,0,uncodebyte.length);
                                            System.arraycopy(mess,0,tot,uncodebyte.length,mess.length);
                                            Log.i("无法组成一帧的uncodebyte","remake:"+CommonUtil.toHexString(tot,tot.length));
                                            uncodebyte = tot;
                                        }
                                        else if(uncodebyte.length+mess.length>mytot.length){ //当前接收到的可以组出一帧新的,但是存在多余的情况，多余的要存起来
                                            Log.i("可组,但有多余情况的uncodebyte",CommonUtil.toHexString(uncodebyte, uncodebyte.length));
                                            Log.i("这一帧的长度",tot2.length+"");
                                            System.arraycopy(uncodebyte,0,mytot,0,uncodebyte.length);
                                            System.arraycopy(mess,0,mytot,uncodebyte.length,mytot.length-uncodebyte.length);

                                            if(mytot[0]==85&&mytot[mytot.length-1]==-86) {
                                                setDataToQueue(mytot);
                                                Log.i("通过缓存数据生成新数据", "已经发送成功");
                                            } else {
                                                Log.i("数据丢弃2", "数据丢弃");
                                            }

                                            // The bytes left after completing the frame become the
                                            // new fragment; 10 pending plus a 10-byte read for a
                                            // 14-byte frame leaves 6.
                                            byte[] rer = new byte[uncodebyte.length+mess.length-mytot.length];
                                            System.arraycopy(mess,mytot.length-uncodebyte.length,rer,0,rer.length);
                                            uncodebyte = rer;
                                            Log.i("生成一帧后多余的",CommonUtil.toHexString(uncodebyte,uncodebyte.length));
                                            // A tail over 120 bytes that starts with 85 is split
                                            // once more here; shorter tails are queued if complete
                                            // and otherwise kept.
                                            if(uncodebyte.length>120)//此时还有多余的情况，还是继续处理
                                            {
                                                if(uncodebyte[0]==85){
                                                    byte[] msglen1 = new byte[2];
                                                    msglen1[0] = uncodebyte[4];
                                                    msglen1[1] = uncodebyte[5];
                                                    int uncodebytelen = uncodebyte.length-9-CommonUtil.bytesToInt(msglen1);
                                                    byte[] serRev = new byte[9 + CommonUtil.bytesToInt(msglen1)];
                                                    System.arraycopy(rer,0,serRev,0,(9 + CommonUtil.bytesToInt(msglen1)));
                                                    if(serRev[0]==85&&serRev[serRev.length-1]==-86)
                                                    {
                                                        Log.i("组成一个完整的,但是有剩余:",CommonUtil.toHexString(serRev,serRev.length));
                                                        setDataToQueue(serRev);
                                                    }
                                                    uncodebyte=new byte[uncodebytelen];
                                                    System.arraycopy(rer,9+CommonUtil.bytesToInt(msglen1),uncodebyte,0,uncodebytelen);
                                                    Log.i("uncodebyte",CommonUtil.toHexString(uncodebyte,uncodebytelen));
                                                    if(uncodebyte[0]==85&&uncodebyte[uncodebytelen-1]==-86){
                                                        setDataToQueue(uncodebyte);
                                                        hasuncodebyte = false;
                                                    }
                                                    else
                                                    {
                                                        hasuncodebyte = true;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                if(uncodebyte[0]==85&&uncodebyte[uncodebyte.length-1]==-86){
                                                    setDataToQueue(uncodebyte);
                                                    hasuncodebyte = false;
                                                }
                                                else
                                                {
                                                    hasuncodebyte = true;
                                                }
                                            }
                                        }
                                        else { //可以刚好生成一帧数据的情况
                                            // Exact completion: the pending bytes and the start of
                                            // this read fill the frame, and the pending flag is
                                            // cleared whether or not the frame passed the head and
                                            // tail test.
                                            System.arraycopy(uncodebyte,0,mytot,0,uncodebyte.length);
                                            System.arraycopy(mess,0,mytot,uncodebyte.length,mytot.length-uncodebyte.length);
                                            Log.i("mytot刚好一帧",CommonUtil.toHexString(mytot, mytot.length));
                                            if(mytot[0]==85&&mytot[mytot.length-1]==-86) {
                                                setDataToQueue(mytot);
                                                Log.i("通过缓存数据生成新数据", "已经发送成功");
                                            } else {
                                                Log.i("数据丢弃3", "数据丢弃");
                                            }
                                            hasuncodebyte = false;

                                        }
                                    }
                                    else
                                    {
                                        // The fragment is still shorter than a header, so the new
                                        // bytes are appended until the length field can be read.
                                        byte[] sss = new byte[mess.length+uncodebyte.length];
                                        System.arraycopy(uncodebyte,0,sss,0,uncodebyte.length);
                                        System.arraycopy(mess,0,sss,uncodebyte.length,mess.length);
                                        uncodebyte = sss;
                                    }

                                }
                                else
                                {
                                    // No fragment pending and the data does not start with 85, so
                                    // it cannot begin a frame and is dropped.
                                    hasuncodebyte = false;
                                    Log.i("数据丢弃4", "数据丢弃");

                                }


                            }
                        }
                        // Thread.run does nothing when the thread has no Runnable target, so the
                        // loop simply continues.
                        super.run();
                    }
                }
            };
            // The thread runs on its own and feeds the same queues and handler as the BLE and OTG
            // paths.
            receiveThread.start();
        }
    }

    /**
     * @category 发送数据
     */
    public void sendSerialPort(byte[] data) {
        // Writes and flushes the whole frame on the serial output stream. mOutputStream must
        // already be set by openSrialPort, because it is not checked for null.
        try {
            // An IOException is logged and swallowed, so callers, sendData included, never see the
            // failure.
            mOutputStream.write(data);
            mOutputStream.flush();
            Log.i("info", "串口数据发送成功"+TypeConversionUtil.showHex(data));
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("info", "串口数据发送失败");
        }
    }

}
