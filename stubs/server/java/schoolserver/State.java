/*
 * Stand-in for the school's server (the real one cannot be had), written from the app's callers:
 * its whole state, in memory, loaded from seed.json on the test class path.
 */
package schoolserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Everything the server knows. Tests may read and change it (synchronize on it). */
public class State {
    public List<Grade> grades;
    public List<User> teachers;
    public List<Topic> topics;
    public List<Notice> notices;
    public String website;
    public String chatAppKey;
    /** Accounts made by Register. */
    public List<User> parents = new ArrayList<>();
    /** Live login tokens: token to user name. Remove one to expire it. */
    public Map<String, String> tokens = new HashMap<>();
    /** Pending password reset codes: mail to code. */
    public Map<String, String> codes = new HashMap<>();
    /** Mails "sent" by ForgotPassword. */
    public List<Mail> outbox = new ArrayList<>();
    /** Week topic comments (type 0), likes (1) and exposures (2). */
    public List<Entry> entries = new ArrayList<>();
    /** Uploaded files by path, e.g. "up/3.jpg". */
    public Map<String, byte[]> files = new ConcurrentHashMap<>();
    int lastId;

    public static class Grade { public String name; public List<Clazz> classes; }

    public static class Clazz {
        public String id, name, chatGroup;
        public List<Student> students;
        transient Grade grade;

        String fullName() { return grade.name + name; }
    }

    public static class Student {
        public String name, number, photo, chatUser, chatPassword;
        transient Clazz clazz;
    }

    /** A teacher (seeded) or a parent (registered). Password = 16-char MD5 as the app sends it. */
    public static class User {
        public String userName, password, mail, name, photo, chatUser, chatPassword;
        public String address, telephone, classId, studentNumber;
        public int level, isdisplay;
        public List<String> classes;
    }

    public static class Topic { public String id, title, createdTime; public int week; }

    /** A homework notice or a message; students = the numbers of those it went to. */
    public static class Notice {
        public int id;
        public boolean homework, read;
        public String teacher, content, createdTime;
        public List<String> classIds, students, files = new ArrayList<>();
        public List<Posted> posted = new ArrayList<>();
    }

    /** A student's submitted homework; grade 0 = not corrected, 1 good, 2 average, 3 poor. */
    public static class Posted {
        public int id, grade;
        public String student, postedTime, comment;
        public List<String> media;
    }

    public static class Entry {
        public int type;
        public double score;
        public String topicId, teacher, certify, createdTime;
        public List<String> students, images;
    }

    public record Mail(String to, String code) { }

    static State load() throws Exception {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            State s = new Gson().fromJson(r, State.class);
            for (Grade g : s.grades) {
                for (Clazz c : g.classes) {
                    c.grade = g;
                    c.students.forEach(st -> st.clazz = c);
                }
            }
            s.teachers.forEach(t -> t.password = md5of16(t.password));
            for (Notice n : s.notices) {
                n.students = s.recipients(n.classIds, List.of());
                s.lastId = Math.max(s.lastId, n.id);
                n.posted.forEach(p -> s.lastId = Math.max(s.lastId, p.id));
            }
            return s;
        }
    }

    /** The middle 16 hex chars of the lower-case MD5 of the UTF-8 text (the app's MD5.get16()). */
    public static String md5of16(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    int nextId() { return ++lastId; }

    String newToken(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        return token;
    }

    Stream<User> users() { return Stream.concat(teachers.stream(), parents.stream()); }

    /** A teacher or a registered parent. */
    User user(String userName) {
        return users().filter(u -> u.userName.equals(userName)).findFirst().orElse(null);
    }

    Stream<Clazz> classes() { return grades.stream().flatMap(g -> g.classes.stream()); }

    Clazz clazz(String id) { return classes().filter(c -> c.id.equals(id)).findFirst().orElse(null); }

    Student student(String number) {
        return classes().flatMap(c -> c.students.stream()).filter(s -> s.number.equals(number)).findFirst().orElse(null);
    }

    /** Adds a student to a class, for tests that need more students than the seed has. */
    public void addStudent(String classId, String number, String name) {
        Student st = new Student();
        st.number = number;
        st.name = name;
        st.clazz = clazz(classId);
        st.clazz.students.add(st);
    }

    Topic topic(String id) { return topics.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null); }

    /** Every student of the classes, then the given students that exist (whole classes and single students mix). */
    List<String> recipients(List<String> classIds, List<String> numbers) {
        return Stream.concat(classIds.stream().map(this::clazz).filter(c -> c != null)
                .flatMap(c -> c.students.stream()).map(s -> s.number), numbers.stream().filter(n -> student(n) != null))
                .distinct().collect(Collectors.toList());
    }

    /** The classes a notice reached: its class ids plus the classes of its students. */
    List<Clazz> classesOf(Notice n) {
        Set<Clazz> set = new LinkedHashSet<>();
        n.classIds.stream().map(this::clazz).filter(c -> c != null).forEach(set::add);
        n.students.forEach(s -> set.add(student(s).clazz));
        return new ArrayList<>(set);
    }

    Notice notice(String id, User teacher, Boolean homework) {
        return notices.stream().filter(n -> String.valueOf(n.id).equals(id) && n.teacher.equals(teacher.userName)
                && (homework == null || n.homework == homework)).findFirst().orElse(null);
    }

    Posted posted(Notice n, String student) {
        return n.posted.stream().filter(p -> p.student.equals(student)).findFirst().orElse(null);
    }

    int corrected(Notice n) { return (int) n.posted.stream().filter(p -> p.grade > 0).count(); }

    /** Total, Posted, Corrected and, when full, Good/Average/Poor (grades 1/2/3). */
    Map<String, Object> counts(Notice n, boolean full) {
        Map<String, Object> m = SchoolServer.obj("Total", n.students.size(), "Posted", n.posted.size(),
                "Corrected", corrected(n));
        if (full) {
            String[] keys = {"Good", "Average", "Poor"};
            for (int g = 1; g <= 3; g++) {
                final int grade = g;
                m.put(keys[g - 1], n.posted.stream().filter(p -> p.grade == grade).count());
            }
        }
        return m;
    }
}
