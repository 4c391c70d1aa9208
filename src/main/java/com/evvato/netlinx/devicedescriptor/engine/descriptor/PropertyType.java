/*
 * Marks a property as either metadata or a parameter.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum PropertyType {
	METADATA,
	PARAMETER;
}
