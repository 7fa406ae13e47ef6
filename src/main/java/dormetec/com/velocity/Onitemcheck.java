package dormetec.com.velocity;

import dormetec.com.velocity.Pojo.Value;

/**
 * Callbacks for an item being checked or unchecked, and for reporting a count.
 */
public interface Onitemcheck {

    public void itemcheck(Value data);
    public void itemuncheck(Value data);
    public void getcount(int count);

}
