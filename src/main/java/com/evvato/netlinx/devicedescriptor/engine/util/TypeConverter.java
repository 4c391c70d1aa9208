/*
 * Converts between device text and booleans, using the true and false strings configured for a
 * descriptor event or command argument.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import com.evvato.netlinx.devicedescriptor.engine.descriptor.CommandArgument;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorMetadata;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorProperty;

public class TypeConverter {

	public static boolean getBooleanValue(String trueValue, String falseValue, String value) {
		// The true string is tested first, so it wins when both strings are equal. Example with ON
		// and OFF: on gives true, off gives false, 1 gives true and any other text gives false.
		// value must be non-null when neither string matches it.
		if (trueValue != null && trueValue.equalsIgnoreCase(value)) {
			return true;
        } else if (falseValue != null && falseValue.equalsIgnoreCase(value)) {
        	return false;
        } else {
        	return value.equalsIgnoreCase("1");
        }
	}
	
	public static String getDeviceApiValue(String trueValue, String falseValue, boolean value) {
		if (value) {
			// A null or empty mapping falls back to the Java text true or false.
			if (trueValue == null || trueValue.equalsIgnoreCase("")) {
				return Boolean.toString(value);
			} else {
				return trueValue;
			}
		} else {
			if (falseValue == null || falseValue.equalsIgnoreCase("")) {
				return Boolean.toString(value);
			} else {
				return falseValue;
			}
		}
	}

	public static String getDeviceApiValue(CommandArgument commandArgument, boolean value) {
		return getDeviceApiValue(commandArgument.getTrueValue(), commandArgument.getFalseValue(), value);
	}
	
	public static boolean getBooleanValue(DescriptorProperty property, String value) {
		return getBooleanValue(property.getEvent().getTrueValue(), property.getEvent().getFalseValue(), value);
	}
	
	public static boolean getBooleanValue(DescriptorProperty property, int value) {
		// The number becomes its decimal text, so 1 counts as true through the fallback unless a
		// mapping matches it first.
		return getBooleanValue(property, String.valueOf(value));
	}
	
	public static boolean getBooleanValue(DescriptorMetadata metadata, String value) {
		return getBooleanValue(metadata.getEvent().getTrueValue(), metadata.getEvent().getFalseValue(), value);
	}
	
	public static boolean getBooleanValue(DescriptorMetadata metadata, int value) {
		return getBooleanValue(metadata, String.valueOf(value));
	}
}
