/*
 * Checks SendCommandParser on a command with parameters and on a query with none. It also checks
 * the messages of RmsIncorrectNumberOfArgumentsException thrown by the exact, minimum and range
 * count checks.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvato.rms.client.exception.RmsIncorrectNumberOfArgumentsException;

import java.util.List;

import org.junit.jupiter.api.Test;

class SendCommandParserTest {

	@Test
	void splitsHeaderAndUnescapedParameters() throws Exception {
		// The header is the part before the hyphen. Commas split the parameters except inside
		// quotes, which are stripped, and the empty field between two commas is kept as "".
		SendCommandParser parser = new SendCommandParser("set-1,\"a,b\",,x");

		assertEquals("SET", parser.getHeader());
		assertEquals(List.of("1", "a,b", "", "x"), parser.getParameters());
		// "set" matches the upper-cased header "SET", so these compare without case.
		assertTrue(parser.isHeader("set"));
		assertTrue(parser.headerStartsWith("se"));
		assertFalse(parser.isQueryCommand());
		// With exactly 4 parameters, none of the three checks throws.
		parser.validateParameterCount(4);
		parser.validateParameterCountMin(4);
		parser.validateParameterCount(1, 4);
		// Indexes start at 0: index 1 holds "a,b", index 2 holds "" and counts as no value, and
		// index 4 is past the end.
		assertTrue(parser.hasParameterValueAt(1));
		assertFalse(parser.hasParameterValueAt(2));
		assertFalse(parser.hasParameterValueAt(4));
	}

	@Test
	void queryWithoutParametersFailsEachCountCheckWithItsMessage() {
		// A query keeps its leading "?" and its case in the header.
		SendCommandParser parser = new SendCommandParser("?status");

		assertTrue(parser.isQueryCommand());
		assertEquals("?status", parser.getHeader());
		// With no parameters the list is null, not empty.
		assertNull(parser.getParameters());
		assertFalse(parser.hasParameterValueAt(0));
		// The message states the count asked for, with the wording "1 arguments" exactly as
		// expected.
		assertEquals("must include exactly 1 arguments.",
				assertThrows(RmsIncorrectNumberOfArgumentsException.class, () -> parser.validateParameterCount(1)).getMessage());
		assertEquals("must include at least 2 arguments.",
				assertThrows(RmsIncorrectNumberOfArgumentsException.class, () -> parser.validateParameterCountMin(2)).getMessage());
		assertEquals("must include between 1 and 3 arguments.",
				assertThrows(RmsIncorrectNumberOfArgumentsException.class, () -> parser.validateParameterCount(1, 3)).getMessage());
	}
}
