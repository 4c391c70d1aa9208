/*
 * Enumerates bargraph kinds, each with a dotted display string, e.g. VOLUME_LEVEL has
 * "volume.level".
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum BargraphType {
    GENERAL("general"),
    BATTERY_LEVEL("battery.level"),
    VOLUME_LEVEL("volume.level"),
    SIGNAL_STRENGTH("signal.strength"),
    LIGHT_LEVEL("light.level"),
    LAMP_CONSUMPTION("lamp.consumption"),
    TEMPERATURE("temperature");

    /**
     * Also read via getDisplayValue.
     */
    public final String displayValue;

    BargraphType(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * Shows the display string, not the constant name; use name() for that.
     */
    @Override
    public String toString() {
        return "BargraphType{" +
                "displayValue='" + displayValue + '\'' +
                '}';
    }
}
