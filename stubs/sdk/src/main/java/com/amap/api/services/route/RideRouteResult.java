// Stand-in for the AMap search SDK (not the vendor's code): the stand-in RouteSearch plans no ride routes.
package com.amap.api.services.route;

public class RideRouteResult {
}
