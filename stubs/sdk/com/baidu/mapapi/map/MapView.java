// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): MapView, a plain ViewGroup that can be
// inflated from a layout. It draws no map; it owns one BaiduMap, which keeps what the app puts on
// the map. A shown InfoWindow's view is added as a child of this view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }
}
