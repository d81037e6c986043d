package com.dorvoza.walkweilv.ui.card;

/**
 * One row of the help list (title and content only) or of the message list (also time, the
 * is_read flag "0"/"1" and the message id).
 */
public class HelpBean {

    private String title;
    private String content;
    private String time;
    private String is_read;
    private String id;

    public HelpBean(String title, String content, String time, String is_read, String id) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.is_read = is_read;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }
}
