/*
 * Holds a large, flat, mutable set of named values. Each value is read and written only through a
 * plain getter and setter pair, with no checks, conversions or links between fields. Most String
 * fields start as the empty string and the int fields start at zero. The three vehicle colour,
 * year and plate number fields and the two promo Object fields start as null. No method depends on
 * another having been called first, and an instance can be written with Java serialization as long
 * as every Object-typed field then holds a serializable value.
 */
package com.calnotor.Beans;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit public no-argument constructor applies and leaves
 * every field at its initializer. No serialVersionUID is declared either, so Java derives one from
 * the class structure; adding, removing or retyping a field changes it, and instances serialized
 * before the change then fail to deserialize with InvalidClassException.
 */
public class DataBean implements Serializable
{
    /**
     * Both fields declared here get their own empty-string initializer, because in Java an
     * initializer applies only to the declarator it directly follows.
     */
    private String title="",description="";


    private String booking_id="";
    private String specificServiceId="";
    private String customerPackageServiceId="";
    private String currency="";
    private String bookingEstimatedArriavalKm="";
    private String booking_driver_id="";
    /**
     * Held as an int, while booking_id and most other identifiers here are text; it starts at 0.
     */
    private int booking_status_id=0;
    private String start_booking_time="";
    private String userDeviceToken="";
    private String status="";
    private String booking_type="";
    /**
     * Coordinates are kept as text, so any arithmetic needs parsing first; Double.parseDouble on
     * the empty-string default throws NumberFormatException.
     */
    private String booking_lat="";
    private String booking_long="";
    /**
     * Amounts such as this one, total_amount, amount and promo_amount are text. Adding "10" and
     * "5" with + therefore gives "105", not 15, unless both are parsed first.
     */
    private String booking_amount="";
    private String remark="";
    private String orderId="";
    private String booking_address="";
    private String booking_address_unit_type="";
    private String booking_address_unit_number="";
    private String booking_address_label="";
    private String booking_date="";
    private String booking_time="";
    private String booking_time_end="";
    /**
     * Typed as Object but initialized to the empty string, so the getter returns a String until a
     * setter stores some other type; callers need to check the runtime type before casting.
     */
    private Object start_wash_time="";
    private int booking_transaction=0;
    /**
     * A primitive double, so it can never hold null. The Double-typed accessors at the end box and
     * unbox it.
     */
    private double vat=0;

    private String img="";
    private String first_name="";
    private String cityName="";
    private String landMark="";
    private String addressStreetOne="";
    private String last_name="";
    private String mobile="";
    private String user_lat="";
    private String user_lon="";
    private String plan_name="";
    private String plan_service="";
    private String vehicle_make="";
    private String vehicle_model="";
    private int no_of_washs=0;
    private String id="";
    private String invoice_id="";
    private String transaction_id="";
    private String total_amount="";
    private String amount="";
    private String type="";
    /**
     * No initializer, so this field and promo_percentage start as null, unlike the empty-string
     * defaults around them. Being Object, both accept a value of any type.
     */
    private Object promo_id;
    private Object promo_percentage;
    private String promo_amount="";
    /**
     * An int field without an initializer, so it takes Java's default of 0.
     */
    private int rating;
    private String country_code="";
    private String created="";
    private String sortDate="";
    private String payment_type="";
    private String payment_status="";
    private String user_vehicle_id="";
    private String car_registration="";
    private String insurance_expiry="";
    private String tire_manufactured_fl="";
    private String tire_manufactured_fr="";
    private String tire_manufactured_rl="";
    private String tire_manufactured_rr="";
    private String battery_lifetime="";
    private String tyre_pressure_fr="";
    private String tyre_pressure_fl="";
    private String tyre_pressure_rr="";
    private String tyre_pressure_rl="";
    private String cancel_reason_text="";
    private int detail_update=0;
    private String vehicle_plate_code="";
    private String user_id="",vehicle_make_logo="";
    /**
     * None of these three declarators has an initializer, so all three start as null while most
     * other String fields start as "".
     */
    private String vehicle_color, vehicle_year,vehicle_plate_number;

