package com.welromex.content.object;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of traceVerified: the farming history of a traced product, step by step.
 */
public class TraceVerified {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("step_arable")
        public List<StepArable> stepArable;
    }

    /**
     * One farming step: the step of the procedure and what was done in it.
     */
    public static class StepArable {
        @SerializedName("BtMstProductStep")
        public ProductStep BtMstProductStep;

        @SerializedName("BtProductProcessArable")
        public ProcessArable BtProductProcessArable;
    }

    public static class ProductStep {
        @SerializedName("step")
        public String step;

        @SerializedName("name")
        public String name;
    }

    /**
     * What was done in a step: when ("yyyy-MM-dd"), by whom, with which fertilizers and
     * pesticides, and its pictures, YouTube videos and voice recordings. quarantine_period is in
     * days.
     */
    public static class ProcessArable {
        @SerializedName("description")
        public String description;

        @SerializedName("execution_date")
        public String execution_date;

        @SerializedName("execution_person")
        public String execution_person;

        @SerializedName("quarantine_period")
        public int quarantine_period;

        @SerializedName("image_list")
        public List<String> image_list;

        @SerializedName("videos")
        public List<String> videos;

        @SerializedName("recording")
        public List<String> recording;

        @SerializedName("list_fer_pes")
        public List<FertilizerPesticide> list_fer_pes;

        /**
         * The YouTube id of each video, e.g. "abc" from "https://www.youtube.com/watch?v=abc" or
         * "https://youtu.be/abc".
         */
        public List<String> getYoutubeIds() {
            List<String> ids = new ArrayList<>();
            if (videos == null) return ids;
            for (String video : videos) {
                if (video == null || video.isEmpty()) continue;
                Uri uri = Uri.parse(video);
                String id = uri.getQueryParameter("v");
                if (id == null || id.isEmpty()) id = uri.getLastPathSegment();
                ids.add(id == null ? video : id);
            }
            return ids;
        }
    }

    /**
     * A fertilizer (is_fertilizer 1) or pesticide used in a step.
     */
    public static class FertilizerPesticide {
        @SerializedName("name")
        public String name;

        @SerializedName("is_fertilizer")
        public int is_fertilizer;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("unit_string")
        public String unit_string;

        @SerializedName("quarantine_period")
        public Integer quarantine_period;
    }
}
