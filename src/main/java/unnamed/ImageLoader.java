/*
 * Loads an image through the static load method, which never returns null: a missing file, a read
 * error or an undecodable file all give a 1x1 transparent image.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import ro.prinezo.utils.noarch.Logger;

/**
 * An image read from a file; a missing or unreadable file gives a blank placeholder.
 */
public final class ImageLoader {

    public final BufferedImage image;

    private ImageLoader(BufferedImage image) {
        this.image = image;
    }

    public static ImageLoader load(String path) {
        File file = new File(path);
        if (file.isFile()) {
            try {
                BufferedImage img = ImageIO.read(file);
                // ImageIO.read returns null, not an exception, when no reader handles the file's
                // format.
                if (img != null) {
                    return new ImageLoader(img);
                }
            } catch (IOException e) {
                // The error is only logged, and control falls through to the placeholder.
                Logger.logException(ImageLoader.class.getName(), e);
            }
        }
        return new ImageLoader(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
    }
}
