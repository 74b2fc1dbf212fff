/*
 * Carries one inquiry result as a flat mutable bean of strings, boxed integers and BigDecimal
 * amounts. There is only the default constructor, so every field stays null until a setter fills
 * it. No code here relates the amounts to each other, so a total read back is whatever was stored,
 * not a sum built from netto, denda and the service charge. Several facts appear twice in
 * different forms, such as periode and periodePajak or tahun and tahunPajak, and nothing keeps
 * each pair consistent.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A tax bill found by inquiry; amounts in rupiah. */
public class InquiryDomainDao {
    private String nomorTagihan;
    /**
     * nomorTagihan and billNumber are independent fields, and nothing here copies one into the
     * other, so callers must read the one their source filled.
     */
    private String billNumber;
    private String statusTagihan;
    /**
     * Every amount may be null, and calling add or subtract with a null BigDecimal on either side
     * throws NullPointerException, so check each amount before doing arithmetic.
     */
    private java.math.BigDecimal totalTagihanNetto;
    private java.math.BigDecimal denda;
    private java.math.BigDecimal totalTagihan;
    private java.math.BigDecimal totalServiceCharge;
    /**
     * This is a boxed Integer, so an absent period stays null, and unboxing it into an int without
     * a check throws NullPointerException.
     */
    private Integer periode;
    private String periodePajak;
    private String bulanPajak;
    /**
     * tahun holds the year as an Integer and tahunPajak holds it as a String. Comparing the String
     * form orders by characters, not by numeric value.
     */
    private Integer tahun;
    private String tahunPajak;
    private String noOp;
    private String namaOp;
    private String typeOp;
    private String namaPajak;
    private String kodeJenisPajak;
    private String nomorIdentitasWp;
    private String alamatOp;
    private String npwpd;
    /**
     * The land and building areas are BigDecimal like the amounts, and both may be null because no
     * default is set.
     */
    private java.math.BigDecimal luasTanah;
    private java.math.BigDecimal luasBangunan;

    public String getNomorTagihan() { return nomorTagihan; }
    public void setNomorTagihan(String nomorTagihan) { this.nomorTagihan = nomorTagihan; }
    public String getBillNumber() { return billNumber; }
    public void setBillNumber(String billNumber) { this.billNumber = billNumber; }
    public String getStatusTagihan() { return statusTagihan; }
    public void setStatusTagihan(String statusTagihan) { this.statusTagihan = statusTagihan; }
    public java.math.BigDecimal getTotalTagihanNetto() { return totalTagihanNetto; }
    public void setTotalTagihanNetto(java.math.BigDecimal totalTagihanNetto) { this.totalTagihanNetto = totalTagihanNetto; }
    public java.math.BigDecimal getDenda() { return denda; }
    public void setDenda(java.math.BigDecimal denda) { this.denda = denda; }
    public java.math.BigDecimal getTotalTagihan() { return totalTagihan; }
    public void setTotalTagihan(java.math.BigDecimal totalTagihan) { this.totalTagihan = totalTagihan; }
    public java.math.BigDecimal getTotalServiceCharge() { return totalServiceCharge; }
    public void setTotalServiceCharge(java.math.BigDecimal totalServiceCharge) { this.totalServiceCharge = totalServiceCharge; }
    public Integer getPeriode() { return periode; }
    public void setPeriode(Integer periode) { this.periode = periode; }
    public String getPeriodePajak() { return periodePajak; }
    public void setPeriodePajak(String periodePajak) { this.periodePajak = periodePajak; }
    public String getBulanPajak() { return bulanPajak; }
    public void setBulanPajak(String bulanPajak) { this.bulanPajak = bulanPajak; }
    public Integer getTahun() { return tahun; }
    public void setTahun(Integer tahun) { this.tahun = tahun; }
    public String getTahunPajak() { return tahunPajak; }
    public void setTahunPajak(String tahunPajak) { this.tahunPajak = tahunPajak; }
    public String getNoOp() { return noOp; }
    public void setNoOp(String noOp) { this.noOp = noOp; }
    public String getNamaOp() { return namaOp; }
    public void setNamaOp(String namaOp) { this.namaOp = namaOp; }
    public String getTypeOp() { return typeOp; }
    public void setTypeOp(String typeOp) { this.typeOp = typeOp; }
    public String getNamaPajak() { return namaPajak; }
    public void setNamaPajak(String namaPajak) { this.namaPajak = namaPajak; }
    public String getKodeJenisPajak() { return kodeJenisPajak; }
    public void setKodeJenisPajak(String kodeJenisPajak) { this.kodeJenisPajak = kodeJenisPajak; }
    public String getNomorIdentitasWp() { return nomorIdentitasWp; }
    public void setNomorIdentitasWp(String nomorIdentitasWp) { this.nomorIdentitasWp = nomorIdentitasWp; }
    public String getAlamatOp() { return alamatOp; }
    public void setAlamatOp(String alamatOp) { this.alamatOp = alamatOp; }
    public String getNpwpd() { return npwpd; }
    public void setNpwpd(String npwpd) { this.npwpd = npwpd; }
    public java.math.BigDecimal getLuasTanah() { return luasTanah; }
    public void setLuasTanah(java.math.BigDecimal luasTanah) { this.luasTanah = luasTanah; }
    public java.math.BigDecimal getLuasBangunan() { return luasBangunan; }
    public void setLuasBangunan(java.math.BigDecimal luasBangunan) { this.luasBangunan = luasBangunan; }
}
