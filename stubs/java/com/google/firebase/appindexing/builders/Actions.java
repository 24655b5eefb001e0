// Stand-in for the Firebase class com.google.firebase.appindexing.builders.Actions, written for
// this project (own code, not taken from Google's sources).
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/** Makes user actions. */
public final class Actions {
    private Actions() {
    }

    /** The action of viewing the content with this name at this URL. */
    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
