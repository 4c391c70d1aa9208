/*
 * Kind of change a device scan reports for one device.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner;

public enum DeviceScannerEventType {
	ADDED,
	REMOVED
}
