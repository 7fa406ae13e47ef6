package dormetec.com.velocity.Pojo;

/**
 * A searchable service: its title and its category id.
 */
public class Menu_list {
    private String title;
    /**
     * This is the category id, not an id of the service itself. It is null until set.
     */
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
