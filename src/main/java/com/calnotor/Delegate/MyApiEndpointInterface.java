/*
 * Retrofit turns each method into an HTTP call against GlobalControl.BASE_URL; the paths have no
 * leading "/", so they are appended to the base URL's path instead of replacing it. Most replies
 * come back as a raw ResponseBody, which the caller reads and closes; only myPackageBooking is
 * parsed by Gson into MyPackagesDriverResponse. Each returned Call runs once, through enqueue or
 * execute.
 */
package com.calnotor.Delegate;

import com.calnotor.Beans.MyPackagesDriverResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The driver app's backend calls; bodies are the maps ConvertJsonToMap makes, sent as JSON. */
public interface MyApiEndpointInterface {
    @GET("bookings")
    Call<ResponseBody> getBookingListWithOutStatus(@Query("driver_id") String driverId);

    /**
     * Same endpoint as getBookingListWithOutStatus, plus booking_status_id. Retrofit leaves out a
     * null query value, so passing null for the status makes the two requests identical.
     */
    @GET("bookings")
    Call<ResponseBody> getBookingList(@Query("driver_id") String driverId, @Query("booking_status_id") String bookingStatusId);

    /**
     * uuid is URL-encoded into the path segment.
     */
    @GET("bookings/{uuid}/status")
    Call<ResponseBody> getBookingDetailStatus(@Path("uuid") String uuid);

    @POST("bookings/on-the-way")
    Call<ResponseBody> updateStatusBookingOTW(@Body Map<String, Object> body);

    @POST("bookings/reached")
    Call<ResponseBody> updateStatusBookingReached(@Body Map<String, Object> body);

    @POST("bookings/started")
    Call<ResponseBody> updateStatusBookingStarted(@Body Map<String, Object> body);

    @POST("bookings/completed")
    Call<ResponseBody> updateStatusBookingCompleted(@Body Map<String, Object> body);

    @POST("bookings/payment-confirmation")
    Call<ResponseBody> paymentConfirmation(@Body Map<String, Object> body);

    @POST("profile")
    Call<ResponseBody> getProfile(@Body Map<String, Object> body);

    @POST("notifications/update")
    Call<ResponseBody> updateNotification(@Body Map<String, Object> body);

    @POST("notifications/remove")
    Call<ResponseBody> removeNotification(@Body Map<String, Object> body);

    @POST("bookings/start-moving-on")
    Call<ResponseBody> start_moving_on(@Body Map<String, Object> body);

    @POST("bookings/start-wash")
    Call<ResponseBody> startWash(@Body Map<String, Object> body);

    @POST("bookings/complete-wash")
    Call<ResponseBody> completeWash(@Body Map<String, Object> body);

    @POST("packages/my-booking")
    Call<MyPackagesDriverResponse> myPackageBooking(@Body Map<String, Object> body);
}
