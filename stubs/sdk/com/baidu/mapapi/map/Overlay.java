// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): something BaiduMap.addOverlay put on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
