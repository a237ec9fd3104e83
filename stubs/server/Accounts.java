// Stand-in for the hospital's servers, for running and testing the app here:
// account calls (login, register, SMS codes, passwords, third-party link, face, profile,
// avatar and other uploads, contacts, addresses, feedback, version check, push device).
package stubserver;

import stubserver.HospitalServer.Req;
import stubserver.HospitalServer.Resp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.HospitalServer.RCALLS;
import static stubserver.HospitalServer.ROUTES;
import static stubserver.HospitalServer.S;
import static stubserver.HospitalServer.json;
import static stubserver.HospitalServer.m;
import static stubserver.HospitalServer.pick;
import static stubserver.Store.str;

/**
 * Answers the account calls of the hospital server: register puts each handler into ROUTES by path
 * or into RCALLS by call name, so it must run before requests arrive. Each handler reads request
 * fields, finds the user in the shared store S by whatever key that call sends, changes the stored
 * maps and lists, calls S.save after a change, and answers JSON built with m or a text of fields
 * joined by "~". Passwords are kept only as a salted hash. A new user also gets a contact for
 * themself marked as the default patient, plus copies of the template prescriptions and a welcome
 * message.
 */
final class Accounts {
    private static byte[] placeholder;

    static void register() {
        ROUTES.put("rlogin.jsp", Accounts::login);
        RCALLS.put("AppZdLogin", Accounts::autoLogin);
        RCALLS.put("getSMSAPI", Accounts::sendSms);
        RCALLS.put("dbSMSinterfNew", Accounts::sendSms);
        RCALLS.put("CheckYzcode", Accounts::checkSms);
        RCALLS.put("register", Accounts::registerUser);
        RCALLS.put("Retrievepwd", Accounts::retrievePassword);
        RCALLS.put("submitUpdatePwd", Accounts::changePassword);
        RCALLS.put("DetectionLogin", Accounts::thirdCheck);
        RCALLS.put("ThirdPartyLogin", Accounts::thirdLink);
        RCALLS.put("checkUserFace", Accounts::checkFace);
        RCALLS.put("updateusrimgAPI", Accounts::setAvatar);
        RCALLS.put("GetUsrCYLXRList", r -> contacts(r, null));
        RCALLS.put("setUsrCYLXR", r -> contacts(r, "add"));
        RCALLS.put("UpUsrCYLXR", r -> contacts(r, "update"));
        RCALLS.put("DelUsrCYLXR", r -> contacts(r, "delete"));
        RCALLS.put("usefeedAPI", Accounts::feedback);
        RCALLS.put("getappversionAPI", Accounts::version);
        ROUTES.put("download/app.apk", Accounts::apk);
        ROUTES.put("VersiontwotencentApi/fileteupload", Accounts::faceEnrol);
        ROUTES.put("CompareFace", Accounts::faceCompare);
        ROUTES.put("usrinformationbyguid", Accounts::userInfo);
        ROUTES.put("upusrinformationbyguid", Accounts::updateUserInfo);
        ROUTES.put("fileupftp/fileteupload", Accounts::upload);
        ROUTES.put("geticons", Accounts::image);
        ROUTES.put("EAFormBlob.sp", Accounts::image);
        for (String op : new String[]{"insert", "update", "delete", "select"}) {
            Function<Req, Resp> f = r -> address(r, op);
            ROUTES.put("address/" + op, f);
        }
        ROUTES.put("insertumeng", Accounts::device);
        ROUTES.put("__test/sms", r -> {
            String[] c = S.sms.get(r.get("phone"));
            return c == null ? json(404, m("phone", r.get("phone"), "code", null)) : json(m("phone", r.get("phone"), "code", c[0]));
        });
    }

    // ---- login and passwords ----

    static boolean passwordOk(Map<String, Object> u, String pw) {
        return u != null && Store.hash(str(u.get("salt")), pw).equals(u.get("hash"));
    }

    static void setPassword(Map<String, Object> u, String pw) {
        String salt = Store.salt();
        u.put("salt", salt);
        u.put("hash", Store.hash(salt, pw));
    }

    /** The login answer is text: 0~message~phone~account id~name~user guid~avatar guid. */
    static Resp login(Req r) {
        Map<String, Object> u = S.user(r.get("usrid"));
        if (u == null) return HospitalServer.text("1~该手机号未注册");
        if (!passwordOk(u, r.get("userpwd"))) return HospitalServer.text("1~用户名或密码错误");
        return HospitalServer.text(String.join("~", "0", "登录成功", clean(u.get("phone")), clean(u.get("id")),
                clean(u.get("name")), clean(u.get("guid")), clean(u.get("head"))));
    }

