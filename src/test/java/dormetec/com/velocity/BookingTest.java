/*
 * Robolectric tests drive the three booking forms (Form, Per_form, As_per_Form) from the tab
 * screen through location, date, time and payment, then read back the orders that the api() object
 * records. Each test starts from a fresh MainActivity with a logged-in user. The private helpers
 * must run in order: fillIn waits for the areas and the user details before editing, pickDate
 * sends the availability request, and chooseFirstTime waits for the slots that answer fills.
 * Server failures are checked by arming the next reply and asserting that the progress dialog goes
 * away.
 */
package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.view.View;
import android.widget.Spinner;

import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import dormetec.com.velocity.Fragment.As_per_Form;
import dormetec.com.velocity.Fragment.Bathroom_cleaning;
import dormetec.com.velocity.Fragment.Form;
import dormetec.com.velocity.Fragment.Per_form;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private MainActivity main;
    /**
     * Holds whichever booking screen the last open helper put on top. field, error and the click
     * helpers all look up views in it, so it must be set before they run.
     */
    private Fragment form;

    @Before
    public void openMain() {
        // The activity is built only after the api() object is touched and the login is stored, so
        // its first requests and screens see both.
        TestSupport.api();
        TestSupport.loggedIn("1", "user", "9876543210");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    private Form openForm() {
        Form opened = TestSupport.openPackage(main, "Home Cleaning", "Deep Cleaning", "1 BHK Deep Cleaning", Form.class);
        form = opened;
        return opened;
    }

    private void openPerForm() {
        TestSupport.openPackage(main, "Home Cleaning", "Bathroom Cleaning", "Bathroom Packages", Bathroom_cleaning.class);
        // Adds one Occupied Bathroom, which the later checks price at 600, before Next opens
        // Per_form.
        TestSupport.row(main, "Occupied Bathroom").findViewById(R.id.textview_add).performClick();
        TestSupport.tap(main, "Next");
        form = TestSupport.onTop(main, Per_form.class);
    }

    private void openAsPerForm() {
        form = TestSupport.openPackage(main, "Painting", "Wall Painting", "Painting on inspection", As_per_Form.class);
    }

    /** Back to the tabs, the booking screens left. */
    private void backToTabs() {
        // Popping inclusively with a null name clears every back-stack entry, so the next open
        // helper starts from the tab screen. Tab 0 is selected because the packages are opened
        // from it.
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
    }

    /** The progress dialog just shown is dismissed once the reply came. */
    private void assertWaitEnds() {
        // Idling the main looper runs the posted work that shows the progress dialog, so the
        // latest dialog is the one for this request.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        // The dialog is captured before waiting, so a dialog shown later cannot pass the check by
        // not showing.
        TestSupport.waitFor("the wait to end", () -> !wait.isShowing());
    }

    /** The order request meets a server answering status and "busy"; its wait ends. */
    private void orderMeets(int status) {
        // Status 503 exercises a server error. Status 200 with the body "busy" exercises a reply
        // that cannot be read as the expected answer.
        TestSupport.api().answerNext("place_order.php", status, "busy");
        bookAndPay("Cash on Delivery");
        assertWaitEnds();
    }

    private EditText field(int id) {
        return (EditText) form.getView().findViewById(id);
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) form.getView().findViewById(id)).getError();
        // A TextInputLayout with no error yields null, so the asserts can compare the result
        // either with null or with a message.
        return error == null ? null : error.toString();
    }

    /**
     * Uses the same dd/MM/yyyy format the order stores. For example, dayAhead(3) matches the
     * date_select of a booking made with pickDate(3) on the same day.
     */
    private static String dayAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    /** Picks the area, other location with its fields, the date days ahead; returns after the availability answer. */
    private void fillIn(int days) {
        Spinner areas = (Spinner) form.getView().findViewById(R.id.spin_area);
        // These waits make the edits below happen only after the four areas and the user details
        // have arrived.
        TestSupport.waitFor("areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        TestSupport.waitFor("user details", () -> field(R.id.email).getText().length() > 0);
        // Position 2 is the area that the test expects to be copied into the area field as
        // "Bandra".
        areas.setSelection(2);
        TestSupport.waitFor("area", () -> field(R.id.area).getText().toString().equals("Bandra"));
        form.getView().findViewById(R.id.choose).performClick();
        // Chooses typing the address, as opposed to the current location, before the house, street
        // and landmark fields are filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.other_loc).performClick();
        field(R.id.house_no).setText("12");
        field(R.id.street).setText("Hill Road");
        field(R.id.landmark).setText("Near the church");
        // The date is picked last because it sends the availability request whose answer fills the
        // time spinner that chooseFirstTime waits for.
        pickDate(days);
    }

    private void pickDate(int days) {
        form.getView().findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The month comes from Calendar, which counts from zero just like
        // DatePickerDialog.updateDate, so no adjustment is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the date to the form as a user would; updateDate
        // alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void chooseFirstTime() {
        Spinner times = (Spinner) form.getView().findViewById(R.id.spin);
        // Seven entries are expected. Position 0 is not a time, so selection 1 is the first slot,
        // which is stored as "9:00 AM" in the orders below.
        TestSupport.waitFor("time slots", () -> times.getAdapter() != null && times.getAdapter().getCount() == 7);
        times.setSelection(1);
        TestSupport.waitFor("time", () -> times.getSelectedItemPosition() == 1);
    }

    private void bookAndPay(String mode) {
        form.getView().findViewById(R.id.book).performClick();
        AlertDialog payment = (AlertDialog) ShadowDialog.getLatestDialog();
        // The payment dialog lists Online first and Cash on Delivery second, so any mode other
        // than "Online" picks the second item.
        int item = mode.equals("Online") ? 0 : 1;
        payment.getListView().performItemClick(null, item, item);
    }

    private Map<String, String> newOrder(int before) {
        // before must be read before booking. The wait ends when a new order appears, and the last
        // entry in the list is taken as that order.
        TestSupport.waitFor("the order to be stored", () -> TestSupport.api().orders().size() > before);
        List<Map<String, String>> orders = TestSupport.api().orders();
        return orders.get(orders.size() - 1);
    }

    private void assertTrackActivityOpens() {
        // The intent is peeked first, so the wait does not consume it before the assertion takes
        // it.
        TestSupport.waitFor("TrackActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TrackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cashBookingThroughEachFormIsStoredAndTracked() {
        openForm();
        fillIn(3);
        chooseFirstTime();
        // Counted just before booking, so newOrder detects this booking only.
        int before = TestSupport.api().orders().size();
        bookAndPay("Cash on Delivery");
        Map<String, String> order = newOrder(before);
        assertEquals("Home Cleaning", order.get("categ"));
        assertEquals("Deep Cleaning", order.get("sub_categ"));
        assertEquals("2500", order.get("amount"));
        assertEquals("Asha Rao", order.get("name"));
        assertEquals(dayAhead(3), order.get("date_select"));
        assertEquals("9:00 AM", order.get("Time"));
        // The address is joined as house number, landmark, street and area, in that order, with
        // commas and no spaces.
        assertEquals("12,Near the church,Hill Road,Bandra", order.get("hno"));
        assertEquals("Pending", order.get("order_status"));
        assertTrackActivityOpens();

        // A new MainActivity is built because the booking ended with TrackActivity started. Each
        // later section therefore begins again from the tabs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.openPackage(main, "Home Cleaning", "Bathroom Cleaning", "Bathroom Packages", Bathroom_cleaning.class);
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.textview_add).performClick();
        // Add and then plus put two Vacant Bathrooms in the cart, so the amount is 2 × 450 = 900.
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.add).performClick();
        TestSupport.tap(main, "Next");
        form = TestSupport.onTop(main, Per_form.class);
        fillIn(4);
        chooseFirstTime();
        before = TestSupport.api().orders().size();
        bookAndPay("Cash on Delivery");
        order = newOrder(before);
        assertEquals("900", order.get("amount"));
        assertEquals("Bathroom Cleaning", order.get("sub_categ"));
        assertTrackActivityOpens();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openAsPerForm();
        fillIn(4);
        chooseFirstTime();
        before = TestSupport.api().orders().size();
        bookAndPay("Cash on Delivery");
        order = newOrder(before);
        assertEquals("Painting", order.get("categ"));
        // 500 is the price of the inspection package that openAsPerForm opens.
        assertEquals("500", order.get("amount"));
        assertTrackActivityOpens();
    }

    @Test
    public void onlinePaymentUnpaidPlacesNothingAndPaidPlacesTheOrder() {
        openPerForm();
        fillIn(5);
        chooseFirstTime();
        int before = TestSupport.api().orders().size();
        // With no paid answer armed for Checkout, the online payment fails: the toast says so and
        // the order count stays the same.
        bookAndPay("Online");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        assertEquals(before, TestSupport.api().orders().size());

        // Arming a paid answer makes the next online payment succeed with that id. The stored
        // order then carries the id along with the status Paid, and its amount is the 600 of the
        // one Occupied Bathroom.
        Checkout.answerNextPaid("pay_test_1");
        bookAndPay("Online");
        Map<String, String> order = newOrder(before);
        assertEquals("600", order.get("amount"));
        assertEquals("pay_test_1", order.get("payment_id"));
        assertEquals("Paid", order.get("payment_status"));
        assertTrackActivityOpens();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openAsPerForm();
        fillIn(6);
        chooseFirstTime();
        before = TestSupport.api().orders().size();
        Checkout.answerNextPaid("pay_test_2");
        bookAndPay("Online");
        assertEquals("pay_test_2", newOrder(before).get("payment_id"));
    }

    @Test
    public void aFailedOrUnreadableReplyEndsTheWaitWithAMessage() {
        openForm();
        fillIn(3);
        chooseFirstTime();
        // The same filled form is reused. A 503 and then an unreadable 200 must each end the wait,
        // and the toast is checked after the second.
        orderMeets(503);
        orderMeets(200);
        assertEquals("Unable to complete this request.", ShadowToast.getTextOfLatestToast());
        // Availability requests for the new dates fail in the same two ways, and each pickDate
        // must still end its progress dialog.
        TestSupport.api().answerNext("get_service_availability.php", 503, "busy");
        pickDate(4);
        assertWaitEnds();
        TestSupport.api().answerNext("get_service_availability.php", 200, "busy");
        pickDate(5);
        assertWaitEnds();

        // Per_form is checked with a server error only, while As_per_Form is checked with both
        // failure kinds.
        backToTabs();
        openPerForm();
        fillIn(4);
        chooseFirstTime();
        orderMeets(503);

        backToTabs();
        openAsPerForm();
        fillIn(4);
        chooseFirstTime();
        orderMeets(503);
        orderMeets(200);
        assertEquals("Unable to complete this request.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullDayShowsTheLimitAndNoTimes() {
        // The two stored orders for day 9 are what make that day full in this test.
        TestSupport.placeOrder(dayAhead(9));
        TestSupport.placeOrder(dayAhead(9));
        openForm();
        pickDate(9);
        TestSupport.waitFor("limit toast", () -> "Today's Max Limit Exceeded. Please select other day".equals(ShadowToast.getTextOfLatestToast()));
        // On a full day no time adapter is set at all.
        assertNull(((Spinner) form.getView().findViewById(R.id.spin)).getAdapter());

        // a time chosen for another day is not booked on the full one
        fillIn(3);
        chooseFirstTime();
        // Switching to the full day after a time was picked hides the time block. Booking then
        // asks for a time again, so the earlier choice is not carried over.
        pickDate(9);
        TestSupport.waitFor("times hidden", () -> form.getView().findViewById(R.id.linear_time).getVisibility() == View.GONE);
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Choose your time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lateInTheEveningTodayOffersNoSlots() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset moves the local clock to 22 o'clock. With the UTC hour at 5, the zone is
        // GMT+17:00 and 5 + 17 = 22. At UTC hour 23, the zone is GMT+23:00 and 23 + 23 = 46, which
        // wraps to 22.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (22 - utcHour + 24) % 24)));
        try {
            openAsPerForm();
            pickDate(0);
            Spinner times = (Spinner) form.getView().findViewById(R.id.spin);
            TestSupport.waitFor("time slots", () -> times.getAdapter() != null);
            // Only the non-time entry remains, so no slot is offered that late in the evening.
            assertEquals(1, times.getAdapter().getCount());
            assertEquals("Services are not available at this time", ShadowToast.getTextOfLatestToast());
        } finally {
            // The default zone is restored in finally, so later tests in the same JVM see the
            // normal clock even when an assertion has failed.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void currentLocationWithNoAddressIsToldAndItsUpdatesEndWithTheForm() {
        // The permission and a last known network location are set before any form opens, so the
        // current-location choice has a location to work with.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(19.06);
        here.setLongitude(72.83);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        openForm();
        assertCurrentLocationHasNoAddress();
        // While a form is open, location updates are registered. After leaving it the listener
        // list must be empty, so the form removes its listener on the way out.
        assertTrue(!shadowOf(locations).getLocationUpdateListeners().isEmpty());
        backToTabs();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        openPerForm();
        assertCurrentLocationHasNoAddress();
        backToTabs();
        openAsPerForm();
        assertCurrentLocationHasNoAddress();
    }

    /** Current location, where the Geocoder knows no address, is told and ends its wait. */
    private void assertCurrentLocationHasNoAddress() {
        TestSupport.waitFor("user details", () -> field(R.id.email).getText().length() > 0);
        form.getView().findViewById(R.id.choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.current_loc).performClick();
        assertEquals("Unable to find your location,Please go for the second option", ShadowToast.getTextOfLatestToast());
        assertWaitEnds();
    }

    @Test
    public void todayOffersOnlyTheSlotsStillAhead() {
        // The time of day is taken as zero-padded HH:mm and compared as text with each slot. A
        // slot string greater than the current time counts as still ahead, as "16:00" is against
        // "14:05".
        String now = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        int ahead = 0;
        for (String slot : main.getResources().getStringArray(R.array.service_time)) {
            ahead += now.compareTo(slot) < 0 ? 1 : 0;
        }
        openForm();
        pickDate(0);
        Spinner times = (Spinner) form.getView().findViewById(R.id.spin);
        TestSupport.waitFor("time slots", () -> times.getAdapter() != null);
        // The count has one extra for the non-time first entry. When nothing is ahead, the form
        // also warns and hides the book button.
        assertEquals(1 + ahead, times.getAdapter().getCount());
        if (ahead == 0) {
            assertEquals("Services are not available at this time", ShadowToast.getTextOfLatestToast());
            assertEquals(android.view.View.GONE, form.getView().findViewById(R.id.book).getVisibility());
        }
    }

    @Test
    public void couponsAreListedAndARefusedCodeIsTold() {
        openForm();
        // Apply with an empty code field is refused locally with a toast.
        form.getView().findViewById(R.id.tvApply).performClick();
        assertEquals("Coupon code should not be empty.", ShadowToast.getTextOfLatestToast());
        field(R.id.etCouponCode).setText("OLD50");
        form.getView().findViewById(R.id.tvApply).performClick();
        // The refused code's reason comes back as the toast text, and the wait covers the time
        // until the reply arrives.
        TestSupport.waitFor("refusal", () -> "Coupon expired on 01/01/2020".equals(ShadowToast.getTextOfLatestToast()));

        form.getView().findViewById(R.id.tvViewCoupons).performClick();
        TestSupport.waitFor("coupon list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lvCoupons) != null);
        Dialog coupons = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("coupons", () -> TestSupport.findText(coupons.getWindow().getDecorView(), "SAVE10") != null);
        assertNotNull(TestSupport.findText(coupons.getWindow().getDecorView(), "FLAT100"));
        // The expired code is absent from the list, while the two valid ones are present.
        assertNull(TestSupport.findText(coupons.getWindow().getDecorView(), "OLD50"));
    }

    @Test
    public void eachFieldCheckShowsItsError() {
        openForm();
        TestSupport.waitFor("user details", () -> field(R.id.email).getText().length() > 0);
        // The form is prefilled from the logged-in user's details; the mobile matches the number
        // passed to loggedIn.
        assertEquals("Asha Rao", field(R.id.name).getText().toString());
        assertEquals("asha@mail.example", field(R.id.email).getText().toString());
        assertEquals("9876543210", field(R.id.mobile).getText().toString());
        // Each step breaks one field, books, checks its message and then repairs it. The errors
        // therefore appear in the order the booking checks them: name, mobile, email, location,
        // street, landmark, area, date.
        field(R.id.name).setText("");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Name should not be empty", error(R.id.til_name));
        field(R.id.name).setText("Asha Rao");
        // Five digits are too short to pass the mobile check.
        field(R.id.mobile).setText("98765");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Enter valid mobile number", error(R.id.til_mobile));
        field(R.id.mobile).setText("9876543210");
        field(R.id.email).setText("asha@");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Enter valid email Id", error(R.id.til_email));
        field(R.id.email).setText("asha@mail.example");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Choose your location", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        form.getView().findViewById(R.id.choose).performClick();
        // Current location fails here with this message, so the other-location option is chosen
        // next to reach the address checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.current_loc).performClick();
        assertEquals("Unable to find your location,Please go for the second option", ShadowToast.getTextOfLatestToast());
        form.getView().findViewById(R.id.choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.other_loc).performClick();
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Street field should not be empty", error(R.id.til_street));
        field(R.id.street).setText("Hill Road");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Landmark field should not be empty", error(R.id.til_landmark));
        field(R.id.landmark).setText("Near the church");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Area field should not be empty", error(R.id.til_area));
        field(R.id.area).setText("Bandra");
        form.getView().findViewById(R.id.book).performClick();
        assertEquals("Date should not be empty", error(R.id.til_date));
    }
}
