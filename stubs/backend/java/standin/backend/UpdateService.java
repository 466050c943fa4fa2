// Stand-in for the update service at https://www.pgyer.com that VersionUpdateUtil asks: answers
// from its own data (backend/builds.json) whether a newer build exists and serves that build's apk.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * apiv2/app/check (form fields _api_key, appKey, buildVersion) and apiv2/app/install?buildKey=...
 */
class UpdateService {

    private final JSONArray builds = JSON.parseArray(BackendData.readResource("backend/builds.json"));

    /**
     * The content type and body for a request path, or null when nothing is there.
     */
    synchronized Object[] handle(String path, Map<String, String> params) {
        if (path.equals("/apiv2/app/check")) {
            JSONObject reply = new JSONObject(true);
            JSONObject latest = null;
            for (int i = 0; i < builds.size(); i++) {
                JSONObject build = builds.getJSONObject(i);
                // Only appKey picks the build here and the _api_key form field is never read,
                // whereas the public pgyer API refuses a check whose _api_key is missing or
                // invalid.
                if (build.getString("appKey").equals(params.get("appKey"))
                        && (latest == null || build.getIntValue("buildVersionNo") > latest.getIntValue("buildVersionNo"))) {
                    latest = build;
                }
            }
            if (latest == null) {
                reply.put("code", 1216);
                reply.put("message", "App not found");
            } else {
                JSONObject data = new JSONObject(true);
                boolean newer = compare(latest.getString("buildVersion"), params.get("buildVersion")) > 0;
                data.put("buildHaveNewVersion", newer);
                if (newer) {
                    data.put("buildVersion", latest.getString("buildVersion"));
                    data.put("buildVersionNo", latest.getIntValue("buildVersionNo"));
                    data.put("buildUpdateDescription", latest.getString("buildUpdateDescription"));
                    data.put("downloadURL", "https://www.pgyer.com/apiv2/app/install?buildKey=" + latest.getString("buildKey"));
                }
                reply.put("code", 0);
                reply.put("message", "");
                reply.put("data", data);
            }
            return new Object[]{"application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8)};
        }
        if (path.equals("/apiv2/app/install")) {
            for (int i = 0; i < builds.size(); i++) {
                JSONObject build = builds.getJSONObject(i);
                if (build.getString("buildKey").equals(params.get("buildKey"))) {
                    return new Object[]{"application/vnd.android.package-archive", apk(build)};
                }
            }
        }
        return null;
    }

    /** Compares dotted versions such as "1.2.0" and "1.1.1"; a missing version is the oldest. */
    private static int compare(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** A small zip standing in for the build's apk. */
    private static byte[] apk(JSONObject build) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nBuild-Version: " + build.getString("buildVersion") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
