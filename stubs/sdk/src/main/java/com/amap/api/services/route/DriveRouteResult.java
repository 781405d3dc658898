// Stand-in for the AMap search SDK (not the vendor's code): the paths found for a driving query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private List<DrivePath> paths = new ArrayList<>();
    private RouteSearch.DriveRouteQuery driveQuery;

    public List<DrivePath> getPaths() { return paths; }
    public void setPaths(List<DrivePath> paths) { this.paths = paths; }
    public RouteSearch.DriveRouteQuery getDriveQuery() { return driveQuery; }
    public void setDriveQuery(RouteSearch.DriveRouteQuery driveQuery) { this.driveQuery = driveQuery; }
}
