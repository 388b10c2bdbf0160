// Stand-in for the unserved com.akexorcist.googledirection (model.Direction): the answer of the
// directions web service, read by Gson from its JSON ("status", "routes", "error_message").
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Direction {

    @SerializedName("status")
    public String status;

    @SerializedName("routes")
    public List<Route> routeList;

    @SerializedName("error_message")
    public String errorMessage;

    /** True when the service answered with status "OK". */
    public boolean isOK() {
        return "OK".equals(status);
    }

    public List<Route> getRouteList() {
        return routeList != null ? routeList : new ArrayList<Route>();
    }
}