    /** Fields of the "~" text carry none of the characters a lenient JSON reader stops at. */
    private static String clean(Object o) {
        String s = str(o).replaceAll("[\\s~{}\\[\\]:,/\\\\;#=\"']", "");
        return s.isEmpty() ? "-" : s;
    }

    static Resp autoLogin(Req r) {
        Map<String, Object> u = S.user(r.get("usrid"));
        return passwordOk(u, r.get("pwd")) ? json(m("Code", "000", "Msg", "登录成功"))
                : json(m("Code", "001", "Msg", "用户名或密码错误"));
    }

    /** getSMSAPI (type 1 register, 2 forgotten password) answers code 200; dbSMSinterfNew Code 202. */
    static Resp sendSms(Req r) {
        String phone = r.get("phone");
        boolean bind = r.get("funcid").equals("dbSMSinterfNew");
        String ok = bind ? "202" : "200";
        if (!phone.matches("1\\d{10}")) return json(m("code", "201", "Code", "201", "message", "请输入正确的手机号"));
        if (r.get("type").equals("1") && S.user(phone) != null)
            return json(m("code", "201", "Code", "201", "message", "该手机号已注册"));
        if (r.get("type").equals("2") && S.user(phone) == null)
            return json(m("code", "201", "Code", "201", "message", "该手机号未注册"));
        S.issueCode(phone);
        return json(m("code", ok, "Code", ok, "message", "验证码已发送", "Msg", "验证码已发送"));
    }

    static Resp checkSms(Req r) {
        return S.checkCode(r.get("phone"), r.get("yzm"), false) ? json(m("code", "2", "message", "验证码正确"))
                : json(m("code", "1", "message", "验证码错误或已过期"));
    }

    static Resp registerUser(Req r) {
        String phone = r.get("userphone"), pw = r.get("password");
        String err = r.get("username").isEmpty() ? "请输入姓名" : !phone.matches("1\\d{10}") ? "请输入正确的手机号"
                : pw.length() < 6 ? "密码至少6位" : S.user(phone) != null ? "该手机号已注册"
                : !S.checkCode(phone, r.get("yzm"), true) ? "验证码错误或已过期" : null;
        if (err != null) return json(m("Code", "001", "Msg", err));
        Map<String, Object> u = newUser(phone, r.get("username"), r.get("userid"), r.get("medicareCard"));
        setPassword(u, pw);
        u.put("tjcode", r.get("tjcode"));
        S.save();
        return json(m("Code", "000", "Msg", "注册成功"));
    }

    /** Creates a user, with the user as the default patient and the starter prescriptions. */
    static Map<String, Object> newUser(String phone, String name, String idcard, String medcard) {
        Map<String, Object> u = m("guid", Store.guid(), "id", String.format("UJZS%07d", S.next("user")),
                "phone", phone, "name", name, "idcard", idcard, "medcard", medcard, "sex", sexOf(idcard, "1"),
                "head", "default", "face", "", "third", new ArrayList<>(), "created", Store.now());
        setPassword(u, Store.guid());
        S.list("users").add(u);
        S.list("contacts").add(m("GUID", Store.guid(), "usrguid", u.get("guid"), "NAME", name, "SEX", u.get("sex"),
                "BRT", birth("", idcard), "YBK", medcard, "IDCARD", idcard, "MOBTLE", phone, "JZSTAT", "1", "self", "1"));
        for (Map<String, Object> t : S.ref("prescriptions")) {
            Map<String, Object> p = Store.cast(Json.parse(Json.write(t)));
            p.put("guid", Store.guid());
            p.put("skguid", u.get("guid"));
            p.put("name", name);
            p.put("crtdat", Store.now());
            S.list("prescriptions").add(p);
        }
        S.message(str(u.get("guid")), "1001", "欢迎注册", "欢迎使用" + str(S.data.get("hospital")) + "掌上医院。");
        return u;
    }

    static String sexOf(String idcard, String dflt) {
        return idcard.matches("\\d{17}[\\dXx]") ? ((idcard.charAt(16) - '0') % 2 == 1 ? "1" : "2") : dflt;
    }

