/*
 * Stand-in for the host app's plug-in API (not here): the RF work parameters, which this plug-in
 * does not read.
 */
package com.pluginlib;

public class HandsetWorkParam {
}
