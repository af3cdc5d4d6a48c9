// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// a hybrid (web) package: its config (null when the package isn't known), where it is online and
// (never here: nothing is downloaded) locally.
package com.quavivik.doraemon.model;

public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {
    private final HJKitHybridPackageConfig packageConfig;
    private final String baseOnlineUrl;
    private final String mainOnlineUrl;

    public HJKitHybridAssembledResourceModel(HJKitResource resource, HJKitHybridPackageConfig packageConfig,
            String baseOnlineUrl, String mainOnlineUrl) {
        super(resource);
        this.packageConfig = packageConfig;
        this.baseOnlineUrl = baseOnlineUrl;
        this.mainOnlineUrl = mainOnlineUrl;
    }

    public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
        return packageConfig;
    }

    /** No local copy is kept, so a known package is always loaded online. */
    public boolean isMustOnline() {
        return true;
    }

    public String getMainPagePath() {
        return "";
    }

    public String getBaseLocalPath() {
        return "";
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public String getMainOnlineUrl() {
        return mainOnlineUrl;
    }
}
