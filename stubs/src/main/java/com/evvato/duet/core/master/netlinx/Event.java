package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for an event the master delivers from a device: its type, the channel or level it
 * concerns, and its data (type 9 a command as bytes, 10 as chars, 11 a Custom; a level's value).
 */
public class Event {
	public static final int CHANNEL_ON = 4;
	public static final int CHANNEL_OFF = 5;
	public static final int LEVEL = 6;
	public static final int DATA = 7;
	public static final int CUSTOM = 8;
	public static final int ONLINE = 512;
	public static final int OFFLINE = 1024;

	public int type;
	public int id;
	public int dataType;
	public Object dataValue;
	private final DPS dps;

	public Event(DPS dps, int type, int id, int dataType, Object dataValue) {
		this.dps = dps;
		this.type = type;
		this.id = id;
		this.dataType = dataType;
		this.dataValue = dataValue;
	}

	public DPS getDPS() {
		return dps;
	}

	@Override
	public String toString() {
		return "Event[dps=" + dps + ", type=" + type + ", id=" + id + ", dataType=" + dataType + "]";
	}
}
