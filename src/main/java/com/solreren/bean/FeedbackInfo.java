/*
 * Read-only holder for the feedback mail's address, subject and body; with no setters or
 * constructor, its fields are set only by reflection-based parsing.
 */
package com.solreren.bean;

/**
 * 意见反馈邮箱信息（服务器 officialInformation 接口的 data）
 */
public class FeedbackInfo {
    private String email;
    private String subject;
    private String content;

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
