package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for the master's device address: device, port and system (0 is the local system).
 */
public class DPS {
	private final int device;
	private final int port;
	private final int system;

	public DPS(int device, int port, int system) {
		this.device = device;
		this.port = port;
		this.system = system;
	}

	public int getDevice() {
		return device;
	}

	public int getPort() {
		return port;
	}

	public int getSystem() {
		return system;
	}

	/**
	 * The address as it was given, "device:port:system".
	 */
	public String toOriginalString() {
		return device + ":" + port + ":" + system;
	}

	@Override
	public String toString() {
		return toOriginalString();
	}
}
