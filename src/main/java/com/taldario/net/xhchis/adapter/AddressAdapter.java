/*
 * Binds each saved address to one list row, filling consignee, phone, area plus street, label and
 * a default-address radio button. It registers the reset, delete and default views for child
 * clicks, which the hosting list handles through the adapter's child-click listener.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.account.MyAddressEntity;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<MyAddressEntity.MyAddress.Address,BaseViewHolder> {
    public AddressAdapter(Context mContext, @Nullable List<MyAddressEntity.MyAddress.Address> mList) {
        super(R.layout.activity_new_address_item,mList);
        // Assigns the context field inherited from the base adapter, since this class declares
        // none of its own.
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, MyAddressEntity.MyAddress.Address item) {
        helper.setText(R.id.tv_get_address,item.consignee)
                .setText(R.id.tv_address_phone,item.phone)
                .setText(R.id.ed_address_consignee, item.area+" "+ item.address )
                .setText(R.id.tv_address_tag,item.label)
                .setChecked(R.id.rb_address_default,!"0".equals(item.defaultaddr))
                .addOnClickListener(R.id.iv_address_reset)//重置按钮
                .addOnClickListener(R.id.iv_address_delete)//删除
                .addOnClickListener(R.id.rb_address_default);
    }
}
