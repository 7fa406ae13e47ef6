package dormetec.com.velocity;

/**
 * Told which package a radio list has selected: its price, its count and its heading.
 */
public interface Radioprice {

    /**
     * price arrives as text, and count is the selected package's count.
     */
    void onRadioClicked(String price, int count, String heading);
}
