/*
 * Holds a bank BJB virtual-account invoice as plain fields with getters and setters. Nothing here
 * is checked or derived, so each value is whatever the caller or parser last put in, and it is
 * null until then.
 */
package com.valdevel.domain_bankbjb.data;

/** A virtual-account invoice of bank BJB. */
public class BankBJBInvoiceDomainDao {
    private String nomorTagihan;
    private String virtualAccount;
    /**
     * BigDecimal keeps the amount exact, with no floating-point rounding.
     */
    private java.math.BigDecimal totalTagihan;
    /**
     * The expiry date and status stay strings, and this class does not parse them.
     */
    private String expiredDate;
    private String statusTagihan;

    public String getNomorTagihan() { return nomorTagihan; }
    public void setNomorTagihan(String nomorTagihan) { this.nomorTagihan = nomorTagihan; }
    public String getVirtualAccount() { return virtualAccount; }
    public void setVirtualAccount(String virtualAccount) { this.virtualAccount = virtualAccount; }
    public java.math.BigDecimal getTotalTagihan() { return totalTagihan; }
    public void setTotalTagihan(java.math.BigDecimal totalTagihan) { this.totalTagihan = totalTagihan; }
    public String getExpiredDate() { return expiredDate; }
    public void setExpiredDate(String expiredDate) { this.expiredDate = expiredDate; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
}
