package cn.jalreza.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests for the native engine and the replies the Java side builds itself. Each request names
 * its namespace (ns) and command (cmd); getString gives the JSON the engine reads. Public fields
 * become keys, and fields left null are not sent.
 */
public class MJReqBean {

	/**
	 * Turns the public fields of a bean into a JSON object. Nested beans become nested objects.
	 */
	static JSONObject toJson(Object bean) {
		JSONObject jobj = new JSONObject();
		try {
			for (Field f : bean.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				Object value = f.get(bean);
				if (value == null) {
					continue;
				}
				if (value instanceof String || value instanceof Number || value instanceof Boolean
						|| value instanceof JSONObject || value instanceof JSONArray) {
					jobj.put(f.getName(), value);
				} else {
					jobj.put(f.getName(), toJson(value));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
	}

	/**
	 * Base of every bean: getString gives its fields as JSON.
	 */
	public static class SdkBean {
		public String getString() {
			return toJson(this).toString();
		}
	}

	/**
	 * Names a house: by the engine's own _id or by the caller's contract number. Only the one set
	 * is sent.
	 */
	public static class Identifer {
		public String _id;
		public String contractNo;
	}

	/**
	 * Starts the engine: server address, storage folder and the app's credentials.
	 */
	public static class SdkAppConfig extends SdkBean {
		public String ns = "sdk";
		public String cmd = "config";
		public String apiUrl;
		public String storagePath;
		public String appKey;
		public String appSecret;
		public String timeStamp;
		public String sign;

		/**
		 * sign = lower-case hex MD5 of appKey + timeStamp + appSecret. Call after those are set.
		 */
		public void generateSign() {
			sign = md5(appKey + timeStamp + appSecret);
		}

		public static String md5(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Login with phone and password; packageName carries the company for a company login.
	 */
	public static class SdkLoginReq extends SdkBean {
		public String ns = "user";
		public String cmd = "login";
		public String phone;
		public String password;
		public String packageName;
		public boolean async;
	}

	public static class SdkwxLoginReq extends SdkBean {
		public String ns = "user";
		public String cmd = "wx_login";
		public String phone;
		public String token;
	}

	public static class SdkLogoutReq extends SdkBean {
		public String ns = "user";
		public String cmd = "logout";
	}

	/**
	 * Login again with the session the engine kept from an earlier login.
	 */
	public static class SdkExemptLoginReq extends SdkBean {
		public String ns = "user";
		public String cmd = "exempt_login";
	}

	/**
	 * Asks for a new unique id (result._id).
	 */
	public static class SdkMongoIdReq extends SdkBean {
		public String ns = "sdk";
		public String cmd = "mongo_id";
	}

	/**
	 * Tells the engine that a view has started its scene; the engine answers with the event
	 * event_OnInitEnd.
	 */
	public static class SdkStartScene extends SdkBean {
		public String ns = "view";
		public String cmd = "start_scene";
	}

	/**
	 * Creates a house and opens it in the scene. The caller adds "baseInfo".
	 */
	public static class SdkCreateSurvey extends SdkBean {
		public String ns = "house";
		public String cmd = "create_survey";
		public Identifer identifer = new Identifer();
		public boolean toFind;
	}

	/**
	 * Creates a house as a copy of another house (copyFrom) or of a survey file
	 * (survey_template), and opens it. The caller adds "baseInfo".
	 */
	public static class SdkCreateSurveyFromTemplate extends SdkBean {
		public String ns = "house";
		public String cmd = "copy_survey";
		public Identifer identifer = new Identifer();
		public Identifer copyFrom = new Identifer();
		public String survey_template;
		public boolean cleanMeasurement;
		public boolean toFind;
	}

	/**
	 * Adds a design file (tag HOUSE_DESIGN) named name to a house and opens it.
	 */
	public static class SdkCreateDesign extends SdkBean {
		public String ns = "house";
		public String cmd = "create_design";
		public Identifer identifer = new Identifer();
		public String name;
		public boolean secondOpen;
	}

	/**
	 * Opens a file of a house in the scene; cmd "open_design" opens its design.
	 */
	public static class SdkOpenHouse extends SdkBean {
		public String ns = "house";
		public String cmd = "open_survey";
		public Identifer identifer = new Identifer();
		public String fileId;
		public String view;
		public boolean editEnable = true;
		public String option;
		public String materialId;
		public boolean secondOpen;
	}

	/**
	 * Closes the house open in the scene.
	 */
	public static class SdkCloseHouse extends SdkBean {
		public String ns = "house";
		public String cmd = "close_house";
	}

	public static class SdkDeleteHouse extends SdkBean {
		public String ns = "house";
		public String cmd = "delete_house";
		public Identifer identifer = new Identifer();
	}

	/**
	 * Asks for a house's record: identifer and files, at the top level of the reply.
	 */
	public static class SdkHouseRecordWholeInfoReq extends SdkBean {
		public String ns = "house";
		public String cmd = "house_record";
		public Identifer identifer = new Identifer();
	}

	/**
	 * Uploads a house's files; the engine reports the end through result.waitEvent.
	 */
	public static class SdkManuaSyncFileReq extends SdkBean {
		public String ns = "house";
		public String cmd = "sync_house_file";
		public Identifer identifer = new Identifer();
	}

	public static class SdkManuaHouseLaodBaseInfoReq extends SdkBean {
		public String ns = "house";
		public String cmd = "load_house_base_info";
		public Identifer identifer = new Identifer();
	}

	public static class SdkManuaSyncPhotoReq extends SdkBean {
		public String ns = "house";
		public String cmd = "sync_house_photo";
		public Identifer identifer = new Identifer();
		public String elementIdentifer;
	}

	/**
	 * Syncs every house kept by the engine into the list listName; the end comes as
	 * result.waitEvent.
	 */
	public static class SdkManuaSyncHouseListReq extends SdkBean {
		public String ns = "house";
		public String cmd = "sync_house_list";
		public String listName;
	}

	/**
	 * Changes a house's baseInfo: modifyData is a JSON object whose keys replace those of
	 * baseInfo.
	 */
	public static class SdkModifyHouseInfoReq extends SdkBean {
		public String ns = "house";
		public String cmd = "modify_house_info";
		public Identifer identifer = new Identifer();
		public String modifyData;
	}

	public static class SdkAreaListReq extends SdkBean {
		public String ns = "house";
		public String cmd = "area_list";
		public Identifer identifer = new Identifer();
	}

	/**
	 * Layouts of one file of a house; an empty or null fileId means the HOUSE_SURVEY file.
	 */
	public static class SdkLayoutListReq extends SdkBean {
		public String ns = "house";
		public String cmd = "layout_list";
		public Identifer identifer = new Identifer();
		public String fileId;
	}

	/**
	 * A house's info (with thumbUrl) and files, under result.
	 */
	public static class SdkQueryHouseFilesReq extends SdkBean {
		public String ns = "house";
		public String cmd = "query_house_files";
		public Identifer identifer = new Identifer();
	}

	/**
	 * Photos of a house element, or with phone set the free photos of that phone, each with its
	 * notes.
	 */
	public static class SdkPhotoListReq extends SdkBean {
		public String ns = "house";
		public String cmd = "photo_list";
		public Identifer identifer = new Identifer();
		public String elementIdentifer;
		public String phone;
	}

	/**
	 * Replaces the notes of one photo (of a house, or with phone set a free photo).
	 */
	public static class SdkSavePhotoNotesReq extends SdkBean {
		public String ns = "house";
		public String cmd = "save_photo_notes";
		public Identifer identifer = new Identifer();
		public String phone;
		public String photoId;
		public JSONArray notes;
	}

	/**
	 * A reply made on the Java side, e.g. the busy reply -200.
	 */
	public static class DirecterCallBackConfig extends SdkBean {
		public int errorCode;
		public String errorMessage;
	}

	public static class SdkMsgInfo extends SdkBean {
		public int errorCode;
		public String errorMessage;
		public MsgResult result = new MsgResult();

		public static class MsgResult {
			public String message;
		}
	}
}
