/*
 * Nine data kinds a metadata value can take, from plain string to date-time.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum MetadataType {
	STRING,MEMO,BOOLEAN,NUMBER,DECIMAL,DATE,TIME,HYPERLINK,DATETIME;
}
