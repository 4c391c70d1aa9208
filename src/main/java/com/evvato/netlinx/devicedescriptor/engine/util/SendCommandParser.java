/*
 * Splits a send command at the first hyphen into an upper-cased header and its parameters, and
 * offers checks on the parameter count. Parameters come from NetLinxUtil.unescapeParameters
 * applied to the text after that hyphen. When no usable hyphen is found the list stays null and
 * the count helpers report zero. The validate methods turn a failed count check into an
 * RmsIncorrectNumberOfArgumentsException.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import com.evvato.rms.client.exception.RmsIncorrectNumberOfArgumentsException;
import com.evvato.rms.client.netlinx.platform.util.NetLinxUtil;
import com.evvato.rms.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SendCommandParser {
	public static final String HEADER_DELIMITER = "-";
	public static final char COMMAND_QUERY_CHARACTER = '?';

    private String header;
    private ArrayList parameters;

    public SendCommandParser(String command) {
        int delimiterIndex = command.indexOf(HEADER_DELIMITER);

        // A hyphen at index 0 is not a delimiter, so -X stays whole as the header. Example: ?vol-5
        // gives the header ?VOL and parameters parsed from 5.
        if (delimiterIndex > 0) {
            header = command.substring(0, delimiterIndex).toUpperCase();
            parameters = NetLinxUtil.unescapeParameters(command.substring(delimiterIndex + 1));
        } else {
            // On this path the header keeps its original case and parameters stay null.
            header = command;
        }
    }

    public String getHeader() {
        return header;
    }

    public boolean headerStartsWith(String name) {
        return header.toUpperCase().startsWith(name.toUpperCase());
    }

    public boolean isHeader(String header) {
        return this.header.equalsIgnoreCase(header);
    }

    /**
     * Example: a header of ?VOL marks a query, while an empty header is not one.
     */
    public boolean isQueryCommand() {
        return !this.header.isEmpty() && this.header.charAt(0) == COMMAND_QUERY_CHARACTER;
    }

    public List getParameters() {
        return parameters;
    }

    public int getParameterCount() {
        if (parameters == null) {
            return 0;
        }

        return parameters.size();
    }

    public void validateParameterCount(int count) throws RmsIncorrectNumberOfArgumentsException {
        if (!hasParameterCount(count)) {
            throw new RmsIncorrectNumberOfArgumentsException("must include exactly " + count + " arguments.");
        }
    }

    public void validateParameterCountMin(int count) throws RmsIncorrectNumberOfArgumentsException {
        if (!hasParameterCountMin(count)) {
            throw new RmsIncorrectNumberOfArgumentsException("must include at least " + count + " arguments.");
        }
    }

    public void validateParameterCount(int min, int max) throws RmsIncorrectNumberOfArgumentsException {
        if (!hasParameterCount(min, max)) {
            throw new RmsIncorrectNumberOfArgumentsException("must include between " + min + " and " + max + " arguments.");
        }
    }

    public boolean hasParameterCountMin(int count) {
        return getParameterCount() >= count;
    }

    public boolean hasParameterCount(int count) {
        return getParameterCount() == count;
    }

    public boolean hasParameterCount(int min, int max) {
        return getParameterCount() >= min && getParameterCount() <= max;
    }

    public boolean hasParameterValueAt(int index) {
        // The count check comes first because getParameter fails when the index is out of range or
        // no parameters were parsed.
        if (this.getParameterCount() >= index + 1) {
            return StringUtil.isNotNullorEmpty(getParameter(index));
        }

        return false;
    }

    public String getParameter(int index) {
        Object param = parameters.get(index);
        if (param != null) {
            return param.toString();
        }

        return null;
    }

    @Override
    public String toString() {
    	return "Header: " + header + " Parameters: " + parameters;
    }
}
