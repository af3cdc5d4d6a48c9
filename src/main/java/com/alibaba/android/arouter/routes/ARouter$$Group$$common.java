/*
 * Registers one activity route in the common group: loadInto puts a single RouteMeta into the
 * caller's atlas map, keyed by the same path it is built with.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mitalia.classx.common.ClassXWebBrowserActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The parameter map declares one extra, url, with code 8, the same declaration used by the
    // home and login routes.
    atlas.put("/common/web/browser", RouteMeta.build(RouteType.ACTIVITY, ClassXWebBrowserActivity.class, "/common/web/browser", "common", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
  }
}
