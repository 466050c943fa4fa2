// Stand-in for the native 3D survey engine behind libjalreza: answers MJSdk's requests from the
// houses it keeps. Not the real engine.
package standin.engine;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native 3D survey engine behind libjalreza (the real engine, a renderer with its
 * own server, cannot be had). libjalreza forwards MJSdk's native calls here: init keeps the MJSdk
 * for events, execute answers each request of MJReqBean from the houses kept by HouseStore.
 * Events go out on the engine's own thread through MJSdk.callMessageListener, shortly after the
 * request that caused them has returned. Houses' thumbnails, DXF files and photos are served by
 * EngineServer. Nothing is drawn in 3D.
 */
public class Engine {
	/** Delay of an event after its request returned, as the real engine takes time to work. */
	static final long EVENT_DELAY_MS = 100;

	static final int ERR_BAD_REQUEST = 1;
	static final int ERR_SIGN = 2;
	static final int ERR_NO_HOUSE = 3;
	static final int ERR_HOUSE_EXISTS = 4;
	static final int ERR_NO_SESSION = 5;

	private static Object sdk;
	private static String apiUrl;
	private static HouseStore store;
	private static JSONObject session;
	/** The house open in the scene: _id, contractNo, fileId, editable; null when none. */
	private static JSONObject openHouse;

