/*
 * Stand-in for the school's server (the real one cannot be had), written from the app's callers
 * (net/Api.java and the screens that read its answers). HTTPS on 127.0.0.1, every answer computed
 * from State and the request.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import schoolserver.State.Clazz;
import schoolserver.State.Entry;
import schoolserver.State.Notice;
import schoolserver.State.Posted;
import schoolserver.State.Student;
import schoolserver.State.Topic;
import schoolserver.State.User;

/** {@code SchoolServer.start()}, then store {@link #address()} as the app's SERVER_IP. */
public class SchoolServer {
    static final int PAGE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Set<String> OPEN = Set.of("Hello", "HXConfig", "Login", "Grade", "VerifyStudent", "Register",
            "ForgotPassword", "UpdatePassword");
    static final Set<String> SECURED = Set.of("ModifyPassword", "Students", "NoticeForTeacher", "Notice",
            "HomeworkForTeacher", "MessageForTeacher", "WebsiteUri", "WeekTopic", "HXGroupSync", "HXGroupJoin",
            "HXGroupUsers");
    static final char[] PASS = "changeit".toCharArray();

    private volatile State state;
    private final HttpsServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();

    private SchoolServer(State state) throws Exception {
        this.state = state;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = SchoolServer.class.getResourceAsStream("/server.p12")) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the seed and serves it on a free port. */
    public static SchoolServer start() throws Exception {
        return new SchoolServer(State.load());
    }

    /** "127.0.0.1:PORT", what the app stores as SERVER_IP. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed, on the same port (the app keeps base URLs in static fields). */
    public void reset() throws Exception {
        state = State.load();
    }

    public State state() {
        return state;
    }

