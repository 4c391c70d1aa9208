package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * <p>This class corresponds to the event block of a property or metadata definition.  It describes
 * how a command received from the device is recognised by its header, and how the value is taken
 * from its body.</p>
 *
 * @see com.evvato.netlinx.devicedescriptor.engine.util.CommandParser parses commands by this definition
 */
public class DescriptorPropertyEvent {

    private int id;
    private String header;
    private HeaderEvalType headerEvalType;
    private String body;
    private BodyEvalType bodyEvalType;
    private int regexResultIndex;
    private String trueValue;
    private String falseValue;

    /**
     * Gets the event ID
     *
     * @return event ID
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the event ID
     *
     * @param id event ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the header: text, regular expression or script, as the header evaluation type says
     *
     * @return header
     */
    public String getHeader() {
        return header;
    }

    /**
     * Sets the header: text, regular expression or script, as the header evaluation type says
     *
     * @param header header
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Gets how the header is evaluated.  Null means HYPHEN_DELIMITED
     *
     * @return header evaluation type or null
     */
    public HeaderEvalType getHeaderEvalType() {
        return headerEvalType;
    }

    /**
     * Sets how the header is evaluated.  Null means HYPHEN_DELIMITED
     *
     * @param headerEvalType header evaluation type or null
     */
    public void setHeaderEvalType(HeaderEvalType headerEvalType) {
        this.headerEvalType = headerEvalType;
    }

    /**
     * Gets the body: regular expression or script, as the body evaluation type says
     *
     * @return body
     */
    public String getBody() {
        return body;
    }

    /**
     * Sets the body: regular expression or script, as the body evaluation type says
     *
     * @param body body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Gets how the body is evaluated.  Null means NONE
     *
     * @return body evaluation type or null
     */
    public BodyEvalType getBodyEvalType() {
        return bodyEvalType;
    }

    /**
     * Sets how the body is evaluated.  Null means NONE
     *
     * @param bodyEvalType body evaluation type or null
     */
    public void setBodyEvalType(BodyEvalType bodyEvalType) {
        this.bodyEvalType = bodyEvalType;
    }

    /**
     * Gets the index of the regular expression match or capture group that holds the value
     *
     * @return regular expression result index
     */
    public int getRegexResultIndex() {
        return regexResultIndex;
    }

    /**
     * Sets the index of the regular expression match or capture group that holds the value
     *
     * @param regexResultIndex regular expression result index
     */
    public void setRegexResultIndex(int regexResultIndex) {
        this.regexResultIndex = regexResultIndex;
    }

    /**
     * Gets the text that means true
     *
     * @return true text or null
     */
    public String getTrueValue() {
        return trueValue;
    }

    /**
     * Sets the text that means true
     *
     * @param trueValue true text or null
     */
    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    /**
     * Gets the text that means false
     *
     * @return false text or null
     */
    public String getFalseValue() {
        return falseValue;
    }

    /**
     * Sets the text that means false
     *
     * @param falseValue false text or null
     */
    public void setFalseValue(String falseValue) {
        this.falseValue = falseValue;
    }

    @Override
    public String toString() {
        return "DescriptorPropertyEvent{" +
                "id=" + id +
                ", header='" + header + '\'' +
                ", headerEvalType=" + headerEvalType +
                ", body='" + body + '\'' +
                ", bodyEvalType=" + bodyEvalType +
                ", regexResultIndex=" + regexResultIndex +
                ", trueValue='" + trueValue + '\'' +
                ", falseValue='" + falseValue + '\'' +
                '}';
    }
}
