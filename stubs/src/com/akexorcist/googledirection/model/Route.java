// Stand-in for the unserved com.akexorcist.googledirection (model.Route): one route of a directions
// answer, made of legs ("legs" in the JSON).
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Route {

    @SerializedName("legs")
    public List<Leg> legList;

    public List<Leg> getLegList() {
        return legList != null ? legList : new ArrayList<Leg>();
    }
}
