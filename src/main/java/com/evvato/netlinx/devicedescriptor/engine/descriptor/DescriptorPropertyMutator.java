package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to a function block of a descriptor file, or the mutator of a property:
 * a way to alter a device property.  Function blocks are filtered by key and expanded by repeat
 * like the other blocks.</p>
 */
public class DescriptorPropertyMutator {

    private String key;
    private String repeat;

    /**
     * Gets function key, which the include and exclude lists match
     *
     * @return function key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets function key, which the include and exclude lists match
     *
     * @param key function key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets a repeat pattern that was used to expand this descriptor
     *
     * @return descriptor repeat pattern
     */
    public String getRepeat() {
        return repeat;
    }

    /**
     * Sets a repeat pattern that can be used to expand this descriptor
     *
     * @param repeat descriptor repeat pattern
     */
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return "DescriptorPropertyMutator{" +
                "key='" + key + '\'' +
                ", repeat='" + repeat + '\'' +
                '}';
    }
}
