/*
 * Stand-in for the host app's plug-in API (not here): the handset interface that the host loads
 * this plug-in through, with just the methods that HandSetControlImpl implements.
 */
package com.pluginlib;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.util.List;

/**
 * Declares the calls a host makes on the plug-in: device and module info, single or start/stop
 * tag, card-ID and vehicle reads, firmware updates, and BLE and OTG links.
 */
public interface HandsetControl {
    void setHandler(Handler handler);

    String getVersion();

    String getDeviceManufacturerInfo();

    String getDeviceSN();

    String getSMSN();

    String getSMFWVerInfo();

    String doTagSingleInventory();

    boolean startTagInventory();

    boolean stopTagInventory();

    String getInventoryData();

    String doSingleReadCardID();

    boolean startReadCardID();

    boolean stopReadCardID();

    String getTagCardID();

    JSONObject doSingleReadVehicle();

    boolean startReadVehicle();

    boolean stopReadVehicle();

    JSONObject getTagVehicleInfo();

    boolean setUTCTime(String s);

    boolean doTransToSM(Byte[] bytes);

    boolean updateDevFM(int type, byte[] data, Context context);

    boolean updateSMFM(int i, byte[] bytes);

    JSONObject deviceStateCheck();

    JSONObject getDeviceAlarm();

    boolean setDeviceSN(byte[] bytes);

    boolean setRfWorkParam(HandsetWorkParam handsetWorkParam);

    void scanBLE(Activity activity);

    List<BluetoothDevice> getBLEDevice();

    void stopScanBLE(Activity activity);

    void connectBLE(Context context, BluetoothDevice device);

    void breakBLE(Context context, BluetoothDevice bluetoothDevice);

    boolean connect_OTG(Context context);

    void DisConnect_OTG();

    boolean IsSupportOTG(Context context);
}
