package com.evvato.rms.client.logging;

import java.util.logging.Level;

/**
 * Stand-in for the client library's logger, on java.util.logging: debug is FINE and trace FINEST,
 * so a logging properties file turns them on.
 */
public class Logger {
	private final java.util.logging.Logger logger;

	Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public void trace(String message) {
		logger.finest(message);
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warning(String message) {
		logger.warning(message);
	}

	public void error(String message) {
		logger.severe(message);
	}

	public void error(String message, Throwable error) {
		logger.log(Level.SEVERE, message, error);
	}

	public void error(Throwable error) {
		logger.log(Level.SEVERE, String.valueOf(error), error);
	}
}
