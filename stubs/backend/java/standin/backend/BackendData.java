// Stand-in for the app's backend: its data (users, SMS codes, customers, favourites, samples,
// schemes, synergy users, feedback, uploaded heads) kept in memory and the answer to each request.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * In-memory state of the backend stand-in, seeded from the class path resource backend/seed.json.
 * Every answer is {"statusCode":"200","message":...,"data":...}; a failure carries another code and
 * its message, a missing or unknown springraintoken the code "303".
 */
class BackendData {

    /** Requests that need no login. */
    private static final List<String> PUBLIC_APIS = Arrays.asList("user/login", "user/reg", "user/getSmsCode", "user/forgotPassword");
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final String baseUrl;
    private final JSONArray users, customers, favorites, samples, schemes, styles, roomTypes, synergyUsers;
    private final JSONArray feedback = new JSONArray();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Images and pages by their path under the base URL. */
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    BackendData(String baseUrl) {
        this.baseUrl = baseUrl;
        JSONObject seed = JSON.parseObject(readResource("backend/seed.json"));
        users = seed.getJSONArray("users");
        customers = seed.getJSONArray("customers");
        favorites = seed.getJSONArray("favorites");
        samples = seed.getJSONArray("samples");
        schemes = seed.getJSONArray("schemes");
        styles = seed.getJSONArray("styles");
        roomTypes = seed.getJSONArray("roomTypes");
        synergyUsers = seed.getJSONArray("synergyUsers");
        for (JSONObject c : list(customers)) {
            c.put("appointmenttime", time(c.getString("appointmenttime")));
            c.put("createtime", time(c.getString("createtime")));
            c.put("lftime", time(c.getString("lftime")));
        }
        // Plain generated images at the URLs the app builds: heads against BASE_URL (userType 0 and
        // -1) or SWJ_HEAD_URL, samples against BASE_URL, schemes against SWJ_EX_URL.
        for (JSONObject u : list(users)) {
            if (!u.getString("note").isEmpty()) {
                images.put(headKey(u, u.getString("note")), png(u.getString("note")));
            }
        }
        for (JSONObject s : list(samples)) {
            images.put(s.getString("sampleImgs"), png(s.getString("sampleImgs")));
        }
        for (JSONObject s : list(schemes)) {
            images.put("swj/ex/" + s.getString("fullFilePath"), png(s.getString("fullFilePath")));
        }
    }

