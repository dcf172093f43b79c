// Stands in for the app server's data and Cmd handling: members, photos, mails, follows, visits, gifts and reports, in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps members, photos, mails, follows, visits, gifts and reports only in this process's memory,
 * so everything is lost when the process stops. VIP, the mail month, coins and points change only
 * through the grant hook, never through any payment.
 */
class MeetStore {
    static final int FAIL = 9;
    private static final long DAY = 24L * 3600 * 1000;

    static class Member {
        String id, password, token, imei, birthday = "", province = "", city = "", lat = "", lon = "";
        String nickName = "", education = "", salary = "", professional = "", position = "", nation = "", describe = "";
        int sex, height, bloodType, carStatus, housingStatus, marriage, logPhotoId, cardPoint, jifen, meili;
        String logUrl = "";
        long lastLogin, vipUntil, replyUntil;
        boolean partnerSet;
        Map<String, Object> partner = map("Age", "", "Height", "", "PhotoStatus", 0, "Province", "", "City", "",
                "HistoryMarriage", 0, "Education", "", "Salary", "");
    }

    static class Photo {
        int id;
        String owner, url;
        byte[] bytes;
    }

    static class Mail {
        int id;
        String from, to, kind, title, content;
        long time;
        boolean read, delFrom, delTo;
    }

    static class Rel {
        String from, to;
        long time;
    }

    static class GiftSend {
        String from, to;
        JsonObject gift;
        long time;
    }

    static class Exchange {
        String member, name, mobile, addr;
        int giftId;
    }

    private final String base;
    private final JsonObject catalogue;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final List<Photo> photos = new ArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private final List<Rel> follows = new ArrayList<>();
    private final List<Rel> visits = new ArrayList<>();
    private final List<GiftSend> sends = new ArrayList<>();
    private final List<Exchange> exchanges = new ArrayList<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Random random = new Random();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int nextMember = 100001, nextId = 1;

    MeetStore(String base, JsonObject catalogue) {
        this.base = base;
        this.catalogue = catalogue;
    }

    synchronized Map<String, Object> handle(String cmd, JsonObject b) {
        if ("UserRegisterRequest".equals(cmd)) {
            return register(b);
        }
        if ("UserLoginRequest".equals(cmd)) {
            return login(b);
        }
        Member me = members.get(str(b, "MemberID"));
        if (me == null || !me.token.equals(str(b, "TokenKey"))) {
            return reply(3, "登录已失效，请重新登录");
        }
        switch (cmd) {
            case "ReportPositionRequest":
                me.lon = str(b, "Lon");
                me.lat = str(b, "Lat");
                return reply(0, "");
            case "RecommendRequest": return recommend(me, b);
            case "FriendInfoRequest": return friendInfo(me, b);
            case "SearchRequest": return search(me, b);
            case "NoReadMailRequest": return mailList(me, b);
            case "MailDetailRequest": return mailDetail(me, b);
            case "WriteMailRequest": return writeMail(me, b);
            case "PersonalInfoRequest": return personalInfo(me);
            case "ViewPhotoRequest": return photoList(me, photosOf(me.id));
            case "ViewAttentionRequest": return attention(me, b);
            case "WhoSeeMeRequest": return whoSeeMe(me, b);
            case "SayHelloRequest": return sayHello(me, b);
            case "AttentionOpRequest": return attentionOp(me, b);
            case "DelMailRequest": return delMail(me, b);
            case "ModifyUserInfoRequest": return modifyUserInfo(me, b);
            case "ModifyPartnerInfoRequest": return modifyPartner(me, b);
            case "ModifyFileRequest": return modifyFile(me, b);
            case "DeletePhotoRequest": return deletePhoto(me, b);
            case "SetUsrLogRequest": return setAvatar(me, b);
            case "ModifyPasswordRequest": return modifyPassword(me, b);
            case "ViewPrivilegeCfgRequest": return privileges(me, b);
            case "ViewGiftRequest": return viewGift();
            case "SendGiftRequest": return sendGift(me, b);
            case "GiftContactRequest": return giftContact(b);
            case "GiftMallRequest": return giftMall(b);
            case "GiftExchangeRequest": return giftExchange(me, b);
            case "CheckAddrRequest": return checkAddr(me, b);
            case "UserReportRequest": return report(me, b);
            default: return reply(FAIL, "未知命令：" + cmd);
        }
    }

