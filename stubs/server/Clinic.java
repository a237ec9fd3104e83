// Stand-in for the hospital's servers, for running and testing the app here:
// home and hospital tabs (banners, news and health articles, praise and views, departments,
// doctors, outpatient schedules and bookings, physical-exam packages and orders, payment,
// messages, prescriptions), chat calls, the small HTML pages the app's web views open and the
// health videos (<data dir>/videos/<id>.mp4, when put there).
package stubserver;

import stubserver.HospitalServer.Req;
import stubserver.HospitalServer.Resp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.HospitalServer.RCALLS;
import static stubserver.HospitalServer.ROUTES;
import static stubserver.HospitalServer.S;
import static stubserver.HospitalServer.esc;
import static stubserver.HospitalServer.json;
import static stubserver.HospitalServer.m;
import static stubserver.HospitalServer.num;
import static stubserver.HospitalServer.page;
import static stubserver.HospitalServer.pages;
import static stubserver.HospitalServer.pick;
import static stubserver.Store.str;

final class Clinic {
    static final String IMG = "https://service-a.example:1449/GZ/fileupftp/geticons?guid=";

    static void register() {
        RCALLS.put("getImgURl", Clinic::tiles);
        RCALLS.put("getAPPHomeImg", Clinic::banners);
        RCALLS.put("Jkzx", Clinic::articles);
        RCALLS.put("GetDept", r -> json(m("Code", "202", "Msg", "查询成功", "Data", departments())));
        RCALLS.put("SetZan", r -> praise(r, true));
        RCALLS.put("SetqxZan", r -> praise(r, false));
        RCALLS.put("SetZxYue", Clinic::view);
        RCALLS.put("getNurseAPI", Clinic::nurseList);
        RCALLS.put("getAllXGDoc", Clinic::feverDoctors);
        RCALLS.put("DocBriefAPI", Clinic::doctorProfile);
        RCALLS.put("prehis_deptQU", Clinic::outpatientDepartments);
        RCALLS.put("prehis_DocQU", Clinic::outpatientDoctors);
        RCALLS.put("prehis_preQU", Clinic::schedule);
        RCALLS.put("prehis_excNew", Clinic::book);
        RCALLS.put("prehis_QUmyPre", Clinic::bookings);
        RCALLS.put("prehis_unpre", Clinic::cancelBooking);
        RCALLS.put("getPhysicalListAPI", r -> json(m("code", "200", "msg", "查询成功", "Data", packages())));
        RCALLS.put("mealDetailAPINEW", Clinic::packageDetail);
        RCALLS.put("getSetInfodat", Clinic::packageDates);
        RCALLS.put("saveReserveInfonew", Clinic::placeOrder);
        RCALLS.put("physicalOrderPag", Clinic::orders);
        RCALLS.put("TjorderQX", Clinic::cancelOrder);
        RCALLS.put("getRzYBusr", Clinic::idCheck);
        ROUTES.put("orderpay", Clinic::pay);
        ROUTES.put("exapay/notify", Clinic::paid);
        ROUTES.put("countbyjsr", Clinic::unread);
        ROUTES.put("messagedesctime", Clinic::messageSummary);
        ROUTES.put("messagedetail", Clinic::messageDetail);
        ROUTES.put("selectdecDept", r -> json(m("code", "000", "message", "查询成功", "body", departments())));
        ROUTES.put("selectdocbymedcrdid", Clinic::seeDoctor);
        ROUTES.put("selectpartylist", r -> team(r, S.ref("teams")));
        ROUTES.put("selectnurse", r -> team(r, doctors(true)));
        ROUTES.put("selectdocid", Clinic::recommended);
        ROUTES.put("selectbyskguid", Clinic::prescriptions);
        ROUTES.put("FuGaoGetRegister", r -> settle(r, false));
        ROUTES.put("FuGaoSavePrescription", r -> settle(r, true));
        ROUTES.put("ybzf/notify", Clinic::prescriptionPaid);
        ROUTES.put("getHIsSTAT", Clinic::hisState);
        ROUTES.put("Usersig", Clinic::userSig);
        ROUTES.put("pushdoc", Clinic::pushDoctor);
        ROUTES.put("L.sp", Clinic::lsp);
    }

    // ---- home tiles and banners ----

    static Resp tiles(Req r) {
        Map<String, Object> t = Store.cast(S.data.get("tiles"));
        List<String> urls = new ArrayList<>();
        for (Map<String, Object> b : S.ref("banners")) urls.add(IMG + b.get("image"));
        return json(m("code", "0", "message", "查询成功", "urls", urls, "gy", IMG + t.get("gy"), "jk", IMG + t.get("jk"),
                "yy", IMG + t.get("yy"), "bg", IMG + t.get("bg"), "wykb", IMG + t.get("wykb")));
    }

