// Stands in for the product's server (which can't be had): the HTTP API under the app's
// <baseUrl> (the Retrofit services' endpoints), the file server whose URL the XMPP login
// hands out and the object store that getPublicBucketToken names for the OSS client, on the
// JDK's com.sun.net.httpserver, JSON through Gson. Answers are computed from
// the request and from the records in the Store.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpApi {
    private static final Gson GSON = new Gson();
    /** Body fields that came as JSON arrays or objects: stored as their JSON text, answered as JSON again. */
    private static final Set<String> NESTED = Collections.synchronizedSet(new HashSet<String>(
            Arrays.asList("content", "contents", "options", "replayComments", "topicInfo")));
    private static final String[] SIGN_PARAMS = {"sign", "code", "validCode", "from", "tokenType", "loginId", "jid"};
    private final Store store;
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    /** The public bucket of the object store that getPublicBucketToken names (on this server), its objects by key. */
    private static final String BUCKET = "alverio-public";
    private final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private HttpServer http;
    private String base;

    public HttpApi(Store store) {
        this.store = store;
    }

    public void start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    } catch (Exception ignored) {
                        // the client went away
                    }
                }
            }
        });
        for (Map<String, String> seeded : store.list("file")) {
            if (seeded.get("data") != null) {
                files.put(seeded.get("fileId"), java.util.Base64.getDecoder().decode(seeded.get("data")));
            }
        }
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String fileServer() {
        return base + "/file";
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, parts);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(query(new String(body, StandardCharsets.UTF_8)));
        } else if (body.length > 0 && body[0] == '{') {
            Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Map || value instanceof List) {
                    NESTED.add(entry.getKey());
                }
                params.put(entry.getKey(), value instanceof String ? (String) value
                        : value instanceof Double && (Double) value == Math.floor((Double) value)
                        ? String.valueOf(((Double) value).longValue()) : GSON.toJson(value));
            }
        }
        if (path.startsWith("/file/")) {
            file(exchange, path.substring(6), params, parts);
            return;
        }
        if (path.startsWith("/" + BUCKET + "/")) {
            object(exchange, path.substring(BUCKET.length() + 2), body);
            return;
        }
        Object reply = api(path, params);
        send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the API

    private Map<String, Object> api(String path, Map<String, String> params) {
        String verb = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
        if (path.endsWith("/getValidCode.do")) {
            Map<String, String> account = store.account(XmppServer.bare(params.get("jid")));
            if (account == null || account.get("token") == null) {
                return result(401, "not signed in", null);
            }
            Map<String, String> code = CustomIq.record("validToken", store.newId(), "expireTime",
                    String.valueOf(System.currentTimeMillis() + 3600000L));
            // a code holds until it expires: asked again meanwhile (the app asks from several threads), it is given again
            synchronized (account) {
                if (account.get("valid-code") != null && Long.parseLong(account.get("valid-expire")) > System.currentTimeMillis()) {
                    code = CustomIq.record("validToken", account.get("valid-code"), "expireTime", account.get("valid-expire"));
                }
                account.put("valid-expire", code.get("expireTime"));
                account.put("valid-code", code.get("validToken"));
            }
            return result(200, "ok", code);
        }
        if (path.endsWith("/checkVersion.do")) {
            Map<String, String> latest = store.one("version");
            String sent = params.get("version") != null ? params.get("version") : params.get("versionCode");
            boolean newer = latest != null && sent != null && Services.compare(latest.get("version"), sent) > 0;
            Map<String, String> data = CustomIq.record("update", newer ? latest.get("update") : "0");
            if (newer) {
                data.put("desc", latest.get("desc"));
                data.put("fileName", latest.get("fileName"));
                data.put("fileUrl", latest.get("fileUrl"));
            }
            return result(200, "ok", data);
        }
        if (path.contains("/advertise/")) {
            List<Map<String, String>> adverts = new ArrayList<Map<String, String>>();
            for (Map<String, String> advert : store.where("advert", "adLocId", String.valueOf(params.get("locId")))) {
                if (!"true".equals(params.get("enable")) || "true".equals(advert.get("enable"))) {
                    adverts.add(advert);
                }
            }
            Map<String, Object> reply = page(adverts, params);
            reply.put("etag", XmppServer.md5(GSON.toJson(adverts)));
            return reply;
        }
        if (path.endsWith("/getAccessToken.do")) {
            // WeChat sign-in is not rebuilt: the code the WeChat stand-in hands the app names the
            // WeChat user; the account bound to it gets a one-time login code for phone_code. A
            // WeChat user seen first gets a WeChat account (type 4), named by its profile id until
            // a mobile is bound
            String openId = params.get("code");
            Map<String, String> account = openId == null ? null : store.one("profile", "openId", openId);
            Map<String, String> data = CustomIq.record("openId", openId);
            if (account == null && openId != null) {
                String id = store.newId();
                account = store.insert("profile", CustomIq.record("profile-id", id, "user-name", id, "mobile", id,
                        "name", "WeChat " + openId, "sex", "0", "avatar", "", "type", "4", "actived", "1", "improved", "1",
                        "invalid", "0", "openId", openId));
            }
            if (account != null) {
                data.put("mobile", account.get("mobile"));
                data.put("loginCode", loginCode(account.get("mobile")));
            }
            return result(openId == null ? 400 : 200, openId == null ? "no code" : "ok", data);
        }
        if (path.endsWith("/getVC.do") || path.endsWith("/confirmVC.do")) {
            String mobile = params.get("mobile");
            Map<String, String> vc = store.one("vc", "mobile", String.valueOf(mobile));
            if (path.endsWith("/getVC.do")) {
                if (vc == null) {
                    vc = store.insert("vc", CustomIq.record("mobile", mobile));
                }
                vc.put("vc", String.format("%04d", new java.util.Random().nextInt(10000)));
                System.out.println("stub server: code for " + mobile + " is " + vc.get("vc"));
                return result(200, "ok", CustomIq.record("mobile", mobile));
            }
            String sent = params.get("vcCode") != null ? params.get("vcCode") : params.get("vc") != null ? params.get("vc") : params.get("code");
            boolean right = vc != null && vc.get("vc").equals(sent);
            if (right) {
                vc.put("confirmed", "1");
            }
            return result(right ? 200 : 401, right ? "ok" : "wrong code", right);
        }
        if (path.endsWith("/getUserName.do") || path.endsWith("/isMobileBinded.do")) {
            Map<String, String> account = store.account(params.get("mobile") != null ? params.get("mobile") : params.get("openId"));
            if (account == null && params.get("openId") != null) {
                account = store.one("profile", "openId", params.get("openId"));
            }
            return result(200, "ok", account == null ? CustomIq.record("isBind", "0")
                    : CustomIq.record("profileId", account.get("profile-id"), "userName", account.get("user-name"), "isBind", "1"));
        }
        if (path.endsWith("/bind.do")) {
            // the number must have passed confirmVC; the WeChat user of the WeChat account
            // profileId is bound to it
            Map<String, String> account = store.account(params.get("mobile"));
            Map<String, String> vc = store.one("vc", "mobile", String.valueOf(params.get("mobile")));
            Map<String, String> wechat = store.account(params.get("profileId"));
            if (account == null) {
                return result(404, "no account for " + params.get("mobile"), null);
            }
            if (vc == null || !"1".equals(vc.get("confirmed")) || wechat == null || wechat.get("openId") == null) {
                return result(401, "mobile not confirmed", null);
            }
            account.put("openId", wechat.remove("openId"));
            return result(200, "ok", CustomIq.record("mobile", account.get("mobile"), "loginCode", loginCode(account.get("mobile"))));
        }
        if (!signed(params)) {
            return result(401, "bad sign", null);
        }
        if (path.endsWith("/getPublicBucketToken.do")) {
            // STS credentials for the public bucket and the key of the next object; the OSS client puts it here
            return result(200, "ok", store.insert("osstoken", CustomIq.record("accessKeyId", "STS." + store.newId(),
                    "accessKeySecret", store.newId(), "securityToken", store.newId(),
                    "expiration", java.time.Instant.now().plusSeconds(3600).toString(), "endpoint", base, "bucket", BUCKET,
                    "ossFileId", "android/" + store.newId() + ".jpg")));
        }
        if (path.endsWith("/addCloudFile.do")) {
            // an object put into the bucket becomes a cloud file; its URL is where the object is read
            byte[] object = objects.get(String.valueOf(params.get("ossFileId")));
            if (!BUCKET.equals(params.get("bucket")) || object == null) {
                return result(404, "no object " + params.get("ossFileId"), null);
            }
            return result(200, "ok", store.insert("cloudfile", CustomIq.record("cloudFileId", store.newId(),
                    "fileName", params.get("fileName"), "fileMIME", params.get("fileMIME"), "fileSize", String.valueOf(object.length),
                    "fileUrl", base + "/" + BUCKET + "/" + params.get("ossFileId"))));
        }
        if (path.startsWith("/Moos/complex/") || path.startsWith("/Moos/classmate/")) {
            Map<String, Object> school = school(verb, params);
            if (school != null) {
                return school;
            }
        }
        return records(path, verb, params);
    }

    /** A one-time code for the phone_code login of this number. */
    private String loginCode(String mobile) {
        Map<String, String> vc = store.one("vc", "mobile", mobile);
        if (vc == null) {
            vc = store.insert("vc", CustomIq.record("mobile", mobile));
        }
        vc.put("vc", store.newId());
        vc.remove("confirmed");
        return vc.get("vc");
    }

    /** A signed call (sign, code/validCode, from/jid/loginId) must carry MD5(xmpp token + valid code). */
    private boolean signed(Map<String, String> params) {
        if (params.get("sign") == null) {
            return true;
        }
        String who = params.get("from") != null ? params.get("from") : params.get("jid") != null ? params.get("jid") : params.get("loginId");
        Map<String, String> account = store.account(XmppServer.bare(who));
        String code = params.get("code") != null ? params.get("code") : params.get("validCode");
        return account != null && code != null && code.equals(account.get("valid-code"))
                && params.get("sign").equals(XmppServer.md5(account.get("token") + code));
    }

    /**
     * The "Moos" school endpoints read the organisation records: a school is an organisation, a
     * class one of its departments, a class member a member of that department.
     */
    private Map<String, Object> school(String verb, Map<String, String> params) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        String profileId = String.valueOf(params.get("profileId")); // "null" where none is sent (getClass), which no record holds
        if (verb.equals("getSchoolsOfProfileInNK") || verb.equals("getSchool")) {
            for (Map<String, String> org : new ArrayList<Map<String, String>>(store.list("org"))) {
                boolean wanted = verb.equals("getSchool") ? org.get("org-id").equals(params.get("schoolId"))
                        : !store.where("member", "org-id", org.get("org-id"), "profile-id", profileId).isEmpty();
                if (wanted) {
                    found.add(CustomIq.record("orgId", org.get("org-id"), "schoolId", org.get("org-id"), "name", org.get("name"),
                            "type", org.get("type"), "introduction", org.get("description"), "status", "1",
                            "imageUrl", org.get("logo"), "update", "1"));
                }
            }
        } else if (verb.equals("getSameDeptClassesOfProfileInNK") || verb.equals("getClass")) {
            List<Map<String, String>> depts = new ArrayList<Map<String, String>>(store.list("dept"));
            // the profile's own classes first: the app takes the first class it stores as the member's own (Me -> my class)
            depts.sort((a, b) -> Boolean.compare(store.where("member", "dept-id", a.get("dept-id"), "profile-id", profileId).isEmpty(),
                    store.where("member", "dept-id", b.get("dept-id"), "profile-id", profileId).isEmpty()));
            for (Map<String, String> dept : depts) {
                boolean wanted = verb.equals("getClass") ? dept.get("dept-id").equals(params.get("classId"))
                        : dept.get("org-id").equals(params.get("schoolId")) && !"0".equals(dept.get("parent-id"))
                        && !store.where("member", "org-id", dept.get("org-id"), "profile-id", profileId).isEmpty();
                if (wanted) {
                    found.add(CustomIq.record("schoolId", dept.get("org-id"), "classId", dept.get("dept-id"), "name", dept.get("name"),
                            "abbrName", dept.get("name"), "count", String.valueOf(store.where("member", "dept-id", dept.get("dept-id")).size()),
                            "update", "1"));
                }
            }
        } else if (verb.equals("getClassMembers") || verb.equals("getClassMember")) {
            List<Map<String, String>> members = verb.equals("getClassMembers")
                    ? store.where("member", "dept-id", String.valueOf(params.get("classId")))
                    : store.where("member", "member-id", String.valueOf(params.get("classMemberId")));
            for (Map<String, String> member : members) {
                Map<String, String> profile = store.account(member.get("profile-id"));
                found.add(CustomIq.record("schoolId", member.get("org-id"), "classId", member.get("dept-id"),
                        "profileId", member.get("profile-id"), "classMemberId", member.get("member-id"), "memberId", member.get("member-id"),
                        "name", member.get("name") != null && !member.get("name").isEmpty() ? member.get("name") : profile == null ? "" : profile.get("name"),
                        "pyName", profile == null ? "" : profile.get("py-name"), "pyjcName", profile == null ? "" : profile.get("pyjc-name"),
                        "role", "1".equals(member.get("admin")) ? "1" : "0", "update", "1"));
            }
        } else if (verb.equals("removeClassMember") || verb.equals("modifyClassMember")) {
            Map<String, String> member = store.one("member", "member-id", String.valueOf(params.get("classMemberId")));
            if (member == null) {
                return result(404, "no class member " + params.get("classMemberId"), null);
            }
            if (verb.equals("removeClassMember")) {
                store.remove("member", member);
            } else if (params.get("name") != null) {
                member.put("name", params.get("name"));
            }
            return result(200, "ok", null);
        } else if (verb.equals("searchProfilesByMobileOrNameWithPage")) {
            // schoolfellows: the accounts with this mobile or with the text in their name, a page of them
            String key = String.valueOf(params.get("mobileOrName"));
            for (Map<String, String> profile : store.list("profile")) {
                if (key.equals(profile.get("mobile")) || String.valueOf(profile.get("name")).contains(key)) {
                    found.add(CustomIq.record("profileId", profile.get("profile-id"), "name", profile.get("name"),
                            "mobile", profile.get("mobile"), "sex", profile.get("sex"), "avatar", profile.get("avatar"),
                            "pyName", profile.get("py-name"), "pyjcName", profile.get("pyjc-name"), "type", profile.get("type"),
                            "improved", profile.get("improved"), "invalid", profile.get("invalid")));
                }
            }
            Map<String, Object> page = page(found, params);
            Map<String, Object> fellows = new LinkedHashMap<String, Object>();
            fellows.put("totalPage", String.valueOf(((Map<?, ?>) page.get("pageVo")).get("totalPage")));
            fellows.put("data", page.get("data"));
            return result(200, "ok", fellows);
        } else if (verb.endsWith("InNK") && (verb.startsWith("getYears") || verb.startsWith("getDepartments") || verb.startsWith("getClassesOfYear"))) {
            // the school's rolls (seeded classmate records): the enrolment years, newest first, the
            // departments of a year, the classes of a year and department
            String field = verb.startsWith("getYears") ? "enrollYear" : verb.startsWith("getDepartments") ? "department" : "className";
            java.util.TreeSet<String> values = new java.util.TreeSet<String>(verb.startsWith("getYears") ? Collections.reverseOrder() : null);
            for (Map<String, String> classmate : store.where("classmate")) {
                if ((params.get("year") == null || params.get("year").equals(classmate.get("enrollYear")))
                        && (params.get("department") == null || params.get("department").equals(classmate.get("department")))) {
                    values.add(classmate.get(field));
                }
            }
            return result(200, "ok", new ArrayList<String>(values));
        } else if (verb.equals("confirm") || verb.equals("addClassmateToConfirm")) {
            // confirm: the account of this mobile is the roll's classmate of that name, year, department
            // and class; addClassmateToConfirm keeps the details for the school's administrator
            Map<String, String> account = store.account(String.valueOf(params.get("mobile")));
            Map<String, String> classmate = store.one("classmate", "name", String.valueOf(params.get("name")),
                    "enrollYear", String.valueOf(params.get("enrollYear")), "department", String.valueOf(params.get("department")),
                    "className", String.valueOf(params.get("className")));
            Map<String, Object> reply;
            if (verb.equals("addClassmateToConfirm")) {
                Map<String, String> request = new LinkedHashMap<String, String>(params);
                request.put("status", "0");
                store.insert("classmatetoconfirm", request);
                reply = result(200, "ok", null);
            } else if (account == null || classmate == null) {
                reply = result(404, "no such classmate", null);
            } else {
                classmate.put("profileId", account.get("profile-id"));
                reply = result(200, "ok", null);
            }
            reply.put("info", reply.get("statusCode").equals(200) ? "成功" : "信息不符，请核对后再试");
            return reply;
        } else if (verb.equals("isConfirmed")) {
            return result(200, "ok", String.valueOf(store.one("classmate", "profileId", profileId) != null));
        } else {
            return null;
        }
        if (verb.startsWith("getClass") && !verb.equals("getClassMembers") || verb.equals("getSchool")) {
            return found.isEmpty() ? result(404, "not found", null) : result(200, "ok", found.get(0));
        }
        Map<String, Object> reply = result(200, "ok", found);
        reply.put("etag", XmppServer.md5(GSON.toJson(found)));
        reply.put("classId", params.get("classId"));
        // the app keeps the hash and compares it with the MD5 of the ids it then holds, sorted and joined
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> one : found) {
            ids.add(one.get(verb.equals("getClassMembers") ? "classMemberId" : verb.startsWith("getSchools") ? "schoolId" : "classId"));
        }
        java.util.Collections.sort(ids);
        reply.put("hash", XmppServer.md5(String.join("", ids)));
        return reply;
    }

    /** The circle, topic, comment, vote and school endpoints: records of the kind the path names. */
    private Map<String, Object> records(String path, String verb, Map<String, String> params) {
        String folder = path.substring(0, path.lastIndexOf('/'));
        folder = folder.substring(folder.lastIndexOf('/') + 1).toLowerCase();
        String kind = folder.replaceFirst("^ex", "").replace("topiccomment", "comment").replace("tips", "topic")
                .replace("recommend", verb.contains("Topic") ? "topic" : "circle");
        String id = kind + "Id";
        Map<String, String> fields = new LinkedHashMap<String, String>(params);
        for (String key : SIGN_PARAMS) {
            fields.remove(key);
        }
        String profileId = params.get("profileId");
        if ("vote".equals(kind) && !verb.startsWith("delete")) {
            return vote(verb, fields, params);
        }
        if (verb.startsWith("create") || verb.startsWith("save") || verb.startsWith("add") || verb.equals("visit")) {
            Map<String, String> record = fields.get(id) == null ? null : store.one(kind, id, fields.get(id));
            boolean created = record == null;
            if (created) {
                record = new LinkedHashMap<String, String>();
                record.put(id, store.newId());
                record.put("createTime", CustomIq.now());
            }
            record.putAll(fields);
            Map<String, String> author = store.account(record.get("profileId") != null ? record.get("profileId")
                    : record.get("commentator") != null ? record.get("commentator") : record.get("replyPersion"));
            if (created && "topic".equals(kind)) {
                record.put("creator", author == null ? "" : author.get("name"));
                record.put("praiseNum", "0");
                record.put("commentNum", "0");
                for (String flag : new String[] {"top", "perfect", "hot", "audit", "hidden"}) {
                    record.putIfAbsent(flag, "0"); // the circle's lists ask for top=0/1, perfect=1, audit=0
                }
            } else if (created && ("comment".equals(kind) || "reply".equals(kind))) {
                record.put("name", author == null ? "" : author.get("name"));
                Map<String, String> topic = store.one("topic", "topicId", String.valueOf(record.get("topicId")));
                if (topic != null) {
                    topic.put("commentNum", String.valueOf(CustomIq.parse(topic.get("commentNum"), 0) + 1));
                }
            }
            if ("circle".equals(kind) && profileId == null && record.get("ownnerId") != null) {
                store.insert("circleuser", CustomIq.record("circleId", record.get(id), "profileId", record.get("ownnerId"),
                        "joinTime", CustomIq.now(), "isMute", "0", "isExclude", "0"));
            }
            if (created) {
                store.insert(kind, record); // made whole first: another request's list never sees it half made
            }
            return result(200, "ok", record);
        }
        if (verb.startsWith("join") || verb.startsWith("exit")) {
            Map<String, String> member = store.one("circleuser", "circleId", String.valueOf(params.get("circleId")),
                    "profileId", String.valueOf(profileId));
            if (verb.startsWith("join") && member == null) {
                store.insert("circleuser", CustomIq.record("circleId", params.get("circleId"), "profileId", profileId,
                        "joinTime", CustomIq.now(), "isMute", "0", "isExclude", "0"));
            } else if (verb.startsWith("exit") && member != null) {
                store.remove("circleuser", member);
            }
            return result(200, "ok", null);
        }
        if (verb.endsWith("MuteUser") || verb.endsWith("ExcludeUser") || verb.equals("muteUser") || verb.equals("excludeUser")) {
            Map<String, String> member = store.one("circleuser", "circleId", String.valueOf(params.get("circleId")),
                    "profileId", String.valueOf(profileId));
            if (member == null) {
                return result(404, "not in the circle", null);
            }
            member.put(verb.contains("Mute") || verb.contains("mute") ? "isMute" : "isExclude", verb.startsWith("cancle") ? "0" : "1");
            return result(200, "ok", null);
        }
        if (verb.equals("doPraise")) {
            Map<String, String> comment = store.one("comment", "commentId", String.valueOf(params.get("commentId")));
            Map<String, String> topic = store.one("topic", "topicId", String.valueOf(params.get("topicId")));
            Map<String, String> praised = comment != null ? comment : topic;
            if (praised == null) {
                return result(404, "nothing to praise", null);
            }
            String key = comment != null ? "praiseCount" : "praiseNum";
            String target = comment != null ? "commentId" : "topicId";
            // one praise a member; praised=false takes it back
            Map<String, String> mine = store.one("praise", target, praised.get(target), "profileId", String.valueOf(profileId));
            if ("false".equals(params.get("praised")) && mine != null) {
                store.remove("praise", mine);
            } else if (!"false".equals(params.get("praised")) && mine == null) {
                store.insert("praise", CustomIq.record(target, praised.get(target), "profileId", profileId));
            }
            praised.put(key, String.valueOf(store.where("praise", target, praised.get(target)).size()));
            return result(200, "ok", praised.get(key));
        }
        if (verb.startsWith("delete") || verb.startsWith("remove") || verb.startsWith("modify") || verb.startsWith("sort")) {
            String key = fields.get(id) != null ? id : "circleId";
            List<Map<String, String>> found = store.where(kind, key, String.valueOf(fields.get(key)));
            if (found.isEmpty()) {
                return result(404, "no " + kind + " " + fields.get(key), null);
            }
            for (Map<String, String> record : found) {
                if (verb.startsWith("delete") || verb.startsWith("remove")) {
                    store.remove(kind, record);
                } else if (verb.equals("sortTopic")) {
                    record.put("top", fields.get("oper")); // 1 puts the topic on top, 0 takes it down
                } else {
                    record.putAll(fields);
                }
            }
            return result(200, "ok", null);
        }
        if (verb.equals("queryHotDotByMember") || "dynamic".equals(folder)) {
            // what is new for the member: topics by others in its circles and comments on its
            // topics since it last dismissed the reminder (dynamic/cancel)
            Map<String, String> seen = store.one("seen", "profileId", String.valueOf(profileId));
            if (verb.equals("cancel")) {
                if (seen == null) {
                    seen = store.insert("seen", CustomIq.record("profileId", profileId));
                }
                seen.put("time", CustomIq.now());
                return result(200, "ok", null);
            }
            String since = seen == null ? "" : seen.get("time");
            int topics = 0;
            int comments = 0;
            for (Map<String, String> member : store.where("circleuser", "profileId", String.valueOf(profileId))) {
                for (Map<String, String> topic : store.where("topic", "circleId", member.get("circleId"))) {
                    if (!String.valueOf(profileId).equals(topic.get("profileId")) && topic.get("createTime").compareTo(since) > 0) {
                        topics++;
                    }
                }
            }
            for (Map<String, String> topic : store.where("topic", "profileId", String.valueOf(profileId))) {
                for (Map<String, String> comment : store.where("comment", "topicId", topic.get("topicId"))) {
                    if (comment.get("createTime").compareTo(since) > 0) {
                        comments++;
                    }
                }
            }
            if (verb.equals("queryHotDotByMember")) {
                return result(200, "ok", CustomIq.record("hotDotNum", String.valueOf(topics + comments)));
            }
            return result(200, "ok", CustomIq.record("profileId", profileId, "circleStatus", topics > 0 ? "1" : "0",
                    "topicStatus", topics > 0 ? "1" : "0", "topicCommentStatus", comments > 0 ? "1" : "0", "ownCircleStatus", "0"));
        }
        // queries: records whose fields equal the parameters that name fields of theirs
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        List<Map<String, String>> source = store.list(kind);
        String viewer = params.get("operId") != null ? params.get("operId") : profileId;
        if (verb.equals("ownComments")) {
            fields.put("commentator", profileId); // a comment names its author commentator
        } else if (folder.equals("exrecommend")) {
            fields.remove("profileId"); // the asker, not an author
        } else if (verb.equals("queryTipsByProfile")) {
            // the member's feed: the topics of the circles it is in
            fields.remove("profileId");
            source = new ArrayList<Map<String, String>>();
            for (Map<String, String> member : store.where("circleuser", "profileId", String.valueOf(profileId))) {
                source.addAll(store.where("topic", "circleId", member.get("circleId")));
            }
        }
        if (verb.equals("queryCirclesByMember") || verb.equals("queryUsersOfCircle") || verb.equals("queryMemberInfo")) {
            source = new ArrayList<Map<String, String>>();
            for (Map<String, String> member : store.list("circleuser")) {
                Map<String, String> joined = new LinkedHashMap<String, String>(member);
                Map<String, String> profile = store.account(member.get("profileId"));
                if (profile != null) {
                    joined.put("name", profile.get("name"));
                    joined.put("nickname", profile.get("name"));
                    joined.put("avatar", profile.get("avatar"));
                    joined.put("phone", profile.get("mobile"));
                }
                // CircleUserAdapter shows the member's topics in the circle and comments on them
                List<Map<String, String>> topics = store.where("topic", "circleId", member.get("circleId"), "profileId", member.get("profileId"));
                int comments = 0;
                for (Map<String, String> topic : store.where("topic", "circleId", member.get("circleId"))) {
                    comments += store.where("comment", "topicId", topic.get("topicId"), "commentator", member.get("profileId")).size();
                }
                joined.put("topicNum", String.valueOf(topics.size()));
                joined.put("commentNum", String.valueOf(comments));
                if (verb.equals("queryCirclesByMember")) {
                    Map<String, String> circle = store.one("circle", "circleId", member.get("circleId"));
                    if (circle == null) {
                        continue;
                    }
                    joined.putAll(circle);
                    joined.put("profileId", member.get("profileId"));
                }
                source.add(joined);
            }
        }
        for (Map<String, String> record : new ArrayList<Map<String, String>>(source)) {
            boolean match = true;
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                if (record.containsKey(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()
                        && !entry.getValue().equals(record.get(entry.getKey()))
                        && !(entry.getKey().equals("title") && String.valueOf(record.get("title")).contains(entry.getValue()))) {
                    match = false;
                }
            }
            // a hidden topic is left out of every list but the admin's (TopicTask asks with isAdmin=1)
            match &= !("topic".equals(kind) && "1".equals(record.get("hidden")) && !"1".equals(params.get("isAdmin")));
            if (match) {
                if ("circle".equals(kind) && profileId != null && !verb.equals("queryMemberInfo")) {
                    record = new LinkedHashMap<String, String>(record);
                    record.put("member", String.valueOf(store.one("circleuser", "circleId", String.valueOf(record.get("circleId")),
                            "profileId", profileId) != null));
                    record.put("userNum", String.valueOf(store.where("circleuser", "circleId", String.valueOf(record.get("circleId"))).size()));
                    record.put("topicNum", String.valueOf(store.where("topic", "circleId", String.valueOf(record.get("circleId"))).size()));
                } else if ("topic".equals(kind)) {
                    record = shownTopic(record, viewer);
                } else if ("comment".equals(kind)) {
                    record = shownComment(record, viewer);
                }
                found.add(record);
            }
        }
        boolean list = verb.contains("List") || verb.contains("Page") || verb.startsWith("queryCircles") || verb.startsWith("getAll")
                || verb.equals("ownComments") || verb.equals("queryAllCircles") || verb.equals("queryUsersOfCircle")
                || verb.equals("queryTipsByProfile") || verb.startsWith("search") || verb.startsWith("getSchools")
                || verb.startsWith("getSameDept") || verb.equals("getClassMembers");
        if (list) {
            return page(found, params);
        }
        return found.isEmpty() ? result(404, "no " + kind, null) : result(200, "ok", found.get(0));
    }

    /** A topic as the viewer sees it: its circle, whether the viewer is in that circle and praised it. */
    private Map<String, String> shownTopic(Map<String, String> topic, String viewer) {
        Map<String, String> shown = new LinkedHashMap<String, String>(topic);
        Map<String, String> circle = store.one("circle", "circleId", String.valueOf(topic.get("circleId")));
        shown.put("circleTitle", circle == null ? "" : circle.get("title"));
        shown.put("circleImage", circle == null ? "" : circle.get("coverImage"));
        shown.put("circleOwner", String.valueOf(circle != null && String.valueOf(topic.get("profileId")).equals(circle.get("ownnerId"))));
        shown.put("isAdd", store.one("circleuser", "circleId", String.valueOf(topic.get("circleId")), "profileId", String.valueOf(viewer)) != null ? "1" : "0");
        shown.put("isPraised", store.one("praise", "topicId", topic.get("topicId"), "profileId", String.valueOf(viewer)) != null ? "1" : "0");
        shown.put("showPraiseNumber", topic.get("praiseNum"));
        shown.put("showCommentNumber", topic.get("commentNum"));
        shown.put("createTime", topic.get("createTime").substring(0, 19)); // yyyy-MM-dd HH:mm:ss, as the topic rows and detail show it
        return shown;
    }

    /** A comment as the viewer sees it: its replies, whether the viewer praised it, the topic it is on. */
    private Map<String, String> shownComment(Map<String, String> comment, String viewer) {
        Map<String, String> shown = new LinkedHashMap<String, String>(comment);
        List<Map<String, String>> replies = store.where("reply", "commentId", comment.get("commentId"));
        shown.put("replayComments", GSON.toJson(json(replies)));
        shown.put("replays", String.valueOf(replies.size()));
        shown.put("praiser", String.valueOf(store.one("praise", "commentId", comment.get("commentId"), "profileId", String.valueOf(viewer)) != null));
        shown.put("showPraise", comment.get("praiseCount") == null ? "0" : comment.get("praiseCount"));
        Map<String, String> topic = store.one("topic", "topicId", String.valueOf(comment.get("topicId")));
        if (topic != null) {
            shown.put("topicInfo", GSON.toJson(CustomIq.record("nickName", topic.get("creator"), "title", topic.get("title"))));
        }
        return shown;
    }

    /**
     * Votes: saveOrUpdateVote keeps a vote and numbers its options, saveVoteRecord takes a member's
     * choice once while the vote runs, findVoteList shows it; each answer counts the records.
     */
    private Map<String, Object> vote(String verb, Map<String, String> fields, Map<String, String> params) {
        Map<String, String> vote = store.one("vote", "voteId", String.valueOf(fields.get("voteId")));
        String profileId = fields.get("profileId");
        if (verb.equals("saveOrUpdateVote")) {
            if (vote == null) {
                vote = store.insert("vote", CustomIq.record("voteId", store.newId()));
            }
            fields.remove("voteId");
            vote.putAll(fields);
            List<Map<String, Object>> options = GSON.fromJson(String.valueOf(vote.get("options")),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> option : options == null ? new ArrayList<Map<String, Object>>() : options) {
                if (option.get("optionId") == null) {
                    option.put("optionId", store.newId());
                }
            }
            vote.put("options", GSON.toJson(options));
        } else if (vote == null) {
            return result(404, "no vote " + fields.get("voteId"), null);
        } else if (verb.equals("saveVoteRecord")) {
            String[] chosen = String.valueOf(fields.get("optionIds")).split(",");
            if (vote.get("endTime") != null && !vote.get("endTime").isEmpty() && vote.get("endTime").compareTo(CustomIq.now()) < 0) {
                return result(10000300, "the vote has ended", null);
            }
            if (!store.where("voterecord", "voteId", vote.get("voteId"), "profileId", String.valueOf(profileId)).isEmpty()) {
                return result(409, "already voted", null);
            }
            Set<String> optionIds = new HashSet<String>();
            for (Map<String, Object> option : GSON.<List<Map<String, Object>>>fromJson(vote.get("options"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType())) {
                optionIds.add(String.valueOf(option.get("optionId")));
            }
            if (chosen.length > Math.max(1, CustomIq.parse(vote.get("maxNum"), 1)) || !optionIds.containsAll(Arrays.asList(chosen))) {
                return result(400, "not an option, or more options than the vote takes", null);
            }
            for (String optionId : chosen) {
                store.insert("voterecord", CustomIq.record("voteId", vote.get("voteId"), "profileId", profileId, "optionId", optionId));
            }
        }
        Map<String, String> shown = new LinkedHashMap<String, String>(vote);
        List<Map<String, Object>> options = GSON.fromJson(String.valueOf(vote.get("options")),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> option : options == null ? new ArrayList<Map<String, Object>>() : options) {
            option.put("countNum", store.where("voterecord", "optionId", String.valueOf(option.get("optionId"))).size());
            option.put("voted", store.one("voterecord", "optionId", String.valueOf(option.get("optionId")), "profileId", String.valueOf(profileId)) != null);
        }
        shown.put("options", GSON.toJson(options));
        shown.put("voted", String.valueOf(store.one("voterecord", "voteId", vote.get("voteId"), "profileId", String.valueOf(profileId)) != null));
        return verb.equals("findVoteList") ? page(new ArrayList<Map<String, String>>(Collections.singletonList(shown)), params)
                : result(200, "ok", shown);
    }

    private static Map<String, Object> result(int status, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("statusCode", status);
        result.put("message", message);
        result.put("data", json(data));
        return result;
    }

    /** Records hold text; "true" and "false" go out as JSON booleans (Gson reads them into text fields too). */
    private static Object json(Object value) {
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf((String) value);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), NESTED.contains(String.valueOf(entry.getKey()))
                        ? nested(entry.getValue()) : json(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object one : (List<?>) value) {
                copy.add(json(one));
            }
            return copy;
        }
        return value;
    }

    /** A field's JSON text as the array or object it was sent as; other text stays text. */
    private static Object nested(Object value) {
        String text = String.valueOf(value).trim();
        try {
            return text.startsWith("[") || text.startsWith("{") ? GSON.fromJson(text, Object.class) : json(value);
        } catch (JsonSyntaxException notJson) {
            return value;
        }
    }

    private static Map<String, Object> page(List<Map<String, String>> records, Map<String, String> params) {
        int size = CustomIq.parse(params.get("pageSize"), 20);
        int page = Math.max(1, CustomIq.parse(params.get("currPage"), 1));
        int from = Math.min(records.size(), (page - 1) * size);
        Map<String, Object> result = result(200, "ok", records.subList(from, Math.min(records.size(), from + size)));
        Map<String, Object> pageVo = new LinkedHashMap<String, Object>();
        pageVo.put("currPage", page);
        pageVo.put("totalPage", Math.max(1, (records.size() + size - 1) / size));
        result.put("pageVo", pageVo);
        return result;
    }

    // ---- the file server: <fileServer>/{upload,download,list,delete,move,transmit,share,search}

    private void file(HttpExchange exchange, String action, Map<String, String> params, Map<String, byte[]> parts) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (action.equals("download") || action.startsWith("get/")) {
            String fileId = action.startsWith("get/") ? action.split("/")[1] : params.get("fileId");
            byte[] bytes = fileId == null ? null : files.get(fileId);
            Map<String, String> seeded = bytes == null ? store.one("file", "fileId", String.valueOf(fileId)) : null;
            if (seeded != null && seeded.get("src") != null) {
                bytes = java.nio.file.Files.readAllBytes(new java.io.File(seeded.get("src")).toPath()); // a seeded system file
            }
            if (bytes == null) {
                send(exchange, 404, "text/plain", ("no file " + fileId).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", bytes);
            }
            return;
        }
        if (!signedFile(params)) {
            reply.put("result", 401);
            send(exchange, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String owner = "pub".equals(params.get("category")) && params.get("orgId") != null ? "org:" + params.get("orgId")
                : "sys".equals(params.get("category")) ? "sys" : XmppServer.bare(params.get("jid"));
        if (action.equals("upload")) {
            byte[] bytes = parts.get("file");
            if (bytes == null) {
                reply.put("result", 400);
            } else {
                Map<String, String> record = store.insert("file", CustomIq.record("fileId", store.newId(), "owner", owner,
                        "category", params.get("category"), "type", params.get("type"),
                        "fileName", params.get("fileName"), "fileSize", String.valueOf(bytes.length), "updateTime", CustomIq.now()));
                files.put(record.get("fileId"), bytes);
                reply.put("result", 200);
                reply.put("url", base + "/file/get/" + record.get("fileId") + "/" + java.net.URLEncoder.encode(
                        String.valueOf(params.get("fileName")), "UTF-8"));
            }
        } else if (action.equals("list") || action.equals("search")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String wanted = params.get("fileName") != null ? params.get("fileName") : params.get("keyword");
            // a list names the time of the one before (updateTime): only what came after it is added
            String since = String.valueOf(params.get("updateTime")).matches("\\d.*") ? params.get("updateTime") : "";
            for (Map<String, String> record : store.where("file", "owner", owner)) {
                // the system files (avatars) serve every folder: persons' and groups' alike
                boolean inDirectory = action.equals("search") || owner.equals("sys") || String.valueOf(params.get("type")).equals(record.get("type"));
                if (inDirectory && (action.equals("list") && record.get("updateTime").compareTo(since) > 0
                        || action.equals("search") && (wanted == null || record.get("fileName").contains(wanted)))) {
                    list.add(fileInfo(record));
                }
            }
            reply.put("result", 200);
            if (action.equals("list")) {
                reply.put("updateTime", CustomIq.now());
                reply.put("addList", list);
                reply.put("delList", new ArrayList<Object>());
            } else {
                reply.put("searchList", list);
            }
        } else {
            String fileId = params.get("fileId") != null ? params.get("fileId") : params.get("srcFileId");
            Map<String, String> record = store.one("file", "fileId", String.valueOf(fileId));
            if (record == null || !record.get("owner").equals(owner) && !action.equals("transmit") && !action.equals("share")) {
                reply.put("result", 404);
            } else if (action.equals("delete")) {
                store.remove("file", record);
                files.remove(fileId);
                reply.put("result", 200);
            } else if (action.equals("move")) {
                record.put("category", params.get("tagCategory"));
                record.put("type", params.get("tagType"));
                record.put("updateTime", CustomIq.now());
                reply.put("result", 200);
            } else {
                // share: a copy in the caller's directory (or the one named); transmit: a copy among the caller's chat
                // files (im), whose URL the forwarded message carries (the type the app names is the folder it shows)
                Map<String, String> copy = new LinkedHashMap<String, String>(record);
                copy.put("fileId", store.newId());
                copy.put("owner", owner);
                copy.put("type", action.equals("transmit") ? "im" : params.get("type") != null ? params.get("type") : record.get("type"));
                copy.put("updateTime", CustomIq.now());
                store.insert("file", copy);
                files.put(copy.get("fileId"), files.get(fileId));
                reply.put("result", 200);
                reply.put("url", base + "/file/get/" + copy.get("fileId") + "/" + copy.get("fileName"));
            }
        }
        send(exchange, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The object store's path-style requests (the OSS client addresses an IP endpoint so): a PUT signed with
     * the key and security token of an issued token keeps the object, a GET reads it.
     */
    private void object(HttpExchange exchange, String key, byte[] body) throws Exception {
        if ("PUT".equals(exchange.getRequestMethod())) {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            // The part of the Authorization header after the last colon, the signature, is never
            // checked in this stub. Only the access key id and the x-oss-security-token header
            // have to match an issued token. OSS, by contrast, recomputes the signature from the
            // secret and the request and refuses the request when the two differ.
            Map<String, String> token = store.one("osstoken", "accessKeyId", authorization.startsWith("OSS ") && authorization.contains(":")
                    ? authorization.substring(4, authorization.lastIndexOf(':')) : "");
            if (token == null || !token.get("securityToken").equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
                send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Only the body is kept under the key. This stub drops the Content-Type and any other
            // headers sent with the PUT, whereas OSS stores them as the object's metadata.
            objects.put(key, body);
            exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(body))) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", store.newId());
            send(exchange, 200, "application/xml", new byte[0]);
        } else if (objects.get(key) == null) {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else {
            // Every object is answered as image/jpeg in this stub, whatever was uploaded. OSS
            // answers a GET with the Content-Type stored at upload.
            send(exchange, 200, "image/jpeg", objects.get(key));
        }
    }

    private boolean signedFile(Map<String, String> params) {
        Map<String, String> account = store.account(XmppServer.bare(params.get("jid")));
        return account != null && params.get("code") != null && params.get("code").equals(account.get("valid-code"))
                && XmppServer.md5(account.get("token") + params.get("code")).equalsIgnoreCase(params.get("sign")); // delete signs in upper case
    }

    private static Map<String, Object> fileInfo(Map<String, String> record) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("fileId", record.get("fileId"));
        info.put("fileName", record.get("fileName"));
        info.put("fileSize", Long.parseLong(record.get("fileSize")));
        info.put("updateTime", record.get("updateTime").substring(0, 19)); // yyyy-MM-dd HH:mm:ss, as the file lists show and sort it
        return info;
    }

    // ---- plumbing

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** multipart/form-data: text fields into params, file fields into parts. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> parts) {
        byte[] marker = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headersStart = start + marker.length + 2;
            int next = indexOf(body, marker, headersStart);
            if (next < 0 || headersStart >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                parts.put(name, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String open, String close) {
        int from = text.indexOf(open);
        return from < 0 ? null : text.substring(from + open.length(), text.indexOf(close, from + open.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
