package com.valdevel.domain_form_builder.data;

/** A widget's value as read by the checker: the raw value and the value (a String or an attachment). */
public class ResultDomainDao {
    private String rawValue;
    private Object value;

    public ResultDomainDao(String rawValue, Object value) {
        this.rawValue = rawValue;
        this.value = value;
    }

    public String getRawValue() { return rawValue; }
    public void setRawValue(String rawValue) { this.rawValue = rawValue; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
}
