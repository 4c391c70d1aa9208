package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.util.List;

/**
 * <p>This class corresponds to a single device property as defined in a descriptor file.  It describes
 * how to interact with a specific device property.</p>
 *
 * @see DescriptorPropertyAccessor defines property access behavior
 * @see DescriptorPropertyEvent defines property event firing behavior
 * @see DescriptorPropertyMutator defines property value alteration behavior
 */
public class DescriptorProperty {

    /**
     * SnakeYAML fills these fields after macro and repeat processing, so placeholders for defined
     * macros and ${repeatIndex} are already replaced.
     */
    private String key;
    private String name;
    private String description;
    private PropertyDataType dataType;
    /**
     * List fields stay null, not empty, when the YAML omits them.
     */
    private List<PropertyEnumeration> enumeration;
    /**
     * Primitive booleans default to false when the YAML omits them.
     */
    private boolean allowReset;
    private boolean stockParam;
    private ReportingType reportingType;
    private boolean trackChanges;
    private String resetValue;
    /**
     * min and max are boxed so that a missing bound stays null and is not confused with 0.
     */
    private Integer min;
    private Integer max;
    private String units;
    /**
     * SnakeYAML matches the constant name from the YAML, e.g. VOLUME_LEVEL, not the display value
     * "volume.level".
     */
    private BargraphType bargraphType;
    private boolean poll;
    /**
     * Stored as given and null when absent; only getPort applies the default.
     */
    private Integer port;
    /**
     * DescriptorFactory expands the repeat pattern before bean loading, and each expanded copy
     * still carries the original pattern string.
     */
    private String repeat;

    private List<DescriptorPropertyThreshold> thresholds;
    private DescriptorPropertyAccessor accessor;
    private DescriptorPropertyEvent event;
    private DescriptorPropertyMutator mutator;


    /**
     * Gets property key, which identifies a specific property
     *
     * @return property key
     */
    public String getKey() {
        // This key is what the include and exclude lists in DescriptorFactory match against.
        return key;
    }

    /**
     * Sets property key, which identifies a specific property
     *
     * @param key property key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets name for this property
     *
     * @return property name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name for this property
     *
     * @param name property name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets property description
     *
     * @return property description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets property description
     *
     * @param description property description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets property data type
     *
     * @return property data type
     */
    public PropertyDataType getDataType() {
        return dataType;
    }

