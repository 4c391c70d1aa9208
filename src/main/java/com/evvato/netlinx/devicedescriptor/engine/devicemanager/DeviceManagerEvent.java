/*
 * Pairs, with no setters, a device record with whether it was added or removed. Listeners receive
 * these in lists through devicesUpdated.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public class DeviceManagerEvent {
	private DeviceInfo deviceInfo;
	private DeviceManagerEventType eventType;

	public DeviceManagerEvent(DeviceInfo deviceInfo, DeviceManagerEventType eventType) {
		this.deviceInfo = deviceInfo;
		this.eventType = eventType;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public DeviceManagerEventType getEventType() {
		return eventType;
	}
}