	private static final ThreadLocal<List<String>> pendingEvents = new ThreadLocal<List<String>>();
	private static final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "engine-events");
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * Keeps the MJSdk that receives the events.
	 */
	public static synchronized void init(Object mjSdk) {
		sdk = mjSdk;
	}

	/**
	 * Answers one request. Events it raises are sent once it has returned.
	 */
	public static String execute(String json) {
		List<String> raised = new ArrayList<String>();
		pendingEvents.set(raised);
		String reply;
		try {
			synchronized (Engine.class) {
				reply = handle(json).toString();
			}
		} finally {
			pendingEvents.remove();
		}
		long delay = EVENT_DELAY_MS;
		for (final String event : raised) {
			events.schedule(new Runnable() {
				@Override
				public void run() {
					send(event);
				}
			}, delay, TimeUnit.MILLISECONDS);
			delay += EVENT_DELAY_MS;
		}
		return reply;
	}

	private static void send(String event) {
		Object target;
		synchronized (Engine.class) {
			target = sdk;
		}
		if (target == null) {
			return;
		}
		try {
			target.getClass().getMethod("callMessageListener", String.class).invoke(target, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void raise(JSONObject event) {
		pendingEvents.get().add(event.toString());
	}

	static synchronized String apiUrl() {
		return apiUrl;
	}

	static synchronized HouseStore store() {
		return store;
	}

	private static JSONObject handle(String json) {
		try {
			JSONObject req = new JSONObject(json);
			String cmd = req.optString("cmd");
			if (cmd.equals("config")) {
				return config(req);
			}
			if (store == null) {
				return error(ERR_BAD_REQUEST, "engine not configured");
			}
			if (cmd.equals("login") || cmd.equals("wx_login")) {
				return login(req);
			} else if (cmd.equals("logout")) {
				session = null;
				store.sessionFile().delete();
				return ok();
			} else if (cmd.equals("exempt_login")) {
				File f = store.sessionFile();
				if (!f.exists()) {
					return error(ERR_NO_SESSION, "no saved login");
				}
				session = new JSONObject(HouseStore.read(f));
				return ok().put("result", session);
			} else if (cmd.equals("mongo_id")) {
				return ok().put("result", new JSONObject().put("_id", HouseStore.newId()));
			} else if (cmd.equals("start_scene")) {
				raise(new JSONObject().put("cmd", "event_OnInitEnd"));
				return ok();
			} else if (cmd.equals("create_survey") || cmd.equals("copy_survey")) {
				return create(req, cmd.equals("copy_survey"));
			} else if (cmd.equals("close_house")) {
				return close();
			} else if (cmd.equals("sync_house_list")) {
				return syncList(req);
			} else if (cmd.equals("photo_list") && !req.optString("phone").isEmpty()) {
				return photoList(null, req.optString("phone"));
			} else if (cmd.equals("save_photo_notes") && !req.optString("phone").isEmpty()) {
				return saveNotes(null, req);
			}

			JSONObject house = store.find(req.optJSONObject("identifer"));
			if (house == null && cmd.equals("sync_house_file")) {
				house = store.fromCloud(req.optJSONObject("identifer"));
			}
			if (house == null) {
				return error(ERR_NO_HOUSE, "house not found");
			}
			if (cmd.equals("create_design")) {
				String fileId = store.addFile(house, HouseStore.HOUSE_DESIGN, req.optString("name"),
						store.readFile(house, HouseStore.fileId(house, HouseStore.HOUSE_SURVEY)));
				open(house, fileId, true);
				return ok().put("identifer", identifer(house)).put("fileId", fileId);
			} else if (cmd.equals("open_survey") || cmd.equals("open_design")) {
				String fileId = req.optString("fileId");
				if (cmd.equals("open_design") && (fileId.isEmpty() || fileId.equals(HouseStore.HOUSE_SURVEY))) {
					fileId = HouseStore.HOUSE_DESIGN;
				}
				fileId = HouseStore.fileId(house, fileId);
				if (fileId == null) {
					return error(ERR_NO_HOUSE, "file not found");
				}
				open(house, fileId, req.optBoolean("editEnable", true));
				return ok().put("identifer", identifer(house)).put("fileId", fileId);
			} else if (cmd.equals("delete_house")) {
				if (openHouse != null && openHouse.optString("_id").equals(house.optString("_id"))) {
					openHouse = null;
				}
				store.delete(house);
				return ok().put("result", new JSONObject().put("identifer", identifer(house)));
			} else if (cmd.equals("house_record")) {
				return ok().put("identifer", identifer(house)).put("files", house.getJSONArray("files"));
			} else if (cmd.equals("sync_house_file")) {
				return syncHouse(house);
			} else if (cmd.equals("load_house_base_info")) {
				return ok().put("result", new JSONObject().put("identifer", identifer(house))
						.put("baseInfo", house.optJSONObject("baseInfo")));
			} else if (cmd.equals("sync_house_photo")) {
				house.put("photosSynced", System.currentTimeMillis());
				store.save(house);
				return ok().put("result", new JSONObject().put("elementIdentifer", req.optString("elementIdentifer"))
						.put("count", HouseStore.photoIds(store.photoDir(house, null)).size()));
			} else if (cmd.equals("modify_house_info")) {
				return modify(house, req);
			} else if (cmd.equals("area_list")) {
				JSONObject survey = store.readFile(house, HouseStore.fileId(house, HouseStore.HOUSE_SURVEY));
				return ok().put("result", new JSONObject().put("identifer", identifer(house))
						.put("areas", survey.optJSONArray("areas")));
			} else if (cmd.equals("layout_list")) {
				String fileId = HouseStore.fileId(house, req.optString("fileId"));
				if (fileId == null) {
					return error(ERR_NO_HOUSE, "file not found");
				}
				return ok().put("result", new JSONObject().put("identifer", identifer(house))
						.put("fileId", fileId).put("layouts", store.readFile(house, fileId).optJSONArray("layouts")));
			} else if (cmd.equals("query_house_files")) {
				JSONObject info = identifer(house).put("baseInfo", house.optJSONObject("baseInfo"))
						.put("thumbUrl", apiUrl + "/house/thumb/" + house.optString("_id") + "/");
				return ok().put("result", new JSONObject().put("info", info).put("files", house.getJSONArray("files")));
			} else if (cmd.equals("photo_list")) {
				return photoList(house, null);
			} else if (cmd.equals("save_photo_notes")) {
				return saveNotes(house, req);
			}
			return error(ERR_BAD_REQUEST, "unknown request: " + cmd);
		} catch (Exception e) {
			return error(ERR_BAD_REQUEST, "bad request: " + e.getMessage());
		}
	}

	/**
	 * Takes the server address and storage folder. A request that carries an appKey must carry
	 * sign = md5(appKey + timeStamp + appSecret).
	 */
	private static JSONObject config(JSONObject req) throws JSONException {
		String url = req.optString("apiUrl");
		String path = req.optString("storagePath");
		if (url.isEmpty() || path.isEmpty()) {
			return error(ERR_BAD_REQUEST, "apiUrl and storagePath are required");
		}
		if (req.has("appKey")) {
			String expected = md5(req.optString("appKey") + req.optString("timeStamp") + req.optString("appSecret"));
			if (!expected.equals(req.optString("sign"))) {
				return error(ERR_SIGN, "sign check failed");
			}
		}
		apiUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		store = new HouseStore(path);
		EngineServer.start(apiUrl);
		return ok();
	}

	private static JSONObject login(JSONObject req) throws Exception {
		String phone = req.optString("phone");
		String secret = req.optString(req.optString("cmd").equals("wx_login") ? "token" : "password");
		if (phone.isEmpty() || secret.isEmpty()) {
			return error(ERR_BAD_REQUEST, "phone and password are required");
		}
		session = new JSONObject().put("phone", phone).put("packageName", req.optString("packageName"))
				.put("type", req.optString("cmd"));
		HouseStore.write(store.sessionFile(), session.toString());
		return ok().put("result", session);
	}

	/**
	 * Creates a house (empty, or copied from another house or a survey file) and opens it.
	 * toFind opens an existing house with that identifer instead of refusing it.
	 */
	private static JSONObject create(JSONObject req, boolean copy) throws Exception {
		JSONObject ident = req.optJSONObject("identifer");
		JSONObject house = store.find(ident);
		if (house != null && !req.optBoolean("toFind")) {
			return error(ERR_HOUSE_EXISTS, "house already exists");
		}
		if (house == null) {
			JSONObject survey = HouseStore.emptySurvey();
			JSONObject baseInfo = req.optJSONObject("baseInfo");
			if (copy) {
				if (req.has("copyFrom")) {
					JSONObject from = store.find(req.optJSONObject("copyFrom"));
					if (from == null) {
						return error(ERR_NO_HOUSE, "template house not found");
					}
					survey = store.readFile(from, HouseStore.fileId(from, HouseStore.HOUSE_SURVEY));
					if (baseInfo == null) {
						baseInfo = from.optJSONObject("baseInfo");
					}
				} else {
					File template = new File(req.optString("survey_template"));
					if (!template.isFile()) {
						return error(ERR_NO_HOUSE, "template file not found");
					}
					survey = new JSONObject(HouseStore.read(template));
				}
				if (req.optBoolean("cleanMeasurement")) {
					JSONArray areas = survey.optJSONArray("areas");
					for (int i = 0; areas != null && i < areas.length(); i++) {
						areas.getJSONObject(i).remove("measurements");
					}
				}
			}
			String id = ident != null && !ident.optString("_id").isEmpty() ? ident.optString("_id") : HouseStore.newId();
			String contractNo = ident != null && !ident.optString("contractNo").isEmpty() ? ident.optString("contractNo") : null;
			house = store.create(id, contractNo, baseInfo, survey);
		}
		open(house, HouseStore.fileId(house, HouseStore.HOUSE_SURVEY), true);
		JSONObject houseInfo = identifer(house).put("baseInfo", house.optJSONObject("baseInfo"));
		raise(new JSONObject().put("cmd", "created_house_info").put("params", new JSONObject().put("houseInfo", houseInfo)));
		return ok().put("identifer", identifer(house));
	}

	private static void open(JSONObject house, String fileId, boolean editable) throws JSONException {
		openHouse = identifer(house).put("fileId", fileId).put("editable", editable);
	}

	/**
	 * Leaves the scene. An editable house is saved, and the save is reported as the back_home
	 * event's waitEvent.
	 */
	private static JSONObject close() throws Exception {
		JSONObject backHome = new JSONObject().put("cmd", "back_home");
		JSONObject house = openHouse == null ? null : store.load(openHouse.optString("_id"));
		if (house != null && openHouse.optBoolean("editable")) {
			house.put("modified", System.currentTimeMillis());
			store.save(house);
			backHome.put("waitEvent", "event_house_saved");
			raise(backHome);
			raise(houseEvent("event_house_saved", house, 0, "saved"));
		} else {
			raise(backHome);
		}
		openHouse = null;
		return ok();
	}

	/**
	 * Uploads the house: marks it synced, reported by a begin and an end event.
	 */
	private static JSONObject syncHouse(JSONObject house) throws Exception {
		house.put("synced", System.currentTimeMillis());
		store.save(house);
		raise(houseEvent("event_begin_sync_house", house, 0, "sync started"));
		raise(houseEvent("event_end_sync_house", house, 0, "sync finished"));
		return ok().put("result", new JSONObject().put("waitEvent", "event_end_sync_house"));
	}

	private static JSONObject syncList(JSONObject req) throws Exception {
		String listName = req.optString("listName");
		if (listName.isEmpty()) {
			return error(ERR_BAD_REQUEST, "listName is required");
		}
		JSONArray houses = new JSONArray();
		for (JSONObject house : store.all()) {
			house.put("synced", System.currentTimeMillis());
			house.put("listName", listName);
			store.save(house);
			houses.put(identifer(house));
		}
		raise(new JSONObject().put("event", "event_end_sync_house_list").put("listName", listName)
				.put("exceptionError", new JSONObject().put("errorCode", 0).put("errorMessage", "sync finished"))
				.put("houses", houses));
		return ok().put("result", new JSONObject().put("waitEvent", "event_end_sync_house_list"));
	}

	private static JSONObject modify(JSONObject house, JSONObject req) throws Exception {
		JSONObject data;
		try {
			data = new JSONObject(req.optString("modifyData"));
		} catch (JSONException e) {
			return error(ERR_BAD_REQUEST, "modifyData is not a JSON object");
		}
		JSONObject baseInfo = house.optJSONObject("baseInfo");
		if (baseInfo == null) {
			baseInfo = new JSONObject();
			house.put("baseInfo", baseInfo);
		}
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			baseInfo.put(key, data.get(key));
		}
		store.save(house);
		return ok().put("result", new JSONObject().put("identifer", identifer(house)).put("baseInfo", baseInfo));
	}

	/**
	 * Photos of a house (phone null) or free photos of a phone, each with url and notes.
	 */
	private static JSONObject photoList(JSONObject house, String phone) throws Exception {
		File dir = store.photoDir(house, phone);
		JSONObject notes = house != null ? house.optJSONObject("notes") : store.phoneNotes(phone);
		String base = house != null ? apiUrl + "/house/photo/" + house.optString("_id") + "/" : apiUrl + "/photo/" + dir.getName() + "/";
		JSONArray photos = new JSONArray();
		for (String id : HouseStore.photoIds(dir)) {
			JSONArray photoNotes = notes == null ? null : notes.optJSONArray(id);
			photos.put(new JSONObject().put("_id", id).put("url", base + id)
					.put("notes", photoNotes != null ? photoNotes : new JSONArray()));
		}
		JSONObject result = new JSONObject().put("photos", photos);
		if (house != null) {
			result.put("identifer", identifer(house));
		}
		return ok().put("result", result);
	}

	private static JSONObject saveNotes(JSONObject house, JSONObject req) throws Exception {
		String phone = house == null ? req.optString("phone") : null;
		String photoId = req.optString("photoId");
		JSONArray notes = req.optJSONArray("notes");
		if (notes == null) {
			return error(ERR_BAD_REQUEST, "notes are required");
		}
		if (!HouseStore.photoIds(store.photoDir(house, phone)).contains(photoId)) {
			return error(ERR_NO_HOUSE, "photo not found");
		}
		if (house != null) {
			JSONObject all = house.optJSONObject("notes");
			if (all == null) {
				all = new JSONObject();
				house.put("notes", all);
			}
			all.put(photoId, notes);
			store.save(house);
		} else {
			store.savePhoneNotes(phone, store.phoneNotes(phone).put(photoId, notes));
		}
		return ok();
	}

	private static JSONObject houseEvent(String name, JSONObject house, int errorCode, String message) throws JSONException {
		return new JSONObject().put("event", name).put("identifer", identifer(house))
				.put("exceptionError", new JSONObject().put("errorCode", errorCode).put("errorMessage", message));
	}

	static JSONObject identifer(JSONObject house) throws JSONException {
		JSONObject ident = new JSONObject().put("_id", house.optString("_id"));
		if (house.has("contractNo")) {
			ident.put("contractNo", house.optString("contractNo"));
		}
		return ident;
	}

	private static JSONObject ok() {
		try {
			return new JSONObject().put("errorCode", 0).put("errorMessage", "ok");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("errorCode", code).put("errorMessage", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
