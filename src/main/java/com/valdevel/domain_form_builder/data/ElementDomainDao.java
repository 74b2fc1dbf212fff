/*
 * Describes one server-defined form field as plain fields with accessors. Its limits, options,
 * result, attachment and, for group elements, the sub-form definition and the filled sub-forms are
 * held side by side. Lists start empty, single objects start null, and primitive ints read 0 when
 * never set. Each getter returns the stored object itself, so changes to a returned list or object
 * change the element.
 */
package com.valdevel.domain_form_builder.data;

import java.util.ArrayList;

/** One element (field) of a server-defined form, with its options, its result and, for groups, its sub-forms. */
public class ElementDomainDao {
    /**
     * These ints default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int elementId;
    private String name;
    private String label;
    /**
     * orderId and sortOrder are kept separately, and nothing here ties one to the other.
     */
    private int orderId;
    private int sortOrder;
    private String placeHolder;
    private String description;
    private String labelDescription;
    private String defaultValue;
    /**
     * These bounds are Integer, unlike the other numbers, so a missing bound stays null, and
     * reading it into an int throws.
     */
    private Integer minimumLength;
    private Integer maximumLength;
    private Integer minimumValue;
    private Integer maximumValue;
    /**
     * This starts empty, not null, so getOptions gives an empty list until setOptions or a parser
     * replaces it.
     */
    private ArrayList<OptionDomainDao> options = new ArrayList<>();
    /**
     * Like options, this starts as an empty list and not null.
     */
    private ArrayList<String> elementAuthorization = new ArrayList<>();
    private int subType;
    private int presence;
    private int status;
    private int type;
    /**
     * This is null until a result is set.
     */
    private ElementResultDomainDao elementResult;
    /**
     * The single sub-form definition of a group element, kept next to the list of sub-forms that
     * the group holds.
     */
    private FormBuilderDomainDao groupBuilder;
    /**
     * This starts as an empty list.
     */
    private ArrayList<FormBuilderDomainDao> groupBuilderResult = new ArrayList<>();
    /**
     * The file tied to this element, which is null when there is none.
     */
    private AttachmentDomainDao attachmentDomainDao;
    /**
     * These index and weight values are strings, so any arithmetic needs the caller to parse them,
     * and an empty or null string must be handled there.
     */
    private String indeks;
    private String indeksKumulatif;
    private String indeksKumulatifOperatorType;
    private String bobot;


    public int getElementId() { return elementId; }
    public void setElementId(int elementId) { this.elementId = elementId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public String getPlaceHolder() { return placeHolder; }
    public void setPlaceHolder(String placeHolder) { this.placeHolder = placeHolder; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLabelDescription() { return labelDescription; }
    public void setLabelDescription(String labelDescription) { this.labelDescription = labelDescription; }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public Integer getMinimumLength() { return minimumLength; }
    public void setMinimumLength(Integer minimumLength) { this.minimumLength = minimumLength; }
    public Integer getMaximumLength() { return maximumLength; }
    public void setMaximumLength(Integer maximumLength) { this.maximumLength = maximumLength; }
    public Integer getMinimumValue() { return minimumValue; }
    public void setMinimumValue(Integer minimumValue) { this.minimumValue = minimumValue; }
    public Integer getMaximumValue() { return maximumValue; }
    public void setMaximumValue(Integer maximumValue) { this.maximumValue = maximumValue; }
    /**
     * This returns the stored list itself and not a copy, so adding to it changes this element's
     * options.
     */
    public ArrayList<OptionDomainDao> getOptions() { return options; }
    /**
     * This stores the given reference, so a null argument makes getOptions return null.
     */
    public void setOptions(ArrayList<OptionDomainDao> options) { this.options = options; }
    public ArrayList<String> getElementAuthorization() { return elementAuthorization; }
    public void setElementAuthorization(ArrayList<String> elementAuthorization) { this.elementAuthorization = elementAuthorization; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public int getPresence() { return presence; }
    public void setPresence(int presence) { this.presence = presence; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public ElementResultDomainDao getElementResult() { return elementResult; }
    public void setElementResult(ElementResultDomainDao elementResult) { this.elementResult = elementResult; }
    public FormBuilderDomainDao getGroupBuilder() { return groupBuilder; }
    public void setGroupBuilder(FormBuilderDomainDao groupBuilder) { this.groupBuilder = groupBuilder; }
    /**
     * This returns the stored list, so changes to it change the group's sub-forms.
     */
    public ArrayList<FormBuilderDomainDao> getGroupBuilderResult() { return groupBuilderResult; }
    public void setGroupBuilderResult(ArrayList<FormBuilderDomainDao> groupBuilderResult) { this.groupBuilderResult = groupBuilderResult; }
    public AttachmentDomainDao getAttachmentDomainDao() { return attachmentDomainDao; }
    public void setAttachmentDomainDao(AttachmentDomainDao attachmentDomainDao) { this.attachmentDomainDao = attachmentDomainDao; }
    public String getIndeks() { return indeks; }
    public void setIndeks(String indeks) { this.indeks = indeks; }
    public String getIndeksKumulatif() { return indeksKumulatif; }
    public void setIndeksKumulatif(String indeksKumulatif) { this.indeksKumulatif = indeksKumulatif; }
    public String getIndeksKumulatifOperatorType() { return indeksKumulatifOperatorType; }
    public void setIndeksKumulatifOperatorType(String indeksKumulatifOperatorType) { this.indeksKumulatifOperatorType = indeksKumulatifOperatorType; }
    public String getBobot() { return bobot; }
    public void setBobot(String bobot) { this.bobot = bobot; }
}
