package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.util.List;

/**
 * This is a convenience class that allows for easier device loading from YAML configurations.
 */
public class DescriptorDevices {

    /**
     * Target bean for the device-only YAML map in DescriptorFactory.scanDescriptor; the top-level
     * "devices" list is bound here through setDevices.
     */
    List<DescriptorDevice> devices;

    public List<DescriptorDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<DescriptorDevice> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "DescriptorDevices{" +
                "devices=" + devices +
                '}';
    }
}
