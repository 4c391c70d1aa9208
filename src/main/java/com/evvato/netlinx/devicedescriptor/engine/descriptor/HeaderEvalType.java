/*
 * Four ways a header can be evaluated: hyphen-delimited, string literal, regex match or script.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum HeaderEvalType {
	HYPHEN_DELIMITED,
	STRING_LITERAL,
	REGEX_MATCH,
	SCRIPT;
}
