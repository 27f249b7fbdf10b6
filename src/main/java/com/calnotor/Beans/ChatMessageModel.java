/*
 * Carries one chat message: the text, sender and receiver names and ids, date and time strings, a
 * numeric timestamp, a chat type, image paths for both sides, and the user's and driver's device
 * tokens. It is Serializable, so whole instances can travel in an Intent or Bundle. Every String
 * field starts as "" and Timestamp as 0, so an object made with the empty constructor has no null
 * fields until a setter stores one.
 */
package com.calnotor.Beans;

import java.io.Serializable;

public class ChatMessageModel implements Serializable {
    private String Count = "";
    private String Date = "";
    private String Message = "";
    private String Receivername = "";
    private String ReceiverId = "";
    private String SenderId = "";
    private String Sendername = "";
    private String Time = "";
    /**
     * A boxed Long, so unlike the primitive default it can become null through the constructor or
     * setTimestamp.
     */
    private Long Timestamp = (long) 0;
    private String Chattype = "";
    private String sendImage = "";
    private String receiverImage = "";
    private String UserDeviceToken = "";
    private String DriverDeviceToken = "";

    // Empty constructor
    public ChatMessageModel() {

    }

    // constructor
    public ChatMessageModel(String count, String date, String message, String receivername, String receiverId, String senderId, String sendername, String time, Long timestamp, String chattype, String userDeviceToken, String driverDeviceToken) {
        // sendImage and receiverImage are not constructor parameters, so they keep their ""
        // defaults until their setters are called.
        this.Count = count;
        this.Date = date;
        this.Message = message;
        this.Receivername = receivername;
        this.ReceiverId = receiverId;
        this.SenderId = senderId;
        this.Sendername = sendername;
        this.Time = time;
        this.Timestamp = timestamp;
        this.Chattype = chattype;
        this.DriverDeviceToken = driverDeviceToken;
        this.UserDeviceToken = userDeviceToken;

    }

    public String getDriverDeviceToken() {
        return DriverDeviceToken;
    }

    public void setDriverDeviceToken(String driverDeviceToken) {
        DriverDeviceToken = driverDeviceToken;
    }

    public void setUserDeviceToken(String user_device_token) {
        UserDeviceToken = user_device_token;
    }

    public String getUserDeviceToken() {
        return UserDeviceToken;
    }

    public String getCount() {
        return this.Count;
    }

    public void setCount(String count) {
        this.Count = count;
    }

    public String getDate() {
        return this.Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getMessage() {
        return this.Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getReceivername() {
        return this.Receivername;
    }

    public void setReceivername(String receivername) {
        this.Receivername = receivername;
    }

    public String getReceiverId() {
        return this.ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        this.ReceiverId = receiverId;
    }

    public String getSenderId() {
        return this.SenderId;
    }

    public void setSenderId(String senderId) {
        this.SenderId = senderId;
    }

    public String getSendername() {
        return this.Sendername;
    }

    public void setSendername(String sendername) {
        this.Sendername = sendername;
    }

    public String getTime() {
        return this.Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    /**
     * Returns null if a null timestamp was stored.
     */
    public Long getTimestamp() {
        return this.Timestamp;

    }

    public void setTimestamp(Long timestamp) {
        this.Timestamp = timestamp;
    }

    /**
     * These accessors expose the Chattype field under the bean property name chatType, which is
     * the name that getter- and setter-based mapping sees.
     */
    public String getChatType() {
        return this.Chattype;
    }

    public void setChatType(String chattype) {
        this.Chattype = chattype;
    }

    public String getSendImage() {
        return this.sendImage;
    }

    public void setSendImage(String sendImage) {
        this.sendImage = sendImage;
    }

    public String getReceiverImage() {
        return this.receiverImage;
    }

    public void setReceiverImage(String receiverImage) {
        this.receiverImage = receiverImage;
    }
}
