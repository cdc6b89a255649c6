/*
 * Splits a byte array into 20-byte chunks handed out one per getData call, with a shorter final
 * chunk when the length is not a multiple of 20.
 */
package com.ralmerex;

/**
 * 处理发送数据大于20 的情况
 */
public class BLEPackData {
    byte[] data;
    int sendtimes;
    byte[] last;
    byte[] nom;
    int lastpart;
    int gettimes = 0;

    public BLEPackData(byte[] data) {
        this.data = data;

        this.sendtimes = 0;
        this.last = null;
        nom = new byte[20];
        lastpart = data.length % 20;
        if (lastpart == 0) {
            this.sendtimes = data.length / 20;
        } else {
            this.sendtimes = data.length / 20 + 1;
            last = new byte[lastpart];
        }

    }

    /**
     * Returns the next chunk, or null once all are taken or data is empty. Full chunks reuse the
     * one nom buffer, so use each before calling again. For 45 bytes: sendtimes 3, lastpart 5,
     * giving bytes 0–19, 20–39, a 5-byte chunk, then null.
     */
    public byte[] getData() {
        byte[] outdata = null;
        if (gettimes < sendtimes - 1) {
            System.arraycopy(this.data, gettimes * 20, nom, 0, 20);
            outdata = nom;
            gettimes++;
        }
        else if(last!=null && gettimes == sendtimes - 1){
            System.arraycopy(this.data, (sendtimes - 1) * 20, last, 0, lastpart);
            outdata = last;
            gettimes++;
        }
        else if(gettimes == sendtimes - 1){
            System.arraycopy(this.data, (sendtimes - 1) * 20, nom, 0, 20);
            outdata = nom;
            gettimes++;
        }
        return outdata;
    }

}
