/*
 * Holds one tax object's data in seventeen private fields. Each field has a getter that returns it
 * unchanged and a setter that stores the given value with no check or conversion. No field has an
 * initializer and each is a boxed or String type, so every value reads as null until its setter
 * runs. The class declares no constructor, so instances come from the implicit no-argument
 * constructor and are filled through the setters.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A tax object (non-PBB or PBB) as the tax API serves it. */
public class WelreTixDomainDao {
    /**
     * Boxed Integer, so null means the id was never set; comparing two ids with == compares
     * references, not values, so use equals.
     */
    private Integer id;
    private String identitasObjekPajak;
    private String namaObjekPajak;
    private String alamatObjekPajak;
    private String kodeJenisPajak;
    private String namaJenisPajak;
    private String nomorIdentitasWp;
    private String namaWp;
    /**
     * Status codes are stored as given; this class gives the values no meaning and checks no
     * range.
     */
    private Integer statusObjekPajak;
    private Integer verificationStatus;
    /**
     * Boxed like the other ids: it is null when unset and throws NullPointerException if unboxed
     * into an int.
     */
    private Integer kabupatenKotaId;
    /**
     * The rate and the bill are Double, so they carry binary floating-point rounding, and a null
     * one throws NullPointerException when unboxed into a double.
     */
    private Double tarifPajak;
    private Double tagihanPbb;
    /**
     * The date is kept as raw text; nothing here parses it or checks its format.
     */
    private String tanggalDaftar;
    private String kelurahan;
    private String kecamatan;
    private String kota;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getIdentitasObjekPajak() { return identitasObjekPajak; }
    public void setIdentitasObjekPajak(String identitasObjekPajak) { this.identitasObjekPajak = identitasObjekPajak; }
    public String getNamaObjekPajak() { return namaObjekPajak; }
    public void setNamaObjekPajak(String namaObjekPajak) { this.namaObjekPajak = namaObjekPajak; }
    public String getAlamatObjekPajak() { return alamatObjekPajak; }
    public void setAlamatObjekPajak(String alamatObjekPajak) { this.alamatObjekPajak = alamatObjekPajak; }
    public String getKodeJenisPajak() { return kodeJenisPajak; }
    public void setKodeJenisPajak(String kodeJenisPajak) { this.kodeJenisPajak = kodeJenisPajak; }
    public String getNamaJenisPajak() { return namaJenisPajak; }
    public void setNamaJenisPajak(String namaJenisPajak) { this.namaJenisPajak = namaJenisPajak; }
    public String getNomorIdentitasWp() { return nomorIdentitasWp; }
    public void setNomorIdentitasWp(String nomorIdentitasWp) { this.nomorIdentitasWp = nomorIdentitasWp; }
    public String getNamaWp() { return namaWp; }
    public void setNamaWp(String namaWp) { this.namaWp = namaWp; }
    public Integer getStatusObjekPajak() { return statusObjekPajak; }
    public void setStatusObjekPajak(Integer statusObjekPajak) { this.statusObjekPajak = statusObjekPajak; }
    public Integer getVerificationStatus() { return verificationStatus; }
    public void setVerificationStatus(Integer verificationStatus) { this.verificationStatus = verificationStatus; }
    public Integer getKabupatenKotaId() { return kabupatenKotaId; }
    public void setKabupatenKotaId(Integer kabupatenKotaId) { this.kabupatenKotaId = kabupatenKotaId; }
    public Double getTarifPajak() { return tarifPajak; }
    public void setTarifPajak(Double tarifPajak) { this.tarifPajak = tarifPajak; }
    public Double getTagihanPbb() { return tagihanPbb; }
    public void setTagihanPbb(Double tagihanPbb) { this.tagihanPbb = tagihanPbb; }
    public String getTanggalDaftar() { return tanggalDaftar; }
    public void setTanggalDaftar(String tanggalDaftar) { this.tanggalDaftar = tanggalDaftar; }
    public String getKelurahan() { return kelurahan; }
    public void setKelurahan(String kelurahan) { this.kelurahan = kelurahan; }
    public String getKecamatan() { return kecamatan; }
    public void setKecamatan(String kecamatan) { this.kecamatan = kecamatan; }
    public String getKota() { return kota; }
    public void setKota(String kota) { this.kota = kota; }
}
