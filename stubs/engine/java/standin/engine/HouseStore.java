// Stand-in for the native engine's house storage: the engine stand-in's houses as files under the
// SDK's storage path. Not the real engine.
package standin.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine stand-in: the houses the engine keeps, as files under the SDK's storage path.
 * <pre>
 * mjengine/houses/&lt;_id&gt;/house.json   _id, contractNo, baseInfo, files [{_id, tag, name}], notes {photoId: [note]}
 * mjengine/houses/&lt;_id&gt;/files/&lt;fileId&gt;.json   {areas: [...], layouts: [...]}
 * mjengine/houses/&lt;_id&gt;/photos/*.jpg|png   the house's photos
 * mjengine/phones/&lt;phone&gt;/*.jpg|png, notes.json   free photos of a phone
 * mjengine/session.json   the kept login
 * </pre>
 */
public class HouseStore {
	public static final String HOUSE_SURVEY = "HOUSE_SURVEY";
	public static final String HOUSE_DESIGN = "HOUSE_DESIGN";

	private static final SecureRandom RANDOM = new SecureRandom();
	private static int counter = RANDOM.nextInt(0xffffff);

	final File root;

	public HouseStore(String storagePath) {
		root = new File(storagePath, "mjengine");
		new File(root, "houses").mkdirs();
	}

	/**
	 * A new unique id in the form of a Mongo ObjectId: seconds, random part, counter (24 hex).
	 */
	public static synchronized String newId() {
		counter = (counter + 1) & 0xffffff;
		return String.format("%08x%010x%06x", System.currentTimeMillis() / 1000,
				RANDOM.nextLong() & 0xffffffffffL, counter);
	}

	File houseDir(String id) {
		return new File(new File(root, "houses"), id);
	}

	/**
	 * The house named by an identifer {_id} or {contractNo}, or null.
	 */
	public JSONObject find(JSONObject identifer) {
		if (identifer == null) {
			return null;
		}
		String id = identifer.optString("_id");
		if (!id.isEmpty()) {
			return load(id);
		}
		String contractNo = identifer.optString("contractNo");
		if (contractNo.isEmpty()) {
			return null;
		}
		for (JSONObject house : all()) {
			if (contractNo.equals(house.optString("contractNo"))) {
				return house;
			}
		}
		return null;
	}

	public JSONObject load(String id) {
		if (id.contains("/") || id.contains("..")) {
			return null;
		}
		try {
			return new JSONObject(read(new File(houseDir(id), "house.json")));
		} catch (Exception e) {
			return null;
		}
	}

	public List<JSONObject> all() {
		List<JSONObject> houses = new ArrayList<JSONObject>();
		String[] ids = new File(root, "houses").list();
		if (ids != null) {
			Arrays.sort(ids);
			for (String id : ids) {
				JSONObject house = load(id);
				if (house != null) {
					houses.add(house);
				}
			}
		}
		return houses;
	}

	public void save(JSONObject house) throws IOException {
		File dir = houseDir(house.optString("_id"));
		new File(dir, "files").mkdirs();
		new File(dir, "photos").mkdirs();
		write(new File(dir, "house.json"), house.toString());
	}

