package com.evvato.duet.core.master;

/**
 * Stand-in for the master's system configuration: the local system number, 1 unless the system
 * property "master.system" says otherwise.
 */
public class SystemConfig {
	public static int getLocalSystemNum() {
		return Integer.getInteger("master.system", 1);
	}
}
