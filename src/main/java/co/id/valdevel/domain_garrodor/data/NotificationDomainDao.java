/*
 * A plain bean for a ticket notification, with a getter and a setter for each field and no
 * validation.
 */
package co.id.valdevel.domain_garrodor.data;

/** A notification about a ticket; isRead is 1 once read. */
public class NotificationDomainDao {
    private int id;
    private String title;
    private String description;
    private String link;
    /**
     * An int flag rather than a boolean, so a value that was never set reads as 0.
     */
    private int isRead;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
}
