package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A hobby a user can pick (getListHobbies). is_selected tells whether the requesting user has
 * picked it. Screens clone hobbies to change the selection on a copy.
 */
public class Hobby implements Cloneable {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("picture")
    private String picture;

    @SerializedName("is_selected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void invertSelected() {
        selected = !selected;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Hobby> data;
    }
}