    /** yyyy-MM-dd from a date in a few spellings, else from the ID card, else null. */
    static String birth(String given, String idcard) {
        String d = given.replaceAll("\\D", "");
        if (d.length() != 8 && idcard.matches("\\d{17}[\\dXx]")) d = idcard.substring(6, 14);
        return d.length() == 8 ? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) : null;
    }

    /** Values arrive Base64-encoded (Android's Base64.DEFAULT, with a line break). */
    static String b64(String v) {
        try {
            return new String(Base64.getMimeDecoder().decode(v.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    static Resp retrievePassword(Req r) {
        String phone = b64(r.get("usrid")), pw = b64(r.get("newpwd"));
        Map<String, Object> u = S.user(phone);
        String err = u == null ? "该手机号未注册" : pw.length() < 6 ? "密码至少6位"
                : !S.checkCode(phone, b64(r.get("yzm")), true) ? "验证码错误或已过期" : null;
        if (err != null) return json(m("code", "1", "msg", err, "message", err));
        setPassword(u, pw);
        S.save();
        return json(m("code", "0", "msg", "密码重置成功", "message", "密码重置成功"));
    }

    /** Answers text containing 修改成功 on success, the reason otherwise. */
    static Resp changePassword(Req r) {
        Map<String, Object> u = S.user(r.get("idVal"));
        if (u == null) return HospitalServer.text("用户不存在");
        if (!passwordOk(u, r.get("OldPass"))) return HospitalServer.text("原密码错误");
        if (r.get("NewPass").length() < 6) return HospitalServer.text("新密码至少6位");
        setPassword(u, r.get("NewPass"));
        S.save();
        return HospitalServer.text("修改成功");
    }

    // ---- third-party sign-in ----

    static Map<String, Object> thirdInfo(Map<String, Object> u) {
        return m("usrid", u.get("phone"), "usrnam", u.get("name"), "usrImg", u.get("head"), "usrguid", u.get("guid"));
    }

    /** Code 201: uid not linked yet (the app then asks for a phone to link). */
    static Resp thirdCheck(Req r) {
        for (Map<String, Object> u : S.list("users")) {
            List<Object> third = Store.cast(u.get("third"));
            if (!r.get("uid").isEmpty() && third.contains(r.get("uid")))
                return json(m("Code", "200", "Msg", "登录成功", "Data", List.of(thirdInfo(u))));
        }
        return json(m("Code", "201", "Msg", "该账号未绑定手机号", "Data", List.of()));
    }

    static Resp thirdLink(Req r) {
        String phone = r.get("phone");
        if (r.get("uid").isEmpty()) return json(m("Code", "203", "Msg", "缺少第三方账号", "Data", List.of()));
        if (!S.checkCode(phone, r.get("yzm"), true)) return json(m("Code", "203", "Msg", "验证码错误或已过期", "Data", List.of()));
        Map<String, Object> u = S.user(phone);
        if (u == null) u = newUser(phone, r.get("name").isEmpty() ? phone : r.get("name"), "", "");
        List<Object> third = Store.cast(u.get("third"));
        if (!third.contains(r.get("uid"))) third.add(r.get("uid"));
        S.save();
        return json(m("Code", "202", "Msg", "绑定成功", "Data", List.of(thirdInfo(u))));
    }

    // ---- face ----

    static Resp checkFace(Req r) {
        Map<String, Object> u = S.user(r.get("patguid"));
        boolean enrolled = u != null && !str(u.get("face")).isEmpty();
        return json(m("code", enrolled ? "1" : "0", "message", enrolled ? "已录入人脸" : "未录入人脸"));
    }

    static Resp faceEnrol(Req r) {
        Map<String, Object> u = S.user(r.get("usrguid"));
        if (u == null) return json(m("code", "001", "message", "用户不存在"));
        if (r.files.isEmpty()) return json(m("code", "001", "message", "未收到照片"));
        u.put("face", store(r, u));
        S.save();
        return json(m("code", "000", "message", "人脸录入成功", "data",
                m("guid", u.get("face"), "id", u.get("phone"), "name", u.get("name"), "imgguid", u.get("head"))));
    }

    /** Positive only for a user who has enrolled a face and sends a photo. */
    static Resp faceCompare(Req r) {
        Map<String, Object> u = S.user(r.get("mobile"));
        if (u == null || str(u.get("face")).isEmpty() || r.files.isEmpty())
            return json(m("code", "001", "message", "人脸比对失败，请先录入人脸"));
        return json(m("code", "000", "message", "人脸识别成功", "data", m("guid", u.get("guid"), "id", u.get("phone"),
                "name", u.get("name"), "imgguid", u.get("head"), "RequestId", Store.guid(), "Score", "92")));
    }

    // ---- profile, avatar, uploads ----

    static Map<String, Object> info(Map<String, Object> u) {
        return m("guid", u.get("guid"), "name", u.get("name"), "id", u.get("phone"), "sex", u.get("sex"),
                "medicarecard", u.get("medcard"), "idcard", u.get("idcard"));
    }

    static Resp userInfo(Req r) {
        Map<String, Object> u = S.user(r.get("guid"));
        if (u == null) return json(m("code", "001", "message", "用户不存在"));
        return json(m("code", "000", "message", "查询成功", "body", List.of(info(u))));
    }

    static Resp updateUserInfo(Req r) {
        Map<String, Object> u = S.user(r.get("guid"));
        if (u == null) return json(m("code", "001", "message", "用户不存在"));
        String idcard = r.get("idcard");
        if (!idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]")) return json(m("code", "001", "message", "身份证号格式不正确"));
        if (!r.get("name").isEmpty()) u.put("name", r.get("name"));
        if (!r.get("sex").isEmpty()) u.put("sex", r.get("sex"));
        u.put("idcard", idcard);
        u.put("medcard", r.get("medicarecard"));
        for (Map<String, Object> c : S.list("contacts")) {
            if (c.get("usrguid").equals(u.get("guid")) && "1".equals(c.get("self"))) {
                c.putAll(m("NAME", u.get("name"), "SEX", u.get("sex"), "IDCARD", idcard, "YBK", u.get("medcard"),
                        "BRT", birth(str(c.get("BRT")), idcard)));
            }
        }
        S.save();
        return json(m("code", "000", "message", "修改成功", "body", List.of(info(u))));
    }

    static Resp setAvatar(Req r) {
        Map<String, Object> u = S.user(r.get("usrguid"));
        if (u == null || r.get("imgguid").isEmpty()) return json(m("code", "001", "data", "头像保存失败", "message", "头像保存失败"));
        u.put("head", r.get("imgguid"));
        S.save();
        return json(m("code", "000", "data", "头像修改成功", "message", "头像修改成功"));
    }

    /** Stores the request's first file under uploads/ and returns its guid. */
    static String store(Req r, Map<String, Object> owner) {
        String key = r.files.keySet().iterator().next(), guid = Store.guid();
        try {
            Files.write(S.dir.resolve("uploads").resolve(guid), r.files.get(key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        S.map("uploads").put(guid, m("name", r.fileNames.get(key), "size", r.files.get(key).length,
                "owner", owner == null ? "" : owner.get("guid"), "crtdat", Store.now()));
        return guid;
    }

    static Resp upload(Req r) {
        if (r.files.isEmpty()) return json(m("code", "001", "message", "未收到文件"));
        String guid = store(r, S.user(r.get("usrid")));
        S.save();
        return json(m("code", "000", "message", "上传成功", "data", m("guid", guid, "name", r.fileNames.values().iterator().next())));
    }

    /** An uploaded file by guid; any other guid gets a placeholder picture. */
    static Resp image(Req r) {
        Map<String, Object> up = Store.cast(S.map("uploads").get(r.get("guid")));
        try {
            if (up != null) {
                String type = URLConnection.guessContentTypeFromName(str(up.get("name")));
                return new Resp(200, type == null ? "application/octet-stream" : type,
                        Files.readAllBytes(S.dir.resolve("uploads").resolve(r.get("guid"))));
            }
            if (placeholder == null) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(0x4A90C2));
                g.fillRect(0, 0, 96, 96);
                g.setColor(Color.WHITE);
                g.fillOval(28, 14, 40, 40);
                g.fillRect(18, 60, 60, 30);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", out);
                placeholder = out.toByteArray();
            }
            return new Resp(200, "image/png", placeholder);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- contacts (patients a user books for) ----

    static Resp contacts(Req r, String op) {
        String usr = r.get("usrguid");
        if (S.user(usr) == null) return json(m("Code", "002", "Msg", "用户不存在", "Body", List.of()));
        List<Map<String, Object>> all = S.list("contacts");
        Map<String, Object> c = op == null || op.equals("add") ? null : Store.find(all, "GUID", r.get("guid"));
        if (op != null && !op.equals("add") && (c == null || !usr.equals(c.get("usrguid"))))
            return json(m("Code", "002", "Msg", "就诊人不存在", "Body", List.of()));
        if ("delete".equals(op)) {
            all.remove(c);
        } else if (op != null) {
            String idcard = r.get("idcard");
            if (r.get("name").isEmpty()) return json(m("Code", "002", "Msg", "请输入姓名", "Body", List.of()));
            if (!idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]")) return json(m("Code", "002", "Msg", "身份证号格式不正确", "Body", List.of()));
            if (c == null) all.add(c = m("GUID", Store.guid(), "usrguid", usr));
            c.putAll(m("NAME", r.get("name"), "SEX", sexOf(idcard, r.get("sex")), "BRT", birth(r.get("brt"), idcard),
                    "YBK", r.get("ybk"), "IDCARD", idcard, "MOBTLE", r.get("mobtle"), "JZSTAT", r.get("jzstat").equals("1") ? "1" : "0"));
            if ("1".equals(c.get("JZSTAT"))) for (Map<String, Object> o : all) if (o != c && usr.equals(o.get("usrguid"))) o.put("JZSTAT", "0");
        }
        if (op != null) S.save();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : all) {
            if (!usr.equals(o.get("usrguid"))) continue;
            Map<String, Object> out = pick(o, "NAME", "YBK", "SEX", "IDCARD", "GUID", "MOBTLE", "JZSTAT");
            out.put("BRT", o.get("BRT"));
            if ("1".equals(o.get("JZSTAT"))) mine.add(0, out); else mine.add(out);
        }
        String msg = op == null ? "查询成功" : op.equals("add") ? "添加成功" : op.equals("update") ? "修改成功" : "删除成功";
        return json(m("Code", "001", "Msg", msg, "Body", mine));
    }

    // ---- delivery addresses ----

    static Resp address(Req r, String op) {
        String usr = r.get("usrid");
        if (S.user(usr) == null) return json(m("code", "001", "message", "用户不存在"));
        List<Map<String, Object>> all = S.list("addresses");
        Map<String, Object> a = op.equals("insert") ? null : Store.find(all, "id", r.get("id"));
        if ((op.equals("update") || op.equals("delete")) && (a == null || !usr.equals(a.get("usrid"))))
            return json(m("code", "001", "message", "地址不存在"));
        if (op.equals("delete")) {
            all.remove(a);
        } else if (!op.equals("select")) {
            if (r.get("consignee").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty())
                return json(m("code", "001", "message", "请填写收货人、电话和地址"));
            if (a == null) all.add(a = m("id", String.valueOf(S.next("address")), "usrid", usr, "state", "1", "createdate", Store.now()));
            a.putAll(m("consignee", r.get("consignee"), "phone", r.get("phone"), "area", r.get("area"), "address", r.get("address"),
                    "label", r.get("label"), "defaultaddr", r.get("defaultaddr").equals("1") ? "1" : "0",
                    "updatedate", Store.now(), "updatename", r.get("consignee")));
            if ("1".equals(a.get("defaultaddr"))) for (Map<String, Object> o : all) if (o != a && usr.equals(o.get("usrid"))) o.put("defaultaddr", "0");
        }
        if (!op.equals("select")) S.save();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : all) {
            if (!usr.equals(o.get("usrid"))) continue;
            if ("1".equals(o.get("defaultaddr"))) mine.add(0, o); else mine.add(o);
        }
        return json(m("code", "000", "message", op.equals("select") ? "查询成功" : "操作成功", "data", m("list", mine)));
    }

    // ---- feedback, version, push device ----

    static Resp feedback(Req r) {
        if (r.get("feedback").isEmpty()) return json(m("code", "201", "message", "反馈内容不能为空"));
        S.list("feedback").add(m("patguid", r.get("patguid"), "feedback", r.get("feedback"), "crtdat", Store.now()));
        S.save();
        return json(m("code", "200", "message", "感谢您的反馈"));
    }

    /** code 200 with data only when a newer version than the caller's exists. */
    static Resp version(Req r) {
        Map<String, Object> v = Store.cast(S.data.get("version"));
        String latest = str(v.get("appVersion"));
        if (compare(r.get("appversion"), latest) >= 0) return json(m("code", "201", "message", "已是最新版本"));
        return json(m("code", "200", "message", "发现新版本", "data", pick(v, "appId", "appName", "appVersion", "appNote", "downloadurl")));
    }

    /** The new version's package at its downloadurl: the file data.json names (the app's package as aapt builds it). */
    static Resp apk(Req r) {
        return HospitalServer.file(Path.of(str(Store.<Map<String, Object>>cast(S.data.get("version")).get("file"))),
                "application/vnd.android.package-archive");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? HospitalServer.num(x[i], 0) : 0, i < y.length ? HospitalServer.num(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    static Resp device(Req r) {
        List<Map<String, Object>> all = S.list("devices");
        all.removeIf(d -> d.get("userid").equals(r.get("userid")) && d.get("ymdevicetokens").equals(r.get("ymdevicetokens")));
        all.add(m("userid", r.get("userid"), "alias", r.get("alias"), "alias_type", r.get("alias_type"),
                "ymdevicetokens", r.get("ymdevicetokens"), "phonetype", r.get("phonetype"), "crtdat", Store.now()));
        S.save();
        return json(m("code", "000", "message", "设备信息已保存"));
    }
}
