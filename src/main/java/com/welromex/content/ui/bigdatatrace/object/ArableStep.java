package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;

import java.util.ArrayList;

/**
 * Answer of getListArableStepByLandId: every farming step of a land's registration. Not the
 * step being recorded (that is updatefarming.ArableStep).
 */
public class ArableStep {

    @SerializedName("step_info")
    public ArrayList<LandRegistered.Step> step_info;

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public ArableStep data;
    }
}
