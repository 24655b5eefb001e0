/*
 * Content that supplies the name, link, image, description and prefix resource id used for app
 * indexing.
 */
package com.selrirel.android.commons.utils;

public interface IndexableContent {
    String getIndexableName();

    String getIndexableLink();

    String getIndexableImage();

    String getIndexableDescription();

    int getUriPrefixResource();
}
