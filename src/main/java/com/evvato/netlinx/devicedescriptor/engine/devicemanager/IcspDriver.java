/*
 * A single operation: send a text command to a device addressed by an int array.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public interface IcspDriver {
    void sendCommandToDevice(int[] dps, String command);
}
