package com.mobile.traffic.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.gson.reflect.TypeToken;
import com.mobile.traffic.R;
import com.mobile.traffic.adapter.AppMenuAdapter;
import com.mobile.traffic.adapter.HomeNewsAdapter;
import com.mobile.traffic.adapter.WeatherBannerAdapter;
import com.mobile.traffic.baidupush.PushNotificationBuilder;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.bean.CountNewsDto;
import com.mobile.traffic.bean.FirstAd;
import com.mobile.traffic.bean.NewsBean;
import com.mobile.traffic.bean.WeatherBean;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.loadimage.ImageLoader;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;
import com.mobile.traffic.ui.buy.tickets.AddPassenger;
import com.mobile.traffic.ui.buy.tickets.BuyTicketActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5NoTitleActivity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.center.MyCenterActivity;
import com.mobile.traffic.ui.custom.CustomPublicActivity;
import com.mobile.traffic.ui.lose.LoseActivity;
import com.mobile.traffic.ui.news.NewsDetailsActivity;
import com.mobile.traffic.ui.news.RealtimeNewsActivity;
import com.mobile.traffic.ui.news.TrafficNewsActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.ui.step.StepNewMainActivity;
import com.mobile.traffic.ui.stu.love.StuLoveAddCardActivity;
import com.mobile.traffic.ui.take.picture.TakepictureActivity;
import com.mobile.traffic.utils.ApiResponse;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.BadgeHelper;
import com.mobile.traffic.utils.HttpUtils;
import com.mobile.traffic.utils.JsonResponseCallback;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.BounceScrollView;
import com.mobile.traffic.widget.DragGridViewOlder;
import com.mobile.traffic.widget.MyGallery;
import com.mobile.traffic.widget.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import badge.BadgeUtils;
import okhttp3.Call;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HomeFragment";
	/**
	 * 离线消息数量
	 */
	private static final int MSG_NEWS_COUNT = 105;
	private View rootView;

	// 滚动展示的图片
	private MyGallery gallery;
	// 服务请求工具类
	NetworkService dataLoader;
	List<FirstAd> adList;
	// 存放资讯数据实体
	private List<NewsBean> newsList;
	private List<NewsBean> hotNewsList;
	// 滚动图片适配器
	WeatherBannerAdapter galleryAdapter;
	// 菜单适配器
	AppMenuAdapter gridAdapter;
	// 自定义拖动效果的GridView
	private DragGridViewOlder gridView;
	// 菜单滚动ScrollView
	private BounceScrollView scrollView;
	// 存放菜单项
	private List<AppMenuBean> menuList;
	// 最新资讯列表
	private MyListView newsListView;
	// 热门资讯列表
	private MyListView hotNewsListView;
	// 资讯数据适配器
	HomeNewsAdapter newsAdapter;

	HomeNewsAdapter hotNewsAdapter;

	private TextView headerText;

	private TextView subtitleText;
	// 欢迎区域
	private TextView welcomeText;
	// 头像区域
	private ImageView titleImage;
	// 右侧文字图标
	private ImageView rightTextImage;
	// 下方新闻列表区域
	private LinearLayout newsLayout;

	private LinearLayout menuLayout;
	// 自定义图片
	private ImageView customPicView;
	// 离线消息数量对象
	BadgeHelper badgeHelper;

	private boolean isGridCollapsed = true;

	// 在主线程中刷新界面数据
	@SuppressLint("NewApi")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// 设置滚动图片适配器
				setupGalleryAdapter();
				break;
			case 102:
				// 设置主菜单适配器
				setupGridAdapter();
				break;
			case 103:
				// 设置最新资讯适配器
				setupNewsAdapter();
				break;
			case 104:
				// 设置热点资讯适配器
				setupHotNewsAdapter();
				break;
			case MSG_NEWS_COUNT:
				CountNewsDto countNewsDto  = (CountNewsDto) msg.obj;
				
				if(countNewsDto!=null){
					
					Integer count = countNewsDto.getTotalCount();
                    badgeHelper.setBadgeNumber(count);

                    if(count > 0) {
                        // 显示
                        BadgeUtils.showBadge(getActivity(),count);

                    }else {

                        BadgeUtils.clearBadge(getActivity());

                    }
				}
				break;

			default:
				break;
			}
		}
	};

	// 回调接口
	DataCallback weatherCallback = new DataCallback() {
		@Override
		public void onResult(Object obj) {
			if (obj != null) {
				AppDataStore.weather = (WeatherBean) obj;
				// 天气到达后刷新滚动图片，首个位置显示天气
				messageHandler.sendEmptyMessage(101);
			}
		}
	};
	DataCallback callback = new DataCallback() {
		@Override
		public void onResult(Object obj) {
		}
	};

	private void loadHotNews() {
		StringBuilder urlNews = new StringBuilder();
		urlNews.append("?pageIndex=").append("0").append("&pageCount=");
		urlNews.append("5").append("&newsType=").append("2");
		TypeToken type = new TypeToken<List<NewsBean>>() {
		};
		JsonResponseCallback newsCallback = new JsonResponseCallback<List<NewsBean>>(
				type) {

			@Override
			public void onResult(Call call,
					ApiResponse<List<NewsBean>> response) {
				// response.getRetCode() == 0 表示 返回正常
				if (response.getRetCode() == 0) {
					hotNewsList = response.getResult();

					AppDataStore.bannerNews.clear();
					AppDataStore.bannerNews.addAll(hotNewsList);

					messageHandler.sendEmptyMessage(104);
				}
			}
		};
		HttpUtils.enqueueRequest(getContext(), "http://news.example/interface/api.php"
				+ urlNews.toString(), "", "GET", newsCallback);
	}

	private void initPush() {
		String phone = AppDataStore.getPhone(getActivity());
		if (phone != null && phone.length() > 0) {
			String apiKey = AppUtils.getMetaDataString(getContext(), "api_key");
			PushSettings.enableDebugMode(getActivity(), true);
			// 以apikey的方式登录
			PushManager.startWork(getContext(), 0, apiKey);

			Log.i(TAG,
					"name=2131493048,icon=2131296571,title=2131296578,text=2131296576,NotificationSound="
							+ Uri.withAppendedPath(
									MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
									"6").toString());
			PushNotificationBuilder b = new PushNotificationBuilder(
					R.layout.notification_custom_builder,
					R.id.notification_icon, R.id.notification_title,
					R.id.notification_text, R.id.notification_time);
			b.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

			b.setNotificationDefaults(Notification.DEFAULT_VIBRATE);

			if (Build.VERSION.SDK_INT < 21) {
				ApplicationInfo info = getActivity().getApplicationInfo();
				b.setStatusbarIcon(info.icon);
			} else {
				b.setStatusbarIcon(R.drawable.app_icon_notif_status);
			}
			b.setLayoutDrawable(R.drawable.app_icon);
			
			PushManager.setDefaultNotificationBuilder(getContext(), b);
		}
	}

	private void applyMenuModules(List<AppMenuBean> menuList) {
		Iterator<AppMenuBean> it = menuList.iterator();
		while (it.hasNext()) {
			AppMenuBean menu = it.next();
			if (this.getResources().getString(R.string.news_id)
					.equals(menu.getModuleId())) {
				// 先显示资讯区域
				this.newsLayout.setVisibility(View.VISIBLE);
			} else if (this.getResources().getString(R.string.custom_pic_id)
					.equals(menu.getModuleId())) {
				// 图片高度限制
				int menuHeight = getResources().getDisplayMetrics().heightPixels;
				customPicView.setMaxHeight(menuHeight);
				ImageLoader imageLoader = ImageLoader.getInstance();
				customPicView.setTag(menu.getHref());
				customPicView.setVisibility(View.VISIBLE);
				imageLoader.display(menu.getHref(), customPicView);
				it.remove();
				break;
			}
		}
	}

	/**
	 * 创建视图、数据的初始化显示
	 */
	private void initViews() {

		this.gallery = (MyGallery) rootView.findViewById(R.id.gallery);
		this.dataLoader = NetworkService.getInstance(getActivity());
		this.gridView = (DragGridViewOlder) rootView.findViewById(R.id.gridView);
		this.scrollView = (BounceScrollView) rootView
				.findViewById(R.id.scrollview);

		this.gridView.setScrollView(scrollView);
		this.gridView.setFocusable(false);

		this.newsListView = (MyListView) rootView.findViewById(R.id.listview);
		this.newsListView.setFocusable(false);

		this.welcomeText = (TextView) rootView.findViewById(R.id.text_welcome);

		this.titleImage = (ImageView) rootView.findViewById(R.id.title_image);
		this.titleImage.setOnClickListener(this);
		this.rightTextImage = (ImageView) rootView.findViewById(R.id.right_text);
		this.rightTextImage.setOnClickListener(this);

		this.newsLayout = (LinearLayout) rootView.findViewById(R.id.newsLayout);

		this.customPicView = (ImageView) rootView.findViewById(R.id.custom_pic);

        // 设置离线消息
        badgeHelper = new BadgeHelper(getActivity())
                    .setType(1)
                    .setFlags(false,true)
                    // 设置偏移量
                    .setOffset(-60,0,0,10);

        //关联圆点到需要显示的控件上
        badgeHelper.attachTo(rightTextImage);
        badgeHelper.setBadgeNumber(0);

		this.newsList = new ArrayList<NewsBean>();
		this.hotNewsList = new ArrayList<NewsBean>();
		this.menuList = new ArrayList<AppMenuBean>();

		this.newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(),
						NewsDetailsActivity.class);
				it.putExtra("title", AppDataStore.latestNews.get(position).getTitle());
				it.putExtra("link", AppDataStore.latestNews.get(position).getHref());
				startActivity(it);
			}
		});

		if (AppDataStore.firstAds.size() == 0) {
			loadAds();
		} else {
			setupGalleryAdapter();
		}
		if (AppDataStore.appMenus.size() == 0) {
			loadMenu();
		} else {
			setupGridAdapter();
		}
		if (AppDataStore.latestNews.size() == 0) {
			loadNews();
		} else {
			setupNewsAdapter();
		}

		AppDataStore.taxiPlaceEdited = "0";

	}

	/**
	 * 滚动图片适配器
	 */
	private void setupGalleryAdapter() {
		galleryAdapter = new WeatherBannerAdapter(getActivity(),
				AppDataStore.firstAds);
		gallery.setAdapter(galleryAdapter);
	}

	/**
	 * 主菜单适配器
	 */
	private void setupGridAdapter() {
		gridView.setItems(AppDataStore.appMenus);
		int gridSize = AppDataStore.appMenus.size() <= 8 ? AppDataStore.appMenus
				.size() : 8;
		gridAdapter = new AppMenuAdapter(getActivity(), AppDataStore.appMenus,
				gridSize);
		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AppDataStore.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.taxi_id))) {
					Intent taxiIntent = new Intent(getActivity(),
							TaxiActivity.class);
					startActivity(taxiIntent);

				} else if (AppDataStore.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.long_bus_id))) {

					Intent it = new Intent(getActivity(),
							BuyTicketActivity.class);
					AppDataStore.clearTicketEnd = true;
					startActivity(it);

				} else if (AppDataStore.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.news_id))) {
					Intent it = new Intent(getActivity(),
							RealtimeNewsActivity.class);
					it.putExtra("title",
							AppDataStore.appMenus.get(position).getModuleName());
					startActivity(it);

				} else if (AppDataStore.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.customer_bus_id))) {

					if (TextUtils.isEmpty(AppDataStore
							.getEncodedPhone(getActivity()))) {
						Intent it = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it);
					} else {

						if (AppDataStore.appMenus.get(position).getHref()
								.equals("0")) {
							ToastUtils.showToast(getActivity(), "此功能暂未开通，敬请期待！",
									Toast.LENGTH_SHORT);
						} else {

							Intent it = new Intent(getActivity(),
									CustomPublicActivity.class);
							startActivity(it);
						}
					}

				} else if (AppDataStore.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.lost_search_id))) {

					if (TextUtils.isEmpty(AppDataStore
							.getEncodedPhone(getActivity()))) {
						Intent it = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(getActivity(),
								LoseActivity.class);
						startActivity(it);
					}

				} else if (AppDataStore.appMenus.get(position).getModuleId()
						.equals(HomeFragment.this.getResources().getString(R.string.walk_id))) {

                    if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(getActivity(),
                                StepNewMainActivity.class);

                        it.putExtra("title", AppDataStore.appMenus.get(position)
                                .getModuleName());

                        startActivity(it);

                    }
                }else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.interesting_search_id))) {

					Intent it = new Intent(getActivity(), Html5Activity.class);
					it.putExtra("title",
							AppDataStore.appMenus.get(position).getModuleName());
					it.putExtra(
							"canShare",
							((1 == AppDataStore.appMenus.get(position)
									.getForwardEnable()) ? true : false));
					it.putExtra("url",
							AppDataStore.appMenus.get(position).getHref()
									+ "?longitude="
									+ AppDataStore.longitude
									+ "&latitude=" + AppDataStore.latitude);
					startActivity(it);

				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.bus_id))) {

					if (AppDataStore.appMenus.get(position).getHref()
							.equals("0")) {
						ToastUtils.showToast(getActivity(), "暂未开通！",
								Toast.LENGTH_SHORT);
					} else {

						if (TextUtils.isEmpty(AppDataStore
								.getEncodedPhone(getActivity()))) {
							Intent it = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(it);
						} else {

							if (!PermissionUtils
									.requestPermission(getActivity(),
											AppConstants.PermissionType.LOCATION)) {
								return;
							}

							StringUtils.isEmpty(AppDataStore.longitude);

							String url = AppDataStore.appMenus.get(position)
									.getHref();
							String longitude = AppDataStore.longitude;
							String latitude = AppDataStore.latitude;

							String phone = AppDataStore
									.getEncryptedPhone(getActivity());
							String version = MainActivity.appVersionName;

							Intent it = new Intent(getActivity(),
									H5NoTitleActivity.class);
							it.putExtra("title", AppDataStore.appMenus.get(position)
									.getModuleName());
							String loadUrl = url + "?longitude=" + longitude
									+ "&latitude=" + latitude + "&phone=" + phone
									+ "&version=" + version;
							it.putExtra("url", loadUrl);
							startActivity(it);
						}
					}

				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.train_id))) {
					if (AppDataStore.appMenus.get(position).getHref()
							.equals("0")) {
						ToastUtils.showToast(getActivity(), "暂未开通！",
								Toast.LENGTH_SHORT);
					} else {
						Intent it = new Intent(getActivity(),
								H5NoTitleActivity.class);
						it.putExtra("title",
								AppDataStore.appMenus.get(position)
										.getModuleName());
						it.putExtra("url",
								AppDataStore.appMenus.get(position).getHref());
						startActivity(it);
					}
				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.plane_search_id))) {

					if (AppDataStore.appMenus.get(position).getHref()
							.equals("0")) {
						ToastUtils.showToast(getActivity(), "暂未开通！",
								Toast.LENGTH_SHORT);
					} else {
						Intent it = new Intent(getActivity(),
								H5NoTitleActivity.class);
						it.putExtra("title",
								AppDataStore.appMenus.get(position)
										.getModuleName());
						String loadUrl = AppDataStore.appMenus.get(position).getHref();
						it.putExtra("url", loadUrl);
						startActivity(it);
					}

				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.student_care_id))) {

					if (TextUtils.isEmpty(AppDataStore
							.getEncodedPhone(getActivity()))) {
						Intent it = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it);
					} else {
						if (AppDataStore.appMenus.get(position).getHref()
								.equals("0")) {
							ToastUtils.showToast(getActivity(), "暂未开通！",
									Toast.LENGTH_SHORT);
						} else {

							Intent it = new Intent(getActivity(),
									StuLoveAddCardActivity.class);
							startActivity(it);
						}
					}
				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.photo_id))) {

					if (TextUtils.isEmpty(AppDataStore
							.getEncodedPhone(getActivity()))) {
						Intent it = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(it);
					} else {

						Intent it = new Intent(getActivity(),
								TakepictureActivity.class);
						startActivity(it);
					}
				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.repair_search_id))) {

					if (AppDataStore.appMenus.get(position).getHref()
							.equals("0")) {
						ToastUtils.showToast(getActivity(), "暂未开通！",
								Toast.LENGTH_SHORT);
					} else {
						String url = AppDataStore.appMenus.get(position)
								.getHref();
						String longitude = AppDataStore.longitude;
						String latitude = AppDataStore.latitude;

						Intent it = new Intent(getActivity(),
								Html5Activity.class);
						it.putExtra("title",
								AppDataStore.appMenus.get(position)
										.getModuleName());
						String targetUrl = url + "?longitude=" + longitude
								+ "&latitude=" + latitude;
						it.putExtra("url", targetUrl.replaceAll(" ", ""));
						it.putExtra("canShare",
								((1 == AppDataStore.appMenus.get(position)
										.getForwardEnable()) ? true : false));
						startActivity(it);

					}
				} else if (AppDataStore
						.appMenus
						.get(position)
						.getModuleId()
						.equals(HomeFragment.this.getResources().getString(
								R.string.driver_school_search_id))) {

					if (AppDataStore.appMenus.get(position).getHref()
							.equals("0")) {
						ToastUtils.showToast(getActivity(), "暂未开通！",
								Toast.LENGTH_SHORT);
					} else {
						String url = AppDataStore.appMenus.get(position)
								.getHref();
						String longitude = AppDataStore.longitude;
						String latitude = AppDataStore.latitude;

						Intent it = new Intent(getActivity(),
								Html5Activity.class);
						it.putExtra("title",
								AppDataStore.appMenus.get(position)
										.getModuleName());
						String targetUrl = url + "?longitude=" + longitude
								+ "&latitude=" + latitude;
						it.putExtra("url", targetUrl.replaceAll(" ", ""));
						it.putExtra("canShare",
								((1 == AppDataStore.appMenus.get(position)
										.getForwardEnable()) ? true : false));
						startActivity(it);

					}
				} else if (AppDataStore.appMenus.get(position).getModuleId()
						.equals(HomeFragment.this.getResources().getString(R.string.tour_bus_id))) {

                    if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        startActivity(it);
                    } else {
                        if (AppDataStore.appMenus.get(position).getHref().equals("0")) {
                            ToastUtils.showToast(getActivity(), "此功能暂未开通，敬请期待！", Toast.LENGTH_SHORT);
                        } else {
                            Intent it = new Intent(getActivity(), Html5TravelActivity.class);
                            it.putExtra("title", AppDataStore.appMenus.get(position).getModuleName());
                            it.putExtra("right", "我的定制");
                            it.putExtra("url", AppDataStore.appMenus.get(position).getHref() + AppDataStore.getEncryptedId(getActivity()));
                            startActivity(it);
                        }
                    }
                } else if (AppDataStore.appMenus.get(position).getModuleId()
						.equals(HomeFragment.this.getResources().getString(R.string.tour_id))) {

                    if (AppDataStore.appMenus.get(position).getHref().equals("0")) {
                        ToastUtils.showToast(getActivity(), "暂未开通！", Toast.LENGTH_SHORT);
                    } else {

                        Intent tmpIntent = new Intent();
                        tmpIntent.setAction("android.intent.action.VIEW");
                        String url = AppDataStore.appMenus.get(position).getHref();

                        Uri uri = Uri.parse(url);

                        tmpIntent.setData(uri);
                        startActivity(tmpIntent);

                    }

                } else if (AppDataStore.appMenus.get(position).getModuleName().equals("更多")) {
                    if (isGridCollapsed) {
                        gridView.setItems(AppDataStore.appMenus);
                        gridAdapter = new AppMenuAdapter(getActivity(), AppDataStore.appMenus,
                                AppDataStore.appMenus.size());
                        gridView.setAdapter(gridAdapter);
                        isGridCollapsed = false;
                    } else {
                        isGridCollapsed = true;
                        gridView.setItems(AppDataStore.appMenus);
                        int gridSize = AppDataStore.appMenus.size() <= 8 ? AppDataStore.appMenus
                                .size() : 8;
                        gridAdapter = new AppMenuAdapter(getActivity(), AppDataStore.appMenus,
                                gridSize);
                        gridView.setAdapter(gridAdapter);
                    }
                }else if (AppDataStore.appMenus.get(position).getModuleId().equals("20")){

                    if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(getActivity(), Html5NoTitleActivity.class);
                        String loadUrl = "http://192.168.2.80:9401/#/complain/" + AppDataStore.getPhone(getActivity());
                        it.putExtra("title", AppDataStore.appMenus.get(position).getModuleName());
                        it.putExtra("url", loadUrl);
                        startActivity(it);
                    }
                } else if (AppDataStore.appMenus.get(position).getModuleId().equals("50")){

                    Intent it = new Intent(getActivity(), TrafficNewsActivity.class);
                    it.putExtra("title", AppDataStore.appMenus.get(position).getModuleName());
                    startActivity(it);
                }else if (AppDataStore.appMenus.get(position).getModuleId().equals("-99")){

                    Intent it = new Intent(getActivity(), Html5NoTitleActivity.class);
                    it.putExtra("title", AppDataStore.appMenus.get(position).getModuleName());
                    it.putExtra("url", AppDataStore.appMenus.get(position).getHref());
                    startActivity(it);
                }else if (AppDataStore.appMenus.get(position).getModuleName().equals("测试")){

                    Intent it = new Intent(getActivity(), AddPassenger.class);
                    it.putExtra("title", "添加乘客");
                    it.putExtra("right", "完成");
                    startActivity(it);
                }

                else {
                    Intent it = new Intent(getActivity(), Html5Activity.class);
                    it.putExtra("title",
                            AppDataStore.appMenus.get(position).getModuleName());
                    it.putExtra("url",
                            AppDataStore.appMenus.get(position).getHref());
                    it.putExtra("canShare",
                            ((1 == AppDataStore.appMenus.get(position)
                                    .getForwardEnable()) ? true : false));
                    startActivity(it);
                }
			}
		});

	}

	/**
	 * 资讯列表适配器
	 */
	private void setupNewsAdapter() {
		newsAdapter = new HomeNewsAdapter(getActivity(),
				AppDataStore.latestNews);
		newsListView.setAdapter(newsAdapter);
	}

	/**
	 * 热门资讯列表适配器
	 */
	private void setupHotNewsAdapter() {

		hotNewsAdapter = new HomeNewsAdapter(getActivity(),
				AppDataStore.bannerNews);
		hotNewsListView.setAdapter(hotNewsAdapter);
	}

    /**
     * 加载新闻条数
     */
	private void loadNewsCount() {
		String phone = AppDataStore.getPhone(getActivity());
		if (StringUtils.isEmpty(phone)) {
            badgeHelper.setBadgeNumber(0);

            BadgeUtils.clearBadge(getActivity());
			return;
		}

		TypeToken type = new TypeToken<CountNewsDto>() {
		};
		JsonResponseCallback newsCountCallback = new JsonResponseCallback<CountNewsDto>(
				type) {

			@Override
			public void onResult(Call call,
					ApiResponse<CountNewsDto> response) {
				// response.getCode() == 0 表示 返回正常
				if (response.getCode() == 0) {
					Message msg = new Message();
                    msg.what = MSG_NEWS_COUNT;
                    msg.obj = response.getData();
                    messageHandler.sendMessage(msg);
				}
			}
		};
		HttpUtils
				.enqueueRequest(
						getContext(),
						"http://transit.example/city-web/city/back/news/getCountNewsList/"
								+ phone, "", "GET", newsCountCallback);
	}

	/**
	 * 加载广告
	 */
	private void loadAds() {
		TypeToken type = new TypeToken<List<FirstAd>>() {
		};
		JsonResponseCallback adsCallback = new JsonResponseCallback<List<FirstAd>>(
				type) {

			@Override
			public void onResult(Call call,
					ApiResponse<List<FirstAd>> response) {
				// response.getRetCode() == 0 表示 返回正常
				if (response.getRetCode() == 0) {
					adList = response.getResult();
					FirstAd weather = new FirstAd();
					weather.setAdsName("天气");
					weather.setImgUrl("0000");
					weather.setHref("http://wy.weather.com.cn/mweather/101191102.shtml");
					AppDataStore.firstAds.add(weather);
					AppDataStore.firstAds.addAll(adList);
					AppDataStore.pageSize = adList.size();
					messageHandler.sendEmptyMessage(101);
				}
			}
		};
		HttpUtils.enqueueRequest(getContext(), "getAppAdsList", "", "GET", adsCallback);
		dataLoader.requestFullUrl("http://api.map.baidu.com/telematics/v3/weather?location=溧阳&output=json&ak=YOUR_BAIDU_AK",
				(byte) 27, weatherCallback);
	}

	/**
	 * 加载主菜单
	 */
	private void loadMenu() {
		TypeToken type = new TypeToken<List<AppMenuBean>>() {
		};
		JsonResponseCallback menuCallback = new JsonResponseCallback<List<AppMenuBean>>(
				type) {

			@Override
			public void onResult(Call call,
					ApiResponse<List<AppMenuBean>> response) {
				// response.getRetCode() == 0 表示 返回正常
				if (response.getRetCode() == 0) {
					menuList = response.getResult();
					applyMenuModules(menuList);
					AppDataStore.appMenus.clear();
					AppDataStore.appMenus.addAll(menuList);
					messageHandler.sendEmptyMessage(102);
				}
			}
		};
		HttpUtils.enqueueRequest(getContext(), "getAppMenuList", "", "GET", menuCallback);
	}

	/**
	 * 加载新闻
	 */
	private void loadNews() {
		StringBuilder urlNews = new StringBuilder();
		urlNews.append("?pageIndex=").append("0").append("&pageCount=");
		urlNews.append("10").append("&newsType=").append("1");
		TypeToken type = new TypeToken<List<NewsBean>>() {
		};
		JsonResponseCallback newsCallback = new JsonResponseCallback<List<NewsBean>>(
				type) {

			@Override
			public void onResult(Call call,
					ApiResponse<List<NewsBean>> response) {
				// response.getRetCode() == 0 表示 返回正常
				if (response.getRetCode() == 0) {
					newsList = response.getResult();
					AppDataStore.latestNews.clear();
					AppDataStore.latestNews.addAll(newsList);
					messageHandler.sendEmptyMessage(103);
				}
			}
		};
		HttpUtils.enqueueRequest(getContext(), "http://news.example/interface/api.php"
				+ urlNews.toString(), "", "GET", newsCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.title_image:
			// 设置主页点击头像图片触发事件
			it = "".equals(AppDataStore.getEncodedPhone(getActivity())) ? new Intent(
					getActivity(), LoginActivity.class) : new Intent(
					getActivity(), MyCenterActivity.class);
			startActivity(it);
			break;
		case R.id.text_news:
			// 设置右上角识别资讯触发事件
			AppDataStore.recommendNews.clear();
			it = new Intent(getActivity(), RealtimeNewsActivity.class);
			it.putExtra("title", "时空快讯");
			startActivity(it);
			break;
		case R.id.right_text:
			// 首页右上角点击进入我的消息
			
			if("".equals(AppDataStore.getEncodedPhone(getActivity()))) {
				it = new Intent(getActivity(), LoginActivity.class);
			}else {
				 String loadUrl = "http://192.168.2.80:9401/#/message/" + AppDataStore.getId(getActivity());
                 it = new Intent(getActivity(), Html5NoTitleActivity.class);
                 it.putExtra("title", "我的消息");
                 it.putExtra("url", loadUrl);
			}
			startActivity(it);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.i(TAG, "getNotEncrpyPhone:" + AppDataStore.getPhone(getActivity()));
		Log.i(TAG, "getPhone:" + AppDataStore.getEncodedPhone(getActivity()));
		Log.i(TAG, "getName:" + AppDataStore.getName(getActivity()));
		
		if(!TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity())) && !TextUtils.isEmpty(AppDataStore.getName(getActivity()))){
			welcomeText.setText("欢迎 " + AppDataStore.getName(getActivity()));
		}else {
			welcomeText.setText("");	
		}
		AppDataStore.taxiEnd = "";
		AppDataStore.taxiStart = "";
		AppDataStore.taxiPlaceEdited = "0";
		
		loadNewsCount();
	}

}
