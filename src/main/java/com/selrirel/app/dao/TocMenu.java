/*
 * Holds one table-of-contents entry: a content id and its display title.
 */
package com.selrirel.app.dao;

public class TocMenu {
    public String id;
    public String title;

    public TocMenu(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
