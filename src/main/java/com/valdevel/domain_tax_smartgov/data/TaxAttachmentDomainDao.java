/*
 * Tracks one document kind a request needs, together with the file chosen for it and its sending
 * state. The descriptive fields sit beside filePath, sendStatus and serverFileName, so one object
 * follows a document through the whole flow. sendStatus is a primitive int starting at 0, while
 * status is a boxed Integer that may be null.
 */
package com.valdevel.domain_tax_smartgov.data;

/** A document kind a request needs (status 1 = required); filePath is the picked local file. */
public class TaxAttachmentDomainDao {
    private String kodeJenisLampiran;
    private String namaJenisLampiran;
    private String templateFileName;
    private String nama;
    /**
     * Testing for the required case by unboxing status into an int throws NullPointerException
     * when status is null. Compare with Integer.valueOf(1).equals(status) instead, which returns
     * false for null.
     */
    private Integer status;
    private String filePath;
    private int sendStatus;
    /**
     * serverFileName is kept separate from filePath, and nothing here derives one from the other.
     */
    private String serverFileName;
    private Integer kabupatenKotaId;

    public String getKodeJenisLampiran() { return kodeJenisLampiran; }
    public void setKodeJenisLampiran(String kodeJenisLampiran) { this.kodeJenisLampiran = kodeJenisLampiran; }
    public String getNamaJenisLampiran() { return namaJenisLampiran; }
    public void setNamaJenisLampiran(String namaJenisLampiran) { this.namaJenisLampiran = namaJenisLampiran; }
    public String getTemplateFileName() { return templateFileName; }
    public void setTemplateFileName(String templateFileName) { this.templateFileName = templateFileName; }
    public String getNama() { return nama; }
    public void setNama(String nama) { this.nama = nama; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
    public String getServerFileName() { return serverFileName; }
    public void setServerFileName(String serverFileName) { this.serverFileName = serverFileName; }
    public Integer getKabupatenKotaId() { return kabupatenKotaId; }
    public void setKabupatenKotaId(Integer kabupatenKotaId) { this.kabupatenKotaId = kabupatenKotaId; }
}
