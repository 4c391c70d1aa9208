package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.Arrays;

/**
 * A level value reported by a device. The value is kept as the object that arrived; nothing
 * checks it against the value type.
 */
public class LevelValueToMasterMessage extends BaseIcspMessage {
	private int level;
	private Object value;
	private ValueType valueType;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	@Override
	public String toString() {
		return "LevelValueToMasterMessage{" +
				"dps=" + Arrays.toString(dps) +
				", level=" + level +
				", value=" + value +
				", valueType=" + valueType +
				'}';
	}
}
