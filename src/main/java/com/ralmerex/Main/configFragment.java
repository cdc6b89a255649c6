/*
 * Android fragment for device maintenance: its buttons call the HandSetControlImpl given through
 * setHandset to read version, serial number and security-module info, reboot, enter test mode,
 * write a serial number and upgrade firmware. setHandset must run before any button is pressed, as
 * every listener uses handSetControl without a null check. Upgrades read a whole file into memory,
 * run the blocking control call on a new thread and post the result to textview through the
 * captured activity's runOnUiThread. MCU files come from a file picker via onActivityResult; the
 * security-module file sits at a fixed external-storage path.
 */
package com.ralmerex.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Utils.CommonUtil;
import com.Utils.TypeConversionUtil;
import com.ralmerex.HandSetControlImpl;
import com.ralmerex.R;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class configFragment extends Fragment implements triggerSingle {
    //测试模块声明
    TextView textview;
    Button back;
    Button getVersion, enterTestMode, getDeviceSN, getSecInfo, updateSec,updateMCU,reboot;
    HandSetControlImpl handSetControl;
    /**
     * Shared by each pass of the loop in onActivityResult, overwritten per selected path.
     */
    File file;
    FileInputStream fis;
    /**
     * Loading dialog shown during the security-module upgrade and closed on the UI thread when it
     * ends.
     */
    LoadingDialog dialog;
    /**
     * Progress dialog driven by trigger(int); null until showUpdateLoading has run from initView.
     */
    ProgressDialog dialog1;
    /**
     * Builds the 0–100 horizontal progress dialog but does not show it; trigger(int) shows it at 1
     * and dismisses it at 99, so trigger must not be called before the view is created.
     */
    protected void showUpdateLoading() {
        // 进度条
        dialog1 = new ProgressDialog(getActivity());
        dialog1.setCancelable(false);
        // 设置ProgressDialog 的进度条风格，这里设置为水平的进度条
        dialog1.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 提示信息
        dialog1.setMessage("正在升级...");
        dialog1.setMax(100);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            int progress = 0;
            @Override
            public void run() {
                if (progress == 99) {
                    timer.cancel();
                }
            }
        },0,1000);
    }

    /**
     * Must be called before the user can press a button; every listener below dereferences this
     * field directly.
     */
    public void setHandset(HandSetControlImpl handset) {
        handSetControl = handset;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.config_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //测试模块
        getVersion = view.findViewById(R.id.getVersion);
        reboot = view.findViewById(R.id.reboot);
        updateMCU = view.findViewById(R.id.updateMUC);
        enterTestMode = view.findViewById(R.id.enterTestMode);
        getDeviceSN = view.findViewById(R.id.getdeviceSN);
        getSecInfo = view.findViewById(R.id.getsecurityinfo);
        updateSec = view.findViewById(R.id.updateSec);
        textview = view.findViewById(R.id.VersionText);

        back = view.findViewById(R.id.back);
        // Called here so dialog1 exists before any trigger(int) call can arrive.
        showUpdateLoading();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the controller to switch to fragment index 0.
                handSetControl.jumptootherfragment(0);
            }
        });
        getVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = handSetControl.getVersion();
                // getVersion returns null when the query fails.
                if (s == null)
                    textview.setText("查询失败");
                else
                    textview.setText(s);
            }
        });
        reboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean s = handSetControl.resetDevice();
                if(s) {
                    textview.setText("重启成功");
                    // On a successful reset the app ends its own process, so the text set above
                    // may never be seen.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
                else
                    textview.setText("重启失败");

            }
        });
        enterTestMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests test mode with mode byte 0.
                boolean s = handSetControl.enterTestMode((byte)0);
                if(s)
                textview.setText("进入测试模式成功");
                else
                textview.setText("进入测试模式失败");
            }
        });
        getDeviceSN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = handSetControl.getDeviceSN();
                Log.i("in",s);
                textview.setText(s);
            }
        });
        // Long press opens a dialog for writing a new 12-character serial number.
        getDeviceSN.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.setdevicesn_dialog, null);
                final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).setView(dialog).create();
                mDialog.setCancelable(false);
                final EditText editText = dialog.findViewById(R.id.e_tv);
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sn = editText.getText().toString();
                        // Only an exact 12-character entry is sent; shorter and longer entries
                        // just show a toast.
                        if(sn.length()<12){

                            Toast.makeText(getContext(),"长度不够",Toast.LENGTH_LONG).show();}
                        else if(sn.length()==12){
                            // Layout is 2-character head, 2-digit year, 2-digit month, 6-digit
                            // device number. It is packed into 8 bytes: head bytes, year, month,
                            // then the four bytes of int2byte. For example, "AB2403000123" gives
                            // 'A','B',24,3, then int2byte(123). Non-digits after the head write
                            // nothing, and the toast shows false.
                            boolean s = false;
                            try {
                                String head = sn.substring(0,2);
                                // The (byte) casts below keep the low 8 bits; two-digit values
                                // 0–99 fit unchanged.
                                int year = Integer.parseInt(sn.substring(2,4));
                                int month = Integer.parseInt((sn.substring(4,6)));
                                int deviceNum = Integer.parseInt(sn.substring(6));
                                byte[] bHead = head.getBytes();
                                byte[] sn1 = new byte[8];
                                // Offsets after the head use its encoded length, which is 2 for a
                                // two-character ASCII head.
                                for(int i=0;i<bHead.length;i++){ sn1[i] = head.getBytes()[i];}
                                sn1[head.getBytes().length+0] = (byte)year;
                                sn1[head.getBytes().length+1] = (byte)month;
                                byte[] bdevNum = TypeConversionUtil.int2byte(deviceNum);
                                sn1[head.getBytes().length+2] = bdevNum[0];
                                sn1[head.getBytes().length+3] = bdevNum[1];
                                sn1[head.getBytes().length+4] = bdevNum[2];
                                sn1[head.getBytes().length+5] = bdevNum[3];
                                s = handSetControl.setDeviceSN(sn1);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Shows "true" or "false" as returned by setDeviceSN, or false if
                            // parsing failed.
                            Toast.makeText(getContext(),s+"",Toast.LENGTH_LONG).show();

                        }
                        else{
                            Toast.makeText(getContext(),"长度过长",Toast.LENGTH_LONG).show();

                        }

                        // Runs in all three branches, so a wrong length also closes the dialog and
                        // the user must long-press again.
                        mDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();

                // Returning false leaves the long press unconsumed, so Android may also deliver
                // the normal click on release and run the serial-number read.
                return false;
            }
        });
        getSecInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = handSetControl.getSMFWVerInfo();
                textview.setText(s);

            }
        });
        updateMCU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // withFragment routes the result to this fragment's onActivityResult, and 1001 is
                // the request code that method matches; multi-select lets several files come back
                // at once.
                new LFilePicker()
                        .withFragment(configFragment.this)
                        .withRequestCode(1001)
                        .withMutilyMode(true) //是否支持多选
                        .withTitle("选择升级文件")
                        .start();
            }

        });

        updateSec.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Does nothing and leaves the event unconsumed.
                return false;
            }
        });
        updateSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade file name and folder are fixed; there is no picker for the security
                // module.
                String rootDir = Environment.getExternalStorageDirectory().toString();
                File file = new File(rootDir+"/bellonupdata/Factory_0.6.3.bin");
                if (file.exists()){
                     dialog = new LoadingDialog(getContext()).setLoadingText("升级中");
                    dialog.show();
                    FileInputStream fis=null;
                    try {
                        fis = new FileInputStream(file);
                        // The buffer is sized to the whole file, cast to int, and filled by a
                        // single read call.
                        byte[] bytes = new byte[(int) file.length()];


                        fis.read(bytes);
                        fis.close();
                        // The first 32 bytes are a header, so a shorter file has no payload and
                        // the upgrade stops here.
                        if (bytes.length < 32) {
                            dialog.close();
                            textview.setText("文件不存在或文件选择错误");
                            Log.i("info","文件长度不足");
                            return;
                        }
                        // Header bytes 10 and 11 go in reversed order, byte 11 first, before
                        // CommonUtil.bytesToInt turns them into the count argument; with byte 10 =
                        // 0x34 and byte 11 = 0x12, len is {0x12, 0x34}.
                        byte[] len = new byte[2];

                        len[0] = bytes[11];
                        len[1] = bytes[10];
                        // The payload is everything after the header; a 1056-byte file gives 1024
                        // bytes of blockdata.
                        byte[] blockdata = new byte[bytes.length-32];
                        System.arraycopy(bytes,32,blockdata,0,blockdata.length);
                        Log.i("info","实际文件长度:"+blockdata.length);
                        // Runs on its own thread while the loading dialog is shown, like the MCU
                        // upgrade. Header byte 12 is passed through as the last argument.
                        final Activity activity = getActivity();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean s = handSetControl.BupdateSM(1,blockdata,CommonUtil.bytesToInt(len),bytes[12]);
                                Log.i("info","升级结果:"+s);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textview.setText("升级："+s);
                                        dialog.close();
                                    }
                                });
                            }
                        }).start();

                    } catch (FileNotFoundException e) {
                        // Read errors are only logged; textview is not updated.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    textview.setText("文件不存在或文件选择错误");
                    Log.i("info","文件不存在");
                }
            }
        });

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only when resultCode is RESULT_OK, and the paths list comes from the
        // picker's "paths" extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                List<String> list = data.getStringArrayListExtra("paths");

                // Each selected path starts its own upgrade thread, so picking several files runs
                // several updateDevFM calls at the same time.
                for(String s : list){
                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                    file = new File(s);
                    fis = null;

                    try{
                        fis = new FileInputStream(file);
                        // Final so the worker thread below can capture it; each file gets its own
                        // array.
                        final byte[] bytes = new byte[(int) file.length()];


                        fis.read(bytes);
                        fis.close();
                        final Activity activity = getActivity();
                        Thread sa = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean updatestate = handSetControl.updateDevFM(1,bytes,getContext());
                                // The result goes back through runOnUiThread because views may
                                // only be touched on the main thread; the activity is the one that
                                // was there at the pick, as the fragment may have left it since.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textview.setText("升级："+updatestate);
                                    }
                                });

                            }
                        });
                        sa.start();

                    }
                    catch (Exception e){
                        // Any failure opening or reading a file is only logged, and the loop moves
                        // on to the next path.
                        e.printStackTrace();
                    }
                }

            }
        }
    }




    /**
     * Object events are ignored by this fragment.
     */
    @Override
    public void trigger(Object object) {

    }


    @Override
    public void trigger(int progress) {
            if(progress==1){
            dialog1.show();
            dialog1.setProgress(progress);}
            else if(progress==99)
                dialog1.dismiss();
            else
                dialog1.setProgress(progress);

    }
}
