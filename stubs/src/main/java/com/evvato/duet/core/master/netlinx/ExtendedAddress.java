package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for the master's extended device address: its type code and raw bytes.
 */
public class ExtendedAddress {
	public int addrType;
	public byte[] addr;

	public ExtendedAddress(int addrType, byte[] addr) {
		this.addrType = addrType;
		this.addr = addr;
	}
}
