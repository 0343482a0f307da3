package II;

/**
 * A growing list of ints.
 */
public class E_2 {
    private int[] data = new int[0];
    private int size;

    /**
     * Makes room for capacity values.
     */
    public void realloc(int capacity) {
        if (capacity > data.length)
            data = java.util.Arrays.copyOf(data, capacity);
    }

    public void add(int value) {
        if (size == data.length)
            realloc(Math.max(size + 1, size * 2));
        data[size++] = value;
    }

    /**
     * Cuts the array down to the values held.
     */
    public void shrink() {
        if (size < data.length)
            data = java.util.Arrays.copyOf(data, size);
    }

    /**
     * The array holding the values; its length is the capacity, which equals the number of values
     * after shrink.
     */
    public int[] getArray() {
        return data;
    }
}
