/*
 * Wraps a File for list display with an optional title, and sorts directories ahead of files.
 */
package com.selrirel.android.commons.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.app.utils.LangUtil;

import java.io.File;
import java.io.Serializable;

public class FileView implements Serializable, ContentCard, Comparable<FileView> {
    public File file;
    public String title; // if set, shown instead of the file name and size

    public FileView(File file) {
        this.file = file;
    }

    public FileView(File file, String title) {
        this.file = file;
        this.title = title;
    }


    @Override
    @JsonIgnore
    public String getShortContent() {
        // For a regular file the size is its byte length. Otherwise it is LangUtil.sizeOf applied
        // to the directory listing.
        long size = file.isFile()
                ? file.length()
                : LangUtil.sizeOf(file.list());
        // A set title replaces the whole text. Example: no title and a 12-byte file a.txt gives
        // "a.txt | 12".
        return title != null ? title : file.getName() + " | " + size;
    }

    @Override
    public String toString() {
        return file.toString();
    }

    @Override
    public int compareTo(FileView fileView) {
        // Directories come first, then names compare case-sensitively with String.compareTo.
        // Example: directory "z" sorts before file "a".
        return file.isDirectory() && !fileView.file.isDirectory() ?
                -1 :
                !file.isDirectory() && fileView.file.isDirectory() ?
                        1 :
                        file.getName().compareTo(fileView.file.getName());
    }
}
