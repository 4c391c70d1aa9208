/*
 * Kinds of extended address, each carrying a fixed short code. The codes skip numbers, so look a
 * kind up by its value, not by its ordinal.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public enum ExtendedAddressType {
    NEURON_ID((short)1),
    IPV4_ADDRESS((short)2),
    AXLINK_CONNECTION((short)3),
    MAC_ADDRESS((short)4),
    IPV4_PORT((short)5),
    IPV4_PORT_MAC((short)6),
    ZIGBEE_DEVICE((short)7),
    RS232_CONNECTION((short)19),
    IPV4_IPV6((short)22),
    IPV4_PORT_IPV6((short)23),
    IPV4_PORT_MAC_IPV6((short)24);

    private final Short value;
    public Short value() { return value; }

    ExtendedAddressType(short type) {
        value = type;
    }
}
