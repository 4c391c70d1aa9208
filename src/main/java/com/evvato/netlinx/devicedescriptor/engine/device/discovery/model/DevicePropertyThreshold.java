/*
 * Holds the settings of one threshold on a device property: a name, an enabled flag, a comparison
 * and the value it compares against, the status it reports, and delay and notification flags. Each
 * setter stores its argument as given, with no check.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.model;

/**
 * A threshold on a device property's value: when the comparison holds, the threshold trips with
 * its status type.
 */
public class DevicePropertyThreshold {
	private String name;
	private boolean enabled;
	private ComparatorType comparatorType;
	private String value;
	private StatusType statusType;
	private boolean delayed;
	private boolean notifyOnTrip;
	private boolean notifyOnRestore;

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setComparatorType(ComparatorType comparatorType) {
		this.comparatorType = comparatorType;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setStatusType(StatusType statusType) {
		this.statusType = statusType;
	}

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}

	public void setNotifyOnTrip(boolean notifyOnTrip) {
		this.notifyOnTrip = notifyOnTrip;
	}

	public void setNotifyOnRestore(boolean notifyOnRestore) {
		this.notifyOnRestore = notifyOnRestore;
	}

	/**
	 * One constant only, so EQUAL_TO is the sole comparison a threshold can carry besides null.
	 */
	public enum ComparatorType {
		EQUAL_TO
	}

	public enum StatusType {
		ROOM_COMMUNICATION_ERROR
	}
}
