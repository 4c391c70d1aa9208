/*
 * Whether a device was added to or removed from the manager's devices.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public enum DeviceManagerEventType {
	ADDED,
	REMOVED;
}
