/*
 * Holds a saved self-report draft as nested beans: a DraftDomainDao key, two BigDecimal amounts,
 * the object and its attachment list. No field is initialised, so attachments and the nested key
 * stay null until set, and callers must check them before iterating or reading ids. The nested key
 * uses boxed Long and Integer, so an absent id stays null rather than 0.
 */
package com.valdevel.domain_tax_smartgov.data;

import java.math.BigDecimal;
import java.util.ArrayList;

/** A saved draft of a self-report: its key, turnover, service charge, object and documents. */
public class DraftReportSolmeDorDomainDao {
    private DraftDomainDao draftDomainDao;
    /**
     * BigDecimal keeps the amount exact. Compare amounts with compareTo, because equals also
     * checks scale, so 100 and 100.00 are not equal.
     */
    private BigDecimal omset;
    private BigDecimal serviceCharge;
    private WelreTixDomainDao welreTixDomainDao;
    private ArrayList<TaxAttachmentDomainDao> attachments;

    public DraftDomainDao getDraftDomainDao() { return draftDomainDao; }
    public void setDraftDomainDao(DraftDomainDao draftDomainDao) { this.draftDomainDao = draftDomainDao; }
    public BigDecimal getOmset() { return omset; }
    public void setOmset(BigDecimal omset) { this.omset = omset; }
    public BigDecimal getServiceCharge() { return serviceCharge; }
    public void setServiceCharge(BigDecimal serviceCharge) { this.serviceCharge = serviceCharge; }
    public WelreTixDomainDao getWelreTixDomainDao() { return welreTixDomainDao; }
    public void setWelreTixDomainDao(WelreTixDomainDao welreTixDomainDao) { this.welreTixDomainDao = welreTixDomainDao; }
    public ArrayList<TaxAttachmentDomainDao> getAttachments() { return attachments; }
    public void setAttachments(ArrayList<TaxAttachmentDomainDao> attachments) { this.attachments = attachments; }

    /** The draft's key: its id, the report's service (category) and the object's identity. */
    public static class DraftDomainDao {
        /**
         * This is a boxed Long, so unboxing it into a long while it is null throws
         * NullPointerException.
         */
        private Long id;
        private Integer serviceId;
        private String identity;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Integer getServiceId() { return serviceId; }
        public void setServiceId(Integer serviceId) { this.serviceId = serviceId; }
        public String getIdentity() { return identity; }
        public void setIdentity(String identity) { this.identity = identity; }
    }
}
