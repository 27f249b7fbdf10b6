/*
 * Read-only holder of eight text fields with getters only. Each starts as an empty string, so a
 * value the source leaves out reads as empty rather than null, and being Serializable it can be
 * carried as an Intent or Bundle extra.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/** A vehicle row of a booking request. */
public class VechicleListModal implements Serializable {
    private String photo = "";
    private String vehicle_type = "";
    private String make = "";
    private String model = "";
    private String plate_number = "";
    private String vin = "";
    private String color = "";
    private String parking_floor = "";

    public String getPhoto() {
        return photo;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public String getVin() {
        return vin;
    }

    public String getColor() {
        return color;
    }

    public String getParking_floor() {
        return parking_floor;
    }
}
