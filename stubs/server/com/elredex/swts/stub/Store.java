// Stand-in for the app's server: its in-memory data, seeded from /seed.json and /uploads/ on the class path.
package com.elredex.swts.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

class Store {
    static class User {
        int id;
        String mobile = "", nickname = "", avatar = "", qq = "", wechat = "", weibo = "", lasttype = "";
    }

    static class Target { int id; String name; }

    /** A follow-up: by the complaint's owner (user > 0) or a reply from the target (nickname, avatar). */
    static class Follow {
        int user;
        String nickname = "", avatar = "", time, content;
    }

    static class Comment { int id, user; String content, time; }

    static class Complaint {
        int id, user, target_id, status;
        String title, content, amount = "", claim = "", single = "", pro = "", target = "", time;
        boolean nm, hide_nr, hide_img;
        List<String> imgs = new ArrayList<>();
        List<Follow> follow = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Report { int id, channel; String title, source, time, thumb = "", content; }

    static class Message { int id, user, status; String title, content, time; }

    List<User> users;
    List<Target> targets;
    List<Complaint> complaints;
    List<Report> reports;
    List<Message> messages;
    /** Image bytes by path under uploads/: the seed's images and every upload. */
    transient Map<String, byte[]> files = new HashMap<>();

    static Store load() {
        Store s;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), UTF_8)) {
            s = StubServer.GSON.fromJson(in, Store.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.files = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (User u : s.users) {
            names.add(u.avatar);
        }
        for (Complaint c : s.complaints) {
            names.addAll(c.imgs);
            for (Target t : s.targets) {
                if (t.id == c.target_id && c.target.isEmpty()) c.target = t.name;
            }
        }
        for (Report r : s.reports) {
            names.add(r.thumb);
        }
        for (String n : names) {
            if (!n.isEmpty() && !n.startsWith("http") && !s.files.containsKey(n)) s.files.put(n, read(n));
        }
        return s;
    }

    private static byte[] read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/uploads/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    Complaint complaint(int id) {
        return complaints.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }
}