    private Map<String, Object> register(JsonObject b) {
        Member m = new Member();
        m.id = String.valueOf(nextMember++);
        m.password = String.valueOf(100000 + random.nextInt(900000));
        m.token = newToken();
        m.sex = num(b, "Sex");
        m.birthday = str(b, "Birthday");
        m.province = str(b, "Province");
        m.city = str(b, "City");
        m.imei = str(b, "Imei");
        m.lastLogin = System.currentTimeMillis();
        members.put(m.id, m);
        Map<String, Object> res = reply(0, "注册成功");
        res.put("UserInfo", map("MemberID", m.id, "PassWord", m.password, "TokenKey", m.token, "Sex", m.sex,
                "VipType", 0, "MailCount", 0, "ReplyMonth", 0, "LogUrl", m.logUrl));
        return res;
    }

    private Map<String, Object> login(JsonObject b) {
        Member m = members.get(str(b, "MemberID"));
        if (m == null) {
            return reply(1, "账号不存在");
        }
        if (!m.password.equals(str(b, "PassWord"))) {
            return reply(2, "密码错误");
        }
        m.token = newToken();
        m.lastLogin = System.currentTimeMillis();
        m.lat = str(b, "Lat");
        m.lon = str(b, "Lan");
        Map<String, Object> res = reply(0, "");
        res.putAll(map("TokenKey", m.token, "VipType", isVip(m) ? "1" : "0", "ReplyMonth", hasReply(m) ? "1" : "0",
                "Sex", m.sex, "Birthday", m.birthday, "Province", m.province, "City", m.city, "LogUrl", m.logUrl,
                "MailCount", unread(m, false) + unread(m, true)));
        return res;
    }

