/*
 * Each test registers a fresh user on the server replacement, opens a screen from the 'my' tab and
 * drives it through add, edit and delete. It waits on list row counts because every change is
 * answered asynchronously. Each list is then reopened as a picker through its intent extra, where
 * a row click sets result code 100 and puts the chosen entry in an extra.
 */
package com.taldario.net.xhchis.account;

import static com.taldario.net.xhchis.account.Fixture.click;
import static com.taldario.net.xhchis.account.Fixture.clickRightText;
import static com.taldario.net.xhchis.account.Fixture.clickText;
import static com.taldario.net.xhchis.account.Fixture.myTab;
import static com.taldario.net.xhchis.account.Fixture.open;
import static com.taldario.net.xhchis.account.Fixture.row;
import static com.taldario.net.xhchis.account.Fixture.rows;
import static com.taldario.net.xhchis.account.Fixture.screen;
import static com.taldario.net.xhchis.account.Fixture.text;
import static com.taldario.net.xhchis.account.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.Server;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.activity.myaccount.AddContactsActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAddressActivity;
import com.taldario.net.xhchis.activity.myaccount.MyContactsActivity;
import com.taldario.net.xhchis.activity.myaccount.NewAddAddressActivity;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.widget.dialog.CustomSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Family contacts and delivery addresses, from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndAddressesTest {
    @Before
    public void setUp() {
        Device.onWifi();
    }

    /**
     * A valid ID for a contact born 2015-01-01; the test expects it to fill in the birthday and
     * tick the male button.
     */
    private static final String CHILD_ID = "110105201501010017";

    /**
     * Clicks an item in the newest dialog, which must be a CustomSelectDialog, then idles so the
     * click's handler runs.
     */
    private static void choose(int position) {
        CustomSelectDialog dialog = (CustomSelectDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The edit screen's top bar has a second right icon that opens the save-or-delete choice: item
     * 0 saves and item 1 deletes, as the test uses them.
     */
    private static void editIcon(AddContactsActivity screen) {
        screen.findViewById(R.id.top_add_contacts).findViewById(R.id.top_bar_iv_right_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void familyContactsAddEditDeleteAndPick() {
        String phone = Fixture.newUser();
        MyContactsActivity contacts = screen(MyContactsActivity.class, open(myTab(phone), R.id.rl_add_person));
        // A new user's list already holds one row, row 0, which the picker below shows to be the
        // account holder.
        Wait.until(() -> rows(contacts, R.id.rcv_refresh_contacts) == 1);
        clickRightText(contacts, R.id.top_my_contacts);
        AddContactsActivity add = screen(AddContactsActivity.class, shadowOf(contacts).getNextStartedActivity());
        type(add, R.id.ed_contacts_name, "小明");
        // This ID differs from CHILD_ID only in its last digit and is refused.
        type(add, R.id.ed_contacts_card, "110105201501010018");
        type(add, R.id.ed_contacts_phone, phone);
        clickRightText(add, R.id.top_add_contacts);
        assertEquals("请填写正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_contacts_card, CHILD_ID);
        // Idling lets the screen fill in the birthday and sex from the ID just typed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-01-01", text(add, R.id.tv_contacts_birthday));
        assertTrue(((RadioButton) add.findViewById(R.id.rb_contacts_man)).isChecked());
        clickRightText(add, R.id.top_add_contacts);
        // The list screen, still open underneath, grows to two rows once the save is answered.
        Wait.until(() -> rows(contacts, R.id.rcv_refresh_contacts) == 2);
        assertTrue(add.isFinishing());

        // Row 1 is the contact just added, since row 0 is the account holder.
        row(contacts, R.id.rcv_refresh_contacts, 1).performClick();
        AddContactsActivity edit = screen(AddContactsActivity.class, shadowOf(contacts).getNextStartedActivity());
        assertEquals("小明", text(edit, R.id.ed_contacts_name));
        type(edit, R.id.ed_contacts_name, "小红");
        editIcon(edit);
        choose(0);
        Wait.until(edit::isFinishing);
        // The edit shows up in the list row after the edit screen closes.
        Wait.until(() -> "小红".equals(((TextView) row(contacts, R.id.rcv_refresh_contacts, 1).findViewById(R.id.tv_my_contacts_name)).getText().toString()));

        row(contacts, R.id.rcv_refresh_contacts, 1).performClick();
        AddContactsActivity delete = screen(AddContactsActivity.class, shadowOf(contacts).getNextStartedActivity());
        editIcon(delete);
        choose(1);
        // Deleting returns the list to the holder's single row.
        Wait.until(() -> rows(contacts, R.id.rcv_refresh_contacts) == 1 && delete.isFinishing());

        // TYPE 1 opens the list as a picker.
        MyContactsActivity pick = Robolectric.buildActivity(MyContactsActivity.class,
                new Intent().putExtra("TYPE", "1")).setup().get();
        Wait.until(() -> rows(pick, R.id.rcv_refresh_contacts) == 1);
        row(pick, R.id.rcv_refresh_contacts, 0).performClick();
        assertEquals(100, shadowOf(pick).getResultCode());
        MyContactsEntity.MyContacts self = (MyContactsEntity.MyContacts) shadowOf(pick).getResultIntent().getSerializableExtra("MYCONTACTS");
        // Row 0 carries the ID the new user registered with.
        assertEquals(Server.IDCARD, self.IDCARD);
    }

    @Test
    public void deliveryAddressesAddEditDefaultPickAndDelete() {
        String phone = Fixture.newUser();
        MyAccountActivity my = myTab(phone);
        MyAddressActivity addresses = screen(MyAddressActivity.class, open(my, R.id.rl_my_address));
        NewAddAddressActivity add = screen(NewAddAddressActivity.class, open(addresses, R.id.tv_new_add_address));
        type(add, R.id.ed_new_consignee, "张三");
        type(add, R.id.ed_new_contact, phone);
        type(add, R.id.ed_new_details_address, "长安街1号");
        clickRightText(add, R.id.top_add_details);
        // Saving without a region is refused first.
        assertEquals("请输入所在区域！", ShadowToast.getTextOfLatestToast());
        // The region row is clicked until a plain Dialog, not a subclass, is the newest dialog,
        // because the region choice may not be ready on the first click.
        Wait.until(() -> {
            click(add, R.id.rl_new_region);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class;
        });
        // Confirming without scrolling fills in the region asserted next.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("北京市 北京市 东城区", text(add, R.id.tv_set_region));
        clickRightText(add, R.id.top_add_details);
        Wait.until(() -> rows(addresses, R.id.rcv_refresh_address) == 1 && add.isFinishing());

        // The reset icon opens the same screen to edit this address; there the save button is
        // tv_new_add_save rather than the top bar's right text.
        row(addresses, R.id.rcv_refresh_address, 0).findViewById(R.id.iv_address_reset).performClick();
        NewAddAddressActivity edit = screen(NewAddAddressActivity.class, shadowOf(addresses).getNextStartedActivity());
        type(edit, R.id.ed_new_details_address, "长安街2号");
        click(edit, R.id.tv_new_add_save);
        // The row's consignee text ends with the street, so the new street shows that the edit
        // arrived.
        Wait.until(() -> text(row(addresses, R.id.rcv_refresh_address, 0), R.id.ed_address_consignee).endsWith("长安街2号"));

        // Setting a default closes the address list.
        row(addresses, R.id.rcv_refresh_address, 0).findViewById(R.id.rb_address_default).performClick();
        Wait.until(addresses::isFinishing);
        assertEquals("设置默认成功", ShadowToast.getTextOfLatestToast());

        // Type gy opens a picker whose row click returns code 100 and puts the street under
        // 'address'.
        MyAddressActivity pick = Robolectric.buildActivity(MyAddressActivity.class, new Intent().putExtra("type", "gy")).setup().get();
        Wait.until(() -> rows(pick, R.id.rcv_refresh_address) == 1);
        row(pick, R.id.rcv_refresh_address, 0).performClick();
        assertEquals(100, shadowOf(pick).getResultCode());
        assertEquals("长安街2号", shadowOf(pick).getResultIntent().getStringExtra("address"));

        // A plain list, opened without extras, is used for the delete.
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        Wait.until(() -> rows(list, R.id.rcv_refresh_address) == 1);
        row(list, R.id.rcv_refresh_address, 0).findViewById(R.id.iv_address_delete).performClick();
        Wait.until(() -> rows(list, R.id.rcv_refresh_address) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
