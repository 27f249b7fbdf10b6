/*
 * Serializable push holder passed between screens as an Intent extra. type defaults to 0, which
 * MainActivity treats like any non-chat value; title has no setter and starts empty.
 */
package com.calnotor.Firebase;

import java.io.Serializable;

/** A received push, carried as the "notif" extra: type 1 is a chat message, type 2 a booking. */
public class Notif implements Serializable {
    private int type;
    private String title = "";
    private String description = "";
    private String phoneNumber = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
