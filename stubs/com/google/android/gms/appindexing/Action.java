// Stand-in for Google app indexing's Action (not served here): a screen view, reported nowhere.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String name, Uri url, Uri appUri) {
        return new Action();
    }
}
