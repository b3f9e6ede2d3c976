package com.solreren.bean;

/** What a POST tells of its body: the content type. */
public class JGPostHeaderData {
    /**
     * The body's content type; null until setContent is called.
     */
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
