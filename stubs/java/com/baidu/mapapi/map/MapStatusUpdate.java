// Stand-in for the Baidu map SDK's MapStatusUpdate (not served): carries the MapStatus a map is
// moved to.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    public MapStatus getMapStatus() {
        return status;
    }
}
