// Stand-in for the Baidu search SDK's WalkingRouteResult; no screen asks for one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
