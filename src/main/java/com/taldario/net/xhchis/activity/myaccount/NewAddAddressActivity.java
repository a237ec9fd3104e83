/*
 * A form for adding (TYPE 0) or editing (any other TYPE) a delivery address, with a three-level
 * province, city and area picker. The picker data is parsed from an asset file on a worker thread,
 * which is started through mHandler; the MSG_LOAD_SUCCESS message sets isLoaded, and the region
 * row refuses to open the picker until it is set. Submitting validates the fields into the cached
 * strings, and the presenter reads them back through the getters. Each save, edit or delete
 * callback posts AddNewAddressEvent(true) and finishes, so list screens that subscribe can reload.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.SaveAddressContract;
import com.taldario.net.xhchis.entity.account.JsonBean;
import com.taldario.net.xhchis.entity.account.MyAddressEntity;
import com.taldario.net.xhchis.event.AddNewAddressEvent;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.FileUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class NewAddAddressActivity extends BaseBlankActivity implements View.OnClickListener,TopBarCustomView.OnBackListener,
        TopBarCustomView.OnRightTwoTvListener, SaveAddressContract.View,TopBarCustomView.OnRightTwoIvListener {


    private EditText mEdConsignee,mEdContact,mEdAddress;
    private RadioGroup mRgTag;
    private RadioButton mRbHome,mRbCompany,mRbSchool;
    private CheckBox mRbAgree;//设置为默认地址
    private TextView mTvSave,mTvArea;
    private RelativeLayout mRlRegion;
    private TopBarCustomView mTopBarView;
    private SaveAddressContract.PresenterImpl mPresenter;
    /**
     * 0 means add mode, and any other value means edit mode. It is read from the "TYPE" extra and
     * decides both the layout and which presenter call isSubmitInfo makes.
     */
    private int mType;
    /**
     * The address being edited. Add mode launches with null here. Edit and delete read its id.
     */
    private MyAddressEntity.MyAddress.Address mBean;
    /**
     * mAddress, mConsignee, mCity and mContact cache the values the presenter reads through the
     * getters. isSubmitInfo refreshes the three text fields, while mCity changes only through the
     * picker or initData.
     */
    private String mAddress;
    private String mConsignee;
    private String mCity;
    private String mContact;
    /**
     * The label sent if the radio group never reports a change.
     */
    private String addressType = "家";
    /**
     * "1" or "0" as a string. The checkbox toggles it, and initData copies it from the bean in
     * edit mode.
     */
    private String isDefault = "0";

    /**
     * These are parallel lists indexed by picker positions: options2Items.get(p) holds the cities
     * of province p, and options3Items.get(p).get(c) holds the areas of city c in province p.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Kept so that MSG_LOAD_DATA starts at most one parsing thread per activity instance.
     */
    private Thread thread;
    /**
     * Per activity instance, like the lists it guards. It is set only when MSG_LOAD_SUCCESS is
     * handled.
     */
    private boolean isLoaded = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // parseData sends this and still returns a list, and initJsonData then sends
                    // MSG_LOAD_SUCCESS anyway, so the picker can still open with whatever was
                    // parsed.
                    ToastUtil.shortAlert(NewAddAddressActivity.this,"数据显示失败");
                    break;
            }
        }
    };

    public static void launch(Context context,int Type,MyAddressEntity.MyAddress.Address bean){
        Intent intent = new Intent(context,NewAddAddressActivity.class);
        intent.putExtra("TYPE",Type);
        intent.putExtra("ADDRESS",bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        mType = getIntentIntData("TYPE");
        // The extra is null in add mode, which initData and the null check there allow for.
        mBean = (MyAddressEntity.MyAddress.Address) getIntent().getSerializableExtra("ADDRESS");
        initView();
        // The presenter exists before any click can call isSubmitInfo or DeleteAddress. The load
        // message sent inside initView is only handled after onCreate returns.
        loadData();
    }

    private void initView(){
        mEdConsignee = findById(R.id.ed_new_consignee);
        mEdContact = findById(R.id.ed_new_contact);
        mRlRegion = findById(R.id.rl_new_region);
        mEdAddress = findById(R.id.ed_new_details_address);
        mRgTag = findById(R.id.rg_new_tag);
        mRbAgree = findById(R.id.rb_set_default);
        mTopBarView = findById(R.id.top_add_details);
        mTvSave = findById(R.id.tv_new_add_save);
        mTvArea = findById(R.id.tv_set_region);
        //地址标签单选按钮
        mRbHome = findById(R.id.rb_new_home);
        mRbCompany = findById(R.id.rb_new_company);
        mRbSchool = findById(R.id.rb_new_school);

        mTopBarView.setOnBackListener(this);
        mTopBarView.setOnRightTwoTvListener(this);
        mTopBarView.setOnRightTwoIvListener(this);
        mTvSave.setOnClickListener(this);
        mRlRegion.setOnClickListener(this);

        // Queued, not run at once; the handler then starts the parsing thread.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        mRbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.rb_set_default){
                    // The "1"/"0" string form is what getDefaultAddress hands to the presenter.
                    isDefault = isChecked ? "1" : "0";
                }
            }
        });
        mRgTag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_new_home:
                        addressType = "家";
                        break;
                    case R.id.rb_new_company:
                        addressType = "公司";
                        break;
                    case R.id.rb_new_school:
                        addressType = "学校";
                        break;
                }
            }
        });
        // Add mode shows the top-bar text action, which submits, and the default-address checkbox.
        // Edit mode shows the top-bar icon, which deletes, and the save button, hides the
        // checkbox, and fills the form from the bean.
        if (mType == 0){
            mTopBarView.setTitle("新增收货地址");
            mTopBarView.setRightTwoTvVisiable(View.VISIBLE);
            mTopBarView.setRightTwoIvVisiable(View.GONE);
            mTvSave.setVisibility(View.GONE);
            mRbAgree.setVisibility(View.VISIBLE);
        }else{
            mTopBarView.setTitle("编辑收货地址");
            mTopBarView.setRightTwoTvVisiable(View.GONE);
            mTopBarView.setRightTwoIvVisiable(View.VISIBLE);
            mTvSave.setVisibility(View.VISIBLE);
            mRbAgree.setVisibility(View.GONE);
            initData();
        }
    }

    private void initData(){
        if (CheckUtils.isNotNull(mBean)){
            mEdConsignee.setText(mBean.consignee);
            mTvArea.setText(mBean.area);
            mEdContact.setText(mBean.phone);
            mEdAddress.setText(mBean.address);
            if (mBean.label.equals("家")){
                mRbHome.setChecked(true);
            }else if (mBean.label.equals("公司")){
                mRbCompany.setChecked(true);
            }else {
                mRbSchool.setChecked(true);
            }
            addressType = mBean.label;
            isDefault = mBean.defaultaddr;

            // mCity has to be seeded here because isSubmitInfo checks only this field, not
            // mTvArea, so an unchanged region still passes validation.
            mAddress = mBean.address;
            mConsignee = mBean.consignee;
            mCity = mBean.area;
        }
    }

    private void loadData(){
        if (mPresenter == null){
            mPresenter = new SaveAddressContract.PresenterImpl(this);
        }
    }

    /**
     * Trims the three text fields into the cached strings, then checks them in order: consignee,
     * phone present, phone format, region, address. The first failure shows a toast and stops.
     * Only when every check passes does it call SaveAddress in add mode or ResetAddress with the
     * bean id in edit mode.
     */
    private void isSubmitInfo() {
        mConsignee = mEdConsignee.getText().toString().trim();
        mContact = mEdContact.getText().toString().trim();
        mAddress = mEdAddress.getText().toString().trim();
        if (CheckUtils.isNull(mConsignee)){
            ToastUtil.shortAlert(this,"请输入收货人名字");
        }else if (CheckUtils.isNull(mContact)){
            ToastUtil.shortAlert(this,"请输入您的手机号码证");
        }else if (!CheckUtils.isCellPhoneNumber(mContact)){
            ToastUtil.shortAlert(this,"请输入正确的手机号码！");
        }else if (CheckUtils.isNull(mCity)){
            ToastUtil.shortAlert(this,"请输入所在区域！");
        }else if (CheckUtils.isNull(mAddress)){
            ToastUtil.shortAlert(this,"请输入详细地址");
        }else {
            if (mType == 0){
                mPresenter.SaveAddress();
            }else {
                mPresenter.ResetAddress(mBean.id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_new_region:
                // isLoaded becomes true only after parsing finishes, so a tap before that shows a
                // toast instead of an empty picker.
                if (isLoaded){
                    Tools.hideKeyBoard(this);
                    showPickerView();
                }else {
                    ToastUtil.shortAlert(this,"未获取到数据");
                }
                break;
            case R.id.tv_new_add_save:
                isSubmitInfo();
                break;
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onRightTwoTvListener(View rightTwoTv) {
        isSubmitInfo();
    }

    @Override
    public void onRightTwoIvListener(View rightTwoIv) {
        // Reachable only through the top-bar icon, which is visible only in edit mode, where mBean
        // comes from the launch extra.
        mPresenter.DeleteAddress(mBean.id);
    }

    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                String opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";

                String opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";

                // The three levels are joined with single spaces, for example "A B C". An empty
                // level still leaves its separating space, as in "A  ".
                mCity = opt1tx + " " + opt2tx + " " + opt3tx;
                mTvArea.setText(mCity);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据

        // Runs on the worker thread and reads province.json from the assets folder.
        String JsonData = FileUtils.getJson(this,"province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Copies the area names into a new list that the picker uses as this city's third
                // level.
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // Handled on the main thread, where it sets isLoaded.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Turns the JSON array text into JsonBean objects one element at a time with Gson. If anything
     * throws, the elements parsed so far are kept, MSG_LOAD_FAILED is queued, and the partial list
     * is returned.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any load messages still queued so they are not handled after the activity is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * These getters are read by the presenter and return the values captured at the last submit,
     * picker choice or prefill.
     */
    @Override
    public String getPhoneNumber() {
        return mContact;
    }

    @Override
    public String getUserName() {
        return mConsignee;
    }

    @Override
    public String getArea() {
        return mCity;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getTag() {
        return addressType;
    }

    @Override
    public String getDefaultAddress() {
        return isDefault;
    }

    @Override
    public void onReturnDeleteAddressResult(MyAddressEntity saveResult) {
        // Any non-null response counts as success. The event makes subscribers such as
        // MyContactsActivity reload before this screen closes.
        if (CheckUtils.isNotNull(saveResult)){
            EventBus.getDefault().post(new AddNewAddressEvent(true));
            finish();
        }
    }

    @Override
    public void onReturnSaveResult(MyAddressEntity saveResult) {
        if (CheckUtils.isNotNull(saveResult)){
            EventBus.getDefault().post(new AddNewAddressEvent(true));
            finish();
        }
    }

    @Override
    public void onReturnResetResult(MyAddressEntity saveResult) {
        if (CheckUtils.isNotNull(saveResult)){
            EventBus.getDefault().post(new AddNewAddressEvent(true));
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        Tools.dialog(this);
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(this,msg,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
    }

}
