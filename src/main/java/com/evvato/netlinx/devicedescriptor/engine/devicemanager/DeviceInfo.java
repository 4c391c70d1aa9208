/*
 * Keeps what is known about one device: its addressing, identity strings, firmware and
 * manufacturer ids, and extended address. It also keeps a concurrent map of the device's ports,
 * keyed by port number. Port records are created lazily by the per-port getters and setters, or up
 * front by the first setPortCount call, so callers can query or configure any port number without
 * creating it first. The channel getters turn a port's channel map into a comma-separated list of
 * the channel numbers whose value is true. Equality and hashing rest only on the device number, so
 * two records with the same device number count as one in sets and maps.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DeviceInfo {
	/**
	 * Used only to warn about repeated port count changes.
	 */
	private Logger logger = Log.getLogger(this.getClass().getName());

	private int device;
	private int system;
	private int deviceId;
	private String deviceIdString;
	private byte[] serialNumber;
	private int fwId;
	private int mfgId;
	private String manufacturerString;
	private String version;
	private ExtendedAddress extendedAddress;
	private int parentId;
	private int objectId;
	private String friendlyName;

	/**
	 * The sentinel -1 means the port count has not been set yet; setPortCount accepts a value only
	 * while it holds -1.
	 */
	int portCount = -1;

	/**
	 * A concurrent map, so computeIfAbsent and putIfAbsent store each port number's Port once even
	 * under concurrent access.
	 */
	ConcurrentMap<Integer, Port> ports = new ConcurrentHashMap<>();


	/**
	 * Builds a device:port:system string with the port fixed at 1; for example, device 10001 and
	 * system 1 give "10001:1:1".
	 */
	public String getDpsString() {
		return device+":1:"+system;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceIdString() {
		return deviceIdString;
	}

	public void setDeviceIdString(String deviceIdString) {
		this.deviceIdString = deviceIdString;
	}

	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getFwId() {
		return fwId;
	}

	public void setFwId(int fwId) {
		this.fwId = fwId;
	}

	public int getMfgId() {
		return mfgId;
	}

	public void setMfgId(int mfgId) {
		this.mfgId = mfgId;
	}

	public String getManufacturerString() {
		return manufacturerString;
	}

	public void setManufacturerString(String manufacturerString) {
		this.manufacturerString = manufacturerString;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ExtendedAddress getExtendedAddress() {
		return extendedAddress;
	}

	public void setExtendedAddress(ExtendedAddress extendedAddress) {
		this.extendedAddress = extendedAddress;
	}

	/**
	 * Returns a new array on each call, in the same device, 1, system order as getDpsString, so
	 * changing it does not affect this record.
	 */
	public int[] getDps() {
		return new int[] {device,1,system};
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/**
	 * Lists the on input channels of the given port as comma-separated numbers. A port not yet
	 * known is created empty and yields an empty string.
	 */
	public String getInputChannelsOn(int portNum) {
		return getChannelsOn(getInputChannels(portNum));
	}

	public String getOutputChannelsOn(int portNum) {
		return getChannelsOn(getOutputChannels(portNum));
	}

	public String getFeedbackChannelsOn(int portNum) {
		return getChannelsOn(getFeedbackChannels(portNum));
	}

	/**
	 * Each per-port accessor goes through getPort, so asking about an unknown port number adds an
	 * empty Port for it rather than returning null.
	 */
	public ConcurrentMap<Integer, Level> getLevels(int portNum) {
		return getPort(portNum).getLevels();
	}

	public ConcurrentMap<Integer, Boolean> getInputChannels(int portNum) {
		return getPort(portNum).getInputChannels();
	}

	public ConcurrentMap<Integer, Boolean> getOutputChannels(int portNum) {
		return getPort(portNum).getOutputChannels();
	}

	public ConcurrentMap<Integer, Boolean> getFeedbackChannels(int portNum) {
		return getPort(portNum).getFeedbackChannels();
	}

	/**
	 * Per-port setters forward to the lazily created Port, so they work before setPortCount or
	 * without it.
	 */
	public void setLevelCount(int portNum, int levelCount) {
		getPort(portNum).setLevelCount(levelCount);
	}

	public void setOutputChannelCount(int portNum, int outputChannelCount) {
		getPort(portNum).setOutputChannelCount(outputChannelCount);
	}

	public void setCommandSize(int portNum, int commandSize) {
		getPort(portNum).setCommandSize(commandSize);
	}

	public void setCommandStringType(int portNum, StringType commandStringType) {
		getPort(portNum).setCommandStringType(commandStringType);
	}

	public void setStringSize(int portNum, int stringSize) {
		getPort(portNum).setStringSize(stringSize);
	}

	public void setStringStringType(int portNum, StringType stringStringType) {
		getPort(portNum).setStringStringType(stringStringType);
	}

	/**
	 * computeIfAbsent creates and stores a Port the first time a number is seen; later calls
	 * return that same instance.
	 */
	private Port getPort(int portNum) {
		return ports.computeIfAbsent(portNum, pn -> new Port(pn) );
	}

	/**
	 * Only the first call takes effect. It records the count and pre-creates ports 1 to portCount,
	 * keeping any Port already made lazily; a count of 3 adds ports 1, 2 and 3. Later calls only
	 * log a warning. A count of zero or less creates no ports but is still stored, and this blocks
	 * later calls unless the value passed was -1.
	 */
	public void setPortCount(final int portCount) {
		if(this.portCount == -1) {
			this.portCount = portCount;
			for(int i=1;i<=portCount;i++) {
				ports.putIfAbsent(i, new Port(i));
			}
		} else {
			logger.warning("Ignoring port count changes for device "+device);
		}
	}

	/**
	 * Appends "k," for each entry whose value is true, then drops the trailing comma. For example,
	 * {1=true, 2=false, 5=true} gives "1,5", and a null or all-false map gives "". Order follows
	 * the map's iteration order, which ConcurrentHashMap does not promise to be sorted.
	 */
	private String getChannelsOn(final ConcurrentMap<Integer, Boolean> channelMap) {
		final StringBuilder sb = new StringBuilder(100);
		if(channelMap!=null) {
			channelMap.forEach((k, v) ->  sb.append(v?k+",":"")  );
		}

		// The length check keeps charAt from being called on an empty builder.
		if(sb.length()>0 && sb.charAt(sb.length() - 1) == ','){
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		return "DeviceInfo{" +
				"device=" + device +
				", system=" + system +
				", deviceId=" + deviceId +
				", deviceIdString='" + deviceIdString + '\'' +
				", serialNumber=" + Arrays.toString(serialNumber) +
				", fwId=" + fwId +
				", mfgId=" + mfgId +
				", manufacturerString='" + manufacturerString + '\'' +
				", version='" + version + '\'' +
				", extendedAddress=" + extendedAddress +
				", parentId=" + parentId +
				", objectId=" + objectId +
				", friendlyName='" + friendlyName + '\'' +
				'}';
	}

	/**
	 * Compares only the device number; system, ids and ports are ignored, matching hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceInfo that = (DeviceInfo) o;
		return device == that.device;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(device);
	}
}
