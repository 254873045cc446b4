// Stand-in for the Baidu location SDK (com.baidu.location): the listener type the app subclasses.
// LocationClient calls onReceiveLocation on the main thread with each position the device reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
