/*
 * Describes one selectable action: an id, an optional icon, a title and description, a kind, a
 * position, a visibility flag and a tag. Constructors and the *Res setters resolve resource ids
 * through a Context and skip any id of 0. Most setters return the item, so calls can be chained
 * and typed as a subclass without a cast.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    /**
     * Intended values for type. setType stores any int without checking, and type starts at
     * KIND_NORMAL.
     */
    public static final int KIND_NORMAL = 0;
    public static final int KIND_CHECK = 1;
    public static final int KIND_HEADER = 2;

    private int itemId;
    private CharSequence description;
    private Drawable icon;
    private int type;
    /**
     * Stays 0 unless the five-argument constructor or setPosition sets it.
     */
    private int position = 0;
    /**
     * Recorded only by the first and the five-argument constructors. The other constructors and
     * setIconRes leave it 0 or unchanged, so it can differ from icon.
     */
    private int iconResId;
    private CharSequence title;
    private boolean visible = true;
    private Object tag;

    public ActionItem(Context context, int itemId, int iconId,
                      int descriptionId) {
        this.itemId = itemId;
        if (iconId != 0) {
            iconResId = iconId;
            icon = context.getResources().getDrawable(iconId);
        }
        if (descriptionId != 0) {
            // This two-argument getText returns the empty string when the resource is missing. The
            // getText(int) calls used elsewhere throw Resources.NotFoundException instead.
            description = context.getResources().getText(descriptionId, "");
        }
    }

    public ActionItem(Context context, int itemId, Drawable icon, int descriptionId) {
        this.itemId = itemId;
        this.icon = icon;
        if (descriptionId != 0) {
            description = context.getResources().getText(descriptionId);
        }
    }

    public ActionItem(Context context, int itemId, int iconId, CharSequence desc) {
        this.itemId = itemId;
        description = desc;
        if (iconId != 0) {
            icon = context.getResources().getDrawable(iconId);
        }
    }

    public ActionItem(int itemId, Drawable icon, CharSequence desc) {
        this.itemId = itemId;
        this.icon = icon;
        this.description = desc;
    }

    public ActionItem(Context context, int itemId, int iconId,
                      int descriptionId, int position) {
        this.itemId = itemId;

        if (descriptionId != 0) {
            description = context.getResources().getText(descriptionId);
        }

        if (iconId != 0) {
            iconResId = iconId;
            icon = context.getResources().getDrawable(iconId);
        }

        this.position = position;
    }

    /**
     * Get action drawable.
     *
     * @return Drawable
     */
    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Return action ID.
     *
     * @return Action ID
     */
    public int getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Get description.
     *
     * @return description
     */
    public CharSequence getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * T is inferred from the assignment target and the cast is unchecked. Naming a subclass the
     * item is not throws ClassCastException at the caller. The same holds for every setter below
     * that returns T.
     */
    public <T extends ActionItem> T setIconRes(Context context, int iconResId) {
        if (iconResId != 0) {
            icon = context.getResources().getDrawable(iconResId);
        }
        return (T) this;
    }

    public <T extends ActionItem> T setIcon(Drawable icon) {
        this.icon = icon;
        return (T) this;
    }

    public <T extends ActionItem> T setItemId(int id) {
        this.itemId = id;
        return (T) this;
    }

    public <T extends ActionItem> T setVisible(boolean visible) {
        this.visible = visible;
        return (T) this;
    }

    /**
     * Returns nothing, so it cannot sit inside a setter chain.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * An id of 0 keeps the current title. A non-zero id with no resource throws
     * Resources.NotFoundException.
     */
    public <T extends ActionItem> T setTitleRes(Context context, int stringResId) {
        if (stringResId != 0) {
            title = context.getResources().getText(stringResId);
        }
        return (T) this;
    }

    public <T extends ActionItem> T setTitle(CharSequence title) {
        this.title = title;
        return (T) this;
    }

    public <T extends ActionItem> T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public <T extends ActionItem> T setDescriptionRes(Context context, int descriptionId) {
        if (descriptionId != 0) {
            description = context.getResources().getText(descriptionId);
        }
        return (T) this;
    }

    public <T extends ActionItem> T setDescription(CharSequence description) {
        this.description = description;
        return (T) this;
    }

    public <T extends ActionItem> T setPosition(int pos) {
        position = pos;
        return (T) this;
    }

    public static interface OnItemClickListener {
        public void onItemClick(ActionItem item, int position);
    }

}
