/*
 * Holds a flat set of values, every one a String, each with a getter and setter that store and
 * return the value unchanged. No field has an initializer, unlike the empty-string defaults in
 * DataBean, so every getter returns null until its setter runs or the field is assigned directly.
 * Since all state is String, Java serialization can write the whole instance.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/**
 * With no constructor declared, the implicit no-argument one leaves all fields null. With no
 * serialVersionUID declared, Java derives one from the class shape, so adding or removing a field
 * breaks reading back earlier serialized instances.
 */
public class PackageModelTest implements Serializable
{
    /**
     * The fields have package access, so other classes in com.calnotor.Beans can read and assign
     * them directly, bypassing the setters. Counts, coordinates and amounts are all held as text.
     */
    String package_name, service_provider_id, status, user_address,
          user_latitude, user_longitude,vehicle_plate_code,
            vehicle_plate_number, vehicle_color, vehicle_img, vehicle_name,
            job_id, user_id,job_time,mobile,no_of_exterior_wash, no_of_interior_wash, no_of_wash,tire_manufactured,
           tyre_pressure_fr,tyre_pressure_fl,tyre_pressure_rr,tyre_pressure_rl,battery_lifetime,car_registration,
            insurance_expiry,user_fistname,user_vechicle_id,package_amount;

    public String getBattery_lifetime() {
        return battery_lifetime;
    }

    public void setBattery_lifetime(String battery_lifetime) {
        this.battery_lifetime = battery_lifetime;
    }

    public String getCar_registration() {
        return car_registration;
    }

    public void setCar_registration(String car_registration) {
        this.car_registration = car_registration;
    }

    public String getInsurance_expiry() {
        return insurance_expiry;
    }

    public void setInsurance_expiry(String insurance_expiry) {
        this.insurance_expiry = insurance_expiry;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getJob_time() {
        return job_time;
    }

    public void setJob_time(String job_time) {
        this.job_time = job_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns text or null. Integer.parseInt on the null default throws NumberFormatException, so
     * callers need a null check before converting.
     */
    public String getNo_of_exterior_wash() {
        return no_of_exterior_wash;
    }

    public void setNo_of_exterior_wash(String no_of_exterior_wash) {
        this.no_of_exterior_wash = no_of_exterior_wash;
    }

    public String getNo_of_interior_wash() {
        return no_of_interior_wash;
    }

    public void setNo_of_interior_wash(String no_of_interior_wash) {
        this.no_of_interior_wash = no_of_interior_wash;
    }

    public String getNo_of_wash() {
        return no_of_wash;
    }

    public void setNo_of_wash(String no_of_wash) {
        this.no_of_wash = no_of_wash;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * An amount kept as text, so "20" plus "5" with + gives "205" unless both are parsed first.
     */
    public String getPackage_amount() {
        return package_amount;
    }

    public void setPackage_amount(String package_amount) {
        this.package_amount = package_amount;
    }

    public String getService_provider_id() {
        return service_provider_id;
    }

    public void setService_provider_id(String service_provider_id) {
        this.service_provider_id = service_provider_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A single tire field, while tyre pressure has four corner fields here and DataBean keeps four
     * tire fields.
     */
    public String getTire_manufactured() {
        return tire_manufactured;
    }

    public void setTire_manufactured(String tire_manufactured) {
        this.tire_manufactured = tire_manufactured;
    }

    public String getTyre_pressure_fl() {
        return tyre_pressure_fl;
    }

    public void setTyre_pressure_fl(String tyre_pressure_fl) {
        this.tyre_pressure_fl = tyre_pressure_fl;
    }

    public String getTyre_pressure_fr() {
        return tyre_pressure_fr;
    }

    public void setTyre_pressure_fr(String tyre_pressure_fr) {
        this.tyre_pressure_fr = tyre_pressure_fr;
    }

    public String getTyre_pressure_rr() {
        return tyre_pressure_rr;
    }

    public void setTyre_pressure_rr(String tyre_pressure_rr) {
        this.tyre_pressure_rr = tyre_pressure_rr;
    }

    public String getTyre_pressure_rl() {
        return tyre_pressure_rl;
    }

    public void setTyre_pressure_rl(String tyre_pressure_rl) {
        this.tyre_pressure_rl = tyre_pressure_rl;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    /**
     * The accessor names keep the field's spelling, so a JavaBeans introspector reports the
     * property as user_fistname.
     */
    public String getUser_fistname() {
        return user_fistname;
    }

    public void setUser_fistname(String user_fistname) {
        this.user_fistname = user_fistname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null before set; Double.parseDouble on that null throws NullPointerException rather
     * than NumberFormatException.
     */
    public String getUser_latitude() {
        return user_latitude;
    }

    public void setUser_latitude(String user_latitude) {
        this.user_latitude = user_latitude;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(String user_longitude) {
        this.user_longitude = user_longitude;
    }

    /**
     * The accessor names keep the field's spelling, so the property name is user_vechicle_id.
     */
    public String getUser_vechicle_id() {
        return user_vechicle_id;
    }

    public void setUser_vechicle_id(String user_vechicle_id) {
        this.user_vechicle_id = user_vechicle_id;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public String getVehicle_img() {
        return vehicle_img;
    }

    public void setVehicle_img(String vehicle_img) {
        this.vehicle_img = vehicle_img;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_plate_code() {
        return vehicle_plate_code;
    }

    public void setVehicle_plate_code(String vehicle_plate_code) {
        this.vehicle_plate_code = vehicle_plate_code;
    }

    public String getVehicle_plate_number() {
        return vehicle_plate_number;
    }

    public void setVehicle_plate_number(String vehicle_plate_number) {
        this.vehicle_plate_number = vehicle_plate_number;
    }
}
