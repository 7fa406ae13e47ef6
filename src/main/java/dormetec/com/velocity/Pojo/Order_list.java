/*
 * Plain holder for one order row, filled through setters and read through getters; all four fields
 * are Strings and stay null until set.
 */
package dormetec.com.velocity.Pojo;

/**
 * An order row of the admin's order lists: service, customer mobile, date and address.
 */
public class Order_list {
    private String service_name;
    private String mobile;
    /**
     * Kept exactly as given; no parsing or formatting is applied here.
     */
    private String date;
    private String address;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
