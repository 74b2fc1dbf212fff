/*
 * Holds a bank Riau Kepri QRIS invoice as plain fields with accessors. Nothing is checked or
 * converted, including the expiry string.
 */
package com.valdevel.domain_bankriaukepri.data;

/** A QRIS invoice of bank Riau Kepri; expiredAt is ISO-8601. */
public class BankRiaukepriInvoiceQrisDomainDao {
    /**
     * This is a primitive that defaults to false and is kept apart from statusTagihan.
     */
    private boolean paid;
    private String statusTagihan;
    private String qrData;
    private String merchantName;
    /**
     * The name is nmId with a capital I, unlike the nmid fields of the other banks' invoices, so
     * its accessors are getNmId and setNmId.
     */
    private String nmId;
    private String nns;
    private String expiredAt;

    public boolean getPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
    public String getQrData() { return qrData; }
    public void setQrData(String qrData) { this.qrData = qrData; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public String getNmId() { return nmId; }
    public void setNmId(String nmId) { this.nmId = nmId; }
    public String getNns() { return nns; }
    public void setNns(String nns) { this.nns = nns; }
    public String getExpiredAt() { return expiredAt; }
    public void setExpiredAt(String expiredAt) { this.expiredAt = expiredAt; }
}
