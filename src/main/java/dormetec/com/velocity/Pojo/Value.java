package dormetec.com.velocity.Pojo;

import java.io.Serializable;

/**
 * One checked unit of a package: its cost, the count it stands for and its name; add_count, the
 * adapter's running counter, is not kept. It travels in Bundles, so it is Serializable.
 */
public class Value implements Serializable {
    private int cost;
    private int count;
    private String name;

    /**
     * add_count is accepted but never stored, so it is neither kept nor serialized.
     */
    public Value(int cost, int count, int add_count, String name) {
        this.cost = cost;
        this.count = count;
        this.name = name;
    }

    public int getCost() {
        return cost;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
