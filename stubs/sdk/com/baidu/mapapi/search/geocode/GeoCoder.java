// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): GeoCoder, named by the app
// only as the type of a field that stays null.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
