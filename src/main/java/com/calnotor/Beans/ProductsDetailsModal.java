/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnotor.Beans;

public class ProductsDetailsModal {
}
