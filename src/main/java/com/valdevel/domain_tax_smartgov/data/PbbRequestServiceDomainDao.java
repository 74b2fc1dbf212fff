/*
 * Gathers one service request into a single bean: a nested detail object, the decision type as a
 * code plus a name, the applicant fields, a ticket category id and two document lists.
 * documentDomainDaos holds TaxAttachmentDomainDao items, while fileLampirans, which has only a
 * getter, holds SmartgovAttachmentDomainDao items for display. The two lists are different types,
 * and nothing here converts between them. Every field starts null except ticketId, an int that
 * starts at 0.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A PBB service request: the object part, the decision type, the applicant and the documents. */
public class PbbRequestServiceDomainDao {
    private Integer id;
    /**
     * The object's code parts live in this nested detail, so getDetail returns null on a fresh
     * instance until setDetail is called.
     */
    private PbbRequestServiceDetailDomainDao detail;
    /**
     * The code and the name are stored separately and not kept in step, so setting one leaves the
     * other unchanged.
     */
    private String kodeJenisKeputusan;
    private String namaJenisKeputusan;
    /**
     * This is boxed, so an unset id stays null rather than 0.
     */
    private Integer kabupatenKotaId;
    private String namaPemohon;
    private String alamatPemohon;
    private String kelurahanPemohon;
    private String kecamatanPemohon;
    private String kotaPemohon;
    private String npwpPemohon;
    private String teleponPemohon;
    private String emailPemohon;
    /**
     * The status code and name, like the decision type, are two independent fields.
     */
    private String kodeStatusPemohon;
    private String namaStatusPemohon;
    private String catatan;
    /**
     * tiketKategoriId has a setter but ticketId does not, so ticketId changes only by means other
     * than its accessors.
     */
    private Integer tiketKategoriId;
    /**
     * The list is stored and returned by reference, so additions made through the getter change
     * this request.
     */
    private java.util.ArrayList<TaxAttachmentDomainDao> documentDomainDaos;
    /** The ticket the request became (0 until the server gives one). */
    private int ticketId;

    public int getTicketId() { return ticketId; }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public PbbRequestServiceDetailDomainDao getDetail() { return detail; }
    public void setDetail(PbbRequestServiceDetailDomainDao detail) { this.detail = detail; }
    public String getKodeJenisKeputusan() { return kodeJenisKeputusan; }
    public void setKodeJenisKeputusan(String kodeJenisKeputusan) { this.kodeJenisKeputusan = kodeJenisKeputusan; }
    public String getNamaJenisKeputusan() { return namaJenisKeputusan; }
    public void setNamaJenisKeputusan(String namaJenisKeputusan) { this.namaJenisKeputusan = namaJenisKeputusan; }
    public Integer getKabupatenKotaId() { return kabupatenKotaId; }
    public void setKabupatenKotaId(Integer kabupatenKotaId) { this.kabupatenKotaId = kabupatenKotaId; }
    public String getNamaPemohon() { return namaPemohon; }
    public void setNamaPemohon(String namaPemohon) { this.namaPemohon = namaPemohon; }
    public String getAlamatPemohon() { return alamatPemohon; }
    public void setAlamatPemohon(String alamatPemohon) { this.alamatPemohon = alamatPemohon; }
    public String getKelurahanPemohon() { return kelurahanPemohon; }
    public void setKelurahanPemohon(String kelurahanPemohon) { this.kelurahanPemohon = kelurahanPemohon; }
    public String getKecamatanPemohon() { return kecamatanPemohon; }
    public void setKecamatanPemohon(String kecamatanPemohon) { this.kecamatanPemohon = kecamatanPemohon; }
    public String getKotaPemohon() { return kotaPemohon; }
    public void setKotaPemohon(String kotaPemohon) { this.kotaPemohon = kotaPemohon; }
    public String getNpwpPemohon() { return npwpPemohon; }
    public void setNpwpPemohon(String npwpPemohon) { this.npwpPemohon = npwpPemohon; }
    public String getTeleponPemohon() { return teleponPemohon; }
    public void setTeleponPemohon(String teleponPemohon) { this.teleponPemohon = teleponPemohon; }
    public String getEmailPemohon() { return emailPemohon; }
    public void setEmailPemohon(String emailPemohon) { this.emailPemohon = emailPemohon; }
    public String getKodeStatusPemohon() { return kodeStatusPemohon; }
    public void setKodeStatusPemohon(String kodeStatusPemohon) { this.kodeStatusPemohon = kodeStatusPemohon; }
    public String getNamaStatusPemohon() { return namaStatusPemohon; }
    public void setNamaStatusPemohon(String namaStatusPemohon) { this.namaStatusPemohon = namaStatusPemohon; }
    public String getCatatan() { return catatan; }
    public void setCatatan(String catatan) { this.catatan = catatan; }
    public Integer getTiketKategoriId() { return tiketKategoriId; }
    public void setTiketKategoriId(Integer tiketKategoriId) { this.tiketKategoriId = tiketKategoriId; }
    public java.util.ArrayList<TaxAttachmentDomainDao> getDocumentDomainDaos() { return documentDomainDaos; }
    public void setDocumentDomainDaos(java.util.ArrayList<TaxAttachmentDomainDao> documentDomainDaos) { this.documentDomainDaos = documentDomainDaos; }
    /** The request's documents, shown among a ticket's attachments. */
    private java.util.List<SmartgovAttachmentDomainDao> fileLampirans;
    /**
     * With no matching setter, this returns null unless the list was assigned without the
     * accessors.
     */
    public java.util.List<SmartgovAttachmentDomainDao> getFileLampirans() { return fileLampirans; }
}
