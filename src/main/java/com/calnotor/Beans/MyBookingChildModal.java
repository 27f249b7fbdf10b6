package com.calnotor.Beans;

import java.io.Serializable;

/** A booking handed to the wash screens and the transaction list (no member is read). */
public class MyBookingChildModal implements Serializable {
}
