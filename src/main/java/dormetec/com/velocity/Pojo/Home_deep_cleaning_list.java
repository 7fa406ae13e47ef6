package dormetec.com.velocity.Pojo;

/**
 * A sub-service of a category, such as a house size: its id and its name.
 */
public class Home_deep_cleaning_list {
    /**
     * A plain bean whose fields are null until their setters run.
     */
    private String id;
    private String house_size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouse_size() {
        return house_size;
    }

    public void setHouse_size(String house_size) {
        this.house_size = house_size;
    }
}
