/*
 * Stand-in for me.kareluo.ui.OptionMenu of the kareluo popup-menu library (not served by any registry):
 * one menu item with a title.
 */
package me.kareluo.ui;

public class OptionMenu {

    private String title;

    public OptionMenu(CharSequence title) {
        this.title = title == null ? null : title.toString();
    }

    public String getTitle() {
        return title;
    }
}
