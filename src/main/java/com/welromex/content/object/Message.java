package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One message of a reservation's or request's conversation. isSend is worked out by the screen:
 * true for the signed-in user's own messages.
 */
public class Message {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @SerializedName("id")
    private int id;

    @SerializedName("message")
    private String message;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("created")
    private String created;

    @SerializedName("owner_id")
    private int owner;

    @SerializedName("attachments")
    public List<Reservation.Attachment> attachments;

    private boolean isSend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * created as a Date; now when it is missing or not in the "yyyy-MM-dd HH:mm:ss" form.
     */
    public Date getCreatedDate() {
        if (created != null) {
            try {
                return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(created);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
