package com.dorvoza.walkweilv.ui.activity.account.bean;

/**
 * One withdrawal help entry ({title, content}); content may hold "</br>" breaks.
 */
public class ExtractIntroductionsBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
