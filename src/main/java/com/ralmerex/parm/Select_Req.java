/*
 * Builds from a response byte array, but the constructor stores nothing.
 */
package com.ralmerex.parm;

public class Select_Req {
    public Select_Req(byte[] rspData)
    {
    }
}
