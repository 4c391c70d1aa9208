package com.evvato.rms.client.exception;

/**
 * Stand-in for the client library's exception for a command with the wrong number of arguments.
 */
public class RmsIncorrectNumberOfArgumentsException extends Exception {
	public RmsIncorrectNumberOfArgumentsException(String message) {
		super(message);
	}
}
