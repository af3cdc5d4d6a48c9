package com.quavivik.supermenu;

/**
 * Switches and resources of the word menu, set by the screens that show selectable text.
 */
public class DefaultOption {
    public static boolean enable = true;
    public static boolean longClickEnable = true;
    public static boolean showLangBox = true;
    public static boolean showDetailEntry = true;
    /**
     * Language of the text when it is not mostly Chinese: "en", "jp", "kr", "cn", "fr", "es", "de".
     */
    public static String privateLanguage = "en";
    /**
     * Id of the action menu view inside a dictionary page; 0 for none.
     */
    public static int actionMenuId = 0;
    public static int layout_pager_item = R.layout.supermenu_pager_item;
    public static int layout_pager_item_word = R.layout.supermenu_pager_item_word;
}
