/*
 * Drives the login screen and the screens it opens, which are registration, password reset and
 * Alipay linking, against Server. SMS codes are read back with Server.smsCode, and each
 * requestCode call also waits until the code button shows its countdown. Success is checked both
 * in the app (the next screen, stored phone and name) and on Server through canLogIn. Two tests
 * skip the network and push a crafted answer into the login screen, one through its private
 * handler and one through its third-party callback, to check how odd answers are shown.
 */
package com.taldario.net.xhchis.account;

import static com.taldario.net.xhchis.Server.PASSWORD;
import static com.taldario.net.xhchis.account.Fixture.click;
import static com.taldario.net.xhchis.account.Fixture.nextScreen;
import static com.taldario.net.xhchis.account.Fixture.open;
import static com.taldario.net.xhchis.account.Fixture.screen;
import static com.taldario.net.xhchis.account.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.myaccount.ForgetPwsActivity;
import com.taldario.net.xhchis.activity.myaccount.ThirdLoginActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.activity.myaccount.UserRegisterActivity;
import com.taldario.net.xhchis.entity.home.ThirdBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs that start on the login screen: log in, register, forgotten password, Alipay sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() {
        Device.onWifi();
    }


    /**
     * Runs the full create-start-resume lifecycle and gives a new login screen.
     */
    private static UserLoginActivity loginScreen() {
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /**
     * The toast follows an asynchronous answer, so this polls until the latest toast has the given
     * text.
     */
    private static void waitToast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code with the button, waits until the countdown runs, and gives the code. */
    private static String requestCode(Activity screen, int button, String phone) {
        click(screen, button);
        // Waits until Server holds a code for this phone before looking at the button.
        Wait.until(() -> Server.smsCode(phone) != null);
        TextView view = screen.findViewById(button);
        // Each pass advances the main looper by one second until the button label starts with 倒计时,
        // showing the countdown has begun.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return view.getText().toString().startsWith("倒计时");
        });
        return Server.smsCode(phone);
    }

    /**
     * Asks Server directly, so the result does not depend on what the app has stored.
     */
    private static boolean canLogIn(String phone, String password) {
        return Server.post(Urls.DM_LOGIN, "usrid", phone, "userpwd", password).startsWith("0~登录成功");
    }

    @Test
    public void logInWithPassword() {
        String phone = Fixture.newUser();
        UserLoginActivity login = loginScreen();
        // With both fields empty, the empty-account toast appears before any request is made.
        click(login, R.id.tv_login);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_login_username, phone);
        type(login, R.id.ed_login_password, "wrong1234");
        click(login, R.id.tv_login);
        waitToast("用户名或密码错误");
        type(login, R.id.ed_login_password, PASSWORD);
        click(login, R.id.tv_login);
        // A correct password opens MainActivityGroup and stores the user's phone and name.
        assertEquals(MainActivityGroup.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals(phone, Tools.getPhone(login));
        assertEquals("张三", Tools.getUserName(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInAnswerWithoutFieldsShowsTheNetworkHint() {
        UserLoginActivity login = loginScreen();
        // What the login request's answer handler gets when a gateway answers with its own page.
        Message answer = new Message();
        answer.what = 1;
        answer.obj = "<html><body>502 Bad Gateway</body></html>";
        ((Handler) ReflectionHelpers.getField(login, "handler")).sendMessage(answer);
        // Idling the main looper lets the handler process the message before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.check_network_retry_hint), ShadowToast.getTextOfLatestToast());
        // The screen stays open after showing the network hint.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithSmsCode() {
        UserRegisterActivity register = screen(UserRegisterActivity.class, open(loginScreen(), R.id.tv_login_register));
        String phone = Server.newPhone();
        type(register, R.id.ed_register_phone, phone);
        // With a phone but no ID card, asking for a code is refused with a toast.
        click(register, R.id.tv_register_verification);
        assertEquals("请填写您的身份证", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_register_uid, Server.IDCARD);
        requestCode(register, R.id.tv_register_verification, phone);
        // After the countdown a new code can be asked for, and it is told as the first one was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The toast count is taken first because the latest toast may already read 验证码已发送, so only
        // a new toast proves the second request was answered.
        int shown = ShadowToast.shownToastCount();
        click(register, R.id.tv_register_verification);
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Only the latest code is typed in; the first one is not used.
        String code = Server.smsCode(phone);
        type(register, R.id.ed_register_username, "李四");
        type(register, R.id.ed_register_verification, code);
        type(register, R.id.ed_register_pws, PASSWORD);
        // This confirmation differs from PASSWORD, which triggers the mismatch toast.
        type(register, R.id.ed_register_pwsed, "abc12399");
        click(register, R.id.tv_register_submit);
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_register_pwsed, PASSWORD);
        click(register, R.id.tv_register_submit);
        Wait.until(register::isFinishing);
        assertTrue(canLogIn(phone, PASSWORD));
    }

    @Test
    public void resetForgottenPassword() {
        String phone = Fixture.newUser();
        ForgetPwsActivity forget = screen(ForgetPwsActivity.class, open(loginScreen(), R.id.tv_login_forget));
        type(forget, R.id.ed_forget_tel, phone);
        String code = requestCode(forget, R.id.tv_forget_verification, phone);
        type(forget, R.id.ed_forget_verification, code);
        type(forget, R.id.ed_forget_pws, "xyz98765");
        click(forget, R.id.tv_forget_submit);
        Wait.until(forget::isFinishing);
        assertTrue(canLogIn(phone, "xyz98765"));
        // The old password must stop working after the reset.
        assertTrue(!canLogIn(phone, PASSWORD));
    }

    @Test
    public void aThirdPartyCheckAnswerWithoutTheUserShowsItsMessage() {
        UserLoginActivity login = loginScreen();
        // Gson builds an answer with Code "001" and a message, fed to the third-party callback,
        // which should show the message and keep the screen open.
        login.onReturnThridUserInfo(new Gson().fromJson("{\"Code\":\"001\",\"Msg\":\"查询失败\"}", ThirdBean.class));
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInWithAlipayLinksAPhoneOnce() {
        // A new account value on every run keeps this Alipay account unlinked on Server when the
        // test starts.
        AuthTask.ACCOUNT = "2088" + System.nanoTime();
        UserLoginActivity login = loginScreen();
        click(login, R.id.iv_zfb_login);
        ThirdLoginActivity link = screen(ThirdLoginActivity.class, nextScreen(login));
        String phone = Server.newPhone();
        type(link, R.id.ed_third_login_phone, phone);
        // The first code is not used; this request only starts the first countdown.
        requestCode(link, R.id.tv_third_login_verification, phone);
        // After the countdown a new code can be asked for, and it counts down as the first one did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The code from the second request is the one typed in.
        type(link, R.id.ed_third_login_verification, requestCode(link, R.id.tv_third_login_verification, phone));
        click(link, R.id.tv_third_login_next);
        assertEquals(MainActivityGroup.class.getName(), nextScreen(link).getComponent().getClassName());
        assertEquals(phone, Tools.getPhone(link));

        // A second Alipay sign-in with the same account goes straight to MainActivityGroup without
        // the link screen, because the phone is now linked.
        UserLoginActivity again = loginScreen();
        click(again, R.id.iv_zfb_login);
        assertEquals(MainActivityGroup.class.getName(), nextScreen(again).getComponent().getClassName());
    }
}
