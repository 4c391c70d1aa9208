/*
 * Enumerates four body evaluation kinds, from none to script.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum BodyEvalType {
    NONE,
    REGEX_MATCH,
    REGEX_CAPTURE,
    SCRIPT
}