    static Resp banners(Req r) {
        List<Object> banner = new ArrayList<>();
        for (Map<String, Object> b : S.ref("banners")) banner.add(m("name", b.get("name"), "image", IMG + b.get("image"), "linkurl", b.get("linkurl")));
        return json(m("code", "0", "message", "查询成功", "data", m("icon", S.data.get("tiles"), "banner", banner)));
    }

    // ---- articles: classid 1 health article, 2 video, 3 hospital news ----

    static Resp articles(Req r) {
        String type = r.get("type"), dept = r.get("deptid"), zx = r.get("zxid");
        boolean home = r.get("mwid").equals("GZ_JKZXGL");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : S.ref("articles")) {
            String c = str(a.get("classid"));
            boolean kind = home || type.isEmpty() || type.equals("0") ? !c.equals("3") : c.equals(type);
            if ((zx.isEmpty() ? kind : zx.equals(a.get("id"))) && (dept.isEmpty() || dept.equals(a.get("deptid")))) rows.add(article(a, r.get("usrguid")));
        }
        rows.sort(Comparator.comparing((Map<String, Object> a) -> str(a.get("crtdat"))).reversed());
        int size = num(r.get("pagesize"), 20), pg = num(r.get("page"), 1);
        return json(m("Code", "202", "Msg", "查询成功", "page", String.valueOf(pg), "pagesize", String.valueOf(size),
                "pagecount", String.valueOf(pages(rows.size(), size)), "Data", page(rows, pg, size)));
    }

    static Map<String, Object> article(Map<String, Object> a, String usr) {
        String id = str(a.get("id"));
        Map<String, Object> dep = Store.find(S.ref("departments"), "id", str(a.get("deptid")));
        return m("deptname", dep == null ? "" : dep.get("name"), "name", a.get("name"), "id", id, "subtitle", a.get("subtitle"),
                "crtdat", a.get("crtdat"), "crtusr", a.get("crtusr"), "classid", a.get("classid"), "icon", IMG + a.get("icon"),
                "yuedu", String.valueOf(views(a)), "myzan", praisers(id).contains(usr) ? "1" : "0",
                "zan", String.valueOf(num(str(a.get("zan")), 0) + praisers(id).size()),
                "addrs", "2".equals(a.get("classid")) ? "https://service-a.example/chis/video/" + id + ".mp4"
                        : "https://service-a.example/chis/L.sp?id=CHIS_ZXNR&zxid=" + id);
    }

    /** A health video (classid 2): the file <data dir>/videos/<name> when one was put there. */
    static Resp video(String name) {
        return HospitalServer.file(S.dir.resolve("videos").resolve(name), "video/mp4");
    }

    static List<Object> praisers(String id) { return Store.cast(S.map("praise").computeIfAbsent(id, k -> new ArrayList<>())); }

    static long views(Map<String, Object> a) {
        return num(str(a.get("yuedu")), 0) + ((Number) S.map("views").getOrDefault(str(a.get("id")), 0L)).longValue();
    }

    static Resp praise(Req r, boolean add) {
        String id = r.get("zxid"), usr = r.get("usrid");
        Map<String, Object> a = Store.find(S.ref("articles"), "id", id);
        if (a == null || S.user(usr) == null) return json(m("Code", "203", "Msg", a == null ? "资讯不存在" : "请先登录", "Data", List.of()));
        List<Object> who = praisers(id);
        if (who.contains(usr) == add) return json(m("Code", "203", "Msg", add ? "您已点过赞" : "您还没有点赞", "Data", List.of()));
        if (add) who.add(usr); else who.remove(usr);
        S.save();
        return json(m("Code", "202", "Msg", add ? "点赞成功" : "已取消点赞", "Data", List.of(article(a, usr).get("zan"))));
    }

    static Resp view(Req r) {
        Map<String, Object> a = Store.find(S.ref("articles"), "id", r.get("yid"));
        if (a == null) return json(m("Code", "203", "Msg", "资讯不存在", "Data", List.of()));
        S.map("views").merge(r.get("yid"), 1L, (x, y) -> ((Number) x).longValue() + 1);
        S.save();
        return json(m("Code", "202", "Msg", "浏览成功", "Data", List.of(String.valueOf(views(a)))));
    }

    // ---- departments and doctors ----

    static List<Map<String, Object>> departments() {
        List<Map<String, Object>> deps = new ArrayList<>(S.ref("departments"));
        deps.sort(Comparator.comparing(d -> str(d.get("pinyin"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : deps) out.add(m("name", d.get("name"), "id", d.get("id"), "class", "", "isSelect", false, "note", d.get("note")));
        return out;
    }

    static List<Map<String, Object>> doctors(boolean nurses) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : S.ref("doctors")) if (Boolean.TRUE.equals(d.get("nurse")) == nurses) out.add(d);
        return out;
    }

    static String deptName(Object id) {
        Map<String, Object> d = Store.find(S.ref("departments"), "id", str(id));
        return d == null ? "" : str(d.get("name"));
    }

    /** A doctor (or nurse, or team) as the app's Doctor row. */
    static Map<String, Object> row(Map<String, Object> d) {
        Map<String, Object> o = pick(d, "guid", "name", "sortid", "docid", "job", "img", "begoodat", "stat", "isol", "medcrdid", "note", "teamnum");
        o.putAll(m("deptnam", deptName(d.get("deptid")), "department", deptName(d.get("deptid")), "id", str(d.get("docid")),
                "isty", "0", "num", "0", "types", "", "docguid", d.get("guid"), "usrstat", d.get("stat"), "type", 0,
                "title", d.containsKey("title") ? d.get("title") : d.get("name"), "colour", "", "hospital", S.data.get("hospital")));
        return o;
    }

    static List<Map<String, Object>> rows(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : l) out.add(row(d));
        return out;
    }

    static Resp nurseList(Req r) {
        List<Map<String, Object>> all = doctors(true);
        int pg = num(r.get("page"), 1);
        List<Map<String, Object>> rows = rows(page(all, pg, 10));
        return json(m("code", rows.isEmpty() ? "201" : "200", "message", rows.isEmpty() ? "没有更多了" : "查询成功",
                "data", m("dataInfo", rows, "totalPage", String.valueOf(pages(all.size(), 10)))));
    }

    static Resp feverDoctors(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : doctors(false))
            if (!str(d.get("xg")).isEmpty() && (r.get("type").isEmpty() || r.get("type").equals(d.get("xg")))) all.add(d);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : page(all, num(r.get("page"), 1), 10)) {
            Map<String, Object> o = pick(d, "name", "img", "isol", "sortid", "guid", "job", "stat", "begoodat");
            o.putAll(m("id", str(d.get("docid")), "hospital", S.data.get("hospital"), "usrstat", d.get("stat"), "pb", d.get("xg")));
            rows.add(o);
        }
        return json(m("Code", "000", "Msg", "查询成功", "pagecount", String.valueOf(pages(all.size(), 10)), "data", rows));
    }

    static Map<String, Object> profile(Map<String, Object> d) {
        Map<String, Object> o = pick(d, "guid", "img", "begoodat", "stat", "note", "name", "job");
        o.putAll(m("department", deptName(d.get("deptid")), "hospital", S.data.get("hospital")));
        return o;
    }

    /** One doctor by docid/guid; otherwise (the id is a patient's) every doctor. */
    static Resp doctorProfile(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : S.ref("doctors")) {
            if (d.get("guid").equals(r.get("docid")) || d.get("docid").equals(r.get("docid")) || d.get("guid").equals(r.get("usrguid")))
                return json(m("Code", "202", "Msg", "查询成功", "Data", List.of(profile(d))));
            if (!Boolean.TRUE.equals(d.get("nurse"))) out.add(profile(d));
        }
        if (!r.get("docid").isEmpty()) return json(m("Code", "203", "Msg", "医生不存在", "Data", List.of()));
        return json(m("Code", "202", "Msg", "查询成功", "Data", out));
    }

    static Resp seeDoctor(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : doctors(false))
            if ((r.get("department").isEmpty() || r.get("department").equals(d.get("deptid"))) && str(d.get("name")).contains(r.get("docname"))) all.add(d);
        Map<String, Object> b = Store.cast(Json.parse(Json.write(S.data.get("seeDoctor"))));
        b.putAll(m("partcout", String.valueOf(S.ref("teams").size()), "docout", String.valueOf(doctors(false).size()),
                "docList", m("rows", rows(page(all, num(r.get("page"), 1), 10)), "page", r.get("page"), "total", String.valueOf(all.size()))));
        return json(m("code", "000", "message", "查询成功", "body", b));
    }

    static Resp team(Req r, List<Map<String, Object>> all) {
        int pg = num(r.get("page"), 1);
        String ai = "https://service-a.example:450/sickSource/android/V1/";
        return json(m("code", "000", "message", "查询成功", "docurl", ai + "AiDoctor.html?sickguid=" + r.get("usrguid"),
                "nururl", ai + "AiNurse.html?sickguid=" + r.get("usrguid"), "body",
                m("pageNum", pages(all.size(), 10), "rows", rows(page(all, pg, 10)), "page", pg, "total", String.valueOf(all.size()))));
    }

    /** Doctors the patient has booked with first, then the hospital's recommended ones. */
    static Resp recommended(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> b : S.list("bookings")) if (b.get("usrguid").equals(r.get("patientid"))) seen.add(b.get("docid"));
        for (Map<String, Object> d : doctors(false)) {
            if (!seen.contains(d.get("docid")) && !Boolean.TRUE.equals(d.get("recommend"))) continue;
            Map<String, Object> o = pick(d, "guid", "medcrdid", "job", "name", "sortid", "img", "begoodat", "isol", "stat");
            o.putAll(m("id", str(d.get("docid")), "department", deptName(d.get("deptid")), "hospital", S.data.get("hospital"), "usrstat", d.get("stat")));
            if (seen.contains(d.get("docid"))) out.add(0, o); else out.add(o);
        }
        return json(m("code", "000", "message", "查询成功", "body", out));
    }

    // ---- outpatient booking (his.example / service-b.example :7060) ----

    static Resp outpatientDepartments(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : departments()) {
            String py = str(Store.find(S.ref("departments"), "id", str(d.get("id"))).get("pinyin"));
            out.add(m("deptid", d.get("id"), "deptnam", d.get("name"), "letters", py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase()));
        }
        return json(m("Code", "300", "Msg", out));
    }

    static Resp outpatientDoctors(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : doctors(false)) {
            Map<String, Object> s = Store.find(S.ref("schedules"), "docid", str(d.get("docid")));
            if (s == null || !(r.get("deptid").isEmpty() || r.get("deptid").equals(d.get("deptid")))) continue;
            out.add(m("docid", d.get("docid"), "note", d.get("begoodat"), "hospital", S.data.get("hospital"), "deptnam", deptName(d.get("deptid")),
                    "docnam", d.get("name"), "imgguid", d.get("img"), "jobname", d.get("job"), "deptid", d.get("deptid"), "lxmc", s.get("typnam")));
        }
        int size = num(r.get("pagesize"), 20);
        return json(m("Code", "300", "Msg", page(out, num(r.get("page"), 1), size)));
    }

    /** Slots of the next seven days, built from the weekly schedule; rcid = docid_yyyyMMdd_index. */
    static List<Map<String, Object>> slots(String docid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> sch = S.ref("schedules");
        for (int day = 1; day <= 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            for (int i = 0; i < sch.size(); i++) {
                Map<String, Object> s = sch.get(i);
                if (!docid.equals(s.get("docid")) || num(str(s.get("weekday")), 0) != date.getDayOfWeek().getValue()) continue;
                Map<String, Object> d = Store.find(S.ref("doctors"), "docid", docid);
                String rcid = docid + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "_" + i;
                out.add(m("rcid", rcid, "qty", str(s.get("qty")), "num", String.valueOf(S.map("slots").getOrDefault(rcid, 0L)),
                        "lxmc", s.get("lxmc"), "bgtime", s.get("bgtime"), "cost", s.get("cost"), "day", date.format(DateTimeFormatter.ofPattern("MM-dd")),
                        "date", date.toString(), "typnam", s.get("typnam"), "xq", String.valueOf(date.getDayOfWeek().getValue()),
                        "edtime", s.get("edtime"), "typid", d.get("deptid") + "-" + docid, "jobname", d.get("job"), "hospital", S.data.get("hospital"),
                        "deptid", d.get("deptid"), "docnam", d.get("name"), "imgguid", d.get("img"), "xmid", docid + "-" + i, "xmcode", "01", "code", "301"));
            }
        }
        return out;
    }

    static Resp schedule(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : slots(r.get("docid")))
            if (r.get("dat").isEmpty() || r.get("dat").equals(s.get("day")) || r.get("dat").equals(s.get("date"))) out.add(s);
        return json(m("Code", "300", "sm", "取医生排班列表成功！", "Msg", out));
    }

    static Resp book(Req r) {
        String usr = r.get("usrguid"), rcid = r.get("rcid");
        Map<String, Object> slot = rcid.contains("_") ? Store.find(slots(rcid.substring(0, rcid.indexOf('_'))), "rcid", rcid) : null;
        Map<String, Object> c = Store.find(S.list("contacts"), "GUID", r.get("jzguid"));
        if (c == null) for (Map<String, Object> o : S.list("contacts")) if (usr.equals(o.get("usrguid")) && "1".equals(o.get("JZSTAT"))) c = o;
        String err = S.user(usr) == null ? "请先登录" : c == null || !usr.equals(c.get("usrguid")) ? "请选择就诊人"
                : slot == null ? "排班不存在或已过期" : num(str(slot.get("num")), 0) >= num(str(slot.get("qty")), 0) ? "此排班已满，请选择其他时间" : null;
        for (Map<String, Object> b : S.list("bookings"))
            if (err == null && rcid.equals(b.get("rcid")) && c.get("GUID").equals(b.get("jzguid")) && "1".equals(b.get("stat"))) err = "该就诊人已预约此排班";
        if (err != null) return json(m("Code", "301", "Msg", err, "message", err));
        long n = ((Number) S.map("slots").merge(rcid, 1L, (x, y) -> ((Number) x).longValue() + 1)).longValue();
        Map<String, Object> b = m("preNO", "YY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", S.next("booking")),
                "usrguid", usr, "jzguid", c.get("GUID"), "rcid", rcid, "docid", rcid.substring(0, rcid.indexOf('_')), "day", slot.get("date"),
                "xq", String.valueOf("一二三四五六日".charAt(num(str(slot.get("xq")), 7) - 1)), "bgtime", slot.get("bgtime"), "edtime", slot.get("edtime"), "cost", slot.get("cost"), "zlf", slot.get("cost"),
                "hjje", slot.get("cost"), "name", c.get("NAME"), "sex", "2".equals(c.get("SEX")) ? "女" : "男", "idcard", c.get("IDCARD"),
                "csrq", str(c.get("BRT")), "idnum", str(c.get("MOBTLE")), "crtdat", Store.now(), "lxmc", slot.get("lxmc"), "prept", r.get("prept"),
                "deptnam", deptName(slot.get("deptid")), "hospital", slot.get("hospital"), "docnam", slot.get("docnam"), "stat", "1", "xmlx", slot.get("typnam"));
        S.list("bookings").add(b);
        S.message(usr, "1002", "预约成功", c.get("NAME") + "已预约" + slot.get("date") + " " + slot.get("bgtime") + " " + slot.get("docnam") + "医生，就诊序号" + n + "。");
        S.save();
        return json(m("Code", "300", "Msg", "预约成功", "message", "预约成功"));
    }

    static Resp bookings(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> b : S.list("bookings")) if (b.get("usrguid").equals(r.get("usrguid"))) mine.add(0, b);
        int size = num(r.get("pagesize"), 10), pg = num(r.get("page"), 1);
        return json(m("Code", "300", "page", String.valueOf(pg), "pagesize", String.valueOf(size),
                "pagecount", String.valueOf(pages(mine.size(), size)), "Msg", page(mine, pg, size)));
    }

    static Resp cancelBooking(Req r) {
        Map<String, Object> b = Store.find(S.list("bookings"), "preNO", r.get("preno"));
        if (b == null || !b.get("usrguid").equals(r.get("usrguid")) || !"1".equals(b.get("stat")))
            return json(m("Code", "301", "Msg", "预约不存在或不可取消", "message", "预约不存在或不可取消"));
        b.put("stat", "3");
        S.map("slots").merge(str(b.get("rcid")), 0L, (x, y) -> Math.max(0, ((Number) x).longValue() - 1));
        S.message(str(b.get("usrguid")), "1002", "预约已取消", b.get("name") + "在" + b.get("day") + "的预约已取消。");
        S.save();
        return json(m("Code", "300", "Msg", "取消成功", "message", "取消成功"));
    }

    // ---- physical-exam packages and orders ----

    static List<Object> packages() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : S.ref("packages")) out.add(pick(p, "guid", "name", "total", "flg", "originalprice", "remark"));
        return out;
    }

    static Resp packageDetail(Req r) {
        Map<String, Object> p = Store.find(S.ref("packages"), "guid", r.get("formguidA"));
        if (p == null) return json(m("Code", "203", "Msg", "套餐不存在", "Data", List.of()));
        return json(m("Code", "202", "Msg", "查询成功", "Data", p.get("items"), "Xz", p.get("xz")));
    }

    /** Bookable dates: the next seven days but Sundays. */
    static Resp packageDates(Req r) {
        Map<String, Object> p = Store.find(S.ref("packages"), "guid", r.get("formguidA"));
        if (p == null) return json(m("Code", "203", "Msg", "套餐不存在"));
        List<String> dates = new ArrayList<>();
        for (int i = 1; i <= 7; i++) if (LocalDate.now().plusDays(i).getDayOfWeek().getValue() != 7) dates.add(LocalDate.now().plusDays(i).toString());
        return json(m("Code", "202", "Msg", "查询成功", "name", p.get("notes"), "Data", dates, "hour", p.get("hours")));
    }

    static Resp placeOrder(Req r) {
        Map<String, Object> p = Store.find(S.ref("packages"), "guid", r.get("physicalGuid"));
        String err = S.user(r.get("usrGuid")) == null ? "请先登录" : p == null ? "套餐不存在"
                : r.get("usrName").isEmpty() ? "请选择体检人" : r.get("reserveDate").isEmpty() ? "请选择体检日期" : null;
        if (err != null) return json(m("Code", "001", "Msg", err, "Data", List.of()));
        String id = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", S.next("order"));
        S.list("orders").add(m("orderid", id, "formguid", p.get("guid"), "stat", "1", "sex", r.get("usrSex"), "physicalname", p.get("name"),
                "name", r.get("usrName"), "idcard", r.get("idcard"), "tjaddr", S.data.get("address"),
                "orderdat", (r.get("reserveDate") + " " + r.get("ordertime")).trim(), "price", p.get("total"), "tel", r.get("usrTel"),
                "crtdat", Store.now(), "buyno", String.valueOf(S.next("buyno")), "note", p.get("remark"),
                "jqnote", List.of("预约", "付款", "出报告", "获取报告"), "usrguid", r.get("usrGuid"), "sickguid", r.get("sickGuid"), "paytype", r.get("paytype")));
        S.message(r.get("usrGuid"), "1003", "体检订单待支付", "订单" + id + "（" + p.get("name") + "）已提交，请尽快支付。");
        S.save();
        return json(m("Code", "000", "orderid", id, "Msg", "下单成功", "Data", List.of(id)));
    }

    static Resp orders(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : S.list("orders"))
            if (o.get("usrguid").equals(r.get("usrguid")) && (r.get("orderid").isEmpty() || r.get("orderid").equals(o.get("orderid")))) mine.add(0, o);
        if (mine.isEmpty() && !r.get("orderid").isEmpty()) return json(m("Code", "203", "Msg", "订单不存在", "Data", List.of()));
        int size = num(r.get("pagesize"), 10), pg = num(r.get("page"), 1);
        return json(m("Code", "202", "Msg", "查询成功", "page", String.valueOf(pg), "pagesize", String.valueOf(size),
                "pagecount", String.valueOf(pages(mine.size(), size)), "Data", page(mine, pg, size)));
    }

    static Map<String, Object> order(Req r, String id) {
        Map<String, Object> o = Store.find(S.list("orders"), "orderid", id);
        return o != null && (r.get("usrguid").isEmpty() || o.get("usrguid").equals(r.get("usrguid"))) ? o : null;
    }

    static Resp cancelOrder(Req r) {
        Map<String, Object> o = order(r, r.get("orderid"));
        if (o == null || !"1".equals(o.get("stat"))) return json(m("Code", "203", "Msg", "订单不存在或不可取消", "Data", List.of()));
        o.put("stat", "0");
        S.save();
        return json(m("Code", "202", "Msg", "订单已取消", "Data", List.of(o.get("orderid"))));
    }

    /** The order string handed to the payment SDK; its notify_url marks the order paid. */
    static Resp pay(Req r) {
        Map<String, Object> o = order(r, r.get("orderid"));
        if (o == null || !"1".equals(o.get("stat"))) return json(m("code", "001", "message", "订单不存在或不是待支付状态"));
        String s = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.get("orderid")
                + "&total_amount=" + o.get("price") + "&subject=" + enc(o.get("physicalname"))
                + "&notify_url=" + enc("https://service-a.example:1449/GZ/exapay/notify");
        return json(m("code", "000", "message", "获取支付信息成功", "data", m("orderStr", s)));
    }

    static Resp paid(Req r) {
        Map<String, Object> o = Store.find(S.list("orders"), "orderid", r.get("out_trade_no"));
        if (o == null || !"1".equals(o.get("stat")) || !r.get("trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED"))
            return HospitalServer.text("failure");
        o.put("stat", "2");
        S.message(str(o.get("usrguid")), "1003", "体检订单支付成功", "订单" + o.get("orderid") + "已支付，请按预约时间到院体检。");
        S.save();
        return HospitalServer.text("success");
    }

    static String enc(Object o) { return URLEncoder.encode(str(o), StandardCharsets.UTF_8); }

    // ---- messages (types 1001 system, 1002 booking, 1003 order) ----

    static List<Map<String, Object>> inbox(String jsr, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> msg : S.list("messages"))
            if (msg.get("jsr").equals(jsr) && (type == null || type.equals(msg.get("type")))) out.add(0, msg);
        return out;
    }

    static long unreadCount(List<Map<String, Object>> l) { return l.stream().filter(x -> "0".equals(x.get("stat"))).count(); }

    static Resp unread(Req r) {
        return json(m("code", "000", "message", "查询成功", "body", String.valueOf(unreadCount(inbox(r.get("jsr"), null)))));
    }

    static Resp messageSummary(Req r) {
        List<Object> latest = new ArrayList<>(), sums = new ArrayList<>();
        for (String type : new String[]{"1001", "1002", "1003"}) {
            List<Map<String, Object>> l = inbox(r.get("jsr"), type);
            if (l.isEmpty()) continue;
            Map<String, Object> top = pick(l.get(0), "type", "crtdat", "name", "note", "stat");
            // nothing unread: an empty count, which the screens show as no badge
            long n = unreadCount(l);
            String unread = n == 0 ? "" : String.valueOf(n);
            top.put("count", unread);
            latest.add(top);
            sums.add(m("type", type, "count", unread));
        }
        return json(m("code", "000", "message", "查询成功", "body", m("messagedesctimes", latest, "messagesum", sums)));
    }

    /** Returns one page of a type and marks it read. */
    static Resp messageDetail(Req r) {
        List<Map<String, Object>> l = inbox(r.get("jsr"), r.get("type"));
        int pg = num(r.get("page"), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> msg : page(l, pg, 20)) {
            rows.add(pick(msg, "type", "fsrname", "usrname", "jsr", "stat", "fsr", "guid", "name", "note", "crtdat", "dlstat", "img"));
            msg.put("stat", "1");
        }
        S.save();
        return json(m("code", "000", "message", "查询成功", "body", m("page", pg, "total", l.size(), "pageNum", pages(l.size(), 20), "rows", rows)));
    }

    // ---- prescriptions and their payment (service-c.example:1447/XHTS) ----

    static Resp prescriptions(Req r) {
        // cfstat as the app reads it: 1/2 can be bought, 4 bought, 5 expired; type 1 lists the first, 2 the rest
        String want = r.get("type").equals("1") ? "[12]" : r.get("type").equals("2") ? "[45]" : null;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> p : S.list("prescriptions"))
            if (p.get("skguid").equals(r.get("skguid")) && (want == null || str(p.get("cfstat")).matches(want))) mine.add(0, p);
        int pg = num(r.get("page"), 1);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : page(mine, pg, 15)) {
            Map<String, Object> o = pick(p, "guid", "crtdat", "orderstatus", "zdnam", "ghstat", "cfstat", "name", "hospital");
            o.put("drugs", p.get("drugs"));
            rows.add(o);
        }
        return json(m("code", "000", "message", "查询成功", "data",
                m("total", String.valueOf(mine.size()), "page", String.valueOf(pg), "pageNum", String.valueOf(pages(mine.size(), 15)), "rows", rows)));
    }

    static double drugTotal(Map<String, Object> p) {
        double t = 0;
        for (Map<String, Object> d : Store.<List<Map<String, Object>>>cast(p.get("drugs")))
            t += Double.parseDouble(str(d.get("stPrice"))) * num(str(d.get("ypnum")), 1);
        return t;
    }

    /**
     * The patient's oldest unpaid prescription: preview (FuGaoGetRegister) or save it with its address
     * for payment (FuGaoSavePrescription). Either way it stays unpaid: the payment is made in the citizen
     * service's app, whose notification (ybzf/notify) marks it paid.
     */
    static Resp settle(Req r, boolean save) {
        Map<String, Object> p = null;
        for (Map<String, Object> x : S.list("prescriptions"))
            // sickguid is the patient, or (as the prescription list hands it on) the prescription
            if (p == null && (x.get("skguid").equals(r.get("sickguid")) || x.get("guid").equals(r.get("sickguid"))) && str(x.get("cfstat")).matches("[12]")) p = x;
        if (p == null) return json(m("code", "001", "message", "暂无待缴费处方"));
        Map<String, Object> addr = Store.find(S.list("addresses"), "id", r.get("addreid"));
        if (save && !r.get("addreid").isEmpty() && (addr == null || !addr.get("usrid").equals(p.get("skguid"))))
            return json(m("code", "001", "message", "收货地址不存在"));
        double reg = Double.parseDouble(str(p.get("ghf"))), drugs = drugTotal(p);
        String f = "%.2f";
        Map<String, Object> d = m("blguid", p.get("guid"), "patientname", p.get("name"), "usrguid", p.get("skguid"), "crtdat", Store.now(),
                "sjjz", String.format(java.util.Locale.ROOT, f, reg), "sjzf", String.format(java.util.Locale.ROOT, f, drugs), "ghf", String.format(java.util.Locale.ROOT, f, reg), "zlf", String.format(java.util.Locale.ROOT, f, drugs),
                "jyfyze", String.format(java.util.Locale.ROOT, f, reg + drugs), "sum", String.format(java.util.Locale.ROOT, f, reg + drugs), "stat", "0",
                "kh", "", "klx", "", "tczfs", "0.00", "zfdxjzfs", "0.00", "dnzhzfs", "0.00", "lnzhzfs", "0.00", "fjzfs", "0.00");
        if (save) {
            p.put("addreid", r.get("addreid"));
            S.save();
        }
        return json(m("code", "000", "message", save ? "处方已保存，请缴费" : "查询成功", "urlparam", "blguid=" + p.get("guid"), "data", d));
    }

    /** The citizen service's notification that a saved prescription (params blguid=...) was paid; answers "success". */
    static Resp prescriptionPaid(Req r) {
        Map<String, Object> p = Store.find(S.list("prescriptions"), "guid", r.get("params").replaceFirst("^blguid=", ""));
        if (p == null || !str(p.get("cfstat")).matches("[12]") || !"SUCCESS".equals(r.get("status"))) return HospitalServer.text("failure");
        p.putAll(m("cfstat", "4", "orderstatus", "1"));
        S.message(str(p.get("skguid")), "1003", "购药订单已支付", "处方（" + p.get("zdnam") + "）已缴费，药品将配送到您的地址。");
        S.save();
        return HospitalServer.text("success");
    }

    /** data "1": (type 1) the registration fee is paid (ghstat 2), (type 2) the drugs are paid (cfstat 4); "0" otherwise. */
    static Resp hisState(Req r) {
        boolean any = false, open = false;
        for (Map<String, Object> p : S.list("prescriptions")) {
            if (!p.get("skguid").equals(r.get("sickguid")) && !p.get("guid").equals(r.get("sickguid"))) continue;
            any = true;
            open |= r.get("type").equals("1") ? !"2".equals(p.get("ghstat")) : !"4".equals(p.get("cfstat"));
        }
        return json(m("code", "000", "message", "查询成功", "data", any && !open ? "1" : "0"));
    }

    static Resp idCheck(Req r) {
        Map<String, Object> u = S.user(r.get("usrguid"));
        if (u == null || str(u.get("idcard")).isEmpty()) return json(m("code", "001", "message", "请先在个人信息中填写身份证号"));
        return json(m("code", "000", "message", "实名信息已核验", "data", str(u.get("idcard")).replaceAll("(?<=\\d{4})\\d(?=\\d{4})", "*")));
    }

    // ---- chat ----

    static Resp userSig(Req r) {
        Map<String, Object> u = S.user(r.get("name"));
        if (u == null) return json(m("code", "001", "message", "用户不存在"));
        Map<String, Object> im = Store.cast(S.data.get("im"));
        return json(m("code", "000", "message", "获取成功", "data",
                m("name", Store.hash(str(im.get("secret")), u.get("guid") + ":" + LocalDate.now()), "api", im.get("sdkAppId"))));
    }

    static Resp pushDoctor(Req r) {
        Map<String, Object> d = Store.find(S.ref("doctors"), "guid", r.get("docguid"));
        if (d == null || S.user(r.get("usrguid")) == null) return json(m("code", "001", "message", "医生或用户不存在"));
        S.list("pushes").add(m("docguid", d.get("guid"), "usrguid", r.get("usrguid"), "soundtype", r.get("soundtype"), "crtdat", Store.now()));
        S.save();
        return json(m("code", "000", "message", "已通知" + d.get("name") + "医生"));
    }

    // ---- pages for the web views ----

    static Resp lsp(Req r) {
        String id = r.get("id");
        if (id.equals("CHIS_ZXNR")) {
            Map<String, Object> a = Store.find(S.ref("articles"), "id", r.get("zxid"));
            if (a != null) return HospitalServer.html(str(a.get("name")), "<p>" + esc(a.get("crtusr")) + " " + esc(a.get("crtdat")) + "</p><p>" + esc(a.get("body")) + "</p>");
        }
        if (id.equals("CHIS_INFODWT")) {
            Map<String, Object> u = S.user(r.get("guid"));
            if (u != null) return HospitalServer.html("个人信息", "<p>姓名：" + esc(u.get("name")) + "</p><p>手机：" + esc(u.get("phone")) + "</p>");
        }
        return htmlPage(r, id);
    }

    /** Static text from data.json "pages", plus the patient's records for a few list pages. */
    static Resp htmlPage(Req r, String name) {
        String key = name.replace(".html", "");
        if (r.method.equals("POST") && key.startsWith("blRecord"))
            return json(m("code", "000", "message", "查询成功", "data", "病历 " + r.get("caseGuid")));
        Map<String, Object> pages = Store.cast(S.data.get("pages"));
        Object text = pages.getOrDefault(key, pages.containsKey(key + ".title") ? "" : S.data.get("hospital") + "：本页面暂无内容。");
        StringBuilder b = new StringBuilder("<p>" + esc(text) + "</p>");
        String who = r.get("sickguid");
        if (key.equals("CHIS_MyPhysicals")) for (Map<String, Object> o : S.list("orders"))
            if (who.equals(o.get("usrguid"))) b.append("<p>").append(esc(o.get("orderid") + " " + o.get("physicalname") + " " + o.get("orderdat"))).append("</p>");
        if (key.equals("CHIS_MYORDERONE")) for (Map<String, Object> o : S.list("bookings"))
            if (who.equals(o.get("usrguid"))) b.append("<p>").append(esc(o.get("day") + " " + o.get("docnam") + " " + o.get("name") + ("1".equals(o.get("stat")) ? " 待就诊" : " 已取消"))).append("</p>");
        if (key.equals("CHIS_Prescriptions") || key.equals("medicalRecordPc") || key.equals("blRecord")) for (Map<String, Object> o : S.list("prescriptions"))
            if (who.equals(o.get("skguid")) || o.get("guid").equals(r.get("blGuid")) || o.get("guid").equals(r.get("caseGuid")))
                b.append("<p>").append(esc(o.get("crtdat") + " " + o.get("zdnam"))).append("</p>");
        if (key.equals("CHIS_BRIEF")) {
            Map<String, Object> d = Store.find(S.ref("doctors"), "guid", r.get("docguid"));
            if (d != null) b.append("<p>").append(esc(d.get("name") + " " + d.get("job") + "：" + d.get("begoodat"))).append("</p>");
        }
        return HospitalServer.html(str(pages.getOrDefault(key + ".title", key)), b.toString());
    }
}
