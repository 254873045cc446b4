/*
 * Runs a single background worker that takes queued NetworkMessage tasks in arrival order and
 * picks a parser by each task's numeric type. Each parser reads the JSON text in the task's data
 * with org.json or Gson, turns it into a bean, list, string or JSONObject, and passes that to the
 * task's callback. A null or empty body, a missing key, or text that cannot be parsed gives the
 * callback null. Callers share one instance from getInstance and hand work over through enqueue.
 * Callbacks run on the worker thread, and the login parsers post their toasts to the main thread
 * through a Handler.
 */
package com.mobile.traffic.network;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.traffic.bean.AppMenuBean;
import com.mobile.traffic.bean.AppMyMenu;
import com.mobile.traffic.bean.AppUserBean;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.bean.ComplaintTypeBean;
import com.mobile.traffic.bean.CustomizeRoute;
import com.mobile.traffic.bean.FirstAd;
import com.mobile.traffic.bean.HistoryGpsBean;
import com.mobile.traffic.bean.LongBusArriveBean;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.bean.MyOrderBean;
import com.mobile.traffic.bean.NearbyCarBean;
import com.mobile.traffic.bean.NewsBean;
import com.mobile.traffic.bean.OpenRouteTimeBean;
import com.mobile.traffic.bean.OpenedRTimeBean;
import com.mobile.traffic.bean.OrderTicketsBean;
import com.mobile.traffic.bean.ReserveOrder;
import com.mobile.traffic.bean.ReserveRouteTime;
import com.mobile.traffic.bean.ScanCardBean;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.bean.StudentCareCardBean;
import com.mobile.traffic.bean.TaxiOrderBean;
import com.mobile.traffic.bean.TaxiStateBean;
import com.mobile.traffic.bean.TicketFees;
import com.mobile.traffic.bean.WeatherBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTaskDispatcher {

	/**
	 * Log tag used by the parsers that write the raw response body to logcat.
	 */
	private static final String TAG = "JsonParser";

	/**
	 * Shared dispatcher, created on the first getInstance call and never reset afterwards.
	 */
	private static JsonTaskDispatcher instance;

	/**
	 * Pending tasks in FIFO order: enqueue appends at the tail and the worker removes index 0.
	 */
	private List<NetworkMessage> taskQueue;

	/**
	 * Context captured from the first getInstance call and used only to show toasts.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so toast runnables posted here run on the UI thread while parsing
	 * stays on the worker.
	 */
	private Handler mainHandler;
	
	/**
	 * Controls the worker loop; it is only read inside TaskRunner.run.
	 */
	private boolean running = false;

	/**
	 * Runnable executed by the worker thread that the constructor starts.
	 */
	TaskRunner taskRunner;

	/**
	 * 禁止别处生成
	 * 
	 */
	private JsonTaskDispatcher(Context context) {
		// Set before the thread starts, so the worker's first check of running already sees true.
		running = true;
		// Synchronized, because request threads add while the worker removes.
		taskQueue = Collections.synchronizedList(new LinkedList<NetworkMessage>());
		this.context = context;
		// A Handler built from the main looper delivers posted work to the UI thread, whichever
		// context is passed.
		mainHandler = new Handler(context.getMainLooper());
		taskRunner = new TaskRunner();
		// Starts one worker thread for each construction, and construction happens only through
		// getInstance.
		Thread t = new Thread(taskRunner);
		t.start();
	}

	/**
	 * Builds the dispatcher and starts its worker on the first call only; the context passed on
	 * any later call is ignored.
	 */
	public static JsonTaskDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new JsonTaskDispatcher(context);
		}
		return instance;
	}

	/**
	 * 将任务提交给调度器
	 * 
	 * @param task
	 */
	public void enqueue(NetworkMessage task) {
		// Only queues the task; it is parsed later on the worker thread, and its callback runs on
		// that thread rather than on the caller's.
		this.taskQueue.add(task);
	}

	/**
	 * 根据不同的类别对解析进行派遣
	 * 
	 */
	class TaskRunner implements Runnable {

		/**
		 * Task most recently taken from the queue.
		 */
		private NetworkMessage currentTask;

		@Override
		public void run() {
			// Each pass handles at most one task and then sleeps 500 ms. With three tasks queued
			// at once, the first is parsed at once, the second about 500 ms later and the third
			// about 1 s later, plus parse time.
			while (running) {
				/**
				 * 每隔500ms检查一次队列中是否有新的待处理task
				 */
				synchronized (JsonTaskDispatcher.this) {
					// Parsing and the following sleep both run while the dispatcher's monitor is
					// held.
					if (taskQueue.size() > 0) {
						currentTask = taskQueue.remove(0);
						//网络请求解析处理调度
						dispatch(currentTask);
					}
					try {
						// The sleep runs after every pass, whether or not a task was handled.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop goes on while running is true.
						e.printStackTrace();
					}
				}
			}
		}

		//网络请求解析处理调度
		private void dispatch(NetworkMessage task) {
			// Each type code selects one parser. A code with no case matches nothing, so its task
			// leaves the queue with no callback. Codes 8 and 16, 25 and 26, and 36 and 37 reach
			// parsers with identical bodies.
			switch (task.type) {
			case 5:
				parseJsonObject(task);
				break;
			case 20:
				parseOrderTickets(task);
				break;
			case 2:
				parseResultString(task);
				break;
			case 31:
				parseReserveOrder(task);
				break;
			case 14:
				parseTaxiOrders(task);
				break;
			case 29:
				parseOpenedRouteTimes(task);
				break;
			case 30:
				parseOpenRouteTimes(task);
				break;
			case 33:
				parseReserveOrders(task);
				break;
			case 10:
				parseVersionInfo(task);
				break;
			case 7:
				parseUserLogin(task);
				break;
			case 8:
				parseBaseResponseChecked(task);
				break;
			case 11:
				parseAppMenus(task);
				break;
			case 6:
				parseUserLoginWithMessage(task);
				break;
			case 23:
				parseTicketFees(task);
				break;
			case 15:
				parseNearbyCars(task);
				break;
			case 18:
				parseHistoryGps(task);
				break;
			case 17:
				parseTaxiState(task);
				break;
			case 1:
				parseFirstAds(task);
				break;
			case 24:
				parseIntRetCode(task);
				break;
			case 9:
				parseComplaintTypes(task);
				break;
			case 13:
				parseMyOrders(task);
				break;
			case 16:
				parseBaseResponse(task);
				break;
			case 12:
				parseNews(task);
				break;
			case 21:
				parseMyMenus(task);
				break;
			case 35:
				handleEmptyResponse(task);
				break;
			case 28:
				parseSteps(task);
				break;
			case 25:
				parseRetCodeValue(task);
				break;
			case 26:
				parseRetCode(task);
				break;
			case 27:
				parseWeather(task);
				break;
			case 32:
				parseCustomizeRoutes(task);
				break;
			case 36:
				parseStudentCareCardList(task);
				break;
			case 37:
				parseStudentCards(task);
				break;
			case 40:
				parseAddress(task);
				break;
			case 4:
				parseLongBusList(task);
				break;
			case 3:
				parseLongBusArrivals(task);
				break;
			case 42:
				parsePassengerInfo(task);
				break;
			case 43:
				parsePassengerList(task);
				break;
			case 41:
				parseRawObject(task);
				break;
			case 38:
				parseScanCard(task);
			}
		}

	}

	// ------------------------------具体解析方法-----------------------------

	/**
	 * 直接返回JSONObject
	 * 
	 * @param task
	 */
	private void parseJsonObject(NetworkMessage task) {
		// The text "0" is also treated as no data, so a bare 0 body gives null without a parse
		// attempt. Any text that is not a JSON object fails in the constructor and also gives
		// null.
		if (task.data == null || task.data.equals("") || task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				task.callback.onResult(o);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 直接返回原始JSON
	 */
	private void parseRawObject(NetworkMessage task) {
		// No "0" check here, but "0" is not a JSON object, so the constructor throws and the
		// callback still receives null, this time with a printed stack trace.
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				task.callback.onResult(o);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the orders by hand from a result array. The four top-level order fields are each
	 * optional. Every timeList entry must carry all thirteen keys read below, because getString
	 * throws on a missing key. One entry lacking, for example, price makes the whole callback null
	 * instead of a partial list.
	 */
	private void parseReserveOrders(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				// Reading result as a string and parsing it again accepts either a nested array or
				// JSON text stored in a string, since org.json turns a nested value into its JSON
				// text.
				String result = o.getString("result");
				JSONArray arr = new JSONArray(result);
				
				List<ReserveOrder> rlist = new ArrayList<ReserveOrder>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					ReserveOrder reserve = new ReserveOrder();
					if (obj.has("totalPrice")) {
						reserve.setTotalPrice(obj.getString("totalPrice"));
					}
					if (obj.has("orderNo")) {
						reserve.setOrderNo(obj.getString("orderNo"));
					}
					if (obj.has("endPoint")) {
						reserve.setEndPoint(obj.getString("endPoint"));
					}
					if (obj.has("startPoint")) {
						reserve.setStartPoint(obj.getString("startPoint"));
					}

					// The list is attached only when timeList exists; otherwise the order keeps
					// whatever time list the bean starts with.
					List<ReserveRouteTime> timelist = new ArrayList<ReserveRouteTime>();
					if (obj.has("timeList")) {
						JSONArray times = new JSONArray(obj.getString("timeList"));
						for (int j = 0; j < times.length(); j++) {
							JSONObject routetime = times.getJSONObject(j);
							ReserveRouteTime rt = new ReserveRouteTime();
							rt.setAccount(routetime.getString("account"));
							rt.setCreatetime(routetime.getString("createtime"));
							rt.setDepartureDate(routetime.getString("departureDate"));
							rt.setDepartureTime(routetime.getString("departureTime"));
							rt.setEndPoint(routetime.getString("endPoint"));
							rt.setOrderNo(routetime.getString("orderNo"));
							rt.setPrice(routetime.getString("price"));
							rt.setRefundTicket(routetime.getString("refundTicket"));
							rt.setReserveId(routetime.getString("reserveId"));
							rt.setReserveStatus(routetime.getString("reserveStatus"));
							rt.setStartPoint(routetime.getString("startPoint"));
							rt.setTimeId(routetime.getString("timeId"));
							rt.setTicketFlag(routetime.getString("ticketFlag"));
							timelist.add(rt);
						}
						reserve.setTimeList(timelist);
					}
					rlist.add(reserve);
				}
				// An empty result array gives an empty list, not null.
				task.callback.onResult(rlist);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析用户登录时返回的json
	 * @param task
	 */
	private void parseUserLogin(NetworkMessage task) {
		// Both retCode and message must be present. If either is missing, getString throws and the
		// callback gets null with no toast. Only retCode "0" counts as success, and Gson then maps
		// result into an AppUserBean.
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String code = o.getString("retCode");
				String msg = o.getString("message");
				if (code.equals("0")) {
					String result = o.getString("result");
					Gson gson = new Gson();
					AppUserBean userret = gson.fromJson(result,
							new TypeToken<AppUserBean>() {
							}.getType());
					task.callback.onResult(userret);
				} else {
					// 抛出错误...
					task.callback.onResult(null);
					// The callback already has null at this point. This method runs on the worker
					// thread, so the toast, whose text is fixed and not taken from message, is
					// posted to the main thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showColoredToast(context, "用户名或密码错误！", 400,
									Color.RED);
						}

					});
				}
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析登录的用户
	 * 
	 * @param task
	 */
	private void parseUserLoginWithMessage(NetworkMessage task) {
		// Here retCode and message are optional. A missing retCode leaves code empty, which takes
		// the failure branch. A missing or empty message leads to the fixed fallback toast.
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String code = "", msg = "";
				if (o.has("retCode"))
					code = o.getString("retCode");
				if (o.has("message"))
					msg = o.getString("message");
				if (code.equals("0")) {
					String result = o.getString("result");
					Gson gson = new Gson();
					AppUserBean userret = gson.fromJson(result,
							new TypeToken<AppUserBean>() {
							}.getType());
					task.callback.onResult(userret);
				} else {
					// 抛出错误...
					task.callback.onResult(null);
					// The anonymous Runnable can capture only final locals, and msg is reassigned
					// above, so a final copy is made.
					final String errorMessage=msg;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// An empty server message falls back to a fixed text; otherwise the
							// server's message is shown in red.
							if (TextUtils.isEmpty(errorMessage)) {
								ToastUtils.showColoredToast(context, "提交失败！",
										400, Color.RED);
							} else {
								ToastUtils.showColoredToast(context,
										errorMessage + "", 400, Color.RED);
							}
						}

					});

				}
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析返回JSON中含有message and retCode and result
	 */
	private void parseBaseResponse(NetworkMessage task) {
		// Gives a BaseBean whenever retCode is present. For example,
		// {"retCode":"2","message":"m","result":"r"} yields message m and retCode 2 with no
		// result, because result is copied only when retCode is "0". A missing retCode throws, and
		// the callback gets null.
		if (task.data == null || task.data.equals("")
				|| task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				BaseBean resp = new BaseBean();
				String ret_code = o.getString("retCode");
				if (ret_code.equals("0")) {
					if (o.has("message"))
						resp.setMessage(o.getString("message"));
					if (o.has("result"))
						resp.setResult(o.getString("result"));
					if (o.has("retCode"))
						resp.setRetCode(o.getString("retCode"));
				} else {
					if (o.has("message"))
						resp.setMessage(o.getString("message"));
					if (o.has("retCode"))
						resp.setRetCode(o.getString("retCode"));
				}
				task.callback.onResult(resp);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same parsing as parseBaseResponse, line for line, reached through a different type code.
	 */
	private void parseBaseResponseChecked(NetworkMessage task) {
		if (task.data == null || task.data.equals("")
				|| task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				BaseBean resp = new BaseBean();
				String ret_code = o.getString("retCode");
				if (ret_code.equals("0")) {
					if (o.has("message"))
						resp.setMessage(o.getString("message"));
					if (o.has("result"))
						resp.setResult(o.getString("result"));
					if (o.has("retCode"))
						resp.setRetCode(o.getString("retCode"));
				} else {
					if (o.has("message"))
						resp.setMessage(o.getString("message"));
					if (o.has("retCode"))
						resp.setRetCode(o.getString("retCode"));
				}
				task.callback.onResult(resp);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every item must have title, source, href and imgUrl. source is stored as the description and
	 * imgUrl as the image field. One item missing a key makes the whole callback null. An empty
	 * array gives an empty list.
	 */
	private void parseNews(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				JSONArray arr = new JSONArray(result);

				List<NewsBean> datas = new ArrayList<NewsBean>();
				if (arr.length() != 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						NewsBean bean = new NewsBean();
						bean.setTitle(obj.getString("title"));
						bean.setDesc(obj.getString("source"));
						bean.setHref(obj.getString("href"));
						bean.setImageurls(obj.getString("imgUrl"));
						datas.add(bean);
					}
				}
				task.callback.onResult(datas);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gson maps the result text to a list of AppMenuBean. A missing result key, or text Gson
	 * cannot map, ends in the catch with null.
	 */
	private void parseAppMenus(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<AppMenuBean> menus = gson.fromJson(result,
						new TypeToken<List<AppMenuBean>>() {
						}.getType());
				task.callback.onResult(menus);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析jsonarray
	 */
	private void parseMyMenus(NetworkMessage task) {
		// Same result-to-list pattern as parseAppMenus, with AppMyMenu elements.
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<AppMyMenu> allmenus = gson.fromJson(result,
						new TypeToken<List<AppMyMenu>>() {
						}.getType());
				task.callback.onResult(allmenus);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of OpenRouteTimeBean; a failure gives null.
	 */
	private void parseOpenRouteTimes(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<OpenRouteTimeBean> times = gson.fromJson(result,
						new TypeToken<List<OpenRouteTimeBean>>() {
						}.getType());
				task.callback.onResult(times);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of OpenedRTimeBean; a failure gives null.
	 */
	private void parseOpenedRouteTimes(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<OpenedRTimeBean> times = gson.fromJson(result,
						new TypeToken<List<OpenedRTimeBean>>() {
						}.getType());
				task.callback.onResult(times);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * result must hold an object with VersionDescription and AndroidCommon. The description is
	 * stored before AndroidCommon is read. If AndroidCommon is missing, the stored description is
	 * still updated while the callback receives null.
	 */
	private void parseVersionInfo(NetworkMessage task) {
		// 解析jsonobject
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				JSONObject robj = new JSONObject(result);
				
				// Static field, so the description is visible to other code as soon as this line
				// runs, before the callback fires.
				AppDataStore.versionDescription = robj.getString("VersionDescription");
				task.callback.onResult(robj.getString("AndroidCommon"));
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	private void parseFirstAds(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<FirstAd> ads = gson.fromJson(result,
						new TypeToken<List<FirstAd>>() {
						}.getType());
				task.callback.onResult(ads);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the "results" key, unlike the "result" key the other parsers use. Only the first
	 * element and the first entry of its weather_data array are used.
	 */
	private void parseWeather(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				// Logs the whole body after it has parsed as JSON.
				Log.i(TAG, task.data);
				String result = o.getString("results");
				JSONArray arr = new JSONArray(result);
				if (arr.length() != 0) {
					// The first results element is the only one read; any further ones are
					// ignored.
					JSONObject released = arr.getJSONObject(0);
					String weatherdata = released.getString("weather_data");
					JSONArray weathers = new JSONArray(weatherdata);
					// Index 0 of weather_data supplies both the weather text and the temperature.
					JSONObject today = weathers.getJSONObject(0);
					WeatherBean weather = new WeatherBean();
					weather.setWeather(today.getString("weather"));
					weather.setTemperature(today.getString("temperature"));
					task.callback.onResult(weather);
				}
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * result mapped by Gson to a list of HistoryGpsBean; a failure gives null.
	 */
	private void parseHistoryGps(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task. data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<HistoryGpsBean> gpss = gson.fromJson(result,
						new TypeToken<List<HistoryGpsBean>>() {
						}.getType());
				task.callback.onResult(gpss);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在json中含有一个result描述当前订单进行的状态
	 */
	private void parseTaxiState(NetworkMessage task) {
		// Concatenating with "" turns a null body into the text "null", so this log call runs
		// before the null check.
		Log.i(TAG, "" + task.data);
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				// result must be an object. Its four fields are optional, and any that are absent
				// keep the bean's initial values.
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				TaxiStateBean taxistate = new TaxiStateBean();
				JSONObject obj = new JSONObject(result);
				if (obj.has("status"))
					taxistate.setStatus(obj.getString("status"));
				if (obj.has("businessId"))
					taxistate.setBusinessId(obj.getString("businessId"));
				if (obj.has("successNo"))
					taxistate.setSuccessNo(obj.getString("successNo"));
				if (obj.has("successPhone"))
					taxistate.setSuccessPhone(obj.getString("successPhone"));
				
				task.callback.onResult(taxistate);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of MyOrderBean; a failure gives null.
	 */
	private void parseMyOrders(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<MyOrderBean> orders = gson.fromJson(result,
						new TypeToken<List<MyOrderBean>>() {
						}.getType());
				task.callback.onResult(orders);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of ComplaintTypeBean; a failure gives null.
	 */
	private void parseComplaintTypes(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<ComplaintTypeBean> types = gson.fromJson(result,
						new TypeToken<List<ComplaintTypeBean>>() {
						}.getType());
				task.callback.onResult(types);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The body is logged only after result has been read, so a body lacking result is not logged.
	 */
	private void parseTaxiOrders(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Log.i(TAG, task.data);
				Gson gson = new Gson();
				List<TaxiOrderBean> orders = gson.fromJson(result,
						new TypeToken<List<TaxiOrderBean>>() {
						}.getType());
				task.callback.onResult(orders);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	/**
	 * "0" counts as no data, as in parseJsonObject. Otherwise result is mapped by Gson to a list
	 * of LongBusBean.
	 */
	private void parseLongBusList(NetworkMessage task) {
		if (task.data == null || task.data.equals("") || task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				Log.i(TAG, task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<LongBusBean> buses = gson.fromJson(result,
						new TypeToken<List<LongBusBean>>() {
						}.getType());
				task.callback.onResult(buses);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * "0" counts as no data. Otherwise result is mapped by Gson to a list of LongBusArriveBean.
	 */
	private void parseLongBusArrivals(NetworkMessage task) {
		if (task.data == null || task.data.equals("") || task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<LongBusArriveBean> arrivals = gson.fromJson(result,
						new TypeToken<List<LongBusArriveBean>>() {
						}.getType());
				task.callback.onResult(arrivals);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of TicketFees; a failure gives null.
	 */
	private void parseTicketFees(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<TicketFees> fees = gson.fromJson(result,
						new TypeToken<List<TicketFees>>() {
						}.getType());
				task.callback.onResult(fees);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On retCode "0", the callback receives the passenger list. Otherwise the callback gets null
	 * after the server message is shown. A missing retCode, result or message key throws, and the
	 * callback gets null.
	 */
	private void parsePassengerList(NetworkMessage task){
		if (task.data == null || task.data.equals("")||task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				Log.i(TAG, task.data);
				JSONObject o = new JSONObject(task.data);
				String ret_code = o.getString("retCode");
				if (ret_code.equals("0")) {
					String result = o.getString("result");
					Gson gson = new Gson();
					List<LongBusPassengerInfo> info = gson.fromJson(result,new TypeToken<List<LongBusPassengerInfo>>() {}.getType());
					task.callback.onResult(info);
				}else{
					String result=o.getString("message");
					// Falls back to a fixed failure text when the server message is empty.
					if(StringUtils.isEmpty(result)){
						result="请求失败，请稍后再试";
					}
					ToastUtils.showError(context, result);
					task.callback.onResult(null);
				}
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The callback's value type depends on retCode. It is a LongBusPassengerInfo on "0" and a
	 * String message otherwise, with a fallback text when that message is empty. Callers must
	 * check the type before casting.
	 */
	private void parsePassengerInfo(NetworkMessage task){
		if (task.data == null || task.data.equals("")||task.data.equals("0")) {
			task.callback.onResult(null);
		} else {
			try {
				Log.i(TAG, task.data);
				JSONObject o = new JSONObject(task.data);
				String ret_code = o.getString("retCode");
				if (ret_code.equals("0")) {
					String result = o.getString("result");
					Gson gson = new Gson();
					// A single non-generic object, so the class literal is enough and no TypeToken
					// is needed.
					LongBusPassengerInfo info = gson.fromJson(result,LongBusPassengerInfo.class);
					task.callback.onResult(info);
				}else{
					String result=o.getString("message");
					if(StringUtils.isEmpty(result)){
						result="请求失败，请稍后再试";
					}
					task.callback.onResult(result);
				}
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of OrderTicketsBean; a failure gives null.
	 */
	private void parseOrderTickets(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<OrderTicketsBean> tickets = gson.fromJson(result,
						new TypeToken<List<OrderTicketsBean>>() {
						}.getType());
				task.callback.onResult(tickets);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-order form of parseReserveOrders: result is one object, not an array. The top-level
	 * fields are optional. Each timeList entry must hold every key read below, or the callback
	 * gets null.
	 */
	private void parseReserveOrder(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");

				ReserveOrder reserve = new ReserveOrder();
				JSONObject obj = new JSONObject(result);
				if (obj.has("totalPrice")) {
					reserve.setTotalPrice(obj.getString("totalPrice"));
				}
				if (obj.has("orderNo")) {
					reserve.setOrderNo(obj.getString("orderNo"));
				}
				if (obj.has("endPoint")) {
					reserve.setEndPoint(obj.getString("endPoint"));
				}
				if (obj.has("startPoint")) {
					reserve.setStartPoint(obj.getString("startPoint"));
				}

				// Attached only when timeList exists, as in the list version.
				List<ReserveRouteTime> list = new ArrayList<ReserveRouteTime>();
				if (obj.has("timeList")) {
					JSONArray arr = new JSONArray(obj.getString("timeList"));
					for (int i = 0; i < arr.length(); i++) {
						JSONObject routetime = arr.getJSONObject(i);
						ReserveRouteTime rt = new ReserveRouteTime();
						rt.setAccount(routetime.getString("account"));
						rt.setCreatetime(routetime.getString("createtime"));
						rt.setDepartureDate(routetime
								.getString("departureDate"));
						rt.setDepartureTime(routetime
								.getString("departureTime"));
						rt.setEndPoint(routetime.getString("endPoint"));
						rt.setOrderNo(routetime.getString("orderNo"));
						rt.setPrice(routetime.getString("price"));
						rt.setRefundTicket(routetime
								.getString("refundTicket"));
						rt.setReserveId(routetime.getString("reserveId"));
						rt.setReserveStatus(routetime
								.getString("reserveStatus"));
						rt.setStartPoint(routetime.getString("startPoint"));
						rt.setTimeId(routetime.getString("timeId"));
						list.add(rt);
					}
					reserve.setTimeList(list);
				}
				task.callback.onResult(reserve);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the body at debug level and maps result by Gson to a list of NearbyCarBean.
	 */
	private void parseNearbyCars(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				Log.d("JsonParser", task.data);
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<NearbyCarBean> cars = gson.fromJson(result,
						new TypeToken<List<NearbyCarBean>>() {
						}.getType());
				task.callback.onResult(cars);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a body wrapped in a function call and returns only result.formatted_address as a
	 * string.
	 */
	private void parseAddress(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				// 去掉回调函数的括号包装，取出其中的JSON
				String ret = task.data.substring(task.data.indexOf("({"),
						task.data.indexOf("})"));
				// For the body cb({"a":1}), indexOf("({") is 2 and indexOf("})") is 9, so
				// substring gives ({"a":1. Dropping "(" and adding "}" gives {"a":1}. If either
				// marker is absent, indexOf returns -1 and substring throws, so the callback gets
				// null.
				ret = ret.replace("(", "")+"}";
				JSONObject o = new JSONObject(ret);
				String result = o.getString("result");

				JSONObject aobj = new JSONObject(result);
				String formatted_address = aobj
						.getString("formatted_address");
				task.callback.onResult(formatted_address);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns retCode as text after reading it as an int. A retCode of 0 or "0" gives "0", "00"
	 * also gives "0", and a non-numeric value throws and gives null.
	 */
	private void parseIntRetCode(NetworkMessage task) {
		Log.i(TAG, "task.jsonStr:" + task.data);
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				Log.i(TAG, o.toString());
				// org.json's getInt accepts a number or a numeric string.
				int code = o.getInt("retCode");
				String value = "" + code;
				task.callback.onResult(value);
			} catch (Exception e) {
				task.callback.onResult(null);
				Log.e(TAG, "错误", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of CustomizeRoute; a failure gives null.
	 */
	private void parseCustomizeRoutes(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<CustomizeRoute> routes = gson.fromJson(result,
						new TypeToken<List<CustomizeRoute>>() {
						}.getType());
				task.callback.onResult(routes);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * result mapped by Gson to a list of StudentCareCardBean; a failure gives null.
	 */
	private void parseStudentCareCardList(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");

				Gson gson = new Gson();
				List<StudentCareCardBean> cares = gson.fromJson(result,
						new TypeToken<List<StudentCareCardBean>>() {
						}.getType());
				task.callback.onResult(cares);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same body as parseStudentCareCardList, reached through a different type code.
	 */
	private void parseStudentCards(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");

				Gson gson = new Gson();
				List<StudentCareCardBean> cares = gson.fromJson(result,
						new TypeToken<List<StudentCareCardBean>>() {
						}.getType());
				task.callback.onResult(cares);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * result mapped by Gson to a list of StepBean; a failure gives null.
	 */
	private void parseSteps(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				List<StepBean> steps = gson.fromJson(result,
						new TypeToken<List<StepBean>>() {
						}.getType());
				task.callback.onResult(steps);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls back with null when the body is null or empty.
	 */
	private void handleEmptyResponse(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		}
	}

	/**
	 * Returns retCode exactly as text with no numeric conversion, so "00" stays "00", unlike
	 * parseIntRetCode.
	 */
	private void parseRetCodeValue(NetworkMessage task){
		if (task.data == null || task.data.equals("")) {
			task.callback. onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("retCode");
				task.callback. onResult(result);
			} catch (Exception e) {
				task.callback. onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same body as parseRetCodeValue, reached through a different type code.
	 */
	private void parseRetCode(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("retCode");
				task.callback.onResult(result);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the result value as a string. A nested object or array comes back as its JSON text,
	 * and a missing key gives null.
	 */
	private void parseResultString(NetworkMessage task) {
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				task.callback.onResult(result);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * result mapped by Gson to a single ScanCardBean rather than a list; a failure gives null.
	 */
	private void parseScanCard(NetworkMessage task){
		if (task.data == null || task.data.equals("")) {
			task.callback.onResult(null);
		} else {
			try {
				JSONObject o = new JSONObject(task.data);
				String result = o.getString("result");
				Gson gson = new Gson();
				ScanCardBean scanCard = gson.fromJson(result,
						new TypeToken<ScanCardBean>() {
						}.getType());
				task.callback.onResult(scanCard);
			} catch (Exception e) {
				task.callback.onResult(null);
				e.printStackTrace();
			}
		}
	}
}
