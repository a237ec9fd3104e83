package com.taldario.net.xhchis;

import com.taldario.net.xhchis.net.HttpClient;
import com.taldario.net.xhchis.net.Urls;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Calls to the hospital server's replacement that prepare a test, made outside the app. */
public final class Server {
    public static final String PASSWORD = "abc12345";
    public static final String IDCARD = "11010519491231002X";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Server() {
    }

    public static String newPhone() {
        return "13" + String.format("%09d", Math.abs(System.nanoTime()) % 1_000_000_000L);
    }

    /** A POST of these fields (name, value, name, value...); the answer's text. */
    public static String post(String url, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url(url).post(body.build()).build());
    }

    public static String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /** The last SMS code the server sent to this phone (its test hook), or null. */
    public static String smsCode(String phone) {
        try {
            JSONObject answer = new JSONObject(get(Urls.HOST2 + "/__test/sms?phone=" + phone));
            return answer.isNull("code") ? null : answer.getString("code");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user of this name (ID card IDCARD, password PASSWORD); gives the phone. */
    public static String newUser(String name) {
        String phone = newPhone();
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "getSMSAPI", "type", "1", "phone", phone);
        post(Urls.DM_URL, "sytid", "CHIS", "funcid", "register", "username", name, "userid", IDCARD,
                "userphone", phone, "password", PASSWORD, "yzm", smsCode(phone));
        return phone;
    }

    /** The server's login answer for this user, split: [4] the name, [5] the guid. */
    public static String[] login(String phone) {
        return post(Urls.DM_LOGIN, "usrid", phone, "userpwd", PASSWORD).split("~");
    }

    private static String call(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the step with every request answered by this JSON in place of the server, or failing as offline when it is null. */
    public static void answer(String json, Runnable step) {
        OkHttpClient online = HttpClient.getInstance().getOkHttpClient();
        ReflectionHelpers.setField(HttpClient.getInstance(), "okHttpClient", online.newBuilder().addInterceptor(chain -> {
            if (json == null) {
                throw new IOException("offline");
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
        }).build());
        try {
            step.run();
        } finally {
            ReflectionHelpers.setField(HttpClient.getInstance(), "okHttpClient", online);
        }
    }
}
