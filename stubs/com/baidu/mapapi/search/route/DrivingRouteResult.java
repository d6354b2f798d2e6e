// Stand-in for the Baidu search SDK's DrivingRouteResult; no screen asks for one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
