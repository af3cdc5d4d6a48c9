package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.TranslateInfo;

/**
 * A view placed in a dictionary page as its action menu (DefaultOption.actionMenuId); it is told
 * which entry of the word the page shows.
 */
public interface IActionMenuProtocol {
    void onShow(TranslateInfo.DataBean dataBean, int position);
}
