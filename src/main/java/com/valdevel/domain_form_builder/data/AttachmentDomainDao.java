/*
 * Holds one attachment of a form element or ticket as plain fields with accessors. The local or
 * uploaded path, the template path, the upload state and the image limits sit side by side, and
 * nothing here keeps them consistent. The review fields (verificationStatus, note, createdById)
 * are declared after the accessors; Java does not care about field order, so they behave like the
 * others.
 */
package com.valdevel.domain_form_builder.data;

/** A file attached to a form element or a ticket: local or uploaded path, template and send state (0 not sent, 1 sent). */
public class AttachmentDomainDao {
    /**
     * There are two separate IDs, id and attachmentId, and nothing here relates them.
     */
    private int id;
    private int attachmentId;
    private String ticketCommentId;
    private String name;
    private String fileName;
    private String nameJenisLampiran;
    private String typeName;
    private String typeFiles;
    private String filePath;
    private String templateFilePath;
    /**
     * The nullable status is separate from sendStatus, which is a primitive int and so reads 0,
     * meaning not sent, when never set.
     */
    private Integer status;
    private int sendStatus;
    private String createdAt;
    /**
     * This Integer stays null when no limit is given, so unboxing it into an int throws
     * NullPointerException.
     */
    private Integer imageMaxSize;
    private String imageOrientationType;
    private String imageRatioType;
    /**
     * A Boolean has three states, null, true and false, so test it against Boolean.TRUE rather
     * than unboxing it.
     */
    private Boolean imageCameraOnlyForMobile;

    @Override
    public String toString() {
        // Only two fields appear, so an attachment with id 3 at path /a.jpg logs as
        // "AttachmentDomainDao(Id=3, filePath=/a.jpg)".
        return "AttachmentDomainDao(Id=" + id + ", filePath=" + filePath + ")";
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getAttachmentId() { return attachmentId; }
    public void setAttachmentId(int attachmentId) { this.attachmentId = attachmentId; }
    public String getTicketCommentId() { return ticketCommentId; }
    public void setTicketCommentId(String ticketCommentId) { this.ticketCommentId = ticketCommentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getNameJenisLampiran() { return nameJenisLampiran; }
    public void setNameJenisLampiran(String nameJenisLampiran) { this.nameJenisLampiran = nameJenisLampiran; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getTypeFiles() { return typeFiles; }
    public void setTypeFiles(String typeFiles) { this.typeFiles = typeFiles; }
    /**
     * The same field holds either a local path or an uploaded one, and this class does not record
     * which.
     */
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getTemplateFilePath() { return templateFilePath; }
    public void setTemplateFilePath(String templateFilePath) { this.templateFilePath = templateFilePath; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public int getSendStatus() { return sendStatus; }
    public void setSendStatus(int sendStatus) { this.sendStatus = sendStatus; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public Integer getImageMaxSize() { return imageMaxSize; }
    public void setImageMaxSize(Integer imageMaxSize) { this.imageMaxSize = imageMaxSize; }
    public String getImageOrientationType() { return imageOrientationType; }
    public void setImageOrientationType(String imageOrientationType) { this.imageOrientationType = imageOrientationType; }
    public String getImageRatioType() { return imageRatioType; }
    public void setImageRatioType(String imageRatioType) { this.imageRatioType = imageRatioType; }
    public Boolean getImageCameraOnlyForMobile() { return imageCameraOnlyForMobile; }
    public void setImageCameraOnlyForMobile(Boolean imageCameraOnlyForMobile) { this.imageCameraOnlyForMobile = imageCameraOnlyForMobile; }
    /** A ticket file's review state (1 verified, 2 revised by the user). */
    private Integer verificationStatus;
    /**
     * This is null for an attachment that has no review state set.
     */
    public Integer getVerificationStatus() { return verificationStatus; }
    public void setVerificationStatus(Integer verificationStatus) { this.verificationStatus = verificationStatus; }
    /** Why a reviewer rejected the file, and who uploaded it (an officer's pegawaiId). */
    private String note;
    /**
     * This is nullable, so a file with no recorded uploader gives null.
     */
    private Integer createdById;
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public Integer getCreatedById() { return createdById; }
    public void setCreatedById(Integer createdById) { this.createdById = createdById; }
}
