/*
 * Holds a child page id, which stays -1 until setChildPageId is called.
 */
package com.solreren.arwenbean;

public class JmgoDiyPage {
    public int childPageId = -1;

    public int getChildPageId() {
        return childPageId;
    }

    public void setChildPageId(int pageId) {
        this.childPageId = pageId;
    }
}
