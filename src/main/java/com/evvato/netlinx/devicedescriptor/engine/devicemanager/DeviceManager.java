/*
 * The public face of a device manager. It lists the parent devices and the master device, finds a
 * device by id, and manages listeners. It also sends commands, levels, output channel values or a
 * reboot to a device addressed by an int array.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.List;

public interface DeviceManager {

    List<DeviceInfo> getParentDevices();

    void addDeviceManagerListener(DeviceManagerListener dml);

    void removeDeviceManagerListener(DeviceManagerListener dml);

    void removeAllDeviceManagerListeners();

    DeviceInfo getMasterDevice();

    DeviceInfo getDevice(final int deviceId);

    void sendCommandToDevice(int[] dps, String command);

    void sendLevelToDevice(int[] dps, int levelId, Number level);

    void sendOutputChannelToDevice(int[] dps, int channel, int value);

    void rebootDevice(int[] dps);

}
