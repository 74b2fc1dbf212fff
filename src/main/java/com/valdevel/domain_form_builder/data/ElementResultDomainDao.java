/*
 * Holds one element's answer as a plain mutable bean. The two full constructors fill every field
 * in one call, while the no-argument one leaves the ints at 0, grup false and the strings null.
 * Each getter and setter pair reads or replaces one field with no check or conversion, so any
 * value combination can be stored.
 */
package com.valdevel.domain_form_builder.data;

/** The answer to one element: raw value (shown) and value (sent), with nilai, its weight for sums. */
public class ElementResultDomainDao {
    private int id;
    private int elementId;
    private String question;
    private String rawValue;
    private String value;
    private int presence;
    private int type;
    private boolean grup;
    /**
     * nilai is kept as a String rather than a number, so code that sums it must parse it and
     * handle null.
     */
    private String nilai;

    /**
     * Leaves every field at its Java default (0, false, null) for callers that fill the object
     * through setters.
     */
    public ElementResultDomainDao() {
    }

    public ElementResultDomainDao(int id, int elementId, String question, String rawValue, String value, int presence,
                                  int type, boolean grup) {
        // Delegates to the full constructor with nilai null, so a result built this way carries no
        // weight until setNilai is called.
        this(id, elementId, question, rawValue, value, presence, type, grup, null);
    }

    public ElementResultDomainDao(int id, int elementId, String question, String rawValue, String value, int presence,
                                  int type, boolean grup, String nilai) {
        this.id = id;
        this.elementId = elementId;
        this.question = question;
        this.rawValue = rawValue;
        this.value = value;
        this.presence = presence;
        this.type = type;
        this.grup = grup;
        this.nilai = nilai;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getElementId() { return elementId; }
    public void setElementId(int elementId) { this.elementId = elementId; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getRawValue() { return rawValue; }
    public void setRawValue(String rawValue) { this.rawValue = rawValue; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getPresence() { return presence; }
    public void setPresence(int presence) { this.presence = presence; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isGrup() { return grup; }
    public void setGrup(boolean grup) { this.grup = grup; }
    public String getNilai() { return nilai; }
    public void setNilai(String nilai) { this.nilai = nilai; }
}