    public String getUserDeviceToken()
    {
        return userDeviceToken;
    }

    public String getCurrency()
    {
        return currency;
    }

    /**
     * Like every setter in this class, it stores the argument as given, null included. After
     * setCurrency(null), getCurrency returns null rather than the empty-string default.
     */
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setUserDeviceToken(String userDeviceToken)
    {
        this.userDeviceToken = userDeviceToken;
    }

    /**
     * Returns a primitive, so the result is never null; a returned 0 does not show whether the
     * setter has run.
     */
    public int getBooking_status_id()
    {
        return booking_status_id;
    }

    public void setBooking_status_id(int booking_status_id)
    {
        this.booking_status_id = booking_status_id;
    }

    public String getBooking_time_end()
    {
        return booking_time_end;
    }

    public void setBooking_time_end(String booking_time_end)
    {
        this.booking_time_end = booking_time_end;
    }

    /**
     * Returns null until setVehicle_color runs, because the field has no initializer.
     * getVehicle_year and getVehicle_plate_number behave the same way.
     */
    public String getVehicle_color()
    {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color)
    {
        this.vehicle_color = vehicle_color;
    }

    public String getVehicle_year()
    {
        return vehicle_year;
    }

    public void setVehicle_year(String vehicle_year)
    {
        this.vehicle_year = vehicle_year;
    }

    public String getVehicle_plate_number()
    {
        return vehicle_plate_number;
    }