    private Map<String, Object> recommend(final Member me, JsonObject b) {
        List<Member> list = new ArrayList<>();
        for (Member m : others(me)) {
            if (m.sex != me.sex && (num(b, "RecommedType") != 1 || !wrote(me, m))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Member>() {
            @Override
            public int compare(Member x, Member y) {
                int c = score(me, y) - score(me, x);
                return c != 0 ? c : Long.compare(y.lastLogin, x.lastLogin);
            }
        });
        List<Member> page = page(list, num(b, "NPos"), num(b, "ICount"));
        if (page.isEmpty()) {
            return reply(1026, "没有更多推荐了");
        }
        List<Object> rows = new ArrayList<>();
        for (Member m : page) {
            Map<String, Object> row = user(m);
            String reason = !m.city.isEmpty() && m.city.equals(me.city) ? "同在" + m.city
                    : !m.province.isEmpty() && m.province.equals(me.province) ? "同在" + m.province : "";
            long now = System.currentTimeMillis();
            row.putAll(map("Describe", m.describe, "Reson", reason, "PhotoSize", photosOf(m.id).size(),
                    "LastLoginTime", now - m.lastLogin < 30 * 60 * 1000 ? "在线" : "最近登录 " + time(m.lastLogin)));
            rows.add(row);
        }
        Map<String, Object> res = reply(0, "");
        res.put("ResultList", rows);
        return res;
    }

    private int score(Member me, Member m) {
        return (!m.city.isEmpty() && m.city.equals(me.city) ? 2 : 0)
                + (!m.province.isEmpty() && m.province.equals(me.province) ? 1 : 0);
    }

    private Map<String, Object> friendInfo(Member me, JsonObject b) {
        Member f = members.get(str(b, "FriendMemberID"));
        if (f == null) {
            return reply(1, "该会员不存在");
        }
        if (f != me) {
            visits.remove(find(visits, me.id, f.id));
            visits.add(rel(me.id, f.id));
        }
        int gifts = 0;
        for (GiftSend s : sends) {
            if (s.to.equals(f.id)) {
                gifts++;
            }
        }
        Map<String, Object> info = user(f);
        info.putAll(map("GiftNum", gifts, "CardPoint", f == me ? f.cardPoint : 0, "MeiliCaifu", String.valueOf(f.meili),
                "MobilePhone", 0, "ReplyRate", replyRate(f), "Describe", f.describe, "PartnerInfo", f.partnerSet ? 1 : 0));
        List<Object> pictures = new ArrayList<>();
        for (Photo p : photosOf(f.id)) {
            pictures.add(map("Picture", p.url));
        }
        Map<String, Object> res = reply(0, "");
        res.putAll(map("UserInfo", info, "PartnerInfo", f.partner, "PictureUrls", pictures));
        return res;
    }

    private int replyRate(Member m) {
        int senders = 0, answered = 0;
        List<String> seen = new ArrayList<>();
        for (Mail mail : mails) {
            if (m.id.equals(mail.to) && !"system".equals(mail.kind) && !seen.contains(mail.from)) {
                seen.add(mail.from);
                senders++;
                for (Mail r : mails) {
                    if (m.id.equals(r.from) && mail.from.equals(r.to) && r.id > mail.id) {
                        answered++;
                        break;
                    }
                }
            }
        }
        return senders == 0 ? 0 : answered * 100 / senders;
    }

    private Map<String, Object> search(Member me, JsonObject b) {
        String kind = str(b, "Search");
        String content = str(b, "SearchContent").trim();
        List<Member> list = new ArrayList<>();
        for (Member m : others(me)) {
            boolean match;
            if ("3".equals(kind)) {
                match = m.id.equals(content) || (!content.isEmpty() && m.nickName.contains(content));
            } else if ("1".equals(kind)) {
                match = m.sex != me.sex && inRange(str(b, "Age"), age(m)) && inRange(str(b, "Height"), m.height)
                        && same(str(b, "Province"), m.province) && same(str(b, "City"), m.city)
                        && same(str(b, "Education"), m.education) && same(str(b, "Salary"), m.salary)
                        && same(str(b, "HistoryMarriage"), m.marriage > 0 ? label("marriage", m.marriage) : "");
            } else {
                match = m.sex != me.sex;
            }
            if (match) {
                list.add(m);
            }
        }
        Collections.reverse(list);
        int count = num(b, "ICount");
        List<Object> rows = new ArrayList<>();
        for (Member m : page(list, num(b, "NPos"), count)) {
            rows.add(user(m));
        }
        Map<String, Object> res = reply(0, "");
        res.put("EndFlag", (num(b, "NPos") + 1) * Math.max(count, 1) >= list.size() ? "1" : "0");
        res.put("ResultList", rows);
        return res;
    }

    private boolean inRange(String spec, int value) {
        String[] parts = spec.split("[-\\s]+");
        if (parts.length > 0 && parts[0].matches("\\d+") && value < Integer.parseInt(parts[0])) {
            return false;
        }
        return !(parts.length > 1 && parts[1].matches("\\d+") && value > Integer.parseInt(parts[1]));
    }

    private boolean same(String spec, String value) {
        return spec.isEmpty() || spec.equals("不限") || spec.equals(value);
    }

    private Map<String, Object> mailList(Member me, JsonObject b) {
        int type = num(b, "Type");
        List<Object> rows = new ArrayList<>();
        if (type == 1) {
            for (int i = mails.size() - 1; i >= 0; i--) {
                Mail m = mails.get(i);
                if ("system".equals(m.kind) && me.id.equals(m.to) && !m.delTo) {
                    rows.add(map("MemberID", m.from, "NickName", "", "LogUrl", "", "MailID", String.valueOf(m.id),
                            "Title", m.title, "LastSendTime", time(m.time), "NoReadNum", m.read ? 0 : 1));
                }
            }
        } else {
            List<String> others = new ArrayList<>();
            for (int i = mails.size() - 1; i >= 0; i--) {
                Mail m = mails.get(i);
                boolean mine = type == 0 ? me.id.equals(m.to) && !m.delTo : me.id.equals(m.from) && !m.delFrom;
                String other = type == 0 ? m.from : m.to;
                if (!"system".equals(m.kind) && mine && !others.contains(other)) {
                    others.add(other);
                    int unread = 0;
                    for (Mail u : conversation(me, other)) {
                        if (me.id.equals(u.to) && !u.read) {
                            unread++;
                        }
                    }
                    Map<String, Object> row = user(members.get(other));
                    row.putAll(map("MailID", String.valueOf(m.id), "Title", "", "LastSendTime", time(m.time), "NoReadNum", unread));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> res = counts(me);
        res.put("UserMailList", page(rows, num(b, "StartIndex"), num(b, "Count")));
        return res;
    }

    private Map<String, Object> mailDetail(Member me, JsonObject b) {
        int mailId = num(b, "MailID");
        List<Object> rows = new ArrayList<>();
        Object other;
        if (mailId != 0) {
            Mail m = mail(mailId);
            if (m == null || !me.id.equals(m.to) || m.delTo) {
                return reply(FAIL, "邮件不存在");
            }
            m.read = true;
            rows.add(map("MessageId", String.valueOf(m.id), "Content", base + "/sysmail/" + m.id + ".html",
                    "MailTime", time(m.time), "Type", "0"));
            other = members.containsKey(m.from) ? user(members.get(m.from)) : map("MemberID", m.from, "NickName", "", "LogUrl", "", "Sex", 0);
        } else {
            Member o = members.get(str(b, "SendMailMemberID"));
            if (o == null) {
                return reply(1, "该会员不存在");
            }
            List<Mail> all = conversation(me, o.id);
            for (Mail m : all) {
                if (me.id.equals(m.to)) {
                    m.read = true;
                }
            }
            Collections.reverse(all);
            for (Mail m : page(all, num(b, "StartIndex"), num(b, "Count"))) {
                rows.add(map("MessageId", String.valueOf(m.id), "Content", m.content, "MailTime", time(m.time),
                        "Type", me.id.equals(m.to) ? "0" : "1"));
            }
            other = user(o);
        }
        Map<String, Object> res = counts(me);
        res.putAll(map("UserInfo", user(me), "ObjectUserInfo", other, "MessageList", rows));
        return res;
    }

    private Map<String, Object> writeMail(Member me, JsonObject b) {
        Member to = members.get(str(b, "MailToMemberID"));
        if (to == null || to == me) {
            return reply(1, "该会员不存在");
        }
        if (me.logUrl.isEmpty()) {
            return reply(18, "请先上传头像");
        }
        if (me.nickName.isEmpty()) {
            return reply(6, "请先完善资料");
        }
        JsonElement paidSex = catalogue.get("paidMailSex");
        if (paidSex != null && paidSex.getAsInt() == me.sex && !isVip(me) && !hasReply(me)) {
            return reply(5, "开通写信包月服务后才能写信");
        }
        String content = str(b, "Message");
        if (content.trim().isEmpty()) {
            return reply(FAIL, "内容不能为空");
        }
        Mail m = addMail(me.id, to.id, "user", "", content);
        Map<String, Object> res = reply(0, "发送成功");
        res.putAll(map("MailID", String.valueOf(m.id), "Content", m.content, "MailTime", time(m.time), "Type", "1"));
        return res;
    }

    private Map<String, Object> personalInfo(Member me) {
        List<Object> pictures = new ArrayList<>();
        for (Photo p : photosOf(me.id)) {
            pictures.add(map("Picture", p.url));
        }
        Map<String, Object> info = user(me);
        // here the services screen prints "到期时间" + these: the expiry day, or nothing when not taken
        info.putAll(map("VipType", isVip(me) ? day(me.vipUntil) : "", "ReplyMonth", hasReply(me) ? day(me.replyUntil) : ""));
        info.putAll(map("BeAttentionNume", related(follows, me.id, false).size(), "AttentionNum", related(follows, me.id, true).size(),
                "ReadMeNum", related(visits, me.id, false).size(), "MeiliCaifu", String.valueOf(me.meili),
                "JifenVal", String.valueOf(me.jifen), "CardPoint", String.valueOf(me.cardPoint),
                "InfoCompleteNum", String.valueOf(complete(me)), "Picture", pictures.size(), "PictureList", pictures));
        Map<String, Object> res = reply(0, "");
        res.put("PersonalInfo", info);
        return res;
    }

    private int complete(Member m) {
        String[] texts = {m.nickName, m.education, m.salary, m.professional, m.position, m.nation, m.describe, m.logUrl};
        int filled = 0;
        for (String t : texts) {
            filled += t.isEmpty() ? 0 : 1;
        }
        int[] codes = {m.height, m.bloodType, m.carStatus, m.housingStatus, m.marriage};
        for (int c : codes) {
            filled += c > 0 ? 1 : 0;
        }
        return filled * 100 / (texts.length + codes.length);
    }

    private Map<String, Object> attention(Member me, JsonObject b) {
        boolean followers = num(b, "AttentionType") == 1;
        return userList(me, b, related(follows, me.id, !followers), followers && !isVip(me), !followers);
    }

    private Map<String, Object> whoSeeMe(Member me, JsonObject b) {
        return userList(me, b, related(visits, me.id, false), !isVip(me), false);
    }

    private Map<String, Object> userList(Member me, JsonObject b, List<Rel> rels, boolean teaser, boolean following) {
        List<Object> rows = new ArrayList<>();
        for (Rel r : page(rels, num(b, "StartIndex"), num(b, "Count"))) {
            Member m = members.get(following ? r.to : r.from);
            Map<String, Object> row = user(m);
            row.putAll(map("Distance", distance(me, m), "LastSendTime", time(r.time)));
            rows.add(row);
        }
        Map<String, Object> res = teaser ? reply(4, "开通VIP会员后才能查看") : reply(0, "");
        res.putAll(map("UserNumber", rels.size(), "BeAttentionNum", related(follows, me.id, false).size(),
                "AttentionNum", teaser ? rels.size() : related(follows, me.id, true).size(), "UserList", rows));
        return res;
    }

    private Map<String, Object> sayHello(Member me, JsonObject b) {
        if (me.logUrl.isEmpty()) {
            return reply(18, "请先上传头像");
        }
        int sent = 0;
        for (String id : str(b, "SayToMemberID").split(",")) {
            Member to = members.get(id.trim());
            if (to != null && to != me) {
                addMail(me.id, to.id, "hello", "", "你好，很高兴认识你！");
                sent++;
            }
        }
        return sent > 0 ? reply(0, "打招呼成功") : reply(1, "该会员不存在");
    }

    private Map<String, Object> attentionOp(Member me, JsonObject b) {
        Member f = members.get(str(b, "FriendMemberID"));
        if (f == null || f == me) {
            return reply(1, "该会员不存在");
        }
        Rel r = find(follows, me.id, f.id);
        if (num(b, "AttentionType") == 1) {
            follows.remove(r);
            return reply(0, "已取消关注");
        }
        if (r != null) {
            return reply(12, "已经关注过了");
        }
        follows.add(rel(me.id, f.id));
        return reply(0, "关注成功");
    }

    private Map<String, Object> delMail(Member me, JsonObject b) {
        List<Integer> ids = new ArrayList<>();
        for (String id : str(b, "MailID").split(",")) {
            if (id.trim().matches("\\d+") && Integer.parseInt(id.trim()) != 0) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        List<Mail> targets = new ArrayList<>();
        if (!ids.isEmpty()) {
            for (int id : ids) {
                Mail m = mail(id);
                if (m != null) {
                    targets.add(m);
                }
            }
        } else {
            for (String friend : str(b, "FriendMemberID").split(",")) {
                if (!friend.trim().isEmpty()) {
                    targets.addAll(conversation(me, friend.trim()));
                }
            }
        }
        for (Mail m : targets) {
            if (me.id.equals(m.to)) {
                m.delTo = true;
            }
            if (me.id.equals(m.from)) {
                m.delFrom = true;
            }
        }
        return counts(me);
    }

    private Map<String, Object> modifyUserInfo(Member me, JsonObject b) {
        me.nickName = text(b, "NickName", me.nickName);
        me.province = text(b, "Province", me.province);
        me.city = text(b, "City", me.city);
        me.education = text(b, "Education", me.education);
        me.salary = text(b, "Salary", me.salary);
        me.professional = text(b, "Professional", me.professional);
        me.position = text(b, "Position", me.position);
        me.nation = text(b, "Nation", me.nation);
        me.describe = text(b, "Describe", me.describe);
        String height = str(b, "Height");
        if (height.matches("\\d+")) {
            me.height = Integer.parseInt(height);
        }
        me.bloodType = num(b, "BloodType") != 0 ? num(b, "BloodType") : me.bloodType;
        me.carStatus = num(b, "CarStatus") != 0 ? num(b, "CarStatus") : me.carStatus;
        me.housingStatus = num(b, "HousingStatus") != 0 ? num(b, "HousingStatus") : me.housingStatus;
        me.marriage = num(b, "HistoryMarriage") != 0 ? num(b, "HistoryMarriage") : me.marriage;
        return reply(0, "保存成功");
    }

    private Map<String, Object> modifyPartner(Member me, JsonObject b) {
        for (String key : new String[] {"Age", "Height", "Province", "City", "Education", "Salary"}) {
            if (b.has(key) && !b.get(key).isJsonNull()) {
                me.partner.put(key, str(b, key));
            }
        }
        me.partner.put("PhotoStatus", num(b, "PhotoStatus"));
        me.partner.put("HistoryMarriage", num(b, "HistoryMarriage"));
        me.partnerSet = true;
        return reply(0, "保存成功");
    }

    private Map<String, Object> modifyFile(Member me, JsonObject b) {
        String type = str(b, "ModifyType");
        List<String> urls = new ArrayList<>();
        JsonArray list = b.has("PhotoList") && b.get("PhotoList").isJsonArray() ? b.getAsJsonArray("PhotoList") : new JsonArray();
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                urls.add(str(e.getAsJsonObject(), "PhotoUrl"));
            }
        }
        if (urls.isEmpty()) {
            return reply(FAIL, "没有照片");
        }
        if ("2".equals(type) || "Del".equalsIgnoreCase(type)) {
            List<Photo> doomed = new ArrayList<>();
            for (Photo p : photosOf(me.id)) {
                if (urls.contains(p.url)) {
                    if (p.id == me.logPhotoId) {
                        return reply(1019, "头像照片不能删除");
                    }
                    doomed.add(p);
                }
            }
            photos.removeAll(doomed);
            return photoList(me, new ArrayList<Photo>());
        }
        List<Photo> added = new ArrayList<>();
        for (String data : urls) {
            Photo p = new Photo();
            p.id = nextId++;
            p.owner = me.id;
            if (data.startsWith("http://") || data.startsWith("https://")) {
                p.url = data;
            } else {
                try {
                    p.bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
                } catch (IllegalArgumentException e) {
                    return reply(FAIL, "照片格式错误");
                }
                p.url = base + "/img/" + p.id + ".jpg";
            }
            added.add(p);
        }
        photos.addAll(added);
        if ("3".equals(type)) {
            me.logPhotoId = added.get(0).id;
            me.logUrl = added.get(0).url;
        }
        return photoList(me, added);
    }

    private Map<String, Object> photoList(Member me, List<Photo> list) {
        List<Object> rows = new ArrayList<>();
        for (Photo p : list) {
            rows.add(map("PhotoId", p.id, "PhotoUrl", p.url));
        }
        Map<String, Object> res = reply(0, "");
        res.putAll(map("PhotoList", rows, "LogUrl", me.logUrl));
        return res;
    }

    private Map<String, Object> deletePhoto(Member me, JsonObject b) {
        Photo p = ownPhoto(me, num(b, "PhotoId"));
        if (p == null) {
            return reply(FAIL, "照片不存在");
        }
        if (p.id == me.logPhotoId) {
            return reply(1019, "头像照片不能删除");
        }
        photos.remove(p);
        return reply(0, "删除成功");
    }

    private Map<String, Object> setAvatar(Member me, JsonObject b) {
        Photo p = ownPhoto(me, num(b, "PhotoId"));
        if (p == null) {
            return reply(FAIL, "照片不存在");
        }
        me.logPhotoId = p.id;
        me.logUrl = p.url;
        return reply(0, "设置成功");
    }

    private Map<String, Object> modifyPassword(Member me, JsonObject b) {
        if (!me.password.equals(str(b, "OldPassword"))) {
            return reply(2, "原密码错误");
        }
        if (str(b, "NewPassword").isEmpty()) {
            return reply(FAIL, "新密码不能为空");
        }
        me.password = str(b, "NewPassword");
        return reply(0, "修改成功");
    }

    private Map<String, Object> privileges(Member me, JsonObject b) {
        int type = 0;
        if (str(b, "Type").matches("\\d+")) {
            type = Integer.parseInt(str(b, "Type"));
        }
        List<Object> rows = new ArrayList<>();
        for (int t : type == 5 ? new int[] {1, 4} : new int[] {type}) {
            for (JsonElement e : catalogue.getAsJsonArray("privileges")) {
                if (e.getAsJsonObject().get("Type").getAsInt() == t) {
                    rows.add(e);
                }
            }
        }
        Map<String, Object> res = reply(0, "");
        res.putAll(map("PrivilegeList", rows, "CardPoint", String.valueOf(me.cardPoint),
                "VipMonth", isVip(me) ? day(me.vipUntil) : "0", "ReplyMonth", hasReply(me) ? day(me.replyUntil) : "0"));
        return res;
    }

    private Map<String, Object> viewGift() {
        Map<Integer, List<Object>> cats = new java.util.TreeMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) {
            int cat = e.getAsJsonObject().get("CatID").getAsInt();
            if (!cats.containsKey(cat)) {
                cats.put(cat, new ArrayList<Object>());
            }
            cats.get(cat).add(gift(e.getAsJsonObject()));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> c : cats.entrySet()) {
            groups.add(map("CatID", c.getKey(), "GiftInfo", c.getValue()));
        }
        Map<String, Object> res = reply(0, "");
        res.put("GiftList", groups);
        return res;
    }

    private Map<String, Object> sendGift(Member me, JsonObject b) {
        Member to = members.get(str(b, "ToUserID"));
        if (to == null || to == me) {
            return reply(1, "该会员不存在");
        }
        List<JsonObject> chosen = new ArrayList<>();
        int cost = 0;
        for (String id : str(b, "GiftID").split(",")) {
            JsonObject g = giftById(id.trim());
            if (g == null) {
                return reply(FAIL, "礼物不存在");
            }
            chosen.add(g);
            cost += Integer.parseInt(g.get(isVip(me) ? "VipPrice" : "Price").getAsString());
        }
        if (cost > me.cardPoint) {
            return reply(15, "金币余额不足，请先充值");
        }
        me.cardPoint -= cost;
        for (JsonObject g : chosen) {
            to.meili += Integer.parseInt(g.get("MeiliVal").getAsString());
            GiftSend s = new GiftSend();
            s.from = me.id;
            s.to = to.id;
            s.gift = g;
            s.time = System.currentTimeMillis();
            sends.add(s);
        }
        return reply(0, "赠送成功");
    }

    private Map<String, Object> giftContact(JsonObject b) {
        boolean sent = num(b, "Type") == 1;
        String who = str(b, "ToUserID");
        int cat = num(b, "CatID");
        List<Object> rows = new ArrayList<>();
        for (int i = sends.size() - 1; i >= 0; i--) {
            GiftSend s = sends.get(i);
            if (who.equals(sent ? s.from : s.to) && (cat == 0 || s.gift.get("CatID").getAsInt() == cat)) {
                Member other = members.get(sent ? s.to : s.from);
                Map<String, Object> row = gift(s.gift);
                row.putAll(map("SendMemberID", other.id, "NickName", other.nickName, "SendTime", time(s.time)));
                rows.add(row);
            }
        }
        Map<String, Object> res = reply(0, "");
        res.put("GiftList", page(rows, num(b, "StartIndex"), num(b, "Count")));
        return res;
    }

    private Map<String, Object> giftMall(JsonObject b) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("InMall").getAsBoolean()) {
                rows.add(gift(e.getAsJsonObject()));
            }
        }
        if (rows.isEmpty()) {
            return reply(17, "积分商城即将开放，敬请期待");
        }
        Map<String, Object> res = reply(0, "");
        res.put("GiftList", page(rows, num(b, "StartIndex"), num(b, "Count")));
        return res;
    }

    private Map<String, Object> giftExchange(Member me, JsonObject b) {
        JsonObject g = giftById(String.valueOf(num(b, "GiftID")));
        if (g == null || !g.get("InMall").getAsBoolean()) {
            return reply(FAIL, "该礼物不能兑换");
        }
        int cost = Integer.parseInt(g.get("JifenVal").getAsString());
        if (cost > me.jifen) {
            return reply(16, "积分不足，兑换失败");
        }
        me.jifen -= cost;
        Exchange x = new Exchange();
        x.member = me.id;
        x.giftId = g.get("GiftID").getAsInt();
        exchanges.add(x);
        return reply(0, "兑换成功，请登记收货地址");
    }

    private Map<String, Object> checkAddr(Member me, JsonObject b) {
        if (str(b, "Name").isEmpty() || str(b, "Mobile").isEmpty() || str(b, "Addr").isEmpty()) {
            return reply(FAIL, "请填写完整的收货信息");
        }
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            Exchange x = exchanges.get(i);
            if (x.member.equals(me.id) && x.giftId == num(b, "GiftID") && x.addr == null) {
                x.name = str(b, "Name");
                x.mobile = str(b, "Mobile");
                x.addr = str(b, "Addr");
                return reply(0, "登记成功");
            }
        }
        return reply(FAIL, "没有待登记的兑换");
    }

    private Map<String, Object> report(Member me, JsonObject b) {
        Member m = members.get(str(b, "ReportMemberID"));
        String reason = str(b, "Reason").trim();
        if (m == null || reason.isEmpty()) {
            return reply(FAIL, "举报失败");
        }
        boolean listed = false;
        for (JsonElement e : catalogue.getAsJsonArray("reportReasons")) {
            listed |= e.getAsString().equals(reason);
        }
        reports.add(new String[] {me.id, m.id, listed ? reason : "其他", listed ? "" : reason});
        return reply(0, "举报成功");
    }

    synchronized void grant(String memberId, String what, int amount) {
        Member m = members.get(memberId);
        if (m == null) {
            throw new IllegalArgumentException("no member " + memberId);
        }
        long now = System.currentTimeMillis();
        if ("vip".equals(what)) {
            m.vipUntil = Math.max(now, m.vipUntil) + 30 * DAY;
            addMail("0", m.id, "system", "VIP会员已开通", "您的VIP会员已开通，有效期至" + day(m.vipUntil) + "。");
        } else if ("reply".equals(what)) {
            m.replyUntil = Math.max(now, m.replyUntil) + 30 * DAY;
            addMail("0", m.id, "system", "写信包月服务已开通", "您的写信包月服务已开通，有效期至" + day(m.replyUntil) + "。");
        } else if ("coins".equals(what)) {
            m.cardPoint += amount;
            addMail("0", m.id, "system", "金币已到账", "您的账户已到账" + amount + "金币，当前余额" + m.cardPoint + "金币。");
        } else {
            m.jifen += amount;
            addMail("0", m.id, "system", "积分已到账", "您获得了" + amount + "积分，当前积分" + m.jifen + "。");
        }
    }

    synchronized byte[] image(int id) {
        for (Photo p : photos) {
            if (p.id == id) {
                return p.bytes;
            }
        }
        return null;
    }

    synchronized String[] systemMail(int id) {
        Mail m = mail(id);
        return m == null || !"system".equals(m.kind) ? null : new String[] {m.title, time(m.time), m.content};
    }

    private Map<String, Object> user(Member m) {
        return map("MemberID", m.id, "NickName", m.nickName, "LogUrl", m.logUrl, "Sex", m.sex, "Age", age(m),
                "Height", m.height, "Province", m.province, "City", m.city, "Education", m.education, "Salary", m.salary,
                "Position", m.position, "Professional", m.professional, "Nation", m.nation, "HistoryMarriage", m.marriage,
                "HousingStatus", m.housingStatus, "CarStatus", m.carStatus, "BloodType", m.bloodType,
                "PhotoNum", photosOf(m.id).size(), "VipType", isVip(m) ? "1" : "0", "ReplyMonth", hasReply(m) ? "1" : "0");
    }

    private Map<String, Object> gift(JsonObject g) {
        return map("GiftID", g.get("GiftID").getAsInt(), "CatID", g.get("CatID").getAsInt(), "GiftName", str(g, "GiftName"),
                "Price", str(g, "Price"), "VipPrice", str(g, "VipPrice"), "Imgurl", base + "/gift/" + g.get("GiftID").getAsInt() + ".png",
                "JifenVal", str(g, "JifenVal"), "MeiliVal", str(g, "MeiliVal"), "GiftIntro", str(g, "GiftIntro"));
    }

    private JsonObject giftById(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("gifts")) {
            if (str(e.getAsJsonObject(), "GiftID").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String label(String table, int code) {
        JsonArray items = catalogue.getAsJsonArray(table);
        return code >= 1 && code <= items.size() ? items.get(code - 1).getAsString() : "";
    }

    private Mail addMail(String from, String to, String kind, String title, String content) {
        Mail m = new Mail();
        m.id = nextId++;
        m.from = from;
        m.to = to;
        m.kind = kind;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        mails.add(m);
        return m;
    }

    private Mail mail(int id) {
        for (Mail m : mails) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private List<Mail> conversation(Member me, String other) {
        List<Mail> list = new ArrayList<>();
        for (Mail m : mails) {
            if (!"system".equals(m.kind) && (me.id.equals(m.from) && other.equals(m.to) && !m.delFrom
                    || me.id.equals(m.to) && other.equals(m.from) && !m.delTo)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Whether the member has sent the other a greeting or a mail. */
    private boolean wrote(Member me, Member other) {
        for (Mail m : mails) {
            if (me.id.equals(m.from) && other.id.equals(m.to)) {
                return true;
            }
        }
        return false;
    }

    private int unread(Member me, boolean system) {
        int n = 0;
        for (Mail m : mails) {
            if (me.id.equals(m.to) && !m.read && !m.delTo && system == "system".equals(m.kind)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> counts(Member me) {
        Map<String, Object> res = reply(0, "");
        res.put("UserMailCount", unread(me, false));
        res.put("SysMailCount", unread(me, true));
        return res;
    }

    private List<Member> others(Member me) {
        List<Member> list = new ArrayList<>(members.values());
        list.remove(me);
        return list;
    }

    private List<Photo> photosOf(String owner) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos) {
            if (p.owner.equals(owner)) {
                list.add(p);
            }
        }
        return list;
    }

    private Photo ownPhoto(Member me, int id) {
        for (Photo p : photosOf(me.id)) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private Rel rel(String from, String to) {
        Rel r = new Rel();
        r.from = from;
        r.to = to;
        r.time = System.currentTimeMillis();
        return r;
    }

    private Rel find(List<Rel> rels, String from, String to) {
        for (Rel r : rels) {
            if (r.from.equals(from) && r.to.equals(to)) {
                return r;
            }
        }
        return null;
    }

    /** Newest first: the relations going out from (outgoing) or coming in to the member. */
    private List<Rel> related(List<Rel> rels, String id, boolean outgoing) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : rels) {
            if (id.equals(outgoing ? r.from : r.to)) {
                list.add(0, r);
            }
        }
        return list;
    }

    private boolean isVip(Member m) {
        return m.vipUntil > System.currentTimeMillis();
    }

    private boolean hasReply(Member m) {
        return m.replyUntil > System.currentTimeMillis();
    }

    private int age(Member m) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(dayFormat.parse(m.birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (Exception e) {
            return 0;
        }
    }

    private String distance(Member a, Member b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.lat)), lat2 = Math.toRadians(Double.parseDouble(b.lat));
            double dLon = Math.toRadians(Double.parseDouble(b.lon) - Double.parseDouble(a.lon));
            double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
            return String.format("%.1fkm", 6371 * Math.acos(Math.min(1, c)));
        } catch (Exception e) {
            return "";
        }
    }

    private String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    private String time(long t) {
        return timeFormat.format(new Date(t));
    }

    private String day(long t) {
        return dayFormat.format(new Date(t));
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        int size = count > 0 ? count : Math.max(all.size(), 1);
        int from = Math.min(Math.max(page, 0) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static String text(JsonObject b, String key, String old) {
        String v = str(b, key);
        return v.isEmpty() ? old : v;
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject b, String key) {
        String v = str(b, key).trim();
        return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
    }

    static Map<String, Object> reply(int code, String msg) {
        return map("ReturnCode", code, "ResultMsg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
