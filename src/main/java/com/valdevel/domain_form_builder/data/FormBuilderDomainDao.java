/*
 * Carries a whole form as a mutable bean with two element lists and bookkeeping fields. Both lists
 * start empty rather than null, so callers can iterate or add to them right after construction.
 * The getters hand out the live lists, so changes made through them alter this object directly.
 * The setters replace the list reference outright. The ints default to 0 and the strings to null
 * until set.
 */
package com.valdevel.domain_form_builder.data;

import java.util.ArrayList;

/** A server-defined form: the applicant's elements, the officer's elements and the form's state. */
public class FormBuilderDomainDao {
    private int formId;
    private int formResultId;
    private String name;
    private String title;
    private String description;
    private int status;
    /**
     * Holds the applicant-side elements, kept apart from officerElements, so code that walks every
     * element must visit both lists.
     */
    private ArrayList<ElementDomainDao> elements = new ArrayList<>();
    private ArrayList<ElementDomainDao> officerElements = new ArrayList<>();
    /**
     * The field is named isMyResponsibility, but its accessors follow the boolean bean pattern as
     * isMyResponsibility and setMyResponsibility.
     */
    private boolean isMyResponsibility;
    private String createdBy;
    private String createdAt;
    private String updatedBy;
    private String updatedAt;
    /**
     * sendStatus is a plain int kept separate from status, and neither value is checked here.
     */
    private int sendStatus;


    public int getFormId() { return formId; }
    public void setFormId(int formId) { this.formId = formId; }
    public int getFormResultId() { return formResultId; }
    public void setFormResultId(int formResultId) { this.formResultId = formResultId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public ArrayList<ElementDomainDao> getElements() { return elements; }
    /**
     * Replaces the list reference, not its contents, so passing null makes getElements return null
     * instead of an empty list.
     */
    public void setElements(ArrayList<ElementDomainDao> elements) { this.elements = elements; }
    public ArrayList<ElementDomainDao> getOfficerElements() { return officerElements; }
    public void setOfficerElements(ArrayList<ElementDomainDao> officerElements) { this.officerElements = officerElements; }
    public boolean isMyResponsibility() { return isMyResponsibility; }
    public void setMyResponsibility(boolean isMyResponsibility) { this.isMyResponsibility = isMyResponsibility; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedBy() { return updatedBy; }
    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
}
