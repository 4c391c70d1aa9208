/*
 * Callback receiving each scan's list of device events, possibly empty.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner;

import java.util.List;

public interface DeviceScannerListener {
	public void devicesUpdated(List<DeviceScannerEvent> scannerEvents);
}
