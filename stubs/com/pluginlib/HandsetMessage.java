/*
 * Stand-in for the host app's plug-in API (not here): the messages the plug-in sends to the
 * host's handler.
 */
package com.pluginlib;

import android.os.Message;

public class HandsetMessage {
    public static Message genMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
