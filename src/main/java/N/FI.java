package N;

import java.awt.Image;

/**
 * Icon: an image drawn at its own size.
 */
public class FI {
    final Image image;

    public FI(Image image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth(null);
    }

    public int getHeight() {
        return image.getHeight(null);
    }
}
