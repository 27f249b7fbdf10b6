/*
 * Holds one immutable record of a service job, with its user, vehicle, tyre-pressure and
 * wash-package details, and keeps every value, including amounts, counts and coordinates, as a
 * String.
 */
package com.calnotor.Beans

import java.io.Serializable

/**
 * As a data class, its equals, hashCode, toString and copy use all these constructor properties.
 * Serializable allows Java serialization, which works because every field is a String.
 */
data class DataMyPackage(
    val battery_lifetime: String,
    val car_registration: String,
    val insurance_expiry: String,
    val job_id: String,
    val job_time: String,
    val mobile: String,
    val no_of_exterior_wash: String,
    val no_of_interior_wash: String,
    val no_of_wash: String,
    val package_name: String,
    val package_amount: String,
    val service_provider_id: String,
    val status: String,
    val tire_manufactured: String,
    val tyre_pressure_fl: String,
    val tyre_pressure_fr: String,
    val tyre_pressure_rr: String,
    val tyre_pressure_rl: String,
    val user_address: String,
    val user_fistname: String,
    val user_id: String,
    val user_latitude: String,
    val user_longitude: String,
    val user_vechicle_id: String,
    val vehicle_color: String,
    val vehicle_img: String,
    val vehicle_name: String,
    val vehicle_plate_code: String,
    val vehicle_plate_number: String,
) : Serializable{

}
