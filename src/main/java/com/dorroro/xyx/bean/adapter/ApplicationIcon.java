/*
 * Mutable holder for a group app icon's display name and image resource id, with no logic of its
 * own.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 群应用图标: 名称和图片资源id。
 */
public class ApplicationIcon {

    private String name;
    /**
     * An Android resource id, not a URL or file path.
     */
    private int imageSource;

    public ApplicationIcon(String name, int imageSource) {
        super();
        this.name = name;
        this.imageSource = imageSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
    }
}
