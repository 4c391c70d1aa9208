package com.evvato.core;

/**
 * Stand-in for the master's custom event value: event type, three values, and data as bytes
 * (data type 1) or chars (data type 2).
 */
public class Custom {
	private final int eventType;
	private final int value1;
	private final int value2;
	private final int value3;
	private final int dataType;
	private final Object dataValue;

	public Custom(int eventType, int value1, int value2, int value3, int dataType, Object dataValue) {
		this.eventType = eventType;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.dataType = dataType;
		this.dataValue = dataValue;
	}

	public int getEventType() {
		return eventType;
	}

	public int getValue1() {
		return value1;
	}

	public int getValue2() {
		return value2;
	}

	public int getValue3() {
		return value3;
	}

	public int getDataType() {
		return dataType;
	}

	public Object getDataValue() {
		return dataValue;
	}
}
