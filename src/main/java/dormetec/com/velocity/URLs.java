/*
 * Holds the web-service addresses as string constants, used by screens such as TrackActivity. Each
 * API endpoint is ROOT_URL plus a PHP script name, some with a methodName query. Two separate
 * bases point at uploaded images.
 */
package dormetec.com.velocity;

public class URLs {

    /**
     * Ends in a slash because every endpoint below appends a script name directly; for example,
     * ORDER_HISTORY is this root followed by order_history.php.
     */
    public static final  String ROOT_URL="https://www.homeservice.example/api/ws/";
    public static final String GET_ALL_SERVICES = ROOT_URL+"service_details.php";
    public static final String GET_SUB_GROUP = ROOT_URL+"sub_service_details.php";
    public static final String GET_SUB_SUB_GROUP = ROOT_URL+"sub_sub_service.php";
    public static final String GET_SUB_SUB_RADIO_SERVICE = ROOT_URL+"sub_serv_tot_details.php";
    public static final String ORDER_HISTORY = ROOT_URL+"order_history.php";
    public static final String USER_DETAILS = ROOT_URL + "user_detail.php";
    public static final String LOGIN = ROOT_URL + "login.php";
    public static final String FORGOT_PASSWORD = ROOT_URL + "forgot_password.php";
    public static final String PLACE_ORDER = ROOT_URL + "place_order.php";
    public static final String AREA_NAME = ROOT_URL + "service_location.php";
    /**
     * The image bases are written out rather than built from ROOT_URL, and they omit the www
     * prefix, so a host change must edit them separately.
     */
    public static final String IMG_URL = "https://homeservice.example/uploads/category_image/";
    public static final String SERVICE_IMG_URL = "https://homeservice.example/uploads/";
    public static final String REGISTER = ROOT_URL + "register.php";
    public static final String GET_CATEGORY = ROOT_URL + "main_service_details.php";
    public static final String APPLY_COUPON = ROOT_URL + "apply_coupon.php";
    public static final String UPDATE_ORDER_STATUS = ROOT_URL + "change_order_status.php";
    public static final String VIEW_COUPONS = ROOT_URL + "view_coupons.php";
    public static final String FETCH_OPT = ROOT_URL + "fetch_otp.php";
    /**
     * OTP_VERIFY, FORM_SUBMIT and OTP_LINK share post_method.php and differ only in their
     * methodName query value.
     */
    public static final String OTP_VERIFY = ROOT_URL + "post_method.php?methodName=otp_verification";
    /**
     * TrackActivity polls this with an order_id parameter and reads order_status from the reply.
     */
    public static final String FETCH_ORDER_STAUS = ROOT_URL + "fetch_order_and_payment_status.php";
    public static final String OFFSET_SERVICE_SEARCH = ROOT_URL + "service_details_search.php";
    public static final String FORM_SUBMIT = ROOT_URL + "post_method.php?methodName=mail_final";
    public static final String GET_SERVICE_AVAILABILITY = ROOT_URL + "get_service_availability.php";
    public static final String OTP_LINK = ROOT_URL + "post_method.php?methodName=customer_login";
    public static final String FETCH_LOGIN_OTP = ROOT_URL + "fetch_login_otp.php";
    public static final String LOGIN_WITH_OTP = ROOT_URL + "login_with_otp.php";
}
