package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for the master's description of a device port, as its device table holds it.
 */
public class DeviceInfo {
	public int deviceId;
	public String deviceIdStr;
	public int firmwareId;
	public int mfgId;
	public String mfgIdStr;
	public int objectId;
	public int parentId;
	public String serialNum;
	public String version;
	public ExtendedAddress eAddr;
}
