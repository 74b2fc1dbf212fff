/*
 * Holds a bank Kaltimtara QRIS invoice as plain fields with accessors. Nothing is checked or
 * derived, and each string is null until set.
 */
package com.valdevel.domain_bankkaltimtara.data;

/** A QRIS invoice of bank Kaltimtara: its QR data, status and merchant. */
public class BankKaltimtaraInvoiceQrisDomainDao {
    /**
     * This is a primitive, so it reads false when never set, and it is separate from
     * statusTagihan.
     */
    private boolean paid;
    private String statusTagihan;
    private String qrData;
    private String creator;
    private String nmid;
    private String acqName;
    /**
     * The underscored name carries into the accessors getExpired_time and setExpired_time.
     */
    private String expired_time;

    public boolean getPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
    public String getQrData() { return qrData; }
    public void setQrData(String qrData) { this.qrData = qrData; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getNmid() { return nmid; }
    public void setNmid(String nmid) { this.nmid = nmid; }
    public String getAcqName() { return acqName; }
    public void setAcqName(String acqName) { this.acqName = acqName; }
    public String getExpired_time() { return expired_time; }
    public void setExpired_time(String expired_time) { this.expired_time = expired_time; }
}
