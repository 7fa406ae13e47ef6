/*
 * Robolectric tests walk the browsing path from the category list through sub-services and
 * packages to the screen that Next opens. At each step they check what gets handed on: Constants
 * fields, the DETAIL preferences, fragment arguments and the cart. Each test builds MainActivity
 * after the api() object and the login are set up. The last test covers the toasts and the
 * no-internet text that are shown in place of the next screen.
 */
package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dormetec.com.velocity.Fragment.As_per_Form;
import dormetec.com.velocity.Fragment.Bathroom_cleaning;
import dormetec.com.velocity.Fragment.Cart_fragment;
import dormetec.com.velocity.Fragment.Form;
import dormetec.com.velocity.Fragment.Home;
import dormetec.com.velocity.Fragment.Home_deep_cost;
import dormetec.com.velocity.Fragment.Per_form;
import dormetec.com.velocity.Pojo.Cart_Value;
import dormetec.com.velocity.Pojo.Value;
import dormetec.com.velocity.Utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity main;

    @Before
    public void openMain() {
        TestSupport.api();
        TestSupport.loggedIn("1", "user", "9876543210");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void categoriesListedAndTapOpensHomeWithItsSubServices() {
        TestSupport.waitForText(main, "Painting");
        TestSupport.waitForText(main, "Pest Control");
        // Three categories are expected in Constants.homeList once the list has loaded.
        assertEquals(3, Constants.homeList.size());
        ImageView icon = (ImageView) TestSupport.row(main, "Painting").findViewById(R.id.image);
        // The wait passes only once the row's image view holds a bitmap with exactly that colour
        // at pixel (10, 10).
        TestSupport.waitFor("icon from the stand-in", () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10) == 0xFFFF8F00);
        TestSupport.tap(main, "Home Cleaning");
        TestSupport.onTop(main, Home.class);
        TestSupport.waitForText(main, "Deep Cleaning");
        TestSupport.waitForText(main, "Bathroom Cleaning");
        // Tapping a category records its id in Constants.categoryID, which is "1" for Home
        // Cleaning.
        assertEquals("1", Constants.categoryID);
    }

    @Test
    public void chosenPackageShowsItsPriceAndNextOpensTheScreenItNames() {
        TestSupport.tap(main, "Home Cleaning");
        TestSupport.tap(main, "Deep Cleaning");
        TestSupport.tap(main, "1 BHK Deep Cleaning");
        // Choosing the package alone updates the total to its price, before Next is pressed.
        assertEquals("2500", ((TextView) main.findViewById(R.id.total_cost)).getText().toString());
        TestSupport.tap(main, "Next");
        Form form = TestSupport.onTop(main, Form.class);
        TestSupport.waitFor("areas", () -> ((Spinner) form.getView().findViewById(R.id.spin_area)).getAdapter() != null);
        // For Form, the chosen package is handed on through the DETAIL preferences, which are read
        // back here.
        SharedPreferences detail = main.getSharedPreferences("DETAIL", Context.MODE_PRIVATE);
        assertEquals("Deep Cleaning", detail.getString("title", ""));
        assertEquals("101", detail.getString("identify", ""));
        assertEquals("1 BHK Deep Cleaning", detail.getString("sub_sub_menu", ""));
        assertEquals("2500", detail.getString("price", ""));
        assertEquals("11", Constants.subCategoryID);

        // Back on the package list, a costed service goes through Cart_fragment, whose carlist
        // argument holds Value items.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.tap(main, "Sofa Shampoo");
        TestSupport.tap(main, "Next");
        List<?> carlist = (List<?>) TestSupport.onTop(main, Cart_fragment.class).getArguments().getSerializable("carlist");
        assertEquals(800, ((Value) carlist.get(0)).getCost());
        assertEquals("Sofa Shampoo", ((Value) carlist.get(0)).getName());
        TestSupport.tap(main, "Next");
        Per_form perForm = TestSupport.onTop(main, Per_form.class);
        TestSupport.waitFor("areas", () -> ((Spinner) perForm.getView().findViewById(R.id.spin_area)).getAdapter() != null);

        // Clearing the whole back stack and reselecting tab 0 returns to the categories, as
        // backToTabs does in BookingTest.
        main.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        As_per_Form asPer = TestSupport.openPackage(main, "Painting", "Wall Painting", "Painting on inspection", As_per_Form.class);
        // As_per_Form receives the package through its arguments.
        assertEquals("Painting on inspection", asPer.getArguments().getString("as_per"));
        assertEquals("Wall Painting", asPer.getArguments().getString("title"));
        assertEquals("201", asPer.getArguments().getString("identify"));
        assertEquals("500", asPer.getArguments().getString("price"));
    }

    @Test
    public void bathroomCountersKeepTheTotalAndNextCarriesTheCart() {
        TestSupport.openPackage(main, "Home Cleaning", "Bathroom Cleaning", "Bathroom Packages", Bathroom_cleaning.class);
        TextView total = (TextView) main.findViewById(R.id.total_cost);
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.textview_add).performClick();
        // One vacant bathroom costs 450.
        assertEquals("450", total.getText().toString());
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.add).performClick();
        // a holder rebound for another row, as scrolling does, shows that row, and back its own
        View vacantRow = TestSupport.row(main, "Vacant Bathroom");
        RecyclerView rows = (RecyclerView) vacantRow.getParent();
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(vacantRow);
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(holder, 1 - holder.getAdapterPosition());
        assertEquals(View.VISIBLE, vacantRow.findViewById(R.id.textview_add).getVisibility());
        assertEquals("1", ((TextView) vacantRow.findViewById(R.id.number)).getText().toString());
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(holder, 1 - holder.getAdapterPosition());
        TestSupport.row(main, "Occupied Bathroom").findViewById(R.id.textview_add).performClick();
        // Two vacant bathrooms at 450 and one occupied at 600 give 900 + 600 = 1500. One minus
        // then leaves 450 + 600 = 1050.
        assertEquals("1500", total.getText().toString());
        assertEquals("2", ((TextView) TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.number)).getText().toString());
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.minus).performClick();
        assertEquals("1050", total.getText().toString());
        assertEquals(1050, cartTotalAfterNext());

        main.getSupportFragmentManager().popBackStackImmediate();
        // After coming back, adding a vacant bathroom is expected to give a cart of 450, one
        // vacant bathroom only.
        TestSupport.row(main, "Vacant Bathroom").findViewById(R.id.textview_add).performClick();
        assertEquals(450, cartTotalAfterNext());
    }

    private int cartTotalAfterNext() {
        TestSupport.tap(main, "Next");
        Per_form perForm = TestSupport.onTop(main, Per_form.class);
        TestSupport.waitFor("areas", () -> ((Spinner) perForm.getView().findViewById(R.id.spin_area)).getAdapter() != null);
        int sum = 0;
        // Sums price times quantity over the cart_data argument that Per_form received, for
        // example 450 × 1 + 600 × 1 = 1050.
        for (Object row : (List<?>) perForm.getArguments().getSerializable("cart_data")) {
            sum += ((Cart_Value) row).getPrice() * ((Cart_Value) row).getQuantity();
        }
        return sum;
    }

    @Test
    public void searchFiltersTheCategoriesAndOpensHome() {
        TestSupport.waitForText(main, "Painting");
        main.findViewById(R.id.search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Search_page search = Robolectric.buildActivity(Search_page.class, open).setup().get();
        ((SearchView) search.findViewById(R.id.search_et)).setQuery("PAINT", false);
        TestSupport.waitForText(search, "Painting");
        assertNull(TestSupport.findText(search.getWindow().getDecorView(), "Home Cleaning"));
        TestSupport.tap(search, "Painting");
        Intent result = shadowOf(search).getNextStartedActivity();
        // The search result carries the service id, "2" for Painting. A MainActivity started with
        // that intent opens Home on that category's sub-services.
        assertEquals("2", result.getStringExtra("service_id"));
        MainActivity withHome = Robolectric.buildActivity(MainActivity.class, result).setup().get();
        TestSupport.onTop(withHome, Home.class);
        TestSupport.waitForText(withHome, "Wall Painting");
    }

    @Test
    public void unavailableServiceEmptyChoiceAndNoConnectionAreTold() {
        TestSupport.tap(main, "Pest Control");
        // The toast text is matched exactly as the app spells it.
        TestSupport.waitFor("toast", () -> "Service not avaliable".equals(ShadowToast.getTextOfLatestToast()));
        main.getSupportFragmentManager().popBackStackImmediate();

        TestSupport.tap(main, "Home Cleaning");
        TestSupport.tap(main, "Deep Cleaning");
        TestSupport.onTop(main, Home_deep_cost.class);
        TestSupport.waitForText(main, "Sofa Shampoo");
        TestSupport.tap(main, "Next");
        // Next with no service chosen stays on the list and shows a toast.
        assertEquals("Select atleast one service", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping a category shows the no-internet text and no
        // sub-services. The two pops below first return to the categories.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.tap(main, "Painting");
        TestSupport.waitForText(main, main.getString(R.string.no_internet));
        assertNull(TestSupport.findText(main.getWindow().getDecorView(), "Wall Painting"));
    }
}
