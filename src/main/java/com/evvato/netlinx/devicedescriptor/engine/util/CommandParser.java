/*
 * Matches an incoming command string against one descriptor property event and extracts a value
 * from it. The constructor does all the work. It finds the header according to the event's header
 * evaluation type, and only when a header is found does it evaluate the body according to the body
 * evaluation type. The regex and script cases of both steps go through DescriptorScriptEngine.
 * Callers then read header, body and value, and each stays null when its step found nothing.
 */
package com.evvato.netlinx.devicedescriptor.engine.util;

import com.evvato.netlinx.devicedescriptor.engine.descriptor.BodyEvalType;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorPropertyEvent;
import com.evvato.netlinx.devicedescriptor.engine.descriptor.HeaderEvalType;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.regex.Pattern;

public class CommandParser {

    private Logger logger = Log.getLogger(this.getClass().getName());
    private DescriptorScriptEngine descriptorScriptEngine;
    private DescriptorPropertyEvent descriptorPropertyEvent;
    private String command;
    private String header;
    private String body;
    private String value;

    public CommandParser(DescriptorScriptEngine descriptorScriptEngine, DescriptorPropertyEvent descriptorPropertyEvent, String command) {
        this.descriptorScriptEngine = descriptorScriptEngine;
        this.descriptorPropertyEvent = descriptorPropertyEvent;
        this.command = command;
        parseHeader();

        if (header != null) {
            // we found the right header
            parseBody();

        }

    }

    private void parseHeader() {
    	HeaderEvalType headerEvalType = descriptorPropertyEvent.getHeaderEvalType();
    	// A missing header evaluation type is treated as hyphen-delimited; stripHeader applies the
    	// same default.
    	if (headerEvalType == null) {
    		headerEvalType = HeaderEvalType.HYPHEN_DELIMITED;
    	}
        switch (headerEvalType) {

            case STRING_LITERAL:
            	// This is a case-sensitive prefix test, and the event's own header text is stored.
            	if (command.startsWith(descriptorPropertyEvent.getHeader())) {
            		header = descriptorPropertyEvent.getHeader();
            	}
            	break;
                
            case REGEX_MATCH:
                // The first whole match of the event's pattern anywhere in the command becomes the
                // header.
                Object regexMatchResult = descriptorScriptEngine.getValue(command, descriptorPropertyEvent.getHeader(), 0);
                if (regexMatchResult != null) {
                    header = regexMatchResult.toString();
                }
                break;

            case SCRIPT:
                Object scriptResult = descriptorScriptEngine.getValueWithScript(command, descriptorPropertyEvent.getHeader());
                if (scriptResult != null) {
                    header = scriptResult.toString();
                }
                break;
                
            default:
                // Example: header POWER and command power-ON split into power and ON. The
                // comparison ignores case, so the header becomes power as written in the command.
                // A command of just - splits to an empty array, which the length check guards.
                String[] splitCommand = command.split("-");
                if (splitCommand.length > 0) {
                    if (descriptorPropertyEvent.getHeader().equalsIgnoreCase(splitCommand[0])) {
                        header = splitCommand[0];
                    }
                }
                break;

        }
    }

    private void parseBody() {
        // Regex and script body types work on the whole command, header included; only the default
        // case removes the header.
        body = command;

    	BodyEvalType bodyEvalType = descriptorPropertyEvent.getBodyEvalType();
    	if (bodyEvalType == null) {
    		bodyEvalType = BodyEvalType.NONE;
    	}
        switch (bodyEvalType) {
            case REGEX_MATCH:
                // The index picks which whole match to use, counted from zero.
                int matchIndex = descriptorPropertyEvent.getRegexResultIndex();
                Object regexResult = descriptorScriptEngine.getValue(body, descriptorPropertyEvent.getBody(), matchIndex);
                if (regexResult != null) {
                    value = regexResult.toString();
                }
                break;
                
            case REGEX_CAPTURE:
                int captureIndex = descriptorPropertyEvent.getRegexResultIndex();
                Object regexCaptureResult = descriptorScriptEngine.getCapturingGroup(body, descriptorPropertyEvent.getBody(), captureIndex);
                if (regexCaptureResult != null) {
                    value = regexCaptureResult.toString();
                }
                break;
                
            case SCRIPT:
                Object scriptResult = descriptorScriptEngine.getValueWithScript(body, descriptorPropertyEvent.getBody());
                if (scriptResult != null) {
                    value = scriptResult.toString();
                }
                break;

            default:
                // Continuing the example, stripHeader turns power-ON into ON, and that becomes the
                // value.
                stripHeader();
                value = body;
                break;
        }
    }
    
    private void stripHeader() {
        // the header is removed as literal text, not as a pattern
        body = command.replaceFirst(Pattern.quote(header), "");
        // Only hyphen-delimited headers lose the first hyphen as well; with a string-literal
        // header PWR, the command PWR-1 leaves -1 as the body.
        if (descriptorPropertyEvent.getHeaderEvalType() == null || HeaderEvalType.HYPHEN_DELIMITED.equals(descriptorPropertyEvent.getHeaderEvalType())) {
        	body = body.replaceFirst("-", "");
        }
    }

    public DescriptorPropertyEvent getDescriptorPropertyEvent() {
        return descriptorPropertyEvent;
    }

    public String getCommand() {
        return command;
    }
    
    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public String getValue() {
        return value;
    }

}
