/*
 * Mutable row filled field by field through its setters; every field starts as an empty string, so
 * an unset one reads as empty rather than null.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/** One row of the notification list. */
public class NotificationModal implements Serializable {
    private String id = "";
    private String text = "";
    private String time = "";
    /** The read time; the text "null" marks an unread notification. */
    private String is_read = "";
    private String status = "";
    private String booking_id = "";
    private String userName = "";
    private String type = "";
    private String pic = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the raw text. To find an unread row, compare it with the text "null"; do not test it
     * against a Java null reference.
     */
    public String is_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }
}
