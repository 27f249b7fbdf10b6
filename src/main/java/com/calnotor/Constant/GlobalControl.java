/*
 * Static fields shared across the process: every screen sees the same lists and positions, and
 * none of it is kept in saved instance state.
 */
package com.calnotor.Constant;

import com.calnotor.Beans.DataBean;
import com.calnotor.Beans.PackageModelTest;

import java.util.ArrayList;
import java.util.List;

/** State shared by the screens: the loaded bookings and package jobs, the open one, and the backend. */
public class GlobalControl {
    /** The backend; the setting calnotor.backend points it elsewhere (the stand-in runs on this machine). */
    public static String BASE_URL = System.getProperty("calnotor.backend", "http://localhost:8089/");
    /**
     * Built once when the class loads, so assigning BASE_URL later does not change it.
     */
    public static String IMAGE_BASE_URL = BASE_URL + "images/";

    public static List<DataBean> list = new ArrayList<>();
    public static List<PackageModelTest> listPackage = new ArrayList<>();
    public static int pos, posPackage, posPackageComplete;
}
