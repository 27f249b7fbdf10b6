/*
 * Checks the rules beneath the package screens, reusing PackageJobsTest's helpers: the status that
 * splits jobs between the two tabs, how the detail screens format a phone number and a job time,
 * and whose country the plate and amount follow. Jobs are changed either on the server through
 * setStatus() or in place in GlobalControl.listPackage before a detail screen reads them. A shadow
 * Geocoder fixes the country the device reports.
 */
package com.calnotor;

import static com.calnotor.PackageJobsTest.packages;
import static com.calnotor.PackageJobsTest.rows;
import static com.calnotor.PackageJobsTest.setStatus;
import static com.calnotor.PackageJobsTest.tab;
import static com.calnotor.PackageJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calnotor.Activity.CompletePackageBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.PackagePandingBookingDetailActivity;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Fragment.PackageBookingFragment;
import com.calnotor.Fragment.TaskPackageBookingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

/** The rules the package jobs rest on: the status-5 filters, the phone's "+", the split of job_time. */
@RunWith(RobolectricTestRunner.class)
public class PackageRulesTest {

    /**
     * The six jobs the server lists for the driver; moving all of them empties one tab or the
     * other.
     */
    private static final List<String> JOBS = List.of("job-101", "job-102", "job-103", "job-104", "job-105", "job-106");

    @Test
    public void statusFiveSplitsTheTabsEvenWhenOneOfThemEmpties() throws Exception {
        // With every job at 5, the task tab holds all six and hides its empty text, while the
        // pending tab holds none and shows it.
        MainActivity main = packages();
        for (String job : JOBS) {
            setStatus(job, "5");
        }
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 6);
        assertEquals(View.GONE, emptyState(main, TaskPackageBookingFragment.class));
        tab(main, 1);
        AppRun.waitFor(() -> rows(main, PackageBookingFragment.class) == 0);
        assertEquals(View.VISIBLE, emptyState(main, PackageBookingFragment.class));

        // Status 4 takes every job out of the task tab, whose empty text then shows.
        for (String job : JOBS) {
            setStatus(job, "4");
        }
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 0);
        assertEquals(View.VISIBLE, emptyState(main, TaskPackageBookingFragment.class));
    }

    @Test
    public void phoneGetsOnePlusAndJobTimeSplitsIntoDateAnd12HourTime() {
        MainActivity main = packages();
        PackageModelTest job = GlobalControl.listPackage.get(0);
        // The number is stored without a plus, and every detail screen must show exactly one.
        job.setMobile("971502220003");
        // 00:30 becomes 12:30 AM on the pending detail, which joins date and time with a comma and
        // a space.
        job.setJob_time("2027-01-05 00:30:00");
        tap(main, PackageBookingFragment.class, 0);
        Activity pending = AppRun.next(main, PackagePandingBookingDetailActivity.class);
        assertTrue(AppRun.texts(pending).containsAll(List.of("+971502220003", "2027-01-05, 12:30 AM")));

        // Noon stays PM, 12:05 PM, and the completed detail joins date and time with a bare comma.
        job.setJob_time("2027-01-05 12:05:00");
        Intent intent = new Intent(main, CompletePackageBookingDetailsActivity.class)
                .putExtra("modelData", job).putExtra("type", "completed");
        Activity completed = Robolectric.buildActivity(CompletePackageBookingDetailsActivity.class, intent).setup().get();
        assertTrue(AppRun.texts(completed).containsAll(List.of("+971502220003", "2027-01-05,12:05 PM")));

        // Type cancel with a null vehicle image must still build the screen and show the phone.
        job.setVehicle_img(null);
        intent.putExtra("modelData", job).putExtra("type", "cancel");
        Activity cancelled = Robolectric.buildActivity(CompletePackageBookingDetailsActivity.class, intent).setup().get();
        assertTrue(AppRun.texts(cancelled).contains("+971502220003"));
    }

    /** The device's geocoder in Qatar: it names the country in the language it is asked in. */
    @Implements(Geocoder.class)
    public static class QatarGeocoder {
        /**
         * The locale the app passed when it built the Geocoder; it decides the language of the
         * country name.
         */
        private Locale locale;

        /**
         * Stands in for the Geocoder(Context, Locale) constructor, keeping only the locale.
         */
        @Implementation
        protected void __constructor__(Context context, Locale locale) {
            this.locale = locale;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Returns one address for any point. An English locale gets Qatar, any other gets
            // Katar, and the country ends the address line.
            Address address = new Address(locale);
            address.setCountryName(locale.getLanguage().equals("en") ? "Qatar" : "Katar");
            address.setAddressLine(0, "West Bay, Doha, " + address.getCountryName());
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = QatarGeocoder.class)
    public void inQatarOnAGermanPhoneThePlateAndAmountAreQatars() {
        MainActivity main = packages();
        Locale language = Locale.getDefault();
        // With a German default locale, the screens must still follow the country the geocoder
        // reports: the plate shown as 10345 and the amount in QAR.
        Locale.setDefault(Locale.GERMANY);
        try {
            tap(main, PackageBookingFragment.class, 0);
            Activity pending = AppRun.next(main, PackagePandingBookingDetailActivity.class);
            assertTrue(AppRun.texts(pending).contains("10345"));
            Intent intent = new Intent(main, CompletePackageBookingDetailsActivity.class)
                    .putExtra("modelData", GlobalControl.listPackage.get(0)).putExtra("type", "completed");
            Activity completed = Robolectric.buildActivity(CompletePackageBookingDetailsActivity.class, intent).setup().get();
            assertTrue(AppRun.texts(completed).contains("300 QAR"));
        } finally {
            // Restored in finally, so a failed assertion does not leave German as the default for
            // later tests.
            Locale.setDefault(language);
        }
    }

    /**
     * Returns the visibility of the tab's no-data text, VISIBLE or GONE.
     */
    private static int emptyState(MainActivity main, Class<? extends Fragment> tab) {
        return AppRun.fragment(main, tab).getView().findViewById(R.id.no_data_tv).getVisibility();
    }
}
