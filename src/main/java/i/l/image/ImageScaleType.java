package i.l.image;

/**
 * 对应 ImageScaleType，提供 build 方法
 */
public enum ImageScaleType
{
    /**
     * {@link i.l.image.ImageScaleType} NONE
     */
    NONE,
    /**
     * {@link i.l.image.ImageScaleType} NONE_SAFE
     */
    NONE_SAFE,
    /**
     * {@link i.l.image.ImageScaleType} IN_SAMPLE_POWER_OF_2
     */
    IN_SAMPLE_POWER_OF_2,
    /**
     * {@link i.l.image.ImageScaleType}   IN_SAMPLE_INT
     */
    IN_SAMPLE_INT,
    /**
     * {@link i.l.image.ImageScaleType} EXACTLY
     */
    EXACTLY,
    /**
     * {@link i.l.image.ImageScaleType}  EXACTLY_STRETCHED
     */
    EXACTLY_STRETCHED;

    /**
     * get origin ImageScaleType of the library from {@link ImageScaleType}param
     *
     * @param scaleType
     * @return
     */
    public com.nostra13.universalimageloader.core.assist.ImageScaleType build(ImageScaleType scaleType)
    {
        // Switches on the argument, not on this; a null argument throws NullPointerException.
        // Every constant has a case, so the NONE default is reached only if a constant is added
        // without one.
        switch (scaleType)
        {
            case NONE:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE;
            case NONE_SAFE:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE;
            case IN_SAMPLE_POWER_OF_2:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2;
            case IN_SAMPLE_INT:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT;
            case EXACTLY:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY;
            case EXACTLY_STRETCHED:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED;
            default:
                return com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE;
        }
    }
}
