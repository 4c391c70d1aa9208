/*
 * Callback for a DeviceProperty value change, given old and new values.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.model;

public interface DevicePropertyListener {
	public void valueChanged(DeviceProperty property, String oldValue, String newValue);
}
