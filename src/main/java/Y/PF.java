package Y;

/**
 * An object that shows a text.
 */
public interface PF {
    String getText();

    void setText(String text);
}