	/**
	 * Brings a house the store lacks from the engine server's data (class path resource
	 * engine/cloud.json, each photo a copy of engine/photo.png), as a sync from the cloud would.
	 * Null when the server has no such house either.
	 */
	public JSONObject fromCloud(JSONObject identifer) throws IOException, JSONException {
		if (identifer == null) {
			return null;
		}
		JSONArray houses = new JSONObject(new String(resource("engine/cloud.json"), "UTF-8")).getJSONArray("houses");
		for (int i = 0; i < houses.length(); i++) {
			JSONObject cloud = houses.getJSONObject(i);
			if (cloud.getString("_id").equals(identifer.optString("_id"))
					|| cloud.getString("contractNo").equals(identifer.optString("contractNo"))) {
				JSONObject house = create(cloud.getString("_id"), cloud.getString("contractNo"),
						cloud.getJSONObject("baseInfo"), cloud.getJSONObject("survey"));
				JSONObject photos = cloud.getJSONObject("photos");
				for (Iterator<String> ids = photos.keys(); ids.hasNext();) {
					OutputStream out = new FileOutputStream(new File(photoDir(house, null), ids.next()));
					try {
						out.write(resource("engine/photo.png"));
					} finally {
						out.close();
					}
				}
				house.put("notes", photos);
				save(house);
				return house;
			}
		}
		return null;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = HouseStore.class.getClassLoader().getResourceAsStream(name);
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			return data.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Makes a house with a survey file holding the given content.
	 */
	public JSONObject create(String id, String contractNo, JSONObject baseInfo, JSONObject survey)
			throws IOException, JSONException {
		JSONObject house = new JSONObject();
		house.put("_id", id);
		house.putOpt("contractNo", contractNo);
		house.put("baseInfo", baseInfo != null ? baseInfo : new JSONObject());
		house.put("files", new JSONArray());
		house.put("notes", new JSONObject());
		save(house);
		addFile(house, HOUSE_SURVEY, "survey", survey);
		return house;
	}

	/**
	 * Adds a file with the given tag and content to the house and returns its id.
	 */
	public String addFile(JSONObject house, String tag, String name, JSONObject content)
			throws IOException, JSONException {
		String fileId = newId();
		JSONObject file = new JSONObject();
		file.put("_id", fileId);
		file.put("tag", tag);
		file.putOpt("name", name);
		house.getJSONArray("files").put(file);
		writeFile(house, fileId, content != null ? content : emptySurvey());
		save(house);
		return fileId;
	}

	public static JSONObject emptySurvey() {
		JSONObject survey = new JSONObject();
		try {
			survey.put("areas", new JSONArray());
			survey.put("layouts", new JSONArray());
		} catch (JSONException e) {
		}
		return survey;
	}

	/**
	 * The id of a house file: empty or HOUSE_SURVEY names the survey file, HOUSE_DESIGN the first
	 * design file, anything else is a file id. Null when there is no such file.
	 */
	public static String fileId(JSONObject house, String fileId) {
		String tag = null;
		if (fileId == null || fileId.isEmpty() || fileId.equals(HOUSE_SURVEY)) {
			tag = HOUSE_SURVEY;
		} else if (fileId.equals(HOUSE_DESIGN)) {
			tag = HOUSE_DESIGN;
		}
		JSONArray files = house.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.optJSONObject(i);
			if (tag != null ? tag.equals(file.optString("tag")) : fileId.equals(file.optString("_id"))) {
				return file.optString("_id");
			}
		}
		return null;
	}

	public JSONObject readFile(JSONObject house, String fileId) {
		try {
			return new JSONObject(read(new File(new File(houseDir(house.optString("_id")), "files"), fileId + ".json")));
		} catch (Exception e) {
			return emptySurvey();
		}
	}

	void writeFile(JSONObject house, String fileId, JSONObject content) throws IOException {
		File dir = new File(houseDir(house.optString("_id")), "files");
		dir.mkdirs();
		write(new File(dir, fileId + ".json"), content.toString());
	}

	public void delete(JSONObject house) {
		deleteTree(houseDir(house.optString("_id")));
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/**
	 * The folder holding the photos of a house (phone null) or the free photos of a phone.
	 */
	public File photoDir(JSONObject house, String phone) {
		if (phone != null && !phone.isEmpty()) {
			return new File(new File(root, "phones"), phone.replaceAll("[^\\w]", ""));
		}
		return new File(houseDir(house.optString("_id")), "photos");
	}

	public static List<String> photoIds(File dir) {
		List<String> ids = new ArrayList<String>();
		String[] names = dir.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					ids.add(name);
				}
			}
		}
		return ids;
	}

	/**
	 * Notes of the free photos of a phone, by photo id.
	 */
	public JSONObject phoneNotes(String phone) {
		try {
			return new JSONObject(read(new File(photoDir(null, phone), "notes.json")));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public void savePhoneNotes(String phone, JSONObject notes) throws IOException {
		File dir = photoDir(null, phone);
		dir.mkdirs();
		write(new File(dir, "notes.json"), notes.toString());
	}

	File sessionFile() {
		return new File(root, "session.json");
	}

	public static String read(File f) throws IOException {
		return new String(readBytes(f), "UTF-8");
	}

	public static byte[] readBytes(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	public static void write(File f, String text) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
