package lib.common.selector;

import java.util.ArrayList;

import app.image.model.ImageItem;

/**
 * One album of the device: its name, how many pictures it holds and those pictures.
 */
public class ImageFolder {
    public String name;
    public int imageCount;
    public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
}
