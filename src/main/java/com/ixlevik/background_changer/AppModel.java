package com.ixlevik.background_changer;

/** One of the maker's apps in the start screen's grid. */
public class AppModel {
    private final String name;
    private final String icon;
    private final String link;

    public AppModel(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
