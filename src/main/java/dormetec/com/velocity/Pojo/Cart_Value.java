package dormetec.com.velocity.Pojo;

import java.io.Serializable;

/**
 * One cart line: a package name, how many of it and its unit price. It travels in Bundles, so it
 * is Serializable.
 */
public class Cart_Value implements Serializable {
    private String name;
    private int quantity;
    private int price;

    /**
     * There are no setters, so a line is fixed once built. To change it, make a new one.
     */
    public Cart_Value(String name, int quantity, int price) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }
}
