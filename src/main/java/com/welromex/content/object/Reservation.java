package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.reservation.steps.Step2Fragment;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A reservation, request or message thread (they share getListReservation; mType tells them
 * apart: 3 is a reservation of a shop, staff and time). Dates are "yyyy-MM-dd" and times
 * "HH:mm" or "HH:mm:ss".
 */
public class Reservation {
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    public int mType;

    @SerializedName("subject")
    private String subject;

    @SerializedName("message")
    private String message;

    @SerializedName("last_message")
    public String mLastMessage;

    @SerializedName("name")
    public String mName;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("created")
    private String created;

    @SerializedName("user_id")
    private int ownerId;

    @SerializedName("reserve_date")
    private String reserveDate;

    @SerializedName("from_time")
    private String fromTime;

    @SerializedName("to_time")
    private String toTime;

    /**
     * The reservation's start as the server's date-time object {"date": "yyyy-MM-dd HH:mm:ss"}.
     */
    @SerializedName("date_time")
    private DateTime dateTime;

    @SerializedName("shop_id")
    private int shopId;

    @SerializedName("shop")
    private Shop shop;

    @SerializedName("staff_id")
    private int staffId;

    /**
     * The room (sales place) booked with the reservation, sent as "sales_places_id" on creation.
     */
    @SerializedName("sales_place")
    private Table room;

    /**
     * Total value of the booked services.
     */
    @SerializedName("amount")
    public float mAmount;

    @SerializedName("total_minutes")
    private int totalMinus;

    /**
     * 0 cancelled, 1 confirmed, 2 waiting, 3 done.
     */
    @SerializedName("reservation_status")
    public int reservation_status;

    @SerializedName("is_new_message")
    private boolean newMessage;

    @SerializedName("services")
    private List<Service> services;

    @SerializedName("messages")
    private List<Message> messagesList;

    @SerializedName("attachments")
    public List<Attachment> attachments;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject == null ? "" : subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    /**
     * The reserve date as a Date, or null when it is missing or not "yyyy-MM-dd".
     */
    public Date getDate() {
        if (reserveDate == null || reserveDate.isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(reserveDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The reserve date as "dd-MM-yyyy", the form the date button shows; "" when there is none.
     */
    public String getDateFormated() {
        Date date = getDate();
        return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    /**
     * The start time as "HH:mm", e.g. "09:30" from "09:30:00".
     */
    public String getFromTimeHM() {
        return hourMinute(fromTime);
    }

    public String getToTimeHM() {
        return hourMinute(toTime);
    }

    private static String hourMinute(String time) {
        if (time == null) return "";
        String[] parts = time.split(":");
        return parts.length >= 2 ? parts[0] + ":" + parts[1] : time;
    }

    /**
     * Never null: when the server sends no date-time object, it is built from the reserve date and
     * from time.
     */
    public DateTime getDateTime() {
        if (dateTime == null || dateTime.date == null) {
            DateTime value = new DateTime();
            try {
                value.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(reserveDate + " " + getFromTimeHM());
            } catch (ParseException | NullPointerException e) {
                value.date = getDate() != null ? getDate() : new Date();
            }
            value.name = NailSpaApplication.getInstance().getStringTranslated(new SimpleDateFormat("EEEE", Locale.US).format(value.date));
            return value;
        }
        return dateTime;
    }

    public int getShopId() {
        return shopId;
    }

    /**
     * The id as text, e.g. "12"; text that is not a number leaves no shop (0).
     */
    public void setShopId(String shopId) {
        try {
            this.shopId = Integer.parseInt(shopId);
        } catch (NumberFormatException e) {
            this.shopId = 0;
        }
    }

    public Shop getShop() {
        return shop;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public int getTotalMinus() {
        return totalMinus;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public List<Service> getServices() {
        if (services == null) services = new ArrayList<>();
        return services;
    }

    public List<Message> getMessagesList() {
        return messagesList;
    }

    public Table getRoom() {
        return room;
    }

    /**
     * The server's date-time object {"date": ...}; it is the date-time of the reservation steps, so
     * the summary step shows a stored reservation the same way as one being made.
     */
    public static class DateTime extends Step2Fragment.DateTime {
        public DateTime() {
            super(null, null);
        }
    }

    /**
     * A picture attached to a message: its address on the server, or the local file of a message
     * just sent.
     */
    public static class Attachment {
        @SerializedName("url")
        public String url;

        public transient File file;

        public Attachment(File file) {
            this.file = file;
        }
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Reservation> data;

        @SerializedName("total_data")
        public int total_data;
    }

    public static class ResponseDetail {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Reservation data;
    }
}