    public void setVehicle_plate_number(String vehicle_plate_number)
    {
        this.vehicle_plate_number = vehicle_plate_number;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    /**
     * Starts as "" while the plate number starts as null. Reading both before either setter runs
     * gives "" and null, so code joining them as text yields "null".
     */
    public String getVehicle_plate_code() {
        return vehicle_plate_code;
    }

    public void setVehicle_plate_code(String vehicle_plate_code) {
        this.vehicle_plate_code = vehicle_plate_code;
    }

    public String getSpecificServiceId()
    {
        return specificServiceId;
    }

    public void setSpecificServiceId(String specificServiceId)
    {
        this.specificServiceId = specificServiceId;
    }

    /**
     * Returns text, while getBooking_status_id returns an int, so the two identifiers need
     * different empty checks.
     */
    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getBooking_driver_id() {
        return booking_driver_id;
    }

    public void setBooking_driver_id(String booking_driver_id) {
        this.booking_driver_id = booking_driver_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }

    public String getBooking_lat() {
        return booking_lat;
    }

    public void setBooking_lat(String booking_lat) {
        this.booking_lat = booking_lat;
    }

    public String getBooking_long() {
        return booking_long;
    }

    public void setBooking_long(String booking_long) {
        this.booking_long = booking_long;
    }

    public String getBooking_amount() {
        return booking_amount;
    }

    public void setBooking_amount(String booking_amount) {
        this.booking_amount = booking_amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getBooking_address() {
        return booking_address;
    }

    public void setBooking_address(String booking_address) {
        this.booking_address = booking_address;
    }

    public String getBooking_address_label()
    {
        return booking_address_label;
    }

    public void setBooking_address_label(String booking_address_label)
    {
        this.booking_address_label = booking_address_label;
    }

    public String getBooking_address_unit_type()
    {
        return booking_address_unit_type;
    }

    public void setBooking_address_unit_type(String booking_address_unit_type)
    {
        this.booking_address_unit_type = booking_address_unit_type;
    }

    public String getBooking_address_unit_number()
    {
        return booking_address_unit_number;
    }

    public void setBooking_address_unit_number(String booking_address_unit_number)
    {
        this.booking_address_unit_number = booking_address_unit_number;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    /**
     * Returns whatever Object was last stored. It is "" before any setter call, so an unchecked
     * cast to a non-String type fails with ClassCastException in that state.
     */
    public Object getStart_wash_time() {
        return start_wash_time;
    }

    /**
     * Accepts any Object. Storing one that is not Serializable makes Java serialization of the
     * whole bean throw NotSerializableException.
     */
    public void setStart_wash_time(Object start_wash_time) {
        this.start_wash_time = start_wash_time;
    }

    /**
     * Starts at 0 through its explicit initializer; like the other int getters, it never returns
     * null.
     */
    public int getBooking_transaction() {
        return booking_transaction;
    }

    public void setBooking_transaction(int booking_transaction) {
        this.booking_transaction = booking_transaction;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_lat() {
        return user_lat;
    }

    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }

    public String getUser_lon() {
        return user_lon;
    }

    public void setUser_lon(String user_lon) {
        this.user_lon = user_lon;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_service() {
        return plan_service;
    }

    public void setPlan_service(String plan_service) {
        this.plan_service = plan_service;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    /**
     * Kept as an int, unlike the count fields of PackageModelTest, which are text.
     */
    public int getNo_of_washs() {
        return no_of_washs;
    }

    public void setNo_of_washs(int no_of_washs) {
        this.no_of_washs = no_of_washs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null until setPromo_id runs, so dereferencing the result needs a null check.
     */
    public Object getPromo_id() {
        return promo_id;
    }

    public void setPromo_id(Object promo_id) {
        this.promo_id = promo_id;
    }

    public Object getPromo_percentage() {
        return promo_percentage;
    }

    /**
     * Accepts any type, so both Integer 10 and String "10" are stored unchanged. The getter then
     * returns whichever was given, and callers must handle each type.
     */
    public void setPromo_percentage(Object promo_percentage) {
        this.promo_percentage = promo_percentage;
    }

    public String getPromo_amount() {
        return promo_amount;
    }

    public void setPromo_amount(String promo_amount) {
        this.promo_amount = promo_amount;
    }

    /**
     * Returns 0 before any call to setRating, from Java's default for int fields.
     */
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSortDate() {
        return sortDate;
    }

    public void setSortDate(String sortDate) {
        this.sortDate = sortDate;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVehicle_make_logo() {
        return vehicle_make_logo;
    }

    public void setVehicle_make_logo(String vehicle_make_logo) {
        this.vehicle_make_logo = vehicle_make_logo;
    }

    public String getCountry_code()
    {
        return country_code;
    }

    public void setCountry_code(String country_code)
    {
        this.country_code = country_code;
    }

    public String getPayment_type()
    {
        return payment_type;
    }

    public void setPayment_type(String payment_type)
    {
        this.payment_type = payment_type;
    }

    public String getPayment_status()
    {
        return payment_status;
    }

    public void setPayment_status(String payment_status)
    {
        this.payment_status = payment_status;
    }


    public String getUser_vehicle_id() {
        return user_vehicle_id;
    }

    public void setUser_vehicle_id(String user_vehicle_id) {
        this.user_vehicle_id = user_vehicle_id;
    }

    public String getStart_booking_time() {
        return start_booking_time;
    }

    public void setStart_booking_time(String start_booking_time) {
        this.start_booking_time = start_booking_time;
    }

    public String getCar_registration() {
        return car_registration;
    }

    public void setCar_registration(String car_registration) {
        this.car_registration = car_registration;
    }

    public String getInsurance_expiry() {
        return insurance_expiry;
    }

    public void setInsurance_expiry(String insurance_expiry) {
        this.insurance_expiry = insurance_expiry;
    }

    /**
     * The getter and setter end in FL while the field ends in _fl. A JavaBeans introspector
     * therefore names this property tire_manufacturedFL, not tire_manufactured_fl, and the same
     * holds for the FR, RL and RR pairs.
     */
    public String getTire_manufacturedFL()
    {
        return tire_manufactured_fl;
    }

    /**
     * All four corner setters share the parameter name tire_manufactured but each writes a
     * different field. When copying one, the target field must be changed too.
     */
    public void setTire_manufacturedFL(String tire_manufactured)
    {
        this.tire_manufactured_fl = tire_manufactured;
    }

    public String getTire_manufacturedFR()
    {
        return tire_manufactured_fr;
    }

    public void setTire_manufacturedFR(String tire_manufactured)
    {
        this.tire_manufactured_fr = tire_manufactured;
    }

    public String getTire_manufacturedRL()
    {
        return tire_manufactured_rl;
    }

    public void setTire_manufacturedRL(String tire_manufactured)
    {
        this.tire_manufactured_rl = tire_manufactured;
    }

    public String getTire_manufacturedRR()
    {
        return tire_manufactured_rr;
    }

    public void setTire_manufacturedRR(String tire_manufactured)
    {
        this.tire_manufactured_rr = tire_manufactured;
    }
    public String getBattery_lifetime() {
        return battery_lifetime;
    }

    public void setBattery_lifetime(String battery_lifetime) {
        this.battery_lifetime = battery_lifetime;
    }

    /**
     * Unlike the tire accessors, the getter and setter names here match the field name. Pressures
     * are text, so comparing two readings numerically needs parsing.
     */
    public String getTyre_pressure_fr() {
        return tyre_pressure_fr;
    }

    public void setTyre_pressure_fr(String tyre_pressure_fr) {
        this.tyre_pressure_fr = tyre_pressure_fr;
    }

    public String getTyre_pressure_fl() {
        return tyre_pressure_fl;
    }

    public void setTyre_pressure_fl(String tyre_pressure_fl) {
        this.tyre_pressure_fl = tyre_pressure_fl;
    }

    public String getTyre_pressure_rr() {
        return tyre_pressure_rr;
    }

    public void setTyre_pressure_rr(String tyre_pressure_rr) {
        this.tyre_pressure_rr = tyre_pressure_rr;
    }

    public String getTyre_pressure_rl() {
        return tyre_pressure_rl;
    }

    public void setTyre_pressure_rl(String tyre_pressure_rl) {
        this.tyre_pressure_rl = tyre_pressure_rl;
    }
    /**
     * An int starting at 0, set only through setDetail_update.
     */
    public int getDetail_update() {
        return detail_update;
    }

    public void setDetail_update(int detail_update) {
        this.detail_update = detail_update;
    }
    /**
     * Returns "" until set, so an empty check and a null check both apply only after
     * setCancel_reason_text has run.
     */
    public String getCancel_reason_text() {
        return cancel_reason_text;
    }

    public void setCancel_reason_text(String cancel_reason_text) {
        this.cancel_reason_text = cancel_reason_text;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public String getAddressStreetOne() {
        return addressStreetOne;
    }

    public void setAddressStreetOne(String addressStreetOne) {
        this.addressStreetOne = addressStreetOne;
    }

    public void setCustomerPackageServiceId(String customerPackageServiceId) {
        this.customerPackageServiceId = customerPackageServiceId;
    }

    public String getCustomerPackageServiceId() {
        return customerPackageServiceId;
    }

    public void setBookingEstimatedArriavalKm(String bookingEstimatedArriavalKm) {
        this.bookingEstimatedArriavalKm = bookingEstimatedArriavalKm;
    }

    public String getBookingEstimatedArriavalKm() {
        return bookingEstimatedArriavalKm;
    }

    /**
     * The Double argument is unboxed into the primitive field. setVat(5.0) stores 5.0, while
     * setVat(null) throws NullPointerException before the assignment, leaving the previous value.
     */
    public void setVat(Double vat) {
        this.vat = vat;
    }

    /**
     * Boxes the primitive, so it returns 0.0 before any setVat call and never returns null.
     */
    public Double getVat() {
        return vat;
    }
}
