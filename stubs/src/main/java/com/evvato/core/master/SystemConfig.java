package com.evvato.core.master;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;

/**
 * Stand-in for the master's native system configuration. A reboot is only logged, as sent to
 * port 0 of the device.
 */
public class SystemConfig {
	public static int getLocalSystemNum() {
		return com.evvato.duet.core.master.SystemConfig.getLocalSystemNum();
	}

	public static void reboot(int system, int device) {
		DeviceMgr.sent(new DPS(device, 0, system), "reboot");
	}
}
