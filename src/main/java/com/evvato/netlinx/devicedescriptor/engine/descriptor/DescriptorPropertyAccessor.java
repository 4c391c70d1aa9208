package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to the accessor block of a property: how the property's value is
 * read.  No part of the engine reads a member of it yet.</p>
 */
public class DescriptorPropertyAccessor {
}
