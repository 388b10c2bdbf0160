package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The leader of a group of users that a new member registers under (getListGroup).
 */
public class GroupLeader {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    /**
     * The text a spinner shows for the group.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ListGroup> listGroup;
    }

    /**
     * One row of getListGroup, holding its group leader.
     */
    public static class ListGroup {
        @SerializedName("GroupLeader")
        public GroupLeader groupLeader;
    }
}
