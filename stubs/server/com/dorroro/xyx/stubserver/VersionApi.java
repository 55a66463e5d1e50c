/*
 * Stand-in for the update check of the app's HTTP back end (its server is not part of the project):
 * api/appversion/latest answers the newest release published here ({versioncode, versionname}), an empty
 * object while none is.
 */
package com.dorroro.xyx.stubserver;

import java.util.Map;
import java.util.TreeMap;

import static com.dorroro.xyx.stubserver.HttpApi.json;

public class VersionApi {

    /** 发布的版本: versioncode -> versionname */
    public static final TreeMap<Integer, String> RELEASES = new TreeMap<>();

    static void register(StubServer s) {
        s.http.on("api/appversion/latest", c -> {
            Map.Entry<Integer, String> last = RELEASES.lastEntry();
            return last == null ? null : json("versioncode", last.getKey(), "versionname", last.getValue());
        });
    }
}
