package com.mobile.traffic.data;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.bean.AppUserBean;
import com.mobile.traffic.bean.FirstAd;
import com.mobile.traffic.bean.NewsBean;
import com.mobile.traffic.bean.OpenRouteTimeBean;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.bean.WeatherBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import crypto.CryptoUtil;

/**
 * 全局数据
 *
 * The static fields hold what the running app shares between screens and are lost when the
 * process ends. The account values (phone, name, id, id card, the encrypted phone), the
 * first-run flag and the push channel id live in the preferences file through PreferenceUtils,
 * so they survive a restart. MyCenterActivity's log out clears only the phone, the name and the
 * encrypted phones: the phone getters then answer "", while the id getters (getId,
 * getEncryptedId, getEncodedId, getIdCard) keep the last account's values.
 */
public class AppDataStore {

	private static final String KEY_PHONE = "phone";
	private static final String KEY_NAME = "name";
	private static final String KEY_ID = "id";
	private static final String KEY_ID_CARD = "id_card";
	private static final String KEY_ENCRYPT_PHONE = "encrypt_phone";
	private static final String KEY_ENCODED_ENCRYPT_PHONE = "encoded_encrypt_phone";
	private static final String KEY_FIRST_FLAG = "first_flag";
	private static final String KEY_CHANNEL_ID = "channel_id";

	/** 首页菜单 */
	public static List<AppMenuBean> appMenus = new ArrayList<AppMenuBean>();
	/** 首页滚动广告 */
	public static List<FirstAd> firstAds = new ArrayList<FirstAd>();
	/** 最新资讯 */
	public static List<NewsBean> latestNews = new ArrayList<NewsBean>();
	/** 热点资讯 */
	public static List<NewsBean> bannerNews = new ArrayList<NewsBean>();
	/** 时空快讯 */
	public static List<NewsBean> recommendNews = new ArrayList<NewsBean>();
	/** 站点搜索结果 */
	public static List<String> searchResults = new ArrayList<String>();
	/** 定制公交已选班次 */
	public static List<OpenRouteTimeBean> openRouteTimes = new ArrayList<OpenRouteTimeBean>();
	/** 一周步数 */
	public static List<StepBean> steps = new ArrayList<StepBean>();
	/** 天气 */
	public static WeatherBean weather;
	/** 登录用户 */
	public static AppUserBean appUser;

	/** 当前纬度 (written by BaiduApplication's location listener and NavigationActivity) */
	public static String latitude = "";
	/** 当前经度 */
	public static String longitude = "";
	/** 当前位置的地址 */
	public static String address = "";

	/** 打车起点 */
	public static String taxiStart = "";
	/** 打车终点 */
	public static String taxiEnd = "";
	/** 长途汽车到达站 */
	public static String ticketEnd = "";
	/** 定制公交起点 */
	public static String customBusStart = "";
	/** 定制公交终点 */
	public static String customBusEnd = "";
	/** 新版本说明 */
	public static String versionDescription = "";
	public static String appVersion = "";
	public static String taxiPlaceEdited = "0";
	public static String lastGpsTime = "";

	public static boolean clearTicketEnd;
	public static boolean placeScreenOpened;
	public static boolean loggedIn;
	public static boolean notifyEnabled;

	public static int screenWidth;
	public static int screenHeight;
	public static int pageSize;

	public static PreferenceUtils getPrefs(Context context) {
		return new PreferenceUtils(context, "liyangxing");
	}

	/**
	 * @return "1" once the first-run screen has been passed, else "0"
	 */
	public static String getFirstFlag(Context context) {
		return read(context, KEY_FIRST_FLAG, "0");
	}

	public static void setFirstFlag(Context context, String flag) {
		bind(context);
		PreferenceUtils.putString(KEY_FIRST_FLAG, flag);
	}

	public static String getPhone(Context context) {
		return read(context, KEY_PHONE, "");
	}

	public static String getName(Context context) {
		return read(context, KEY_NAME, "");
	}

	public static String getIdCard(Context context) {
		return read(context, KEY_ID_CARD, "");
	}

	public static String getId(Context context) {
		return read(context, KEY_ID, "");
	}

	/**
	 * The encrypted phone (kept under "encrypt_phone").
	 */
	public static String getEncryptedPhone(Context context) {
		String phone = getPhone(context);
		String encrypted = TextUtils.isEmpty(phone) ? "" : CryptoUtil.encrypt(phone);
		keep(KEY_ENCRYPT_PHONE, encrypted);
		return encrypted;
	}

	/**
	 * The encrypted phone, URL-encoded for a query string.
	 */
	public static String getEncodedPhone(Context context) {
		String phone = getPhone(context);
		return TextUtils.isEmpty(phone) ? "" : encryptAndEncode(phone);
	}

	/**
	 * The same value as getEncodedPhone, also kept under "encoded_encrypt_phone" (PhoneEditActivity
	 * calls it after storing a new phone).
	 */
	public static String getEncodedEncryptPhone(Context context) {
		String encoded = getEncodedPhone(context);
		keep(KEY_ENCODED_ENCRYPT_PHONE, encoded);
		return encoded;
	}

	/**
	 * The account name sent as "account=": the encoded phone, as login and register send it.
	 */
	public static String getAccount(Context context) {
		return getEncodedPhone(context);
	}

	public static String getEncryptedId(Context context) {
		String id = getId(context);
		return TextUtils.isEmpty(id) ? "" : CryptoUtil.encrypt(id);
	}

	public static String getEncodedId(Context context) {
		String id = getId(context);
		return TextUtils.isEmpty(id) ? "" : encryptAndEncode(id);
	}

	/**
	 * Encrypts a value and URL-encodes the result for a query string.
	 */
	public static String encryptAndEncode(String value) {
		try {
			return URLEncoder.encode(CryptoUtil.encrypt(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The push channel id sent as "channelId="; "" until one is stored.
	 */
	public static String getChannelId(Context context) {
		return read(context, KEY_CHANNEL_ID, "");
	}

	/**
	 * Empties the in-memory data before the app exits.
	 */
	public static void clearCache() {
		appMenus.clear();
		firstAds.clear();
		latestNews.clear();
		bannerNews.clear();
		recommendNews.clear();
		searchResults.clear();
		openRouteTimes.clear();
		steps.clear();
		weather = null;
		appUser = null;
	}

	private static void bind(Context context) {
		if (context != null) {
			PreferenceUtils.init(context);
		}
	}

	private static String read(Context context, String key, String defValue) {
		bind(context);
		return PreferenceUtils.getString(key, defValue);
	}

	private static void keep(String key, String value) {
		if (!value.equals(PreferenceUtils.getString(key, ""))) {
			PreferenceUtils.putString(key, value);
		}
	}
}
