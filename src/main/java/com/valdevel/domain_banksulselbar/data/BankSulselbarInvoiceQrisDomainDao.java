/*
 * Holds a bank Sulselbar QRIS invoice as plain fields with accessors. It matches Kaltimtara's
 * field set except for merchantName and expiredDate, so code that handles both banks must use
 * different getters.
 */
package com.valdevel.domain_banksulselbar.data;

/** A QRIS invoice of bank Sulselbar: its QR data, status and merchant. */
public class BankSulselbarInvoiceQrisDomainDao {
    /**
     * This is a primitive that defaults to false, and it is independent of statusTagihan.
     */
    private boolean paid;
    private String statusTagihan;
    private String qrData;
    private String merchantName;
    private String nmid;
    private String acqName;
    /**
     * The expiry is kept as a raw string and is never parsed here.
     */
    private String expiredDate;

    public boolean getPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
    public String getQrData() { return qrData; }
    public void setQrData(String qrData) { this.qrData = qrData; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public String getNmid() { return nmid; }
    public void setNmid(String nmid) { this.nmid = nmid; }
    public String getAcqName() { return acqName; }
    public void setAcqName(String acqName) { this.acqName = acqName; }
    public String getExpiredDate() { return expiredDate; }
    public void setExpiredDate(String expiredDate) { this.expiredDate = expiredDate; }
}
