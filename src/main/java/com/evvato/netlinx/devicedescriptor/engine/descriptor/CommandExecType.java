/*
 * Two command execution styles: hyphen-delimited or substitution.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum CommandExecType {
    HYPHEN_DELIMITED,
    SUBSTITUTION
}
