/*
 * Holds the agreement's HTML, read from the content key of the server's answer.
 */
package com.sysaro.msdk.entity;

/**
 * The data of an agreement answer: its HTML.
 */
public class AgreementEntity {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