    public List<State.Mail> outbox() {
        return state.outbox;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex);
            if (!OPEN.contains(q.path) && !SECURED.contains(q.path)) {
                file(ex, q.path);
                return;
            }
            Object answer;
            synchronized (state) {
                answer = answer(q);
            }
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Plain GET of an uploaded or seeded file. */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] b = state.files.get(path);
        if (b == null && path.startsWith("media/")) {
            try (InputStream in = SchoolServer.class.getResourceAsStream("/" + path)) {
                b = in == null ? null : in.readAllBytes();
            }
        }
        if (b == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = ext(path);
        String type = Map.of(".png", "image/png", ".jpg", "image/jpeg", ".jpeg", "image/jpeg", ".mp3", "audio/mpeg",
                ".mp4", "video/mp4").getOrDefault(ext, "application/octet-stream");
        send(ex, HttpURLConnection.HTTP_OK, type, b);
    }

    static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** Media type of a file as the app's HomeWorkDetailPosted reads it: 2 image, 3 voice, 4 video. */
    static int mediaType(String path) {
        String ext = ext(path);
        return List.of(".mp4", ".3gp").contains(ext) ? 4 : List.of(".mp3", ".amr", ".wav").contains(ext) ? 3 : 2;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String message) {
        return obj("Success", true, "Message", message);
    }

    static Map<String, Object> fail(String message) {
        return obj("Success", false, "Message", message);
    }

    static List<String> split(String s) {
        return s == null ? List.of() : Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty())
                .collect(Collectors.toList());
    }

    /** Page PageNumber of the items, PAGE a page; a page past the end (after the first) fails. */
    static Map<String, Object> page(Req q, List<?> all) {
        int n = Math.max(1, q.num("PageNumber", 1));
        int pages = (all.size() + PAGE - 1) / PAGE;
        if (n > 1 && n > pages) {
            return obj("Success", false, "Message", "没有更多数据", "PagesCount", pages, "List", List.of());
        }
        return obj("Success", true, "Message", all.isEmpty() ? "暂无数据" : "", "PagesCount", pages,
                "ItemsCount", all.size(), "List", all.subList((n - 1) * PAGE, Math.min(n * PAGE, all.size())));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private String url(String path) {
        return path == null || path.isEmpty() ? "" : "https://" + address() + "/" + path;
    }

    private List<String> store(List<Req.Part> parts) {
        List<String> paths = new ArrayList<>();
        for (Req.Part p : parts) {
            String path = "up/" + state.nextId() + ext(p.fileName());
            state.files.put(path, p.data());
            paths.add(path);
        }
        return paths;
    }

    private Object answer(Req q) {
        State s = state;
        String token = q.get("Token");
        User t = token == null ? null : s.user(s.tokens.get(token));
        if (t == null && (token != null || SECURED.contains(q.path))) {
            return fail("token已过期");
        }
        boolean post = q.method.equals("POST");
        switch (q.path) {
            case "Hello":
                return "Hello!";
            case "HXConfig":
                return ok(s.chatAppKey);
            case "Login": {
                User u = s.user(q.get("UserName"));
                if (u == null || !u.password.equals(q.get("UserPassword"))) {
                    return fail("用户名或密码错误");
                }
                String classList = u.classes.stream().map(id -> s.clazz(id).fullName()).collect(Collectors.joining("、"));
                return obj("Success", true, "Message", s.newToken(u.userName), "Item", obj("Level", u.level,
                        "Isdisplay", u.isdisplay, "Name", u.name, "Classlist", classList, "Photo", url(u.photo)));
            }
            case "Grade": {
                List<Object> list = new ArrayList<>();
                for (State.Grade g : s.grades) {
                    List<Object> classes = g.classes.stream().filter(c -> t == null || t.classes.contains(c.id))
                            .map(c -> obj("ClassId", c.id, "ClassName", c.name)).collect(Collectors.toList());
                    if (!classes.isEmpty() || g.classes.isEmpty()) {
                        list.add(obj("GradeName", g.name, "Classes", classes));
                    }
                }
                return obj("Success", true, "Message", "", "PagesCount", 1, "ItemsCount", list.size(), "List", list);
            }
            case "VerifyStudent": {
                Student st = s.student(q.get("StudentNo"));
                boolean known = st != null && st.clazz.id.equals(q.get("ClassId")) && st.name.equals(q.get("StudentName"));
                return known ? ok("") : fail("学生信息不正确");
            }
            case "Register": {
                String name = q.get("username");
                if (s.users().anyMatch(u -> u.userName.equals(name))) {
                    return fail("用户名已被注册");
                }
                Student st = s.student(q.get("studentno"));
                if (st == null || !st.clazz.id.equals(q.get("classid")) || !st.name.equals(q.get("studentname"))) {
                    return fail("学生信息不正确");
                }
                User u = new User();
                u.userName = name;
                u.password = q.get("userpassword");
                u.name = q.get("parentsname");
                u.mail = q.get("mail");
                u.address = q.get("address");
                u.telephone = q.get("telephone");
                u.classId = st.clazz.id;
                u.studentNumber = st.number;
                // a parent: level 1 (the app's ROLE false), the child's class, no chat entry (isdisplay 0)
                u.level = 1;
                u.classes = List.of(st.clazz.id);
                s.parents.add(u);
                return ok("注册成功");
            }
            case "ForgotPassword": {
                String mail = q.get("Mail");
                if (s.users().noneMatch(u -> u.mail != null && u.mail.equalsIgnoreCase(mail))) {
                    return fail("该邮箱未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                s.codes.put(mail.toLowerCase(Locale.ROOT), code);
                s.outbox.add(new State.Mail(mail, code));
                return ok("验证码已发送至" + mail);
            }
            case "UpdatePassword": {
                String mail = String.valueOf(q.get("Mail")).toLowerCase(Locale.ROOT);
                String code = s.codes.get(mail);
                if (code == null || !code.equals(q.get("VerifyCode"))) {
                    return fail("验证码错误");
                }
                s.codes.remove(mail);
                s.users().filter(u -> mail.equalsIgnoreCase(u.mail)).forEach(u -> u.password = q.get("NewPassword"));
                return ok("密码已重置");
            }
            case "ModifyPassword":
                if (!t.password.equals(q.get("CurrentPassword"))) {
                    return fail("原密码错误");
                }
                t.password = q.get("NewPassword");
                s.tokens.remove(token);
                return ok(s.newToken(t.userName));
            case "Students": {
                Clazz c = s.clazz(q.get("ClassId"));
                List<Object> list = c == null ? List.of() : c.students.stream()
                        .map(st -> obj("StudentName", st.name, "StudentNumber", st.number)).collect(Collectors.toList());
                return obj("Success", true, "Message", "", "List", list);
            }
            case "NoticeForTeacher":
                return post ? create(q, t, true) : q.has("NoticeId") ? homeworkDetail(q, t) : homeworkList(q, t);
            case "Notice": {
                Notice n = s.notice(q.get("NoticeId"), t, null);
                return n != null && s.notices.remove(n) ? ok("删除成功") : fail("通知不存在");
            }
            case "HomeworkForTeacher":
                return post ? correct(q, t) : q.has("HomeworkId") ? posted(q, t) : postedList(q, t);
            case "MessageForTeacher":
                return post ? create(q, t, false) : q.has("MessageId") ? messageDetail(q, t) : messageList(q, t);
            case "WebsiteUri":
                return s.website;
            case "WeekTopic":
                return post ? rate(q, t) : q.has("TopicId") ? entries(q) : topics(q);
            case "HXGroupSync":
                return sync(t);
            case "HXGroupJoin":
                return join(q, t);
            default:
                return groupUsers(q);
        }
    }

    private Object create(Req q, User t, boolean homework) {
        List<String> classIds = split(q.get("ClassId"));
        List<String> to = state.recipients(classIds, split(q.get("StudentNumber")));
        if (to.isEmpty()) {
            return fail("请选择接收对象");
        }
        Notice n = new Notice();
        n.id = state.nextId();
        n.homework = homework;
        n.teacher = t.userName;
        n.content = String.valueOf(q.get("Content"));
        n.createdTime = State.now();
        n.classIds = classIds;
        n.students = to;
        n.files = store(q.files);
        state.notices.add(n);
        return ok(homework ? "作业布置成功" : "通知发送成功");
    }

    private String sentTo(Notice n) {
        return state.classesOf(n).stream().map(Clazz::fullName).collect(Collectors.joining("、"));
    }

    private List<Object> noticeFiles(Notice n) {
        return n.files.stream().map(p -> obj("Format", ext(p), "Path", p)).collect(Collectors.toList());
    }

    private Object homeworkList(Req q, User t) {
        int filter = q.num("IsCorrected", 0);
        List<Object> items = newestFirst(state.notices).stream()
                .filter(n -> n.homework && n.teacher.equals(t.userName))
                .filter(n -> filter == 0 || (filter == 2) == (state.corrected(n) == n.students.size()))
                .map(n -> obj("NoticeId", String.valueOf(n.id), "Cotent", n.content, "CreatedTime", n.createdTime,
                        "SentTo", sentTo(n), "Attachment", "", "Count", state.counts(n, false)))
                .collect(Collectors.toList());
        return page(q, items);
    }

    private Object homeworkDetail(Req q, User t) {
        Notice n = state.notice(q.get("NoticeId"), t, true);
        if (n == null) {
            return fail("作业不存在");
        }
        return obj("Success", true, "Message", "", "Item", obj("Content", n.content, "CreatedTime", n.createdTime,
                "Attachment", "", "SendTo", sentTo(n), "Count", state.counts(n, "true".equals(q.get("IsFullCount"))),
                "NoticeFile", noticeFiles(n)));
    }

    private Object postedList(Req q, User t) {
        Notice n = state.notice(q.get("NoticeId"), t, true);
        if (n == null) {
            return fail("作业不存在");
        }
        int filter = q.num("IsCorrected", 0);
        List<Object> items = new ArrayList<>();
        for (String number : n.students) {
            Posted p = state.posted(n, number);
            if (filter == 0 || (filter == 2) == (p != null && p.grade > 0)) {
                Student st = state.student(number);
                items.add(obj("StudentName", st.name, "StudentNumber", st.number, "StudentPhoto", url(st.photo),
                        "HomeworkPosted", p == null ? null : obj("Id", p.id, "Grade", p.grade)));
            }
        }
        return page(q, items);
    }

    private Posted postedOf(Req q, User t) {
        Notice n = state.notice(q.get("NoticeId"), t, true);
        return n == null ? null : n.posted.stream().filter(p -> String.valueOf(p.id).equals(q.get("HomeworkId")))
                .findFirst().orElse(null);
    }

    private Object posted(Req q, User t) {
        Posted p = postedOf(q, t);
        if (p == null) {
            return fail("作业不存在");
        }
        Student st = state.student(p.student);
        List<Object> media = p.media.stream().map(m -> obj("Type", mediaType(m), "Path", m)).collect(Collectors.toList());
        return obj("Success", true, "Message", "", "Item", obj("StudentName", st.name, "StudentPhoto", url(st.photo),
                "PostedTime", p.postedTime, "Grade", p.grade, "Media", media));
    }

    private Object correct(Req q, User t) {
        Posted p = postedOf(q, t);
        int grade = q.num("Grade", 0);
        if (p == null) {
            return fail("作业不存在");
        }
        if (grade < 1 || grade > 3) {
            return fail("评分无效");
        }
        p.grade = grade;
        p.comment = q.get("Comment");
        return ok("批改成功");
    }

    private List<Object> sendTo(Notice n) {
        return state.classesOf(n).stream().map(c -> obj("GradeName", c.grade.name, "ClassName", c.name,
                "ClassId", c.id)).collect(Collectors.toList());
    }

    private Object messageList(Req q, User t) {
        String classId = q.get("ClassId");
        List<Object> items = newestFirst(state.notices).stream()
                .filter(n -> !n.homework && n.teacher.equals(t.userName))
                .filter(n -> classId == null || classId.equals("0")
                        || state.classesOf(n).stream().anyMatch(c -> c.id.equals(classId)))
                .map(n -> obj("NoticeId", String.valueOf(n.id), "Content", n.content, "CreatedTime", n.createdTime,
                        "Status", n.read ? "1" : "0", "SendTo", sendTo(n)))
                .collect(Collectors.toList());
        return page(q, items);
    }

    private Object messageDetail(Req q, User t) {
        Notice n = state.notice(q.get("MessageId"), t, false);
        if (n == null) {
            return fail("通知不存在");
        }
        n.read = true;
        return obj("Success", true, "Message", "", "Item", obj("Content", n.content, "CreatedTime", n.createdTime,
                "SendTo", sendTo(n), "NoticeFile", noticeFiles(n)));
    }

    private Object topics(Req q) {
        int week = q.num("week", 0);
        return page(q, newestFirst(state.topics).stream().filter(tp -> week == 0 || tp.week == week)
                .map(tp -> obj("TopicId", tp.id, "Title", tp.title, "CreatedTime", tp.createdTime))
                .collect(Collectors.toList()));
    }

    private Object entries(Req q) {
        Topic tp = state.topic(q.get("TopicId"));
        if (tp == null) {
            return fail("话题不存在");
        }
        int type = q.num("Type", 0);
        return page(q, newestFirst(state.entries).stream().filter(e -> e.type == type && e.topicId.equals(tp.id))
                .map(e -> obj("CreatedTime", e.createdTime,
                        "Student", e.students.stream().map(n -> state.student(n).name).collect(Collectors.joining(",")),
                        "Certify", e.certify, "Score", String.format(Locale.ROOT, "%.2f", e.score), "Title", tp.title,
                        "Images", String.join(",", e.images)))
                .collect(Collectors.toList()));
    }

    /** Form POST = a comment; multipart POST with IsAppraise=true/false = a like/an exposure. */
    private Object rate(Req q, User t) {
        Topic tp = state.topic(q.get("TopicId"));
        List<String> students = split(q.get("StudentNumber"));
        if (tp == null) {
            return fail("话题不存在");
        }
        if (students.stream().anyMatch(n -> state.student(n) == null)) {
            return fail("学生不存在");
        }
        Entry e = new Entry();
        e.type = !q.has("IsAppraise") ? 0 : Boolean.parseBoolean(q.get("IsAppraise")) ? 1 : 2;
        e.topicId = tp.id;
        e.teacher = t.userName;
        e.students = students;
        e.certify = q.has("Certify") ? q.get("Certify") : "";
        e.score = Double.parseDouble(q.get("Score"));
        e.images = store(q.files);
        e.createdTime = State.now();
        state.entries.add(e);
        return ok(e.type == 0 ? "评价成功" : "提交成功");
    }

    /** Gives each of the teacher's classes a chat group and every member a chat account, where missing. */
    private Object sync(User t) {
        if (t.chatUser == null) {
            t.chatUser = "t_" + t.userName;
            t.chatPassword = Long.toHexString(random.nextLong());
        }
        for (String id : t.classes) {
            Clazz c = state.clazz(id);
            if (c.chatGroup == null) {
                c.chatGroup = String.valueOf(100000000L + random.nextInt(900000000));
            }
            for (Student st : c.students) {
                if (st.chatUser == null) {
                    st.chatUser = "s_" + st.number;
                    st.chatPassword = Long.toHexString(random.nextLong());
                }
            }
        }
        return ok("");
    }

    private Object join(Req q, User t) {
        String id = q.has("ClassId") ? q.get("ClassId") : t.classes.get(0);
        Clazz c = state.clazz(id);
        if (!t.classes.contains(id) || c == null) {
            return obj("Success", false, "Message", "不是该班级的教师", "Item", null);
        }
        if (c.chatGroup == null || t.chatUser == null) {
            return obj("Success", false, "Message", "群组尚未同步", "Item", null);
        }
        return obj("Success", true, "Message", "", "Item", obj("Username", t.chatUser, "Password", t.chatPassword,
                "Groupid", c.chatGroup));
    }

    private Object groupUsers(Req q) {
        Clazz c = state.classes().filter(x -> x.chatGroup != null && x.chatGroup.equals(q.get("groupid")))
                .findFirst().orElse(null);
        if (c == null) {
            return obj("Success", false, "Message", "群组不存在", "List", List.of());
        }
        List<Object> list = new ArrayList<>();
        state.teachers.stream().filter(u -> u.classes.contains(c.id) && u.chatUser != null)
                .forEach(u -> list.add(obj("Username", u.chatUser, "Name", u.name)));
        c.students.stream().filter(st -> st.chatUser != null)
                .forEach(st -> list.add(obj("Username", st.chatUser, "Name", st.name)));
        return obj("Success", true, "Message", "", "List", list);
    }

    /** One request: query, form or multipart parameters in one map, and the uploaded files. */
    static final class Req {
        record Part(String name, String fileName, byte[] data) { }

        final String method, path;
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().substring(1);
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && m.find()) {
                multipart(body, m.group(1));
            } else {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            return params.get(key);
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** Lenient: the app does not URL-encode query values, so a value that does not decode is kept raw. */
        private void parse(String s) {
            for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    String v = kv.substring(i + 1);
                    try {
                        v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        // kept raw
                    }
                    params.put(kv.substring(0, i), v);
                }
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
            while (pos >= delimiter.length - 2 && pos + 2 <= b.length && !(b[pos] == '-' && b[pos + 1] == '-')) {
                int head = pos + 2;
                int data = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
                int end = indexOf(b, delimiter, data);
                if (data < 4 || end < 0) {
                    break;
                }
                String headers = new String(b, head, data - 4 - head, StandardCharsets.UTF_8);
                String name = attr(headers, "name");
                String fileName = attr(headers, "filename");
                byte[] content = Arrays.copyOfRange(b, data, end);
                if (fileName != null) {
                    files.add(new Part(name, fileName, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = end + delimiter.length;
            }
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (b[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
