package com.valdevel.component_notif;

/**
 * A push message's payload (the JSON in the message's "body"): its type, texts, the URL it
 * targets, and for update notices the version and action.
 */
public class NotifDao {
    private Integer type;
    private String title;
    private String message;
    private String targetUrl;
    private String version;
    private String action;

    public Integer getType() { return type; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getTargetUrl() { return targetUrl; }
    public String getVersion() { return version; }
    public String getAction() { return action; }
}
