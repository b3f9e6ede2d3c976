package com.solreren.arwenbean;

import java.util.List;

/** A child page that the user put together from components (a clock, music, text). */
public class DiyChlidPage extends JmgoDiyPage {
    private String name;
    private String preUrl;
    private String title;
    private List<ArwenComponent> components;

    public void setName(String name) {
        this.name = name;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComponents(List<ArwenComponent> components) {
        this.components = components;
    }
}
