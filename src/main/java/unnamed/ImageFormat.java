/*
 * The four image formats JPG, GIF, PNG and BMP, as constants.
 */
package unnamed;

public enum ImageFormat {
    JPG,
    GIF,
    PNG,
    BMP
}
