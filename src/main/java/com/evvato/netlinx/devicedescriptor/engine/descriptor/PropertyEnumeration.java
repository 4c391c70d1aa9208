package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to one enumeration entry of a property.  No part of the engine reads a
 * member of it yet.</p>
 */
public class PropertyEnumeration {
}
