package com.valdevel.domain_banknagari.data;

/** A QRIS invoice of bank Nagari; qrData is the QR image in Base64. */
public class InvoiceQrisDomainDao {
    private boolean paid;
    private String statusTagihan;
    private String qrData;
    private String merchantName;
    private String nmid;
    private String printedBy;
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
    public String getPrintedBy() { return printedBy; }
    public void setPrintedBy(String printedBy) { this.printedBy = printedBy; }
    public String getExpiredDate() { return expiredDate; }
    public void setExpiredDate(String expiredDate) { this.expiredDate = expiredDate; }
}
