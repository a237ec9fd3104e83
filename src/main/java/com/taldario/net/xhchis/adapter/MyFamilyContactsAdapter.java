/*
 * Lists family contacts, deriving sex and age from each ID card number and masking the ID card and
 * mobile number before display.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.IdCardRegex;

import java.util.List;

public class MyFamilyContactsAdapter extends BaseQuickAdapter<MyContactsEntity.MyContacts,BaseViewHolder> {

    public MyFamilyContactsAdapter(Context mContext, @Nullable List<MyContactsEntity.MyContacts> mList) {
        super(R.layout.activity_my_contacts_item,mList);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyContactsEntity.MyContacts item) {
        // IdCardRegex parses the card number once per row, and its sex and age fields fill the
        // combined sex-and-age text.
        IdCardRegex idCardRegex = new IdCardRegex(item.IDCARD);
        helper.setText(R.id.tv_my_contacts_name,item.NAME)
                .setText(R.id.tv_contacts_sex_age,idCardRegex.sex+" "+idCardRegex.age+"岁")
                .setText(R.id.tv_contacts_card_id,"身份证 "+(CheckUtils.isNull(item.IDCARD)?"":CheckUtils.HideString(item.IDCARD,3,18)))
                .setText(R.id.tv_contacts_phone,CheckUtils.isNull(item.MOBTLE)?"":CheckUtils.HideString(item.MOBTLE,3,11))
                .setVisible(R.id.tv_contacts_default,"0".equals(item.JZSTAT)?false:true);
    }

}
