/*
 * Pairs one device from a scanned descriptor file with that file's parsed YAML:
 * DescriptorFactory.scanDescriptor builds one record per entry in the devices list, and
 * loadDescriptor reads the device and the device-less map to build a Descriptor. Records from one
 * file share the same three map instances, and the two reduced maps are shallow copies of the full
 * one that share its value lists.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * This is a simple convenience class that stores a parsed yaml file into object form
 */
public class DescriptorFile {

    private File file;
    /**
     * The factory's file map is keyed by this device's id, so a later file reusing an id replaces
     * the record.
     */
    private DescriptorDevice device;
    private Map<String, List> fullDescriptorYaml;
    private Map<String, List> deviceOnlyDescriptorYaml;
    /**
     * Full map without the devices key; the device's macros are substituted into its dumped text.
     */
    private Map<String, List> devicelessDescriptorYaml;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public DescriptorDevice getDevice() {
        return device;
    }

    public void setDevice(DescriptorDevice device) {
        this.device = device;
    }

    public Map<String, List> getFullDescriptorYaml() {
        return fullDescriptorYaml;
    }

    public void setFullDescriptorYaml(Map<String, List> fullDescriptorYaml) {
        this.fullDescriptorYaml = fullDescriptorYaml;
    }

    public Map<String, List> getDeviceOnlyDescriptorYaml() {
        return deviceOnlyDescriptorYaml;
    }

    public void setDeviceOnlyDescriptorYaml(Map<String, List> deviceOnlyDescriptorYaml) {
        this.deviceOnlyDescriptorYaml = deviceOnlyDescriptorYaml;
    }

    public Map<String, List> getDevicelessDescriptorYaml() {
        return devicelessDescriptorYaml;
    }

    public void setDevicelessDescriptorYaml(Map<String, List> devicelessDescriptorYaml) {
        this.devicelessDescriptorYaml = devicelessDescriptorYaml;
    }

    @Override
    public String toString() {
        return "DescriptorFile{" +
                "file=" + file +
                ", device=" + device +
                ", fullDescriptorYaml=" + fullDescriptorYaml +
                ", deviceOnlyDescriptorYaml=" + deviceOnlyDescriptorYaml +
                ", devicelessDescriptorYaml=" + devicelessDescriptorYaml +
                '}';
    }
}
