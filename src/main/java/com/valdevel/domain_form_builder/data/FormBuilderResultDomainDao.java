/*
 * Pairs a form's two ids with its list of element answers. The list starts empty,
 * getElementResults returns the live list so callers can append answers to it directly, and
 * setElementResults swaps the reference.
 */
package com.valdevel.domain_form_builder.data;

import java.util.ArrayList;

/** The checked answers of one form, ready to send. */
public class FormBuilderResultDomainDao {
    private int formId;
    private int formResultId;
    private ArrayList<ElementResultDomainDao> elementResults = new ArrayList<>();


    public int getFormId() { return formId; }
    public void setFormId(int formId) { this.formId = formId; }
    public int getFormResultId() { return formResultId; }
    public void setFormResultId(int formResultId) { this.formResultId = formResultId; }
    public ArrayList<ElementResultDomainDao> getElementResults() { return elementResults; }
    public void setElementResults(ArrayList<ElementResultDomainDao> elementResults) { this.elementResults = elementResults; }
}
