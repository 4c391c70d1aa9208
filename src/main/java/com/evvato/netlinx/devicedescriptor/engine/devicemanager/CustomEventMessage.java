package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * A custom event reported by a device: its type, numbered values and optional text with the
 * string type it arrived in.
 */
public class CustomEventMessage extends BaseIcspMessage {
	private int type;
	private Map<Integer, Integer> customEventValues = new TreeMap<>();
	private String text;
	private StringType textType;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Null for a value number that was never put.
	 */
	public Integer getCustomEventValue(int valueNumber) {
		return customEventValues.get(valueNumber);
	}

	public void putCustomEventValue(int valueNumber, int value) {
		customEventValues.put(valueNumber, value);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public StringType getTextType() {
		return textType;
	}

	public void setTextType(StringType textType) {
		this.textType = textType;
	}

	@Override
	public String toString() {
		return "CustomEventMessage{" +
				"dps=" + Arrays.toString(dps) +
				", type=" + type +
				", customEventValues=" + customEventValues +
				", text='" + text + '\'' +
				", textType=" + textType +
				'}';
	}
}
