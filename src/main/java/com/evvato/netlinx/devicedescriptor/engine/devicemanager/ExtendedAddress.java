/*
 * A mutable holder for a device's extended address: its kind plus ready-formatted strings for the
 * IPv4 address, the MAC address and the whole extended address. Every field starts as null and
 * changes only through its setter, so readers must allow for null in any field that was not set.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public class ExtendedAddress {
    /**
     * The kind of address; its numeric code comes from ExtendedAddressType.value().
     */
    private ExtendedAddressType type;
    private String formattedIpv4Address;
    private String formattedMacAddress;
    /**
     * Stored as text that is already formatted; no parsing or validation happens here.
     */
    private String formattedExtendedAddress;

    public ExtendedAddressType getType() {
        return type;
    }

    public void setType(ExtendedAddressType type) {
        this.type = type;
    }

    public String getFormattedIpv4Address() {
        return formattedIpv4Address;
    }

    public void setFormattedIpv4Address(String formattedIpv4Address) {
        this.formattedIpv4Address = formattedIpv4Address;
    }

    public String getFormattedMacAddress() {
        return formattedMacAddress;
    }

    public void setFormattedMacAddress(String formattedMacAddress) {
        this.formattedMacAddress = formattedMacAddress;
    }

    public String getFormattedExtendedAddress() {
        return formattedExtendedAddress;
    }

    public void setFormattedExtendedAddress(String formattedExtendedAddress) {
        this.formattedExtendedAddress = formattedExtendedAddress;
    }
}
