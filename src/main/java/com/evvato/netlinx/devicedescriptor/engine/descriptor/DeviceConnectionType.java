/*
 * Two-value choice telling whether a device is connected externally or is integrated.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum DeviceConnectionType {
    EXTERNAL,
    INTEGRATED;
}
