package dormetec.com.velocity.Utils;

import java.util.ArrayList;
import java.util.List;

import dormetec.com.velocity.Pojo.Home_list;

/**
 * State shared between screens: the loaded categories, which Search_page searches, and the
 * category and sub-service the user is booking, which the forms send with the order.
 */
public class Constants {
    /**
     * Static and mutable, shared by every screen, and lasting only as long as the process.
     */
    public static List<Home_list> homeList = new ArrayList<>();
    /**
     * Both ids are the empty string until a category or sub-service is chosen.
     */
    public static String categoryID = "";
    public static String subCategoryID = "";
}
