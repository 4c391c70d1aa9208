/*
 * Checks how TypeConverter reads a boolean from an event's true and false texts, for a property
 * and for metadata whose event has none. It also checks how TypeConverter writes a boolean through
 * a CommandArgument's texts.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvato.netlinx.devicedescriptor.engine.descriptor.CommandArgument;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorMetadata;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorProperty;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorPropertyEvent;

import org.junit.jupiter.api.Test;

class TypeConverterTest {

	@Test
	void booleansComeFromTheEventsTrueAndFalseTextsElseOnlyOneIsTrue() {
		DescriptorPropertyEvent event = new DescriptorPropertyEvent();
		event.setTrueValue("ON");
		// The false text is "1" on purpose, so the integer 1 can be tested against it.
		event.setFalseValue("1");
		DescriptorProperty property = new DescriptorProperty();
		property.setEvent(event);
		DescriptorMetadata metadata = new DescriptorMetadata();
		metadata.setEvent(new DescriptorPropertyEvent());

		// "on" matches the true text "ON" without case.
		assertTrue(TypeConverter.getBooleanValue(property, "on"));
		// The integer 1 equals the false text "1", so it reads false: the event's texts decide
		// before any numeric meaning.
		assertFalse(TypeConverter.getBooleanValue(property, 1));
		// "true" matches neither text and reads false.
		assertFalse(TypeConverter.getBooleanValue(property, "true"));
		// With an event that has no texts, the integer 1 reads true, and the case after it shows
		// the string "true" does not.
		assertTrue(TypeConverter.getBooleanValue(metadata, 1));
		assertFalse(TypeConverter.getBooleanValue(metadata, "true"));
	}

	@Test
	void deviceApiValueUsesTheArgumentsTextsUnlessEmpty() {
		CommandArgument argument = new CommandArgument();
		argument.setTrueValue("ON");
		argument.setFalseValue("");

		// The true text is "ON", and it is returned as given.
		assertEquals("ON", TypeConverter.getDeviceApiValue(argument, true));
		// The false text is empty, so the boolean itself is written, "false".
		assertEquals("false", TypeConverter.getDeviceApiValue(argument, false));
	}
}
