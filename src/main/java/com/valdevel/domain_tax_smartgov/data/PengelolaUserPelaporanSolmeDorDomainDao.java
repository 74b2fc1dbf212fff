/*
 * Holds one admin entry as a boxed id plus a name and an email, all null until set. Nothing checks
 * the email format.
 */
package com.valdevel.domain_tax_smartgov.data;

/** One admin (pengelola) of a tax object. */
public class PengelolaUserPelaporanSolmeDorDomainDao {
    private Integer id;
    private String nama;
    private String email;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getNama() { return nama; }
    public void setNama(String nama) { this.nama = nama; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
