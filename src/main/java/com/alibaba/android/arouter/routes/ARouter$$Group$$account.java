package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mitalia.classx.account.AccessTokenServiceImpl;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The access-token provider that @Route(path = "/account/accessToken") declares.
    atlas.put("/account/accessToken", RouteMeta.build(RouteType.PROVIDER, AccessTokenServiceImpl.class, "/account/accessToken", "account", null, -1, -2147483648));
  }
}
