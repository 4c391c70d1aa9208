/*
 * Looks up discovered devices by DPS string or all together, and registers listeners for scan
 * results. In the shown implementation getDevice gives null when nothing matches.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.service;

import com.evvato.netlinx.devicedescriptor.engine.device.discovery.model.Device;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerListener;

import java.util.List;

public interface DeviceScannerService {
	public Device getDevice(String deviceDps);
	public List<Device> getAllDevices();
	public void addDeviceListener(DeviceScannerListener listener);
	public void removeDeviceListener(DeviceScannerListener listener);
	public void removeAllDeviceListeners();
}
