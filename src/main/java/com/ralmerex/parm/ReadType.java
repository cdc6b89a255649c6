/*
 * Holds one read mode code and its one value, with the mode chosen by which constructor overload
 * is called.
 */
package com.ralmerex.parm;

public class ReadType {

    byte readType;
    char time,cardNum,readCount;

    public ReadType() {
        readType = 0;
    }

    public ReadType(long timevale) {
        readType = 1;
        this.readCount = (char)timevale;
    }

    public ReadType(char time) {
        readType = 3;
        this.time = time;
    }

    /**
     * An int argument gives mode 2 and a char gives mode 3, so 97 and 'a' differ; the (char) cast
     * keeps the low 16 bits, so 70000 becomes 4464.
     */
    public ReadType(int cardNum) {
        readType = 2;
        this.cardNum = (char)cardNum;
    }

    public char getTime() {
        return time;
    }

    public char getCardNum() {
        return cardNum;
    }

    public byte getReadType(){
        return readType;
    }
    public char getReadCount(){
        return readCount;
    }




}
