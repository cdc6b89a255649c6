/*
 * Drives each control of the test screen against a module that answers from a table keyed by
 * command code. Each test then checks the shown text, the toasts, the dialogs and the frames the
 * screen sent. show() opens the link through FarEnd.serial and replaces the reader's handler, so
 * every event is recorded and what 4 reaches the screen's trigger. It then adds the fragment at
 * once, so its views can be found. Each test calls show() first, and stopModule ends the module
 * thread afterwards.
 */
package com.ralmerex;

import static com.ralmerex.FarEnd.await;
import static com.ralmerex.FarEnd.frame;
import static com.ralmerex.FarEnd.got;
import static com.ralmerex.FarEnd.reader;
import static com.ralmerex.FarEnd.serial;
import static com.ralmerex.ReaderTest.data;
import static com.ralmerex.ReaderTest.firmware;
import static com.ralmerex.ReaderTest.one;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmerex.Main.configFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The test screen in an activity, shown by the host with the plug-in on the serial link.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {
    /**
     * The far end opened by show(); its commands list holds each frame the screen sent, in order.
     */
    FarEnd module;
    configFragment screen;
    Activity activity;

    void show(Map<Integer, byte[][]> replies) {
        module = serial(replies);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new configFragment();
        screen.setHandset(reader);
        // Set after FarEnd.serial has installed its own recording handler, so this one replaces
        // it. It still copies each message into FarEnd.events and also passes progress values to
        // the screen.
        reader.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                FarEnd.events.add(Message.obtain(msg));
                if (msg.what == 4)
                    screen.trigger((int) msg.obj);
            }
        });
        // commitNow builds the fragment's views before it returns, so tap() can find them straight
        // away.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
    }

    @After
    public void stopModule() {
        module.stop();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    String text() {
        return ((TextView) activity.findViewById(R.id.VersionText)).getText().toString();
    }

    @Test
    public void eachButtonRunsItsCommand() {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0xE2, one(frame(0xE2, 0, 'V', '2', '.', '1')));
        replies.put(0xF3, one(frame(0xF3, 0)));
        // The SN reply is state 0 and two letters, then two bytes shown as two-digit numbers, then
        // a four-byte big-endian count shown as six digits. 'A','B',24,3 and 0,0,0,123 read as
        // AB2403000123.
        replies.put(0xE1, one(frame(0xE1, 0, 'A', 'B', 24, 3, 0, 0, 0, 123)));
        // After the state byte come entries of tag, two-byte length and value: 0x6000 holds SM,
        // 0x6001 holds '6', and 0x6003 holds 4, which the screen shows as the activated state.
        replies.put(0xE3, one(frame(0xE3, 0, 0x60, 0x00, 0, 2, 'S', 'M', 0x60, 0x01, 0, 1, '6', 0x60, 0x03, 0, 1, 4)));
        show(replies);

        tap(R.id.getVersion);
        assertEquals("V2.1", text());
        tap(R.id.enterTestMode);
        assertEquals("进入测试模式成功", text());
        tap(R.id.getdeviceSN);
        assertEquals("AB2403000123", text());
        tap(R.id.getsecurityinfo);
        assertEquals("SN:SM\nVersion:6\nState安全模块已激活", text());
        tap(R.id.back);
        // Back is seen only as event 240 reaching the handler, which needs the main looper to run.
        await(() -> got(240));
        assertTrue(got(240));
        // With the port closed, reboot gets no reply and the screen reports failure.
        reader.closeSerialPort();
        tap(R.id.reboot);
        assertEquals("重启失败", text());
    }

    @Test
    public void theProgressDialogFollowsTrigger() {
        show(new HashMap<>());

        // A value of 1 opens the progress dialog, a middle value moves its bar, and 99 closes it.
        screen.trigger(1);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        screen.trigger(50);
        assertEquals(50, progress.getProgress());
        screen.trigger(99);
        assertFalse(progress.isShowing());
    }

    /**
     * A long press on the SN button opens an input dialog. The text is submitted with its ok
     * button, and the dialog is returned so the caller can check whether it closed.
     */
    AlertDialog longPressSn(String sn) {
        activity.findViewById(R.id.getdeviceSN).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.e_tv)).setText(sn);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    @Test
    public void aLongPressWritesTheDeviceSn() {
        show(Map.of(0xE0, one(frame(0xE0, 0))));

        AlertDialog dialog = longPressSn("AB2403000123");
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The write carries the SN in the layout the read decodes: the letters as ASCII, 24 and 03
        // as single bytes, and 000123 as four big-endian bytes.
        assertArrayEquals(new byte[]{'A', 'B', 24, 3, 0, 0, 0, 123}, data(module.commands.get(0)));
    }

    @Test
    public void theSnDialogRefusesAWrongLength() {
        show(new HashMap<>());

        // Eleven and thirteen characters fail the length check, and twelve with a letter where a
        // number belongs gives false. None of the three sends a command.
        longPressSn("AB240300012");
        assertEquals("长度不够", ShadowToast.getTextOfLatestToast());
        longPressSn("AB24030001234");
        assertEquals("长度过长", ShadowToast.getTextOfLatestToast());
        longPressSn("AB24X3000123");
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        assertTrue(module.commands.isEmpty());
    }

    @Test
    public void upgradesTheMcuFromAPickedFile() throws IOException {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0x00, one(frame(0x00, 0, 0, 0, 0)));
        replies.put(0x1F, one(frame(0x1F, 0)));
        show(replies);
        File file = new File(activity.getCacheDir(), "mcu.bin");
        byte[] firmware = firmware(2500);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(firmware);
        }

        // The MCU button starts a picker with request code 1001. The picked file comes back as the
        // paths list of the result intent, which the test delivers directly.
        tap(R.id.updateMUC);
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));

        await(() -> text().equals("升级：true"));
        assertEquals("升级：true", text());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(34, progress.getProgress());

        // leaving the screen while a picked file uploads: the result still arrives
        TextView shown = activity.findViewById(R.id.VersionText);
        // Cleared so the wait below can only end on the second upload's result.
        shown.setText("");
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        activity.getFragmentManager().beginTransaction().remove(screen).commitNow();
        await(() -> shown.getText().toString().equals("升级：true"));
        assertEquals("升级：true", shown.getText().toString());
    }

    /**
     * The security upgrade reads this fixed path on external storage; the parent folders are made
     * so the tests can write the file.
     */
    static File securityFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "bellonupdata/Factory_0.6.3.bin");
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void upgradesTheSecurityModuleFromItsFile() throws IOException {
        Map<Integer, byte[][]> replies = new HashMap<>();
        replies.put(0xF1, one(frame(0xF1, 0, 0)));
        replies.put(0xF2, one(frame(0xF2, 0, 0)));
        show(replies);
        // A 32-byte header comes before the image, and the 7 in its byte 12 is expected at data
        // index 5 of the second command.
        byte[] header = new byte[32];
        header[11] = 1;
        header[12] = 7;
        try (FileOutputStream out = new FileOutputStream(securityFile())) {
            out.write(header);
            out.write(firmware(512));
        }

        tap(R.id.updateSec);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> text().equals("升级：true"));

        assertEquals("升级：true", text());
        // This file and these replies make three frames in all.
        assertEquals(3, module.commands.size());
        assertEquals(7, data(module.commands.get(1))[5]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSecurityModuleUpgradeNeedsItsFile() throws IOException {
        show(new HashMap<>());
        // Deleting first leaves no file from an earlier test.
        securityFile().delete();

        tap(R.id.updateSec);
        assertEquals("文件不存在或文件选择错误", text());
        try (FileOutputStream out = new FileOutputStream(securityFile())) {
            // 31 bytes is one short of the 32-byte header, and the screen refuses it like a
            // missing file.
            out.write(new byte[31]);
        }
        ((TextView) activity.findViewById(R.id.VersionText)).setText("");
        tap(R.id.updateSec);
        assertEquals("文件不存在或文件选择错误", text());
        assertTrue(module.commands.isEmpty());
    }
}
