/*
 * Carries a partition number, start address and read length as public fields set together.
 */
package com.ralmerex.parm;

public class SelectParm {
    public byte partition;
    public char startAdr,readLen;

    public SelectParm(byte partition, char startAdr, char readLen) {
        this.partition = partition;
        this.startAdr = startAdr;
        this.readLen = readLen;
    }
}
