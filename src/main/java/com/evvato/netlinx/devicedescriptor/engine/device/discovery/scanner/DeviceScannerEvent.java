/*
 * Pairs a Device with whether a scan added or removed it; a REMOVED event carries a device already
 * disposed.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner;

import com.evvato.netlinx.devicedescriptor.engine.device.discovery.model.Device;

public class DeviceScannerEvent {
	private Device device;
	private DeviceScannerEventType eventType;
	
	public DeviceScannerEvent(Device device, DeviceScannerEventType eventType) {
		this.device = device;
		this.eventType = eventType;
	}
	
	public Device getDevice() {
		return device;
	}
	
	public DeviceScannerEventType getEventType() {
		return eventType;
	}
}
