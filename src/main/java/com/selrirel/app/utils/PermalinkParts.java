/*
 * Holds a permalink text and a marker folder name as public, mutable fields set by the
 * constructor, with a toString that shows both.
 */
package com.selrirel.app.utils;

public class PermalinkParts {

    public String markerFolder;

    public String permalinkTxt;


    public PermalinkParts(String permalinkTxt, String markerFolder) {
        this.permalinkTxt = permalinkTxt;
        this.markerFolder = markerFolder;
    }

    @Override
    public String toString() {
        return "PermalinkTo{" +
                  "permalinkTxt=" + permalinkTxt +
                ", markerFolder=" + markerFolder +
                '}';
    }
}
