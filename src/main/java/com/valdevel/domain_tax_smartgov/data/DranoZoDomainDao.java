/*
 * Carries one report record in which every number is boxed, so any field may be null, and unboxing
 * one without a check throws NullPointerException. fileLampirans has only a getter, so this class
 * never assigns it, and it stays null unless something fills it without using the accessors.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A monthly self-report (SPTPD) of a tax object, kept as a request ticket. */
public class DranoZoDomainDao {
    private Integer id;
    private Integer ticketId;
    /**
     * periode and tahun are separate fields, and nothing here checks their ranges.
     */
    private Integer periode;
    private Integer tahun;
    private Integer status;
    private String nopd;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getTicketId() { return ticketId; }
    public void setTicketId(Integer ticketId) { this.ticketId = ticketId; }
    public Integer getPeriode() { return periode; }
    public void setPeriode(Integer periode) { this.periode = periode; }
    public Integer getTahun() { return tahun; }
    public void setTahun(Integer tahun) { this.tahun = tahun; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public String getNopd() { return nopd; }
    public void setNopd(String nopd) { this.nopd = nopd; }
    /** The request's documents, shown among a ticket's attachments. */
    private java.util.List<SmartgovAttachmentDomainDao> fileLampirans;
    public java.util.List<SmartgovAttachmentDomainDao> getFileLampirans() { return fileLampirans; }
}
