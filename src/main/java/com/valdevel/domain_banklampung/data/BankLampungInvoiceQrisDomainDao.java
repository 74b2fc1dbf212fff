/*
 * Holds a bank Lampung QRIS invoice as plain fields. It keeps both a business name and a merchant
 * name, and a merchant ID both at the top level and inside AdditionalInfo; the class does not pick
 * between them, so callers decide which one to show.
 */
package com.valdevel.domain_banklampung.data;

/** A QRIS invoice of bank Lampung: its QR data, status and merchant. */
public class BankLampungInvoiceQrisDomainDao {
    private boolean paid;
    private String statusTagihan;
    private String qrData;
    private String business_name;
    private String merchantName;
    private String national_merchant_id;
    private String printedBy;
    private String expired_date_time;
    /**
     * This field has a getter but no setter, so code using this class cannot assign it, and it
     * stays null unless filled directly.
     */
    private AdditionalInfo additionalInfo;

    /** The merchant's further data the bank may send. */
    public static class AdditionalInfo {
        /**
         * This is read-only through its getter and is separate from national_merchant_id above, so
         * the two can differ or either can be null.
         */
        private String nationalMerchantID;

        public String getNationalMerchantID() { return nationalMerchantID; }
    }

    public boolean getPaid() { return paid; }
    public void setPaid(boolean paid) { this.paid = paid; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
    public String getQrData() { return qrData; }
    public void setQrData(String qrData) { this.qrData = qrData; }
    public String getBusiness_name() { return business_name; }
    public void setBusiness_name(String business_name) { this.business_name = business_name; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public String getNational_merchant_id() { return national_merchant_id; }
    public void setNational_merchant_id(String national_merchant_id) { this.national_merchant_id = national_merchant_id; }
    public String getPrintedBy() { return printedBy; }
    public void setPrintedBy(String printedBy) { this.printedBy = printedBy; }
    public String getExpired_date_time() { return expired_date_time; }
    public void setExpired_date_time(String expired_date_time) { this.expired_date_time = expired_date_time; }
    /**
     * This may return null, so check it before reading getNationalMerchantID().
     */
    public AdditionalInfo getAdditionalInfo() { return additionalInfo; }
}
