// Stand-in for the Firebase class com.google.firebase.appindexing.Action, written for this
// project (own code, not taken from Google's sources).
package com.google.firebase.appindexing;

/** A user action on a piece of content: its type, the content's name and its URL. */
public final class Action {
    public final String type;
    public final String name;
    public final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", name=" + name + ", url=" + url + "}";
    }
}
