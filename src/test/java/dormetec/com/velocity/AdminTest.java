/*
 * Robolectric checks of the admin screen. Before each test, the API object from TestSupport.api()
 * is prepared, a login with role admin is saved, and Admin_MainActivity is built. Tests drive the
 * UI by tapping visible text and wait for asynchronous replies with TestSupport.waitFor. Some read
 * the API's stored orders directly to see what a screen actually sent, and settle runs after every
 * test.
 */
package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dormetec.com.velocity.Fragment.Add_Category;
import dormetec.com.velocity.Fragment.Cancel_order;
import dormetec.com.velocity.Fragment.Edit_Services;
import dormetec.com.velocity.Fragment.Order_Detail;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    private Admin_MainActivity admin;

    @Before
    public void openAdmin() {
        TestSupport.api();
        // Saved before the activity is built, so Admin_MainActivity starts already logged in as an
        // admin.
        TestSupport.loggedIn("2", "admin", "9000000001");
        admin = Robolectric.buildActivity(Admin_MainActivity.class).setup().get();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Finds an order's current order_status by id among the API's stored orders, or returns null
     * when none has that id; reading the API rather than the screen checks what the status buttons
     * really sent.
     */
    private static String status(Map<String, String> order) {
        for (Map<String, String> stored : TestSupport.api().orders()) {
            if (stored.get("id").equals(order.get("id"))) {
                return stored.get("order_status");
            }
        }
        return null;
    }

    @Test
    public void adminSeesTheServicesAndEveryUsersOrdersNewestFirst() {
        TestSupport.waitForText(admin, "Home Cleaning");
        TestSupport.waitForText(admin, "Pest Control");
        // Placed only after both services are shown; the returned map carries the order's id and
        // order_no used below.
        Map<String, String> order = TestSupport.placeOrder("05/02/2031");
        TestSupport.tap(admin, "Orders");
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.recycle);
        // Waits until the first row is bound, because the list fills only after the orders reply
        // arrives.
        TestSupport.waitFor("orders", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tvOrderID) != null);
        // Row 0 must be the order just placed, which is how newest-first ordering is checked.
        assertEquals(order.get("order_no"), ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderID)).getText().toString());
    }

    @Test
    public void statusChangeOnOrderDetailReachesTheStandInAndTrackActivity() {
        Map<String, String> order = TestSupport.placeOrder("06/02/2031");
        TestSupport.tap(admin, "Orders");
        TestSupport.tap(admin, order.get("order_no"));
        // Ensures Order_Detail is the top fragment before its status buttons are tapped.
        TestSupport.onTop(admin, Order_Detail.class);
        TestSupport.tap(admin, "Mark as Confirmed");
        // Polls the stored status until the Confirmed tap has reached the API.
        TestSupport.waitFor("Confirmed", () -> "Confirmed".equals(status(order)));
        TestSupport.tap(admin, "Mark as Delivered");
        TestSupport.waitFor("Delivered", () -> "Delivered".equals(status(order)));

        // Switches the saved login to an ordinary user before TrackActivity is opened.
        TestSupport.loggedIn("1", "user", "9876543210");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class,
                new android.content.Intent().putExtra("orderID", Integer.parseInt(order.get("id")))).setup().get();
        // The delivered step counts as shown once ivCompletedOrder holds the order_processing_sel
        // drawable.
        TestSupport.waitFor("Delivered step", () -> org.robolectric.Shadows.shadowOf(
                ((ImageView) track.findViewById(R.id.ivCompletedOrder)).getDrawable()).getCreatedFromResId() == R.drawable.order_processing_sel);
    }

    @Test
    public void addCategoryRowsAreAddedRemovedAndCollectedAndEditShowsTheService() {
        TestSupport.tap(admin, "Painting");
        TestSupport.onTop(admin, Add_Category.class);
        TestSupport.tap(admin, "Sub-services");
        // The sub-services form is the most recently shown dialog, so it is fetched that way.
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.linearLayoutForm);
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.add).performClick();
        // Each click of add appends exactly one row.
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(1).findViewById(R.id.editDescricao)).setText("kept");
        // Removing row 0 must keep the text typed into row 1, proving that removal acts on the
        // clicked row rather than the last one.
        rows.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("kept", ((EditText) rows.getChildAt(0).findViewById(R.id.editDescricao)).getText().toString());
        dialog.dismiss();

        ((EditText) admin.findViewById(R.id.editDescricao)).setText("Interior painting");
        admin.findViewById(R.id.submit).performClick();
        // The expected text is a one-element List's toString, holding the form field typed just
        // above.
        assertEquals("[Interior painting]", ShadowToast.getTextOfLatestToast());

        TestSupport.tap(admin, "Services");
        // row finds the list row showing Painting; its edit button should open Edit_Services.
        TestSupport.row(admin, "Painting").findViewById(R.id.edit).performClick();
        Edit_Services edit = TestSupport.onTop(admin, Edit_Services.class);
        // The fragment's view is created only after its transaction runs, hence the wait before
        // reading the header.
        TestSupport.waitFor("header", () -> edit.getView() != null);
        assertEquals("Painting", ((TextView) edit.getView().findViewById(R.id.tvHeader)).getText().toString());

        TestSupport.row(admin, "Painting").findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete only asks for confirmation here; the test checks the dialog and its text, not
        // that anything is removed.
        assertTrue(confirm.isShowing());
        TestSupport.waitFor("confirmation", () -> TestSupport.findText(confirm.getWindow().getDecorView(), admin.getString(R.string.delete_confirm)) != null);
    }

    @Test
    public void cancelledOrdersListItsThreeOrders() {
        TestSupport.tap(admin, "Cancelled");
        Cancel_order cancelled = TestSupport.onTop(admin, Cancel_order.class);
        RecyclerView list = (RecyclerView) cancelled.getView().findViewById(R.id.recycle);
        // The cancelled list must reach exactly three rows.
        TestSupport.waitFor("rows", () -> list.getChildCount() == 3);
        // Opening the second row's card should show its detail with the Car wash category.
        list.getChildAt(1).findViewById(R.id.card).performClick();
        TestSupport.onTop(admin, Order_Detail.class);
        TestSupport.waitForText(admin, "Category: Car wash");
    }
}
