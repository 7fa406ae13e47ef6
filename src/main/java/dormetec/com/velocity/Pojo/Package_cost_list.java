package dormetec.com.velocity.Pojo;

/**
 * A priced package. price is a plain integer string; discount stays null when there is none; the
 * description holds "/"-separated detail lines, of which the first three are also the options.
 */
public class Package_cost_list {
    private String heading;
    /**
     * Kept as text, so parse it before doing arithmetic: "1200" becomes 1200.
     */
    private String price;
    /**
     * Null, not an empty string, marks "no discount", so test for null before using it.
     */
    private String discount;
    /**
     * Splitting "a/b/c/d" on "/" gives four detail lines, and the first three match option1 to
     * option3.
     */
    private String description;
    private String option1;
    private String option2;
    private String option3;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }
}
