/*
 * Holds a message's address as an int array. The device is read from index 0 and the port from
 * index 1.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.Arrays;

public class BaseIcspMessage {
	protected int[] dps;


	public int[] getDps() {
		return dps;
	}

	public void setDps(int[] dps) {
		this.dps = dps;
	}

	/**
	 * Needs dps set with at least one element. A null array throws NullPointerException and an
	 * empty one throws ArrayIndexOutOfBoundsException.
	 */
	public int getDevice() {
		return dps[0];
	}

	public int getPort() {
		return dps[1];
	}

	@Override
	public String toString() {
		return "BaseIcspMessage{" +
				"dps=" + Arrays.toString(dps) +
				'}';
	}
}
