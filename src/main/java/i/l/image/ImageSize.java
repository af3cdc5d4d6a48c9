package i.l.image;

/**
 * Just size of image
 * @see i.l.image.ImageSize
 * @see i.l.image.ImageSize#ImageSize(int, int)
 * @see i.l.image.ImageSize#ImageSize(int, int, int)
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize
{

    /**
     * @param width
     * @param height
     */
    public ImageSize(int width, int height)
    {
        // Width, height and rotation are passed to the superclass unchanged, without checks.
        super(width, height);
    }

    /**
     * @param width
     * @param height
     * @param rotation
     */
    public ImageSize(int width, int height, int rotation)
    {
        super(width, height, rotation);
    }
}
