/*
 * Holds the latest value of one level, together with its value type and the level message it came
 * from. The value is a plain Object, so readers check valueType before casting it.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public class Level {
    /**
     * Untyped; nothing here checks its Java type against valueType.
     */
    private Object value;
    private ValueType valueType;
    private LevelValueToMasterMessage message;


    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public LevelValueToMasterMessage getMessage() {
        return message;
    }

    public void setMessage(LevelValueToMasterMessage message) {
        this.message = message;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        return "Level{" +
                "value=" + value +
                ", valueType=" + valueType +
                ", message=" + message +
                '}';
    }
}