    /**
     * Answers one request to BASE_URL + "api/" + api.
     */
    synchronized JSONObject call(String api, Map<String, String> params, Map<String, byte[]> files) {
        JSONObject user = null;
        if (!PUBLIC_APIS.contains(api)) {
            String userId = tokens.get(params.get("springraintoken"));
            if (userId == null) {
                return reply("303", "用户令牌已过期，请重新登录。", null);
            }
            user = find(users, "id", userId);
        }
        switch (api) {
            case "user/login": {
                String account = params.get("account");
                JSONObject u = find(users, "userName", account);
                if (u == null) {
                    u = find(users, "mobilePhone", account);
                }
                if (u == null || !u.getString("password").equals(params.get("pwd"))) {
                    return fail("帐号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.getString("id"));
                JSONObject model = userModel(u);
                model.put("token", token);
                return ok(model);
            }
            case "user/getSmsCode": {
                String mobile = params.get("mobile");
                if (empty(mobile)) {
                    return fail("请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                BackendServer.LOG.info("SMS to " + mobile + ": code " + code);
                return ok(null);
            }
            case "user/reg": {
                String phone = params.get("phone");
                if (!checkCode(phone, params.get("code"))) {
                    return fail("验证码错误");
                }
                if (find(users, "mobilePhone", phone) != null || find(users, "userName", phone) != null) {
                    return fail("该手机号已注册");
                }
                JSONObject u = new JSONObject();
                u.put("id", "u" + nextId++);
                u.put("userName", phone);
                u.put("mobilePhone", phone);
                u.put("password", params.get("pwd"));
                u.put("userType", 0);
                u.put("nickName", phone);
                u.put("employeeName", "");
                u.put("note", "");
                users.add(u);
                smsCodes.remove(phone);
                return ok(null);
            }
            case "user/forgotPassword": {
                String mobile = params.get("mobile");
                JSONObject u = find(users, "mobilePhone", mobile);
                if (u == null) {
                    return fail("该手机号未注册");
                }
                if (!checkCode(mobile, params.get("code"))) {
                    return fail("验证码错误");
                }
                if (empty(params.get("newPwd")) || !params.get("newPwd").equals(params.get("confPwd"))) {
                    return fail("两次输入的密码不一致");
                }
                u.put("password", params.get("newPwd"));
                smsCodes.remove(mobile);
                return ok(null);
            }
            case "user/modifyPassword":
                if (!user.getString("password").equals(params.get("oldPwd"))) {
                    return fail("原密码错误");
                }
                if (empty(params.get("pwd"))) {
                    return fail("请输入新密码");
                }
                user.put("password", params.get("pwd"));
                return ok(null);
            case "user/editNickname":
                if (empty(params.get("name"))) {
                    return fail("请输入昵称");
                }
                user.put("nickName", params.get("name"));
                return ok(null);
            case "user/uploadHead": {
                byte[] file = files.get("file");
                if (file == null || file.length == 0) {
                    return fail("请选择头像");
                }
                String note = "upload/head/" + UUID.randomUUID() + ".png";
                images.put(headKey(user, note), file);
                user.put("note", note);
                return ok(note);
            }
            case "user/feedback": {
                if (empty(params.get("info"))) {
                    return fail("请输入反馈内容");
                }
                JSONObject f = new JSONObject();
                f.put("userId", user.getString("id"));
                f.put("info", params.get("info"));
                f.put("time", System.currentTimeMillis());
                feedback.add(f);
                BackendServer.LOG.info("feedback from " + user.getString("userName") + ": " + params.get("info"));
                return ok(null);
            }
            case "customer/add":
            case "customer/edit": {
                JSONObject c;
                if (api.equals("customer/add")) {
                    c = new JSONObject();
                    c.put("id", "c" + nextId++);
                    c.put("userId", user.getString("id"));
                    c.put("lfstate", 1);
                    c.put("lftime", 0L);
                    c.put("measureId", "");
                    c.put("address", "");
                    c.put("appointmenttime", 0L);
                    c.put("createtime", System.currentTimeMillis());
                } else {
                    c = customer(user, params.get("id"));
                    if (c == null) {
                        return fail("客户不存在");
                    }
                }
                if (empty(params.get("name")) || empty(params.get("mobile"))) {
                    return fail("请输入客户姓名和电话");
                }
                for (String key : new String[]{"name", "mobile", "detailedAddress", "remarks", "sex", "address"}) {
                    if (params.containsKey(key)) {
                        c.put(key, params.get(key));
                    }
                }
                if (params.containsKey("latitude")) {
                    c.put("latitude", Double.parseDouble(params.get("latitude")));
                    c.put("longitude", Double.parseDouble(params.get("longitude")));
                }
                if (params.containsKey("appointmenttime")) {
                    c.put("appointmenttime", time(params.get("appointmenttime")));
                }
                if (api.equals("customer/add")) {
                    customers.add(c);
                }
                return ok(null);
            }
            case "customer/delete": {
                JSONObject c = customer(user, params.get("id"));
                if (c == null) {
                    return fail("客户不存在");
                }
                customers.remove(c);
                for (JSONObject f : list(favorites)) {
                    if (f.getString("customerId").equals(c.getString("id"))) {
                        favorites.remove(f);
                    }
                }
                return ok(null);
            }
            case "customer/info": {
                JSONObject c = customer(user, params.get("id"));
                return c == null ? fail("客户不存在") : ok(customerModel(c));
            }
            case "customer/list":
            case "favorite/customers": {
                List<JSONObject> result = new ArrayList<>();
                String type = params.get("type");
                for (JSONObject c : customersOf(user)) {
                    if ((empty(type) || type.equals(c.getString("lfstate"))) && matches(c, params.get("qstr"))) {
                        result.add(customerModel(c));
                    }
                }
                sort(result, params.get("order"), params.get("sort"));
                return ok(page(result, params));
            }
            case "measure/list": {
                List<JSONObject> result = new ArrayList<>();
                for (JSONObject c : customersOf(user)) {
                    result.add(customerModel(c));
                }
                sort(result, "createtime", "desc");
                return ok(result);
            }
            case "measure/end": {
                JSONObject c = customer(user, params.get("id"));
                if (c == null) {
                    return fail("客户不存在");
                }
                if (!"1".equals(params.get("lfState")) && !"3".equals(params.get("lfState"))) {
                    return fail("量房状态错误");
                }
                c.put("lfstate", Integer.parseInt(params.get("lfState")));
                c.put("lftime", c.getIntValue("lfstate") == 3 ? System.currentTimeMillis() : 0L);
                return ok(null);
            }
            case "measure/bindCustomer": {
                JSONObject c = customer(user, params.get("id"));
                if (c == null || empty(params.get("measureId"))) {
                    return fail("客户不存在");
                }
                c.put("measureId", params.get("measureId"));
                return ok(null);
            }
            case "measure/synchronization":
                // The user's customers bound to a house and not yet marked measured become measured.
                for (JSONObject c : customersOf(user)) {
                    if (!empty(c.getString("measureId")) && c.getIntValue("lfstate") != 3) {
                        c.put("lfstate", 3);
                        c.put("lftime", System.currentTimeMillis());
                    }
                }
                return ok(null);
            case "favorite/add": {
                String type = params.get("type");
                String itemId = params.get("id");
                JSONObject sample = find(samples, "id", itemId);
                if ("1".equals(type) ? sample == null : !"2".equals(type) || find(schemes, "queueId", itemId) == null) {
                    return fail("收藏内容不存在");
                }
                for (String customerId : String.valueOf(params.get("ids")).split(",")) {
                    if (customer(user, customerId) == null) {
                        return fail("客户不存在");
                    }
                }
                for (String customerId : params.get("ids").split(",")) {
                    if (favorite(customerId, type, itemId) == null) {
                        JSONObject f = new JSONObject();
                        f.put("id", "f" + nextId++);
                        f.put("customerId", customerId);
                        f.put("type", Integer.parseInt(type));
                        f.put("sampleId", itemId);
                        f.put("schemeName", "1".equals(type) ? sample.getString("schemeName") : params.get("schemeName"));
                        f.put("fullFilePath", "1".equals(type) ? sample.getString("sampleImgs") : params.get("fullFilePath"));
                        favorites.add(f);
                    }
                }
                return ok(null);
            }
            case "favorite/list": {
                if (customer(user, params.get("id")) == null) {
                    return fail("客户不存在");
                }
                List<JSONObject> result = new ArrayList<>();
                for (JSONObject f : list(favorites)) {
                    if (f.getString("customerId").equals(params.get("id")) && f.getString("type").equals(params.get("type"))) {
                        JSONObject model = (JSONObject) f.clone();
                        if (f.getIntValue("type") == 1) {
                            model.put("ext", sampleModel(find(samples, "id", f.getString("sampleId"))));
                        }
                        result.add(model);
                    }
                }
                return ok(page(result, params));
            }
            case "favorite/delete": {
                JSONObject f = find(favorites, "id", params.get("id"));
                if (f == null || customer(user, f.getString("customerId")) == null) {
                    return fail("收藏不存在");
                }
                favorites.remove(f);
                return ok(null);
            }
            case "sample/list": {
                List<JSONObject> result = new ArrayList<>();
                for (JSONObject s : list(samples)) {
                    if ((empty(params.get("styleType")) || params.get("styleType").equals(s.getString("styleType")))
                            && (empty(params.get("roomType")) || params.get("roomType").equals(s.getString("roomType")))) {
                        result.add(sampleModel(s));
                    }
                }
                return ok(page(result, params));
            }
            case "sample/style":
                return ok(filterList(styles));
            case "sample/locateType":
                return ok(filterList(roomTypes));
            case "example/list":
                return ok(page(list(schemes), params));
            case "synergy/userList":
                return ok(synergyUsers);
            case "synergy/user": {
                JSONObject c = customer(user, params.get("consumerId"));
                if (c == null || find(synergyUsers, "id", params.get("userId")) == null) {
                    return fail("协同失败，客户或协同人员不存在");
                }
                // One partner at a time: a new pairing replaces the previous one.
                c.put("synergyUserId", params.get("userId"));
                return ok(null);
            }
            default:
                return reply("404", "接口不存在：" + api, null);
        }
    }

    /**
     * The content type and bytes of a file under the base URL, or null: images, the measure page a
     * share link opens (dist/index.html?outMeasureId=...) and a sample's 720 page (pano/<id>.html).
     */
    synchronized Object[] resource(String path, Map<String, String> query) {
        if (images.containsKey(path)) {
            return new Object[]{"image/png", images.get(path)};
        }
        String html = null;
        if (path.equals("dist/index.html")) {
            JSONObject c = empty(query.get("outMeasureId")) ? null : find(customers, "measureId", query.get("outMeasureId"));
            if (c != null) {
                html = c.getString("name") + " 量房档案 · " + c.getString("address");
            }
        } else if (path.startsWith("pano/") && path.endsWith(".html")) {
            JSONObject s = find(samples, "id", path.substring(5, path.length() - 5));
            if (s != null) {
                html = s.getString("schemeName") + " 720°";
            }
        }
        return html == null ? null : new Object[]{"text/html;charset=UTF-8",
                ("<html><body><h1>" + html + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)};
    }

    private static JSONObject reply(String code, String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("statusCode", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static JSONObject ok(Object data) {
        return reply("200", "成功", data);
    }

    private static JSONObject fail(String message) {
        return reply("300", message, null);
    }

    private boolean checkCode(String mobile, String code) {
        return !empty(mobile) && !empty(code) && code.equals(smsCodes.get(mobile));
    }

    private static JSONObject userModel(JSONObject u) {
        JSONObject model = (JSONObject) u.clone();
        model.remove("password");
        return model;
    }

    /** userType 0 and -1 read their head under BASE_URL, others under SWJ_HEAD_URL. */
    private static String headKey(JSONObject user, String note) {
        int type = user.getIntValue("userType");
        return type == 0 || type == -1 ? note : "swj/head/" + note;
    }

    private List<JSONObject> customersOf(JSONObject user) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : list(customers)) {
            if (c.getString("userId").equals(user.getString("id"))) {
                result.add(c);
            }
        }
        return result;
    }

    private JSONObject customer(JSONObject user, String id) {
        JSONObject c = find(customers, "id", id);
        return c != null && c.getString("userId").equals(user.getString("id")) ? c : null;
    }

    /** A customer's details are complete (infostate 1) with a name, a phone and a community. */
    private static JSONObject customerModel(JSONObject c) {
        JSONObject model = (JSONObject) c.clone();
        model.put("infostate", empty(c.getString("name")) || empty(c.getString("mobile")) || empty(c.getString("address")) ? 0 : 1);
        return model;
    }

    private JSONObject sampleModel(JSONObject s) {
        JSONObject model = (JSONObject) s.clone();
        model.put("fullFilePath", s.getString("sampleImgs"));
        model.put("panoramaUrl", baseUrl + "pano/" + s.getString("id") + ".html");
        return model;
    }

    private JSONObject favorite(String customerId, String type, String itemId) {
        for (JSONObject f : list(favorites)) {
            if (f.getString("customerId").equals(customerId) && f.getString("type").equals(type)
                    && f.getString("sampleId").equals(itemId)) {
                return f;
            }
        }
        return null;
    }

    private static boolean matches(JSONObject c, String qstr) {
        if (empty(qstr)) {
            return true;
        }
        for (String key : new String[]{"name", "mobile", "address", "detailedAddress"}) {
            if (c.getString(key) != null && c.getString(key).contains(qstr)) {
                return true;
            }
        }
        return false;
    }

    /** Position 0 of a filter list means "all". */
    private static JSONArray filterList(JSONArray items) {
        JSONArray result = new JSONArray();
        JSONObject all = new JSONObject();
        all.put("id", "");
        all.put("name", "全部");
        result.add(all);
        result.addAll(items);
        return result;
    }

    private static void sort(List<JSONObject> list, String order, String sort) {
        final String field = empty(order) ? "createtime" : order;
        Comparator<JSONObject> cmp = new Comparator<JSONObject>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Comparable x = (Comparable) a.get(field), y = (Comparable) b.get(field);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            }
        };
        list.sort("asc".equalsIgnoreCase(sort) ? cmp : cmp.reversed());
    }

    /** pageIndex from 1 and pageSize; without pageSize the whole list. */
    private static List<JSONObject> page(List<JSONObject> list, Map<String, String> params) {
        if (empty(params.get("pageSize"))) {
            return list;
        }
        int size = Integer.parseInt(params.get("pageSize"));
        int index = empty(params.get("pageIndex")) ? 1 : Integer.parseInt(params.get("pageIndex"));
        int from = Math.max(0, (index - 1) * size);
        return from >= list.size() ? new ArrayList<JSONObject>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (JSONObject o : list(array)) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; empty is 0. */
    private static long time(String text) {
        if (empty(text)) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time: " + text, e);
        }
    }

    static String readResource(String name) {
        try (InputStream in = BackendData.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A plain 64x64 PNG of one colour taken from the name, so different images look different.
     */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0xFFFFFF;
        int size = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
