/*
 * Gson fills the fields by name. The defaults, a false status and an empty data list, apply only
 * when a key is absent, because an explicit JSON null sets the field to null; response stays null
 * when the reply lacks it.
 */
package com.calnotor.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of myPackageBooking: {"response":{"status":..,"data":[..]}}, read by Gson. */
public class MyPackagesDriverResponse implements Serializable {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response implements Serializable {
        private boolean status;
        private List<DataMyPackage> data = new ArrayList<>();

        public boolean getStatus() {
            return status;
        }

        public List<DataMyPackage> getData() {
            return data;
        }
    }
}
