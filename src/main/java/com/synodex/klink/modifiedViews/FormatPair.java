/*
 * Holds a text length and the string that FormattedEditText appends once the typed input grows
 * just past that length.
 */
package com.synodex.klink.modifiedViews;

public class FormatPair {
    private int position;
    private String char_;

    private FormatPair() { }

    public FormatPair(int position, String char_) {
        this.position = position;
        this.char_ = char_;
    }

    public int getPos() {
        return position;
    }

    public String getChar() {
        return char_;
    }
}
