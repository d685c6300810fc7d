// Stand-in of the module's backend server (which is not available here): in memory, seeded from backend-seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.melnovex.doctor.lib.base.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Answers the app's form POSTs to api/<name> as {code, message, data}. NanoHTTPD's own start()
 * cannot be hidden by a static start(), so the HTTP side is a wrapped NanoHTTPD.
 */
public class BackendServer {
    private static final String ABOUT = "/hys-mgp/static/hys/html/phone/fd/about-us.jsp";
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.jpg");
    private static final String[] VISIT = {"address", "restBiginTime", "restEndTime", "monUp", "monDown", "tueUp", "tueDown",
            "wenUp", "wenDown", "thuUp", "thuDown", "friUp", "friDown", "satUp", "satDown", "sunUp", "sunDown"};
    // modifyPersonalInfo's field names, each followed by the record's key it changes
    private static final String[] PERSONAL = {"customName", "name", "headImage", "headImage", "deptName", "deptName",
            "deptId", "deptId", "profTitle", "title", "hospitalName", "hospital", "hospitalId", "hospitalId"};

    private final JsonObject seed;
    private final Map<String, JsonObject> illnesses = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private final Random random = new Random();
    private final NanoHTTPD http = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            return BackendServer.this.serve(session);
        }
    };

    private BackendServer(JsonObject seed) {
        this.seed = seed;
        for (JsonElement subject : seed.getAsJsonArray("subjects")) {
            for (JsonElement illness : subject.getAsJsonObject().getAsJsonArray("illnesses")) {
                illnesses.put(str(illness.getAsJsonObject(), "id"), illness.getAsJsonObject());
            }
        }
    }

    public static BackendServer start() {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
            BackendServer server = new BackendServer(new Gson().fromJson(in, JsonObject.class));
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            Constants.ConfigValue.SERVER_URL = server.url();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop();
    }

    /** The last code made for that phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The feedback texts received, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized JsonObject user(String userId) {
        return find("userId", userId);
    }

    synchronized String titleLabel(String value) {
        for (Map.Entry<String, JsonElement> type : seed.getAsJsonObject("titles").entrySet()) {
            for (JsonElement title : type.getValue().getAsJsonArray()) {
                if (str(title.getAsJsonObject(), "value").equals(value)) {
                    return str(title.getAsJsonObject(), "label");
                }
            }
        }
        return null;
    }

    private String url() {
        return "http://127.0.0.1:" + http.getListeningPort() + "/";
    }

    private synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() == NanoHTTPD.Method.GET) {
            Matcher m = FILE.matcher(uri);
            if (uri.equals(ABOUT)) {
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "text/html; charset=UTF-8",
                        "<html><head><meta charset=\"UTF-8\"><title>关于我们</title></head><body><h1>关于我们</h1>"
                                + "<p>为医生提供患者管理与在线问诊服务。</p></body></html>");
            } else if (m.matches() && Integer.parseInt(m.group(1)) >= 1 && Integer.parseInt(m.group(1)) <= images.size()) {
                byte[] bytes = images.get(Integer.parseInt(m.group(1)) - 1);
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            }
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
            String name = uri.startsWith("/api/") ? uri.substring(5) : uri;
            Map<String, String> p = session.getParms();
            JsonObject d = p.containsKey("doctorId") ? find("doctorId", p.get("doctorId")) : find("userId", p.get("userId"));
            if (d == null && !name.matches("querySubjectsInPersonal|queryIll.*|uploadImage|queryProfTitle|sendcode")) {
                return name.matches("visitSave|saveIll|appFeedback|modifyPwd|modifyPersonalInfo|finish") ? refuse("没有这位医生") : ok(null);
            }
            return handle(name, p, files, d);
        } catch (IOException | NanoHTTPD.ResponseException | RuntimeException e) {
            return json(500, String.valueOf(e), null);
        }
    }

    private Response handle(String name, Map<String, String> p, Map<String, String> files, JsonObject d) throws IOException {
        JsonObject counters = d == null ? null : d.getAsJsonObject("counters");
        switch (name) {
            case "getIllness": {
                JsonArray list = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("specialties")) {
                    JsonObject illness = illnesses.get(id.getAsString()).deepCopy();
                    illness.addProperty("added", true);
                    list.add(illness);
                }
                return ok(list);
            }
            case "getPatientEva": {
                JsonArray all = d.getAsJsonArray("evaluations"), page = new JsonArray();
                int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("page")) - 1) * size;
                for (int i = from; i < Math.min(all.size(), from + size); i++) {
                    page.add(all.get(i));
                }
                JsonObject r = new JsonObject();
                r.addProperty("count", all.size());
                r.add("famousDocList", page);
                return all.size() == 0 ? ok(null) : ok(r);
            }
            case "visitQuery":
                return ok(d.get("schedule"));
            case "visitSave":
                for (String key : VISIT) {
                    if (p.containsKey(key)) {
                        d.getAsJsonObject("schedule").addProperty(key, p.get(key));
                    }
                }
                return ok(null);
            case "getScore": {
                double sum = 0;
                JsonArray all = d.getAsJsonArray("evaluations");
                for (JsonElement eva : all) {
                    sum += Double.parseDouble(str(eva.getAsJsonObject(), "evaScore"));
                }
                JsonObject r = new JsonObject();
                r.addProperty("evaScore", String.format(Locale.ROOT, "%.1f", all.size() == 0 ? 0 : sum / all.size()));
                return ok(r);
            }
            case "getReportStatisticsByDoctorId":
                return ok(pick(counters, "CU"));
            case "queryPersonalData":
                return ok(pick(counters, "visitCount", "healthCount"));
            case "getTriRefRecNum":
                return ok(pick(counters, "triageNum", "referralNum", "receptionNum"));
            case "querySubjectsInPersonal": {
                JsonArray list = new JsonArray();
                for (JsonElement subject : seed.getAsJsonArray("subjects")) {
                    list.add(pick(subject.getAsJsonObject(), "subjectCode", "subjectName"));
                }
                return ok(list);
            }
            case "queryIllBySubInPersonal":
                for (JsonElement subject : seed.getAsJsonArray("subjects")) {
                    JsonArray list = subject.getAsJsonObject().getAsJsonArray("illnesses");
                    if (str(subject.getAsJsonObject(), "subjectCode").equals(p.get("subjectCode")) && list.size() > 0) {
                        return ok(list);
                    }
                }
                return ok(null);
            case "queryIllByWordInPersonal": {
                JsonArray list = new JsonArray();
                for (JsonObject illness : illnesses.values()) {
                    if (str(illness, "illName").contains(p.getOrDefault("word", ""))) {
                        list.add(illness);
                    }
                }
                return ok(list);
            }
            case "saveIll": {
                List<String> add = ids(p.get("addIds")), delete = ids(p.get("deleteIds"));
                List<String> now = new ArrayList<>(add);
                now.addAll(delete);
                for (String id : now) {
                    if (!illnesses.containsKey(id)) {
                        return refuse("没有这种疾病：" + id);
                    }
                }
                now.clear();
                for (JsonElement id : d.getAsJsonArray("specialties")) {
                    now.add(id.getAsString());
                }
                now.removeAll(delete);
                for (String id : add) {
                    if (!now.contains(id)) {
                        now.add(id);
                    }
                }
                d.add("specialties", new Gson().toJsonTree(now));
                return ok(null);
            }
            case "queryDoctorInfo": {
                JsonObject r = pick(d, "name", "doctorDetail", "imNo");
                r.add("photoUrl", d.get("headImage"));
                r.addProperty("profname", titleLabel(str(d, "title")));
                r.add("hospitalName", d.get("hospital"));
                JsonArray pills = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("specialties")) {
                    JsonObject pill = new JsonObject();
                    pill.add("illnessName", illnesses.get(id.getAsString()).get("illName"));
                    pills.add(pill);
                }
                r.add("baseDocrRecpills", pills);
                r.add("baseDocrRecptime", d.get("schedule"));
                return ok(r);
            }
            case "appFeedback":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return refuse("请输入反馈内容");
                }
                feedback.add(p.get("content"));
                return ok(null);
            case "modifyPwd":
                if (!str(d, "password").equals(p.get("oldPwd"))) {
                    return refuse("原密码错误");
                }
                d.addProperty("password", p.get("newPwd"));
                return ok(null);
            case "uploadImage": {
                if (files.get("file") == null) {
                    return refuse("没有收到文件");
                }
                images.add(Files.readAllBytes(Paths.get(files.get("file"))));
                JsonObject r = new JsonObject();
                r.addProperty("fileUrl", url() + "files/" + images.size() + ".jpg");
                return ok(r);
            }
            case "modifyPersonalInfo":
                for (int i = 0; i < PERSONAL.length; i += 2) {
                    if (p.containsKey(PERSONAL[i])) {
                        d.addProperty(PERSONAL[i + 1], p.get(PERSONAL[i]));
                    }
                }
                return ok(null);
            case "queryProfTitle":
                return ok(seed.getAsJsonObject("titles").get(p.get("type")));
            case "sendcode": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1[3-9]\\d{9}")) {
                    return refuse("手机号格式不正确");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "finish":
                if (!p.getOrDefault("code", "").equals(codes.get(p.get("newPhone")))) {
                    return refuse("验证码错误");
                } else if (!str(d, "phone").equals(p.get("phone"))) {
                    return refuse("原手机号错误");
                }
                d.addProperty("phone", p.get("newPhone"));
                return ok(null);
            default:
                return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "no such call: " + name);
        }
    }

    private JsonObject find(String key, String value) {
        for (JsonElement doctor : seed.getAsJsonArray("doctors")) {
            if (str(doctor.getAsJsonObject(), key).equals(value)) {
                return doctor.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject r = new JsonObject();
        for (String key : keys) {
            r.add(key, from.get(key));
        }
        return r;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : (joined == null ? "" : joined).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static Response ok(JsonElement data) {
        return json(200, "成功", data);
    }

    private static Response refuse(String message) {
        return json(201, message, null);
    }

    private static Response json(int code, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json; charset=UTF-8", r.toString());
    }
}
