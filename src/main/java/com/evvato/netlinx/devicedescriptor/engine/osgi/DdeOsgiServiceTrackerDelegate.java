/*
 * Receives DeviceManager updates; the base setter does nothing, so a caller overrides it to react.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;

public class DdeOsgiServiceTrackerDelegate {
	public void setDeviceManager(DeviceManager service) {}
}
