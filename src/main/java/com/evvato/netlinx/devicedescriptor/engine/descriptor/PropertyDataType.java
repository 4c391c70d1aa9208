package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/*
 *   The valid property data types
 */
public enum PropertyDataType {
		/**
		 * Declared order fixes ordinal(), from NUMBER at 0 to DECIMAL at 5.
		 */
		NUMBER,
		STRING,
		ENUMERATION,
		LEVEL,
		BOOLEAN,
		DECIMAL;
		
}
