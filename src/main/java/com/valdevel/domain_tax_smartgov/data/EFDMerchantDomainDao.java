/*
 * Holds one merchant's three string fields, set together by the full constructor or one at a time
 * after the empty one. The underscore in tax_id carries into the accessor names getTax_id and
 * setTax_id, which matters to any mapping done by name.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A merchant (taxpayer outlet) of a regency: its tax id, name and address. */
public class EFDMerchantDomainDao {
    private String tax_id;
    private String nama;
    private String alamat;

    public EFDMerchantDomainDao() {
    }

    public EFDMerchantDomainDao(String tax_id, String nama, String alamat) {
        this.tax_id = tax_id;
        this.nama = nama;
        this.alamat = alamat;
    }

    public String getTax_id() { return tax_id; }
    public void setTax_id(String tax_id) { this.tax_id = tax_id; }
    public String getNama() { return nama; }
    public void setNama(String nama) { this.nama = nama; }
    public String getAlamat() { return alamat; }
    public void setAlamat(String alamat) { this.alamat = alamat; }
}
