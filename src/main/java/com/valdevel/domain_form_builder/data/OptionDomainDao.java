/*
 * Describes one selectable option, with nilai held as a BigDecimal so that adding weights loses no
 * precision to rounding. The int constructor converts its argument through BigDecimal.valueOf, so
 * 3 is stored as exactly 3. toString returns the text, so any widget that renders the object
 * through toString shows the option's text.
 */
package com.valdevel.domain_form_builder.data;

import java.math.BigDecimal;

/** One choice of a radio, checkbox, dropdown or area element; value may be id;text for areas. */
public class OptionDomainDao {
    private int optionId;
    private String value;
    private String text;
    /**
     * Defaults to zero, so an option built with the empty constructor adds nothing to a sum. The
     * setter and the BigDecimal constructor can still store null.
     */
    private BigDecimal nilai = BigDecimal.ZERO;
    private int status;

    public OptionDomainDao() {
    }

    public OptionDomainDao(int optionId, String value, String text, BigDecimal nilai, int status) {
        this.optionId = optionId;
        this.value = value;
        this.text = text;
        this.nilai = nilai;
        this.status = status;
    }

    public OptionDomainDao(int optionId, String value, String text, int nilai, int status) {
        this(optionId, value, text, BigDecimal.valueOf(nilai), status);
    }

    @Override
    public String toString() {
        // Returns null when text is unset.
        return text;
    }

    public int getOptionId() { return optionId; }
    public void setOptionId(int optionId) { this.optionId = optionId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public BigDecimal getNilai() { return nilai; }
    public void setNilai(BigDecimal nilai) { this.nilai = nilai; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
