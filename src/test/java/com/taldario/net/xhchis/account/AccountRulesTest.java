/*
 * Drives the sign-up, address and login screens with typed input and checks the latest toast for
 * each rejection. One login case goes to the server replacement with an unknown phone. The ID card
 * helper is checked directly, including short, null and 15-digit input.
 */
package com.taldario.net.xhchis.account;

import static com.taldario.net.xhchis.account.Fixture.click;
import static com.taldario.net.xhchis.account.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.myaccount.NewAddAddressActivity;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.activity.myaccount.UserRegisterActivity;
import com.taldario.net.xhchis.util.IdCardRegex;
import com.taldario.net.xhchis.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules the account jobs rest on: input checks, the login answer, what an ID number tells. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        // Wi-Fi is set first, since the default Robolectric network reads as offline to the app.
        Device.onWifi();
    }

    @Test
    public void registrationChecksPhoneIdCardAndPassword() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // Ten digits: the verification button rejects the phone before it looks at the ID.
        type(register, R.id.ed_register_phone, "1234567890");
        click(register, R.id.tv_register_verification);
        assertEquals("请输入正确的手机号码格式！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_register_phone, "13900000000");
        // This number differs from Server.IDCARD only in its last character, yet it is rejected.
        type(register, R.id.ed_register_uid, "110105194912310021");
        click(register, R.id.tv_register_verification);
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());

        // The other fields are made valid so that only the password can fail below.
        type(register, R.id.ed_register_uid, Server.IDCARD);
        type(register, R.id.ed_register_username, "张三");
        type(register, R.id.ed_register_verification, "123456");
        // Each pair is an input and its toast: 7 characters is too short, 17 too long, and letters
        // alone or an underscore break the format.
        String[][] passwords = {{"abc1234", "密码至少8位"}, {"abcdefgh12345678x", "密码不能超过16位"},
                {"abcdefgh", "密码格式不正确，8-16位的字母和数字组成"}, {"abc_12345", "密码格式不正确，8-16位的字母和数字组成"}};
        for (String[] password : passwords) {
            type(register, R.id.ed_register_pws, password[0]);
            type(register, R.id.ed_register_pwsed, password[0]);
            click(register, R.id.tv_register_submit);
            // The input is the assertion message, so a failing run names the password that failed.
            assertEquals(password[0], password[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void newAddressNeedsAMobileNumber() {
        NewAddAddressActivity add = Robolectric.buildActivity(NewAddAddressActivity.class).setup().get();
        type(add, R.id.ed_new_consignee, "张三");
        // A landline number is refused for the consignee's contact.
        type(add, R.id.ed_new_contact, "010-12345678");
        Fixture.clickRightText(add, R.id.top_add_details);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswerIsReadFromItsFields() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The answer is split on '~': field 2 is the phone, 4 the name, 5 the guid and 6 the
        // avatar, as the assertions below read them.
        login.onReturnUserInfo("0~登录成功~13900000001~UJZS0000001~赵六~guid-6~head-6");
        assertEquals("赵六", Tools.getUserName(login));
        assertEquals("13900000001", Tools.getPhone(login));
        assertEquals("guid-6", Tools.getHGUI(login));
        assertEquals("head-6", Tools.getAvatar(login));

        UserLoginActivity unknown = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // A freshly made number, which the server replacement reports as unregistered.
        type(unknown, R.id.ed_login_username, Server.newPhone());
        type(unknown, R.id.ed_login_password, "abc12345");
        click(unknown, R.id.tv_login);
        Wait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open.
        assertTrue(!unknown.isFinishing());
    }

    @Test
    public void idCardTellsBirthdaySexAndAge() {
        // The expected age is computed from the current year, so the assertion holds in any year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        IdCardRegex man = new IdCardRegex("110105200001010017");
        assertEquals("2000-01-01", man.birthday);
        assertEquals("男", man.sex);
        assertEquals(String.valueOf(year - 2000), man.age);
        // A 15-digit number with a two-digit year; its birthday comes out in 1900.
        IdCardRegex old = new IdCardRegex("110105000101002");
        assertEquals("1900-01-01", old.birthday);
        assertEquals("女", old.sex);
        // Input that is too short, or null, yields empty fields rather than an exception.
        assertEquals("", new IdCardRegex("12345").birthday);
        assertEquals("", new IdCardRegex(null).sex);
        // Both masks keep the first three and last four characters: 11 stars for the 18-character
        // ID and 4 for the 11-digit phone.
        assertEquals("110***********002X", IdCardRegex.hideId(Server.IDCARD));
        assertEquals("139****0000", IdCardRegex.hidePhoneNum("13900000000"));
    }
}
