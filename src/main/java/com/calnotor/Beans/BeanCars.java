/*
 * Read-only holder of four text fields, each starting as an empty string so an unset value reads
 * as empty, not null; being Serializable, it can travel in an Intent or Bundle.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/** A customer's car as shown on the vehicle pager. */
public class BeanCars implements Serializable {
    private String car_name = "";
    private String car_color = "";
    private String car_address = "";
    private String car_image = "";

    public String getCar_name() {
        return car_name;
    }

    public String getCar_color() {
        return car_color;
    }

    public String getCar_address() {
        return car_address;
    }

    public String getCar_image() {
        return car_image;
    }
}
