/*
 * Holds one booking's details as public strings that all default to "", so readers can test for an
 * empty value without a null check; a nested class holds a vehicle id.
 */
package com.calnotor.Beans;

public class BeanBookingDetail {
    public String Booking_id="";
    public String Booking_driver_id="";
    public String booking_type="";
    public String booking_amount="";
    public String booking_address="";
    public String payment_type="";
    public String first_name="";
    public String last_name="";
    public String user_id="";
    public String mobile="";
    public String customer_img="";
    public String date="";
    public String latitude="";
    public String longitude="";
    public String status="";

    /**
     * A non-static inner class, so creating one needs an enclosing BeanBookingDetail instance.
     */
    public class BookingUserVehicle{
        public String vehicleid="";
    }
}
