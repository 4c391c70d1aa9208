/*
 * Numeric value kinds, each with a short type code, a byte size and a display name. WIDECHAR and
 * INTEGER share code 0x20, size 2 and the name "UInt", so a lookup by code or name cannot tell
 * them apart.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public enum ValueType {

    BYTE((short)0x10,1, "UByte"),
    CHAR((short)0x11,1, "SByte"),
    WIDECHAR((short)0x20,2,"UInt"),
    INTEGER((short)0x20,2,"UInt"),
    SINTEGER((short)0x21,2,"SInt"),
    ULONG((short)0x40,4, "ULong"),
    LONG((short)0x41,4, "SLong"),
    FLOAT((short)0x4F,4,"Float"),
    DOUBLE((short)0x8F,8,"Double");

    private final Short value;
    private final int size;
    private final String displayName;

    public Short value() {
        return value;
    }

    ValueType(short type, int size, String displayName) {
        this.value = type;
        this.size = size;
        this.displayName = displayName;
    }

    /**
     * Width in bytes, from 1 for BYTE and CHAR up to 8 for DOUBLE.
     */
    public int getSize() {
        return size;
    }

    public String getDisplayName() { return displayName; }
}
