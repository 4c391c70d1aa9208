/*
 * The inbound side of the device manager: it merges a list of online devices and takes incoming
 * custom events, commands, level values and output channel on and off updates.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.List;

public interface DeviceManagerInternal {

    void mergeOnlineDevices(List<DeviceInfo> deviceInfoList);

    void receiveCustomEvent(CustomEventMessage message);

    void receiveCommand(CommandToMasterMessage msg);

    void updateLevel(LevelValueToMasterMessage msg);

    void updateOutputChannelOn(OutputChannelOnStatusMessage msg);

    void updateOutputChannelOff(OutputChannelOffStatusMessage msg);
}
