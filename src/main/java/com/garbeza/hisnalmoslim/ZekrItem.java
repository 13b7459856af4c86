/*
 * Holds one remembrance's text, name, hint and required repeat count for the page that shows it.
 * The alias, note and label setters accept a value but store nothing.
 */
package com.garbeza.hisnalmoslim;

public class ZekrItem {
    private String text;
    private String name;
    private String hint;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAlias(String alias) {
    }

    public String getText() {
        return text;
    }

    public void setNote(String note) {
    }

    public String getHint() {
        return hint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
    }
}
