/*
 * Robolectric tests cover the screens that follow a booking: the order history tab, the order
 * detail, TrackActivity's three-step progress and the profile tab. Orders are created with
 * TestSupport.placeOrder, and their status is changed by posting to change_order_status.php. The
 * tests then wait for the screens to reflect those changes. Progress is read from the drawable
 * resource each step image was created from, so the checks compare resource ids and not pixels.
 */
package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import dormetec.com.velocity.Fragment.Order_Detail;
import dormetec.com.velocity.Fragment.User_Order_History;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void logIn() {
        TestSupport.api();
        TestSupport.loggedIn("1", "user", "9876543210");
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    private static int drawable(TrackActivity track, int id) {
        // Robolectric's drawable shadow remembers the resource id a drawable was loaded from,
        // which makes each step image comparable with R.drawable values.
        return shadowOf(((ImageView) track.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void waitForSteps(TrackActivity track, int placed, int processing, int completed) {
        // All three images are awaited together, because the screen updates on its own some time
        // after a status change.
        TestSupport.waitFor("track steps", () -> drawable(track, R.id.ivPlacedOrder) == placed
                && drawable(track, R.id.ivProcessingOrder) == processing && drawable(track, R.id.ivCompletedOrder) == completed);
    }

    @Test
    public void historyListsOrdersNewestFirstAndCardOpensOrderDetail() {
        Map<String, String> older = TestSupport.placeOrder("01/02/2031");
        Map<String, String> newer = TestSupport.placeOrder("02/02/2031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        User_Order_History history = null;
        // The history fragment is looked up among the manager's fragments after tab 1 is selected;
        // if several match, the last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof User_Order_History) {
                history = (User_Order_History) fragment;
            }
        }
        RecyclerView list = (RecyclerView) history.getView();
        // At least two rows must be present, and the newer order is expected first.
        TestSupport.waitFor("orders", () -> list.getAdapter() != null && list.getChildCount() >= 2);
        assertEquals(newer.get("order_no"), ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderID)).getText().toString());
        assertEquals(older.get("order_no"), ((TextView) list.getChildAt(1).findViewById(R.id.tvOrderID)).getText().toString());
        assertEquals("Pending", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());

        // The card opens Order_Detail, while the Track link starts TrackActivity with the order's
        // id as an int extra.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        TestSupport.onTop(main, Order_Detail.class);
        TestSupport.waitForText(main, "Order: " + newer.get("order_no"));
        TestSupport.waitForText(main, "Delivery Date: 02/02/2031");
        main.getSupportFragmentManager().popBackStackImmediate();

        list.getChildAt(0).findViewById(R.id.tvTrack).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(Integer.parseInt(newer.get("id")), track.getIntExtra("orderID", 0));
    }

    @Test
    public void trackFollowsPendingConfirmedDeliveredAndClosesToMain() {
        Map<String, String> order = TestSupport.placeOrder("03/02/2031");
        Intent intent = new Intent().putExtra("orderID", Integer.parseInt(order.get("id")));
        ActivityController<TrackActivity> screen = Robolectric.buildActivity(TrackActivity.class, intent).setup();
        TrackActivity track = screen.get();
        // A new order shows only the placed step as selected.
        waitForSteps(track, R.drawable.order_paced_sel, R.drawable.order_processing, R.drawable.order_delivered);
        TestSupport.post("change_order_status.php", "order_id=" + order.get("id") + "&order_status=Confirmed");
        waitForSteps(track, R.drawable.order_paced_sel, R.drawable.order_processing_sel, R.drawable.order_delivered);
        TestSupport.post("change_order_status.php", "order_id=" + order.get("id") + "&order_status=Delivered");
        // After Delivered, the third image is expected to use order_processing_sel as well.
        waitForSteps(track, R.drawable.order_paced_sel, R.drawable.order_processing_sel, R.drawable.order_processing_sel);
        track.findViewById(R.id.tvClose).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(track).getNextStartedActivity().getComponent().getClassName());
        // Destroying the screen and then waiting until api() has been quiet for 300 checks that
        // the refresh stops along with the activity.
        screen.pause().stop().destroy();
        TestSupport.waitFor("the refresh to end", () -> TestSupport.api().quietFor(300));
    }

    @Test
    public void trackWithoutOrderIdShowsTheNewestOrder() {
        Map<String, String> order = TestSupport.placeOrder("04/02/2031");
        TestSupport.post("change_order_status.php", "order_id=" + order.get("id") + "&order_status=Delivered");
        // Built without an orderID extra, TrackActivity shows the newest order, which here is
        // already delivered.
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        waitForSteps(track, R.drawable.order_paced_sel, R.drawable.order_processing_sel, R.drawable.order_processing_sel);
    }

    @Test
    public void profileShowsTheUserAndOpensChangePassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.waitForText(main, "Asha Rao");
        TestSupport.waitForText(main, "asha@mail.example");
        TestSupport.tap(main, "Change password");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_pass)).setText("secret");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(false, dialog.isShowing());
    }
}
