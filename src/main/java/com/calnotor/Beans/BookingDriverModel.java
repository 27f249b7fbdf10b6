package com.calnotor.Beans;

import java.io.Serializable;

/** A driver's booking list reply (declared by the task screens; no member is read). */
public class BookingDriverModel implements Serializable {
}
