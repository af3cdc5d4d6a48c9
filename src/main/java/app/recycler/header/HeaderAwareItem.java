package app.recycler.header;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Other view types in the same adapter must avoid -99 and -100.
 */
public abstract class HeaderAwareItem implements SectionEntity {
    // Header items report view type -99, all other items -100.
    @Override
    public int getItemType() {
        if (isHeader()) return -99;

        return -100;
    }
}
