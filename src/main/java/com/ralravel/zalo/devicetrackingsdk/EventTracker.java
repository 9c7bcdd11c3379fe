/*
 * Queues app events and uploads them in batches to a tracking endpoint. addEvent, dispatchEvents,
 * storeEvents and the two Timer tasks only post messages to one HandlerThread. On that thread,
 * handleMessage runs loading, pushing, saving, dispatching and the account lookup one at a time;
 * pushCrashAppLog works on storage from the caller's thread under the same object lock. The
 * constructor queues the load message first, and until it runs isInitialized is false, so push,
 * store and dispatch do nothing. A dispatch builds JSON from the stored events and device data,
 * posts it either signed or encrypted, and clears storage only when the server answers with error
 * 0.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTracker;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventTracker implements IEventTracker, Handler.Callback {

	/**
	 * Message codes routed by handleMessage; each entry point posts one so that the real work runs
	 * on the handler thread.
	 */
	private static final int ACT_DISPATCH_EVENTS = 0x5000;
	private static final int ACT_PUSH_EVENTS = 0x5001;
	private static final int ACT_STORE_EVENTS = 0x5002;
	private static final int ACT_LOAD_EVENTS = 0x5004;
	private static final int ACT_GET_SOCIAL_ACC = 0X5005;
	public static int tempMaxEventStored = Constant.DEFAULT_MAX_EVENTS_STORED;
	public static long tempDispatchEventsInterval = Constant.DEFAULT_DISPATCH_EVENTS_INTERVAL;
	public static long tempStoreEventsInterval = Constant.DEFAULT_STORE_EVENTS_INTERVAL;

	private int maxEventStored = Constant.DEFAULT_MAX_EVENTS_STORED;
	private long dispatchEventsInterval = Constant.DEFAULT_DISPATCH_EVENTS_INTERVAL;
	private long storeEventsInterval = Constant.DEFAULT_STORE_EVENTS_INTERVAL;
	/**
	 * A push that brings the stored count to this value or more triggers a dispatch; with 0, every
	 * push triggers one, since a size is never below 0.
	 */
	private long maxEventDispatch = Constant.DEFAULT_DISPATCH_MAX_COUNT_EVENT;
	private TrackingStorage storage;
	private IDeviceTracker deviceTracker;
	private Timer dispatchTimer;
	private Timer storeTimer;
	private HandlerThread thread = new HandlerThread("zdt-event-tracker", 1);
	private Handler handler;
	/**
	 * Set once by loadEvents; each storage-changing path checks it, so nothing is added, saved or
	 * sent before the stored events are loaded.
	 */
	private boolean isInitialized;

	/**
	 * Social account entries sent with each upload; getGoogleUserId keeps at most one entry whose
	 * social is google.
	 */
	private JSONArray socialAcc;
	String appId;
	Context context;

	public EventTracker(Context context, TrackingStorage storage,
			IDeviceTracker deviceTracker, String appId) {
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper(), this);
		Log.v("init event tracker");
		this.context = context;
		this.storage = storage;
		this.deviceTracker = deviceTracker;
		this.appId = appId;
		this.socialAcc = new JSONArray();

		// Queued before anything else, so the load runs ahead of any push, store or dispatch
		// message posted later to the same thread.
		Message msg = new Message();
		msg.what = ACT_LOAD_EVENTS;
		handler.sendMessage(msg);

		// Both intervals still hold their defaults here, so each timer starts only when its
		// default is positive.
		if (this.dispatchEventsInterval > 0) {
			this.scheduleDispatchTimer();
		}
		if (this.storeEventsInterval > 0) {
			this.scheduleStoreTimer();
		}

		Log.v("start zdt-event-tracker thread");
	}

	@Override
	public void addEvent(String action, long timestamp,
			Map<String, String> params) {
		Event e = this.createEvent(action, null, timestamp, params);
		Message msg = new Message();
		msg.what = ACT_PUSH_EVENTS;
		msg.obj = e;
		handler.sendMessage(msg);
	}

	@Override
	public void setMaxEventsStored(int num) {
		// Nothing is trimmed here; a smaller limit takes effect on the next push, through
		// limitEventsSize.
		this.maxEventStored = num;
	}

	@Override
	public void setDispatchEventsInterval(long ms) {
		// Zero or a negative value stops the timer but keeps the old interval. A positive value
		// below the minimum is raised to it, and the timer restarts with its first run one
		// interval from now.
		if (ms <= 0) {
			this.cancelDispatchTimer();
		} else {
			this.dispatchEventsInterval = ms < Constant.MIN_DISPATCH_EVENTS_INTERVAL ? Constant.MIN_DISPATCH_EVENTS_INTERVAL : ms;
			this.scheduleDispatchTimer();
		}
	}

	public void setMaxDispatchEventCount(int count) {
		// Negative counts are ignored and the previous count stays.
		if (count >= 0) {
			maxEventDispatch = count;
		}
	}

	private void cancelDispatchTimer() {
		if (this.dispatchTimer != null) {
			Log.v("cancel dispatch timer");
			this.dispatchTimer.cancel();
			this.dispatchTimer = null;
		}
	}

	private void scheduleDispatchTimer() {
		Log.v("schedule dispatch timer");
		// Cancelling first keeps at most one dispatch timer alive; its task only posts a message,
		// so the upload still happens on the handler thread.
		this.cancelDispatchTimer();
		try {
			this.dispatchTimer = new Timer();
			this.dispatchTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					dispatchEvents();
				}
			}, this.dispatchEventsInterval, this.dispatchEventsInterval);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setStoreEventsInterval(long ms) {
		if (ms <= 0) {
			this.cancelStoreTimer();
		} else {
			// Same rules as the dispatch interval, using the store minimum.
			this.storeEventsInterval = ms < Constant.MIN_STORE_EVENTS_INTERVAL ? Constant.MIN_STORE_EVENTS_INTERVAL : ms;
			this.scheduleStoreTimer();
		}
	}

	private void cancelStoreTimer() {
		if (this.storeTimer != null) {
			Log.v("cancel store events timer");
			this.storeTimer.cancel();
			this.storeTimer = null;
		}
	}

	private void scheduleStoreTimer() {
		Log.v("schedule store events timer");
		this.cancelStoreTimer();
		try {
			this.storeTimer = new Timer();
			this.storeTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					storeEvents();
				}
			}, this.storeEventsInterval, this.storeEventsInterval);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void dispatchEvents() {
		Message msg = new Message();
		msg.what = ACT_DISPATCH_EVENTS;
		handler.sendMessage(msg);
	}

	@Override
	public void storeEvents() {
		Message msg = new Message();
		msg.what = ACT_STORE_EVENTS;
		handler.sendMessage(msg);
	}

	private Event createEvent(String action, String name, long timestamp,
			Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// A name already present in params wins over the name argument; addEvent passes null, so
		// its params pass through unchanged, except that a null map becomes empty.
		if (name != null && !params.containsKey("name")) {
			params.put("name", name);
		}
		return new Event(action, timestamp, Utils.mapToJSONObject(params));
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.i("handle event " + msg.what);
		switch (msg.what) {
		case ACT_DISPATCH_EVENTS:
			this.doDispatchEvent();
			break;
		case ACT_PUSH_EVENTS:
			this.pushEvent((Event) msg.obj);
			break;
		case ACT_STORE_EVENTS:
			this.doStoreEvents();
			break;
		case ACT_LOAD_EVENTS:
			this.loadEvents();
			break;
		case ACT_GET_SOCIAL_ACC:
			this.getGoogleUserId();
			break;
		default:
			// Unknown codes return false so that Handler falls back to its own handleMessage.
			return false;
		}
		return true;
	}

	private void getGoogleUserId() {
		try {
			// If the permission check fails, no google account exists or anything throws,
			// socialAcc stays as it was.
			if(Utils.isPerMissionGranted(context, Manifest.permission.GET_ACCOUNTS)) {
				AccountManager accountManager = AccountManager.get(context);
				Account[] accounts = accountManager.getAccountsByType("com.google");
				if (accounts.length > 0) {
					String social = "google";
					// Only the first account of this type is reported.
					String userId = accounts[0].name;
					JSONObject googleAccount = new JSONObject();
					googleAccount.put("socialId", userId);
					googleAccount.put("social", social);
					// replace any previously stored google account entry
					for (int i = 0; i < socialAcc.length(); i++) {
						if (socialAcc.getJSONObject(i).getString("social").equals("google")) {
							// Removes the old google entry and stops, so the entry appended below
							// is the only one with social google.
							socialAcc = Utils.remove(i, socialAcc);
							break;
						}
					}
					socialAcc.put(googleAccount);
				}
			}
		} catch (Exception e) {
		}
	}

	private synchronized void doDispatchEvent() {
		try {
			// Does nothing when the store is empty or loading has not finished.
			if (this.storage.getEvents().size() != 0 && this.isInitialized) {
				// This message is handled only after this method returns, because both run on the
				// same handler thread; the socialAcc sent below is therefore the one left by an
				// earlier lookup.
				Message msg = new Message();
				msg.what = ACT_GET_SOCIAL_ACC;
				handler.sendMessage(msg);

				// Nothing is added to appData, so apps is sent as the text of an empty JSON array.
				JSONArray appData = new JSONArray();
				JSONObject eventData = this.prepareEventData();
				String zdId = this.deviceTracker.getDeviceId();
				String sdkId = this.deviceTracker.getSDKId();
				String privateKey = this.deviceTracker.getPrivateKey();
				if(zdId == null) {
					zdId = "";
				}
				if(sdkId == null) {
					sdkId = "";
				}
				String et;
				// An empty or null SDK id selects the signed form post (et 0); any other value
				// selects the encrypted upload (et 1).
				if(TextUtils.isEmpty(sdkId)) {
					et = "0";
				} else {
					et = "1";
				}
				// Casts to DeviceTracker, so deviceTracker must be that class; any other
				// implementation throws here, and the catch below drops this dispatch.
				String an = ((DeviceTracker) deviceTracker).getAn();
				String av = ((DeviceTracker) deviceTracker).getAv();
				String oauthCode = this.storage.getOAuthCode();
				if(oauthCode == null) {
					oauthCode = "";
				}
				Date date = new Date();
				String ts = "" + date.getTime();
				String strEventData = eventData.toString();
				String strAppData = appData.toString();
				String strSocialAcc = this.socialAcc.toString();
				String url = "https://tracking.example/apps/mobile/android";
				String pl = "android";
				String gzip = "0";
				JSONObject jsonObject = null;
				HttpClientRequest request = new HttpClientRequest(
						HttpClientRequest.Type.POST, url);
				if(et.equals("0")) {
					// keys and values pair up by index, so both arrays must keep the same order;
					// the signature covers these fields, and sig is then added as a separate
					// param.
					String[] keys = new String[]{"pl", "appId", "oauthCode", "data",
							"apps", "ts", "zdId", "an", "av", "et", "gzip", "socialAcc"};
					String[] values = new String[]{pl, appId, oauthCode, strEventData,
							strAppData, ts, zdId, an, av, et, gzip, strSocialAcc};
					String sig = Utils.getSignature(
							"https://tracking.example",
							"/apps/mobile/android", keys, values, "SIGNATURE_SECRET_PLACEHOLDER");
					request.addParams("pl", pl);
					request.addParams("appId", appId);
					request.addParams("oauthCode", oauthCode);
					request.addParams("zdId", zdId);
					request.addParams("data", strEventData);
					request.addParams("apps", strAppData);
					request.addParams("ts", ts);
					request.addParams("sig", sig);
					request.addParams("an", an);
					request.addParams("av", av);
					request.addParams("gzip", gzip);
					request.addParams("et", "0");
					request.addParams("socialAcc", strSocialAcc);
					Log.v("socialAcc: " + strSocialAcc);
					Log.v("submit event data: " + strEventData);
					Log.v("submit apps data: " + strAppData);
					jsonObject = request.getJSON();
				} else {
					// Encrypt the payload with the device private key
					JSONObject jsonData = new JSONObject();
					jsonData.put("pl",pl);
					jsonData.put("appId",appId);
					jsonData.put("oauthCode",oauthCode);
					jsonData.put("zdId",zdId);
					jsonData.put("data",strEventData);
					jsonData.put("apps",strAppData);
					jsonData.put("an",an);
					jsonData.put("av",av);
					jsonData.put("socialAcc",strSocialAcc);
					String str = jsonData.toString();
					Log.v("submit data: " + strEventData);
					byte[] encodeData = Utils.encrypt(privateKey,str);

					// In this branch, et, sdkId and gzip travel in the query string, and the other
					// fields travel inside the encrypted body.
					url += "?et=1&sdkId=" + sdkId + "&gzip=0" ;

					String result = Utils
							.postFile(url, "data.dat", "zce", encodeData, null);
					if(result != null) {
						jsonObject = new JSONObject(result);
					}
				}

				// A null response or a nonzero error leaves the events stored for the next
				// dispatch; a response without an error key throws and is only logged.
				if (jsonObject != null) {
					Log.v("submit tracking to server with result "
							+ jsonObject.toString());
					if (jsonObject.getInt("error") == 0) {
						this.storage.clearEvents();
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	private synchronized void doStoreEvents() {
		// Skipped until loading has finished.
		if (this.isInitialized) {
			this.storage.saveEvents();
		}
	}

	/**
	 * Runs on the caller's thread and saves at once instead of waiting for the store timer. It is
	 * ignored until loading has finished. It shares this object's lock with the handler thread's
	 * push, store and dispatch, so it waits for an upload in progress to finish.
	 */
	public synchronized void pushCrashAppLog(Event e) {
		if(this.isInitialized) {
			this.storage.addEvent(e);
			this.storage.saveEvents();
		}
	}

	private synchronized void pushEvent(Event e) {
		if (this.isInitialized) {
			Log.v("ZDK", "push event %s %s", e.getAction(), e.getParams());
			this.storage.addEvent(e);
			this.limitEventsSize();

			List<Event> events = this.storage.getEvents();
			// Reaching maxEventDispatch starts a short thread that only posts a dispatch message;
			// that message runs after this push on the handler thread.
			if (events != null && events.size() >= maxEventDispatch) {
				// dispatch events to server
				new Thread(new Runnable() {
					@Override
					public void run() {
						dispatchEvents();
					}
				}).start();
			}
		}
	}

	private void limitEventsSize() {
		if (this.isInitialized) {
			List<Event> events = this.storage.getEvents();
			if (events.size() > this.maxEventStored) {
				Log.v("ZDK", "exceed max number of events %d > %d", events.size(), this.maxEventStored);

				// With a limit of 100 and 103 events, the first three entries are copied out and
				// removed. Copying them to an array first means the subList view is not read while
				// the list changes.
				Event[] removeEvents = events.subList(0,
						events.size() - this.maxEventStored).toArray(
						new Event[0]);
				for (int i = 0; i < removeEvents.length; i++) {
					Event e = removeEvents[i];
					this.storage.removeEvent(e);
				}
			}
		}
	}

	private void loadEvents() {
		this.storage.loadEvents();
		// Set after the load, so pushes queued behind this message see the loaded list.
		this.isInitialized = true;
	}

	private JSONObject prepareEventData() {
		JSONObject data = new JSONObject();
		JSONObject deviceInfoData = this.deviceTracker.prepareTrackingData();
		JSONArray jsonEvents = new JSONArray();
		try {
			for (Event e : this.storage.getEvents()) {
				JSONObject jsonEvent = new JSONObject();
				JSONObject extras = e.getParams();
				// The name is lifted to the top level when present and also kept inside extras; on
				// a JSON error, the partly built object is returned, possibly without evt or dat.
				if (extras.has("name")) {
					jsonEvent.put("name", extras.get("name"));
				}
				jsonEvent.put("extras", extras);
				jsonEvent.put("act", e.getAction());
				jsonEvent.put("ts", e.getTimestamp());
				jsonEvents.put(jsonEvent);
			}
			data.put("evt", jsonEvents);
			data.put("dat", deviceInfoData);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}
}
