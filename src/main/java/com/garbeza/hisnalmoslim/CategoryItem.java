/*
 * Holds one category row in memory: its id, vowel-marked and plain Arabic text, hint and bookmark
 * flag, all as strings. The list adapter shows the text and flips the flag between "1" and "0".
 */
package com.garbeza.hisnalmoslim;

public class CategoryItem {
    private String id;
    private String textAr;
    private String textAbstract;
    private String hint;
    private String bookmarked;

    public String getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(String bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getTextAr() {
        return textAr;
    }

    public void setTextAr(String textAr) {
        this.textAr = textAr;
    }

    public String getTextAbstract() {
        return textAbstract;
    }

    public void setTextAbstract(String textAbstract) {
        this.textAbstract = textAbstract;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
