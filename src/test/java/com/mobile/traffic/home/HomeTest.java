/*
 * Robolectric tests cover the home tab of MainActivity: the banner gallery with its weather card
 * and ads, the module grid and the screen each module opens with and without a login, the news
 * list with its unread badge, and the bounce of the scroll view. Each test starts MainActivity
 * through startMain from HomeTestSupport, finds the home view, and waits for the adapters that the
 * server's answers fill. It then checks the rendered views and the Intents that nextStarted
 * returns. Loaded data such as weather and appMenus lives in AppDataStore's shared fields, which
 * the tests read and, for the menus, feed back into the adapter.
 */
package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.AppMenuAdapter;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;
import com.mobile.traffic.ui.buy.tickets.BuyTicketActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.custom.CustomPublicActivity;
import com.mobile.traffic.ui.lose.LoseActivity;
import com.mobile.traffic.ui.news.NewsDetailsActivity;
import com.mobile.traffic.ui.news.RealtimeNewsActivity;
import com.mobile.traffic.ui.news.TrafficNewsActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.ui.step.StepNewMainActivity;
import com.mobile.traffic.ui.stu.love.StuLoveAddCardActivity;
import com.mobile.traffic.ui.take.picture.TakepictureActivity;
import com.mobile.traffic.widget.BounceScrollView;
import com.mobile.traffic.widget.DragGridViewOlder;
import com.mobile.traffic.widget.MyGallery;
import com.mobile.traffic.widget.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestSupport {

    @Test
    public void bannerShowsWeatherCardThenServerAdsAndTapOpensThePage() {
        MainActivity main = startMain();
        MyGallery gallery = home(main).findViewById(R.id.gallery);
        // The gallery gets its adapter only after the ads have loaded.
        waitFor("ads", () -> gallery.getAdapter() != null);
        SpinnerAdapter banner = gallery.getAdapter();
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each slot's image view carries its image URL as its tag; the first slot, the weather
            // card, has a tag that is not an ad URL.
            shown[i] = (String) banner.getView(i, null, gallery).findViewById(R.id.image).getTag();
        }
        assertEquals(Arrays.asList("0000", "https://www.traffic-app.example/taxi/images/ad_city.png",
                "https://www.traffic-app.example/taxi/images/ad_tour.png"), Arrays.asList(shown));

        // The first slot shows the weather of 溧阳 that the home tab asks the map service for.
        waitFor("weather", () -> AppDataStore.weather != null);
        View card = banner.getView(0, null, gallery);
        assertEquals("点击查询实时天气", ((TextView) card.findViewById(R.id.text_weather)).getText().toString());
        // The temperature text shows the high first, then the low, joined by a tilde.
        assertEquals("12 ~ 5℃", ((TextView) card.findViewById(R.id.text_temperature)).getText().toString());
        // The weather icon is set from a drawable resource, which shadowOf reports as the resource
        // it was created from.
        assertEquals(R.drawable.icon_weather_cloudy, shadowOf(card.findViewById(R.id.image_weather).getBackground()).getCreatedFromResId());
        assertTrue(((TextView) card.findViewById(R.id.text_city)).getText().toString().startsWith("溧阳市"));

        // Tapping an ad opens Html5Activity with that ad's title and page address.
        banner.getView(1, null, gallery).findViewById(R.id.image).performClick();
        Intent page = nextStarted(main);
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("溧阳城市出行", page.getStringExtra("title"));
        assertEquals("https://www.traffic-app.example/html5/ad/1.html", page.getStringExtra("url"));

        // The weather card's view handed back for the second ad shows just that ad.
        View ad = banner.getView(1, card, gallery);
        assertEquals(View.GONE, ad.findViewById(R.id.text_weather).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.text_city).getVisibility());
        // The weather card's background is cleared from the image so it does not show behind the
        // ad.
        assertNull(ad.findViewById(R.id.image).getBackground());
        ViewGroup dots = ad.findViewById(R.id.layout);
        // One dot per slot, three in all; the dot of the slot shown, position 1, is white and the
        // rest are default.
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? R.drawable.round_white : R.drawable.round_default,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        // The recycled view's tap opens ad 1's page, so the click handler is bound again along
        // with the image.
        ad.findViewById(R.id.image).performClick();
        assertEquals("https://www.traffic-app.example/html5/ad/1.html", nextStarted(main).getStringExtra("url"));
    }

    @Test
    public void menuGridShowsServerModulesAndEachOpensItsScreen() {
        MainActivity main = startMain();
        View home = home(main);
        DragGridViewOlder grid = home.findViewById(R.id.gridView);
        waitFor("menus", () -> grid.getAdapter() != null);
        // Seven modules are shown, then 更多 as the eighth item.
        assertEquals(Arrays.asList("出租车电召", "汽车购票", "定制公交", "步行秘书", "学生关爱", "随手拍", "失物招领", "更多"), names(grid));
        ImageView customPic = home.findViewById(R.id.custom_pic);
        assertEquals(View.VISIBLE, customPic.getVisibility());
        // The custom picture is shown, and its tag holds the image address.
        assertEquals("https://www.traffic-app.example/taxi/images/custom_pic.png", customPic.getTag());

        // A shorter list shows just its items.
        ((AppMenuAdapter) grid.getAdapter()).setData(AppDataStore.appMenus.subList(0, 3));
        assertEquals(Arrays.asList("出租车电召", "汽车购票", "定制公交"), names(grid));
        ((AppMenuAdapter) grid.getAdapter()).setData(AppDataStore.appMenus);

        // Tapping 更多 at position 7 opens the grid out to all 18 modules, the last of them 路况资讯.
        grid.performItemClick(null, 7, 7);
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals("路况资讯", names(grid).get(17));
        // Started Intents are drained so each check below sees only the Intent from its own tap.
        while (nextStarted(main) != null) {
            // what the start itself opened (the permission request)
        }

        // Module ids map to the screen each should open; bus and plane_search share
        // H5NoTitleActivity, while three search modules share Html5Activity.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("taxi", TaxiActivity.class);
        screens.put("long_bus", BuyTicketActivity.class);
        screens.put("customer_bus", CustomPublicActivity.class);
        screens.put("walk", StepNewMainActivity.class);
        screens.put("student_care", StuLoveAddCardActivity.class);
        screens.put("photo", TakepictureActivity.class);
        screens.put("lost_search", LoseActivity.class);
        screens.put("news", RealtimeNewsActivity.class);
        screens.put("bus", H5NoTitleActivity.class);
        screens.put("plane_search", H5NoTitleActivity.class);
        screens.put("interesting_search", Html5Activity.class);
        screens.put("repair_search", Html5Activity.class);
        screens.put("driver_school_search", Html5Activity.class);
        screens.put("tour_bus", Html5TravelActivity.class);
        screens.put("50", TrafficNewsActivity.class);
        // While signed out, these modules open LoginActivity instead of their own screen.
        List<String> loginFirst = Arrays.asList("customer_bus", "lost_search", "walk", "student_care", "photo", "tour_bus", "bus");
        // The grid is walked twice: signed out, then after user 1 logs in.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) {
                logIn("1", "13800000001", "张三");
            }
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                AppMenuBean menu = (AppMenuBean) grid.getAdapter().getItem(i);
                String id = menu.getModuleId();
                if (id.equals("more")) {
                    // The more item is skipped because tapping it changes the grid rather than
                    // opening a screen.
                    continue;
                }
                grid.performItemClick(null, i, i);
                Intent next = nextStarted(main);
                if (id.equals("train")) {
                    // train opens nothing and only shows a not-yet-available toast.
                    assertNull(next);
                    assertEquals("暂未开通！", lastToast());
                } else if (id.equals("tour")) {
                    // tour hands its href to another app with ACTION_VIEW.
                    assertEquals(Intent.ACTION_VIEW, next.getAction());
                    assertEquals(menu.getHref(), next.getDataString());
                } else {
                    Class<?> expected = !loggedIn && loginFirst.contains(id) ? LoginActivity.class : screens.get(id);
                    // The module id is the assert message, so a failure names the module that
                    // opened the wrong screen.
                    assertEquals(id, expected.getName(), next.getComponent().getClassName());
                    if (next.hasExtra("title")) {
                        // Where a title extra is passed, it is the module's name.
                        assertEquals(id, menu.getModuleName(), next.getStringExtra("title"));
                    }
                }
            }
        }
    }

    @Test
    public void newsListAndUnreadBadgeComeFromTheServer() {
        // The login comes before the start, so the home tab loads the signed-in user's news and
        // unread count.
        logIn("1", "13800000001", "张三");
        MainActivity main = startMain();
        View home = home(main);
        MyListView list = home.findViewById(R.id.listview);
        waitFor("news", () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.newsLayout).getVisibility());
        // The server's list gives five news items.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("溧阳至南京城际公交下月开通", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
        // Chosen from the keyboard, an item opens its article as a tap on its row does.
        while (nextStarted(main) != null) {
            // what the start itself opened (the permission request)
        }
        list.performItemClick(first, 0, 0);
        Intent article = nextStarted(main);
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("溧阳至南京城际公交下月开通", article.getStringExtra("title"));
        assertEquals("https://www.traffic-app.example/html5/news/1-1.html", article.getStringExtra("link"));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The unread badge arrives as a single notification whose number is 2 and whose text
        // includes that count.
        waitFor("badge", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification badge = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(2, badge.number);
        assertTrue(badge.extras.getString(Notification.EXTRA_TEXT).contains("2"));
    }

    @Test
    public void dragAtTheTopPullsTheHomeContentAndTheReleasePutsItBack() {
        MainActivity main = startMain();
        View home = home(main);
        // The news area must be visible before its title can be laid out and measured.
        waitFor("news area", () -> home.findViewById(R.id.newsLayout).getVisibility() == View.VISIBLE);
        BounceScrollView scroll = home.findViewById(R.id.scrollview);
        View content = scroll.getChildAt(0);
        View title = home.findViewById(R.id.text_news);
        // Positions are only valid once layout has given the title a height.
        waitFor("layout", () -> title.getHeight() > 0);
        int[] at = new int[2], origin = new int[2];
        title.getLocationInWindow(at);
        scroll.getLocationInWindow(origin);
        // The touch point is 10 pixels inside the title's top-left corner, in the scroll view's
        // coordinates.
        float x = at[0] - origin[0] + 10, y = at[1] - origin[1] + 10;
        int top = content.getTop();
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A first move at the same y sets where the drag starts from.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 40, 0));
        // A 40-pixel pull at the top moves the content down by half of it, 20 pixels.
        assertEquals(top + 20, content.getTop());
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 40, 0));
        // On release the content goes back to where it started.
        assertEquals(top, content.getTop());

        // A slow drag away from the edges, then a new one at the top: its first move doesn't jump.
        scroll.scrollTo(0, 100);
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, y - 44, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y - 44, 0));
        scroll.scrollTo(0, 0);
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_DOWN, x, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_MOVE, x, y, 0));
        // A new drag at the top with no movement leaves the content in place, so nothing left from
        // the earlier drag shifts it.
        assertEquals(top, content.getTop());
    }

    private static List<String> names(DragGridViewOlder grid) {
        // Each item is rendered through the adapter's getView, so the names do not depend on which
        // grid cells have been laid out.
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text)).getText().toString();
        }
        return Arrays.asList(names);
    }
}
