package com.evvato.rms.client.logging;

/**
 * Stand-in for the client library's log factory: hands every logger on to java.util.logging.
 */
public class Log {
	public static Logger getLogger(String name) {
		return new Logger(java.util.logging.Logger.getLogger(name));
	}
}
