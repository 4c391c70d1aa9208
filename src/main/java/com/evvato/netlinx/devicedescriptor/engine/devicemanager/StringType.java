/*
 * Two string encodings, normal and Unicode, with short codes 1 and 2.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public enum StringType {
    NORMAL((short)1),
    UNICODE((short)2);


    private final Short value;
    public Short value() { return value; }

    StringType(short type) {
        value = type;
    }
}
