package com.calnotor.Beans;

import java.io.Serializable;

/** A transaction list reply (declared by the transaction screen; no member is read). */
public class Transaction_Model implements Serializable {
}
