package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.BackgroundInfo;

/**
 * The dynamic panel a page is shown in: the panel's id, the status (state) shown and its
 * background.
 */
public class OCSDynamicPanelInfo {

    public String id;
    public String status;
    public BackgroundInfo backgroundInfo;
}
