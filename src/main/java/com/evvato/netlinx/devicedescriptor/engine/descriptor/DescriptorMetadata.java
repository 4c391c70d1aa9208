package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to a single metadata definition in a descriptor file: the metadata the
 * descriptor emits when the device sends the command its event describes.</p>
 *
 * @see DescriptorPropertyEvent defines metadata event firing behavior
 */
public class DescriptorMetadata {

    private String key;
    private String repeat;
    private DescriptorPropertyEvent event;

    /**
     * Gets metadata key, which the include and exclude lists match
     *
     * @return metadata key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets metadata key, which the include and exclude lists match
     *
     * @param key metadata key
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

    /**
     * Gets event definition block
     *
     * @return event definition block or null
     */
    public DescriptorPropertyEvent getEvent() {
        return event;
    }

    /**
     * Sets event definition block
     *
     * @param event event definition block
     */
    public void setEvent(DescriptorPropertyEvent event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "DescriptorMetadata{" +
                "key='" + key + '\'' +
                ", repeat='" + repeat + '\'' +
                ", event=" + event +
                '}';
    }
}
