/*
 * Callbacks for device manager users: one for a batch of device add and remove events, and one per
 * incoming message kind, taking the same message types as DeviceManagerInternal.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.List;

public interface DeviceManagerListener {
	void devicesUpdated(List<DeviceManagerEvent> eventList);

	void processCustomEvent(CustomEventMessage msg);

	void processCommand(CommandToMasterMessage msg);
	void processLevel(LevelValueToMasterMessage msg);
	void processOutputChannelOn(OutputChannelOnStatusMessage msg);
	void processOutputChannelOff(OutputChannelOffStatusMessage msg);


}
