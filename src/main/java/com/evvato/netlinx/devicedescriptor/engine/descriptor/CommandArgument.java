package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to an argument of a command sent to the device, with the texts the
 * device takes for true and false.</p>
 */
public class CommandArgument {

    private String trueValue;
    private String falseValue;

    /**
     * Gets the text sent for true
     *
     * @return true text or null
     */
    public String getTrueValue() {
        return trueValue;
    }

    /**
     * Sets the text sent for true
     *
     * @param trueValue true text or null
     */
    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    /**
     * Gets the text sent for false
     *
     * @return false text or null
     */
    public String getFalseValue() {
        return falseValue;
    }

    /**
     * Sets the text sent for false
     *
     * @param falseValue false text or null
     */
    public void setFalseValue(String falseValue) {
        this.falseValue = falseValue;
    }

    @Override
    public String toString() {
        return "CommandArgument{" +
                "trueValue='" + trueValue + '\'' +
                ", falseValue='" + falseValue + '\'' +
                '}';
    }
}
