/*
 * Nine comparison operators, NONE first, covering ordering, equality and containment.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum ComparisonOperator {
    NONE,
    LESS_THAN,
    LESS_THAN_EQUAL_TO,
    GREATER_THAN,
    GREATER_THAN_EQUAL_TO,
    EQUAL_TO,
    NOT_EQUAL_TO,
    CONTAINS,
    DOES_NOT_CONTAIN
}