    /**
     * Sets property data type
     *
     * @param dataType property data type
     */
    public void setDataType(PropertyDataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Gets property enumeration definitions
     *
     * @return property enumeration definitions
     */
    public List<PropertyEnumeration> getEnumeration() {
        return enumeration;
    }

    /**
     * Sets property enumeration definitions
     *
     * @param enumeration property enumeration definitions
     */
    public void setEnumeration(List<PropertyEnumeration> enumeration) {
        this.enumeration = enumeration;
    }

    /**
     * Whether to mark the property as resettable.  Defaults to false if not set
     *
     * @return whether to allow property resets
     */
    public boolean isAllowReset() {
        return allowReset;
    }

    /**
     * Whether to mark the property as resettable.  Defaults to false if not set
     *
     * @param allowReset whether to allow property resets
     */
    public void setAllowReset(boolean allowReset) {
        this.allowReset = allowReset;
    }

    /**
     * Whether to mark the property as a stock property.  Defaults to false if not set
     *
     * @return whether to mark property as stock property
     */
    public boolean isStockParam() {
        return stockParam;
    }

    /**
     * Whether to mark the property as a stock property.  Defaults to false if not set
     *
     * @param stockParam whether to mark property as stock property
     */
    public void setStockParam(boolean stockParam) {
        this.stockParam = stockParam;
    }

    /**
     * Gets property reporting type
     *
     * @return property reporting type
     */
    public ReportingType getReportingType() {
        return reportingType;
    }

    /**
     * Sets property reporting type
     *
     * @param reportingType property reporting type
     */
    public void setReportingType(ReportingType reportingType) {
        this.reportingType = reportingType;
    }

    /**
     * Whether to track value changes of the property.  Defaults to false if not set
     *
     * @return whether to track value changes
     */
    public boolean isTrackChanges() {
        return trackChanges;
    }

    /**
     * Whether to track value changes of the property.  Defaults to false if not set
     *
     * @param trackChanges whether to track value changes
     */
    public void setTrackChanges(boolean trackChanges) {
        this.trackChanges = trackChanges;
    }

    /**
     * Gets the reset value for the property
     *
     * @return reset property value
     */
    public String getResetValue() {
        // Kept as text whatever the data type is.
        return resetValue;
    }

    /**
     * Sets the reset value for the property
     *
     * @param resetValue reset property value
     */
    public void setResetValue(String resetValue) {
        this.resetValue = resetValue;
    }

    /**
     * Gets the minimum value for the property
     *
     * @return minimum property value or null
     */
    public Integer getMin() {
        return min;
    }

    /**
     * Sets minimum value for the property
     *
     * @param min minimum property value or null
     */
    public void setMin(Integer min) {
        this.min = min;
    }

    /**
     * Gets the maximum value for the property
     *
     * @return maximum property value or null
     */
    public Integer getMax() {
        return max;
    }

    /**
     * Sets maximum value for the property
     *
     * @param max maximum property value or null
     */
    public void setMax(Integer max) {
        this.max = max;
    }

    /**
     * Whether to poll the property for a value
     *
     * @return whether to poll the property for a value
     */
    public boolean isPoll() {
        return poll;
    }

    /**
     * Whether to poll the property for a value
     *
     * @param poll whether to poll the property for a value
     */
    public void setPoll(boolean poll) {
        this.poll = poll;
    }

    /**
     * Gets threshold definitions
     *
     * @return threshold definitions
     */
    public List<DescriptorPropertyThreshold> getThresholds() {
        return thresholds;
    }

    /**
     * Sets threshold definitions
     *
     * @param thresholds threshold definitions
     */
    public void setThresholds(List<DescriptorPropertyThreshold> thresholds) {
        this.thresholds = thresholds;
    }

    /**
     * Gets accessor definition block
     *
     * @return accessor definition block
     */
    public DescriptorPropertyAccessor getAccessor() {
        return accessor;
    }

    /**
     * Sets accessor definition block
     *
     * @param accessor accessor definition block
     */
    public void setAccessor(DescriptorPropertyAccessor accessor) {
        this.accessor = accessor;
    }

    /**
     * Gets event definition block
     *
     * @return event definition block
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

    /**
     * Gets mutator definition block
     *
     * @return mutator definition block
     */
    public DescriptorPropertyMutator getMutator() {
        return mutator;
    }

    /**
     * Sets mutator definition block
     *
     * @param mutator mutator definition block
     */
    public void setMutator(DescriptorPropertyMutator mutator) {
        this.mutator = mutator;
    }

    /**
     * Gets the units
     *
     * @return units
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the units
     *
     * @param units units
     */
    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Gets bargraph type
     *
     * @return bargraph type
     */
    public BargraphType getBargraphType() {
        return bargraphType;
    }

    /**
     * Sets bargraph type
     *
     * @param bargraphType bargraph type
     */
    public void setBargraphType(BargraphType bargraphType) {
        this.bargraphType = bargraphType;
    }

    /**
     * Gets port number to use with the property.  If not set, this defaults to 1
     *
     * @return port number
     */
    public Integer getPort() {
        // The fallback to 1 applies only when the field is null; 0 or a negative value is returned
        // unchanged.
        return port != null ? port : 1;
    }

    /**
     * Sets port number to use with the property.  If not set, this defaults to 1
     *
     * @param port port number
     */
    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Gets a repeat pattern that will be used to expand this descriptor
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
        // Prints the raw port field, so it may show null where getPort returns 1.
        return "DescriptorProperty{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", dataType=" + dataType +
                ", enumeration=" + enumeration +
                ", allowReset=" + allowReset +
                ", stockParam=" + stockParam +
                ", reportingType=" + reportingType +
                ", trackChanges=" + trackChanges +
                ", resetValue='" + resetValue + '\'' +
                ", min=" + min +
                ", max=" + max +
                ", units='" + units + '\'' +
                ", bargraphType=" + bargraphType +
                ", poll=" + poll +
                ", port=" + port +
                ", repeat='" + repeat + '\'' +
                ", thresholds=" + thresholds +
                ", accessor=" + accessor +
                ", event=" + event +
                ", mutator=" + mutator +
                '}';
    }
}
