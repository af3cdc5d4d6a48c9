/*
 * Lists three group names, each mapped to the class whose loadInto fills that group; each name
 * must equal the group string its class passes to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("account", ARouter$$Group$$account.class);
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("main", ARouter$$Group$$main.class);
  }
}
