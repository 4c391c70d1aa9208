package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.util.List;
import java.util.Map;

/**
 * <p>This class corresponds to one device listed in a descriptor file.  It names the device ID the
 * descriptor serves, the macros replaced in the descriptor for that device, and the block keys it
 * includes or excludes.</p>
 */
public class DescriptorDevice {

    private String id;
    private Map<String, String> macros;
    private List<String> include;
    private List<String> exclude;

    /**
     * Gets the device ID
     *
     * @return device ID
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the device ID
     *
     * @param id device ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the macros, by name, whose ${name} placeholders are replaced by their values
     *
     * @return macros or null
     */
    public Map<String, String> getMacros() {
        return macros;
    }

    /**
     * Sets the macros, by name, whose ${name} placeholders are replaced by their values
     *
     * @param macros macros or null
     */
    public void setMacros(Map<String, String> macros) {
        this.macros = macros;
    }

    /**
     * Gets the block keys to include.  Null or empty includes every key
     *
     * @return included block keys or null
     */
    public List<String> getInclude() {
        return include;
    }

    /**
     * Sets the block keys to include.  Null or empty includes every key
     *
     * @param include included block keys or null
     */
    public void setInclude(List<String> include) {
        this.include = include;
    }

    /**
     * Gets the block keys to exclude.  Excludes win over includes
     *
     * @return excluded block keys or null
     */
    public List<String> getExclude() {
        return exclude;
    }

    /**
     * Sets the block keys to exclude.  Excludes win over includes
     *
     * @param exclude excluded block keys or null
     */
    public void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

    @Override
    public String toString() {
        return "DescriptorDevice{" +
                "id='" + id + '\'' +
                ", macros=" + macros +
                ", include=" + include +
                ", exclude=" + exclude +
                '}';
    }
}
