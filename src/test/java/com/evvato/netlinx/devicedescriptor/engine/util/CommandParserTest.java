/*
 * Builds one DescriptorPropertyEvent per case and checks how CommandParser splits a command into
 * header, body and value under each header and body eval type. The first test covers commands that
 * match. The second expects all three results to be null when the header does not match.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvato.netlinx.devicedescriptor.engine.descriptor.BodyEvalType;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorPropertyEvent;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.HeaderEvalType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each case: header type, header, body type, body, result index, command, then the expected
 * header, body and value.
 */
class CommandParserTest {
	/**
	 * JUnit makes a new instance for each test method, so each method gets its own engine, shared
	 * by that method's cases.
	 */
	private final DescriptorScriptEngine scriptEngine = new DescriptorScriptEngine();

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void headerAndBodyTypesSplitCommandsIntoHeaderAndValue() {
		// With no types the command splits at the hyphen, and "power" still matches "POWER", so
		// this default compares without case.
		assertParsed(null, "power", null, null, 0, "POWER-ON", "POWER", "ON", "ON");
		assertParsed(HeaderEvalType.STRING_LITERAL, "VOL=", BodyEvalType.NONE, null, 0, "VOL=-5", "VOL=", "-5", "-5");
		// The header regex matches "IN1". The body's \d+ matches "1", "12" and "34" in turn, and
		// index 1 picks "12", while the body keeps the whole command.
		assertParsed(HeaderEvalType.REGEX_MATCH, "IN\\d", BodyEvalType.REGEX_MATCH, "\\d+", 1, "IN1 12 34", "IN1", "IN1 12 34", "12");
		// \d*$ first matches "12" at the end of "VOL=12", which index 0 selects.
		assertParsed(HeaderEvalType.STRING_LITERAL, "VOL=", BodyEvalType.REGEX_MATCH, "\\d*$", 0, "VOL=12", "VOL=", "VOL=12", "12");
		// The script sees the command as value and returns the header. With REGEX_CAPTURE, index 1
		// is the capture group, "1200".
		assertParsed(HeaderEvalType.SCRIPT, "value.indexOf('LAMP') == 0 ? 'LAMP' : null", BodyEvalType.REGEX_CAPTURE, "LAMP=(\\d+)h", 1,
				"LAMP=1200h", "LAMP", "LAMP=1200h", "1200");
		// The script splits "TEMP-21" at the hyphen into "TEMP" and "21" and appends "C", giving
		// "21C".
		assertParsed(HeaderEvalType.HYPHEN_DELIMITED, "TEMP", BodyEvalType.SCRIPT, "value.split('-')[1] + 'C'", 0, "TEMP-21", "TEMP", "TEMP-21", "21C");
	}

	@Test
	void unmatchedHeaderLeavesHeaderBodyAndValueNull() {
		assertParsed(null, "POWER", null, null, 0, "VOLUME-1", null, null, null);
		// A string literal compares with case, unlike the default at the top of the first test.
		assertParsed(HeaderEvalType.STRING_LITERAL, "power", null, null, 0, "POWER-ON", null, null, null);
		assertParsed(HeaderEvalType.REGEX_MATCH, "^IN", null, null, 0, "LAMP=1", null, null, null);
		// A script that returns null counts as no match.
		assertParsed(HeaderEvalType.SCRIPT, "null", null, null, 0, "LAMP=1", null, null, null);
	}

	private void assertParsed(HeaderEvalType headerType, String header, BodyEvalType bodyType, String body, int index, String command, String... expected) {
		DescriptorPropertyEvent event = new DescriptorPropertyEvent();
		event.setHeaderEvalType(headerType);
		event.setHeader(header);
		event.setBodyEvalType(bodyType);
		event.setBody(body);
		event.setRegexResultIndex(index);

		CommandParser parser = new CommandParser(scriptEngine, event, command);

		// The command is the failure message, naming the case that failed.
		assertEquals(Arrays.asList(expected), Arrays.asList(parser.getHeader(), parser.getBody(), parser.getValue()), command);
	}
}
