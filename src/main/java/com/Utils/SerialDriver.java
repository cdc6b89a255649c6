/*
 * Holds one CH34x USB-serial driver in a public static field shared app-wide.
 */
package com.Utils;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

//通过串口通信实例化的driver
public class SerialDriver {
    public static CH34xUARTDriver driver;
}
