package N;

import java.util.ArrayList;

/**
 * Index of rectangle items (such as shape anchors). Items are told when they enter and leave it.
 */
public class NZ {
    /** An item kept in the index. */
    public interface Item {
        void rtOnAdd(NZ tree);

        void rtOnRemove(NZ tree);

        /** Base of the item kinds. */
        class EType {
        }
    }

    /** A node of the index that an item may belong to. */
    public static class Node {
    }

    private final ArrayList<Item> items = new ArrayList<Item>();

    public void insert(Item item) {
        items.add(item);
        item.rtOnAdd(this);
    }

    public void delete(Item item) {
        if (items.remove(item)) {
            item.rtOnRemove(this);
        }
    }
}
