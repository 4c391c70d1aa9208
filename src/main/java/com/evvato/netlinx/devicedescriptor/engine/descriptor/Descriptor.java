package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * <p>Instances of this class model a full device descriptor definition.  Each descriptor consists
 * of four primary blocks:</p>
 * <ul>
 *     <li>Device Definition Block: contains metadata about the device this descriptor is for</li>
 *     <li>Metadata Block: contains definitions of metadata that the descriptor will emit when run</li>
 *     <li>Property Blocks: contains definitions of the device properties that the descriptor will monitor and emit property values</li>
 *     <li>Function Blocks: contains definitions of various device functions that can be invoked through metadata events</li>
 * </ul>
 * <p>The {@link DescriptorFactory} is in charge of constructing instances of this class from a YAML file.</p>
 *
 * @see DescriptorDevice descriptor that defines device information
 * @see DescriptorMetadata descriptor that defines metadata information
 * @see DescriptorProperty descriptor that defines device property information
 * @see DescriptorPropertyMutator  descriptor that defines device property and metadata mutation behavior
 */
public class Descriptor {

    /**
     * The device is never read from YAML into this class; DescriptorFactory.loadDescriptor sets it
     * after loading the other three blocks.
     */
    private DescriptorDevice device;
    private List<DescriptorMetadata> metadata;
    private List<DescriptorProperty> properties;
    private List<DescriptorPropertyMutator> functions;

    /**
     * Performs a predicate filter based on the header value of the metadata event specified in the metadata
     * block, and then executes the consumer lambda function.  This is a convenience method that restricts results
     * to only those where the metadata event is not null and that the metadata event's header matches the headerName.
     *
     * @param header   header name of metadata
     * @param consumer consumer function to execute
     */
    public void forEachMetadata(String header, Consumer<DescriptorMetadata> consumer) {
        // Matching ignores case, and a null header argument matches nothing because
        // equalsIgnoreCase(null) is false. Null entries and entries without an event are dropped
        // before this predicate runs.
        forEachMetadata(dm -> dm.getEvent().getHeader().equalsIgnoreCase(header), consumer);
    }

    /**
     * Performs a predicate filter based on the id value of the metadata event specified in the metadata
     * block, and then executes the consumer lambda function.  This is a convenience method that restricts results
     * to only those where the metadata event is not null and that the metadata event's id matches the eventId.
     *
     * @param eventId  id of metadata
     * @param consumer consumer function to execute
     */
    public void forEachMetadata(Integer eventId, Consumer<DescriptorMetadata> consumer) {
        // The three-argument overload removes null entries and entries without an event first, so
        // getEvent() is non-null here.
        forEachMetadata(dm -> dm.getEvent().getId() == eventId, consumer);
    }

    /**
     * Performs a predicate filter based on the provided predicate, and then executes the consumer lambda function.
     * This is a convenience method that restricts results to only those where the metadata block is not null, and
     * the metadata event is not null.
     *
     * @param filterPredicate filter predicate to apply for metadata across the descriptor
     * @param consumer        consumer function to execute
     */
    public void forEachMetadata(Predicate<DescriptorMetadata> filterPredicate, Consumer<DescriptorMetadata> consumer) {
        // Precondition: the metadata list has been set. Null entries and entries without an event
        // are filtered out before the caller's predicate, so that predicate can call getEvent()
        // directly.
        metadata.stream().filter(dm -> dm != null).filter(dm -> dm.getEvent() != null)
                .filter(filterPredicate).forEach(consumer);

    }

    /**
     * Gets device definition section
     *
     * @return device definition
     */
    public DescriptorDevice getDevice() {
        return device;
    }

    /**
     * Sets device definition section
     *
     * @param device device definition
     */
    public void setDevice(DescriptorDevice device) {
        this.device = device;
    }

    /**
     * @return gets metadata definition section
     */
    public List<DescriptorMetadata> getMetadata() {
        // Returns the stored list itself, not a copy, so changes made by callers affect this
        // descriptor.
        return metadata;
    }

    /**
     * @param metadata sets metadata definition section
     */
    public void setMetadata(List<DescriptorMetadata> metadata) {
        this.metadata = metadata;
    }

    /**
     * @return gets device property definition section
     */
    public List<DescriptorProperty> getProperties() {
        return properties;
    }

    /**
     * @param properties sets device property definitions section
     */
    public void setProperties(List<DescriptorProperty> properties) {
        this.properties = properties;
    }

    /**
     * @return gets device function definition section
     */
    public List<DescriptorPropertyMutator> getFunctions() {
        return functions;
    }

    /**
     * @param functions sets device function definition section
     */
    public void setFunctions(List<DescriptorPropertyMutator> functions) {
        this.functions = functions;
    }

    @Override
    public String toString() {
        return "Descriptor{" +
                "device=" + device +
                ", metadata=" + metadata +
                ", properties=" + properties +
                ", functions=" + functions +
                '}';
    }
}
