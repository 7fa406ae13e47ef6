package dormetec.com.velocity.Pojo;

/**
 * A service category: its id, its name and the file name of its icon.
 */
public class Home_list {
    private String id;
    private String text;
    /**
     * Holds only the icon's file name. Like the other fields, it is null until set.
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
