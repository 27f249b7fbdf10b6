/*
 * Each value is matched as text in displayView's switch. HOMEFRAGMENT, MYHOMEFRAGMENT and
 * PENDINGREQUESTFRAGMENT have no case there, so they reach the default DriverTask screen, while
 * ADDVEHICLE shares PaymentFragment and ADDVEHICLEPACKAGE shares PackageDriverTask.
 */
package com.calnotor.Constant;

/** Names of the screens that MainActivity.displayView shows. */
public class SweaterConstant {
    public static final String HOMEFRAGMENT = "HomeFragment";
    public static final String MYHOMEFRAGMENT = "MyHomeFragment";
    public static final String PENDINGREQUESTFRAGMENT = "PendingRequestFragment";
    public static final String NOTIFICATION = "Notification";
    public static final String CANCELBOOKING = "CancelBooking";
    public static final String PAYMENTFRAGMENT = "PaymentFragment";
    public static final String ADDVEHICLE = "AddVehicle";
    public static final String ADDVEHICLEPACKAGE = "AddVehiclePackage";
    public static final String STARTWASHPACKAGEPROCESSFRAGMENT = "StartWashPackageProcessFragment";
}
