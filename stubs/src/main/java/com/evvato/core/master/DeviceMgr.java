package com.evvato.core.master;

/**
 * Stand-in for the master's native device manager: answers from the same device table as
 * com.evvato.duet.core.master.DeviceMgr.
 */
public class DeviceMgr {
	public static int getNextExistingDevice(int system, int device, int port, int options) {
		return com.evvato.duet.core.master.DeviceMgr.getNextExistingDevice(system, device, port, options);
	}

	public static int getPortCount(int system, int device) {
		return com.evvato.duet.core.master.DeviceMgr.getPortCount(system, device);
	}
}
