// Stand-in for the Baidu map SDK (com.baidu.mapapi): BMapManager, named by the app only as a field
// type it never uses.
package com.baidu.mapapi;

public class BMapManager {
}
