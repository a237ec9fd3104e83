/*
 * Shows a checkup package's price and the patient to be examined, lets the user pick a checkup
 * date and optional hour, and submits an order. onCreate reads the package extras, binds the
 * views, asks the presenter for the default patient and fetches the available dates itself with
 * OkHttp. That response crosses to the main thread through handler and is stored in the time
 * field. The patient fields (sickGuid, usrName, usrSex, usrAge, usrTel, idcard) and the chosen
 * reserveDate and ordertime are shared state. The presenter callback, the contact picker result
 * and the date dialogs write them, and the contract view exposes them through its get methods when
 * submit calls onRequestPlaceOrder.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.dialog.StringWheelpickerDialog;
import com.taldario.net.xhchis.activity.dialog.StringWheelpickerDialog2;
import com.taldario.net.xhchis.activity.myaccount.MyContactsActivity;
import com.taldario.net.xhchis.contract.home.ReservationInformationContract;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.entity.home.DataEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderResultBean;
import com.taldario.net.xhchis.entity.home.ReservationEntity;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.IdCardRegex;
import com.taldario.net.xhchis.util.ListViewForScrollView;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 体检信息
 */
public class ReservationInformationActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, BaseQuickAdapter.OnItemClickListener,View.OnClickListener,ReservationInformationContract.View {
    private TopBarCustomView top_view;
    private TextView tv_name,tv_money,tv_original,tv_fullname,tv_sex,tv_age,tv_phone
    ,tv_number,tv_date;
    private ListViewForScrollView listview;
    private RelativeLayout rel_data,rel_choose_doctor;//日期
    private FrameLayout btn_submission;//提交订单
    private ArrayAdapter<String> arr_adapte;
    private SimpleAdapter sim_Adapter;
    /**
     * Date and hour lists from the last parsed response; null until the network call succeeds, so
     * onClick for the date row checks it before opening a picker.
     */
    private DataEntity time;//时间
    private StringWheelpickerDialog stringWheelpickerDialog;//对话框
    private StringWheelpickerDialog2 stringWheelpickerDialog2;//对话框
    /**
     * Created in loadData during onCreate, so it already exists when the submit button calls
     * onRequestPlaceOrder.
     */
    private ReservationInformationContract.PresenterImpl mPresenter;

    /**
     * Filled from the launch extras in onCreate; guid is the package id, sent as formguidA both by
     * getData and through getformguidA.
     */
    private String name = "", guid = "",total = "",originalprice ="";
    private String timedate = "",timehour = "";//日期，时间

    /**
     * Patient and booking values exposed through the contract getters; they stay empty strings
     * until the patient result, the contact picker or a date dialog fills them, and submit
     * requires reserveDate to be non-empty.
     */
    private String sickGuid = "",usrName = "",usrSex ="",usrAge ="",usrTel = "",idcard = "",reserveDate = "",ordertime ="";
    private String physicalGuid = "";

    /**
     * Each extra key here must match the getStringExtra key read in onCreate; a missing extra
     * reads back as null.
     */
    public static void launch(Context context, String name, String guid,String total,String originalprice) {
        Intent intent = new Intent(context, ReservationInformationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("guid", guid);
        intent.putExtra("total", total);
        intent.putExtra("originalprice", originalprice);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_information);

        name = getIntent().getStringExtra("name");
        guid = getIntent().getStringExtra("guid");
        total = getIntent().getStringExtra("total");
        originalprice = getIntent().getStringExtra("originalprice");
        // physicalGuid holds the same package id as guid and is returned separately by
        // getphysicalGuid.
        physicalGuid = guid;
        // initView must run after the extras are read because it writes name, total and
        // originalprice into the views, and before loadData so the views exist when patient data
        // is shown.
        initView();
        loadData();

        /**
         * 获取日期时间
         */
        getData();
    }

    /**
     * Builds the presenter only if none exists, so a repeated call reuses it, then issues
     * RequestReservation.
     */
    private void loadData() {
        if (mPresenter == null){
            mPresenter = new ReservationInformationContract.PresenterImpl(this);
        }
        mPresenter.RequestReservation();

    }

    private void initView(){
        tv_name = (TextView)findById(R.id.tv_name);
        tv_money = (TextView)findById(R.id.tv_money);
        tv_original = (TextView)findById(R.id.tv_original);
        tv_fullname = (TextView)findById(R.id.tv_fullname);
        tv_sex = (TextView)findById(R.id.tv_sex);
        tv_age = (TextView)findById(R.id.tv_age);
        tv_phone = (TextView)findById(R.id.tv_phone);
        tv_number = (TextView)findById(R.id.tv_number);
        rel_data = (RelativeLayout)findById(R.id.rel_data);
        tv_date = (TextView)findById(R.id.tv_date);
        listview = (ListViewForScrollView) findById(R.id.listview);
        btn_submission = (FrameLayout)findById(R.id.btn_submission);
        rel_choose_doctor = (RelativeLayout)findById(R.id.rel_choose_doctor);

        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        top_view.setOnBackListener(this);
        rel_data.setOnClickListener(this);
        btn_submission.setOnClickListener(this);
        rel_choose_doctor.setOnClickListener(this);

        tv_name.setText(name);
        tv_money.setText("￥"+total);
        //中划线
        tv_original.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_original.setText(originalprice);
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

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

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getformguidA() {
        return guid;
    }

    @Override
    public String getsickGuid() {
        return sickGuid;
    }

    @Override
    public String getusrName() {
        return usrName;
    }

    @Override
    public String getusrSex() {
        return usrSex;
    }

    @Override
    public String getusrAge() {
        return usrAge;
    }

    @Override
    public String getusrTel() {
        return usrTel;
    }

    @Override
    public String getidcard() {
        return idcard;
    }

    @Override
    public String getreserveDate() {
        return reserveDate;
    }

    @Override
    public String getordertime() {
        return ordertime;
    }

    @Override
    public String getpaytype() {
        // The payment type is fixed at "1" for every order placed from this screen.
        return "1";
    }
    @Override
    public String getphysicalGuid() {
        return physicalGuid;
    }

    @Override
    public void onReturnPlaceOrderResult(PlaceOrderResultBean bean) {
        // Hands the package name, price, new order id, package id and original price to the order
        // page, broadcasts the "finish" action to any registered receiver, then closes this
        // screen.
        PlaceOrderActivity.launch(this,name,total,bean.orderid,guid,originalprice,"1");
        //发送"finish"广播
        Intent intent = new Intent("finish");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onReturnReservationResult(ReservationEntity bean) {
        // Only the first entry of Body is read, so Body must hold at least one entry.
        tv_fullname.setText(bean.Body.get(0).NAME);
        String sex = bean.Body.get(0).SEX;//1男 其他女
        Date age = bean.Body.get(0).BRT;//生日
        // SEX "1" shows 男 and any other value shows 女; sex must be non-null because equals is
        // called on it.
        if(sex.equals("1")){
            tv_sex.setText("男");
        }else {
            tv_sex.setText("女");
        }
        // The age comes from the BRT birthday compared with today's date by getAge.
        tv_age.setText(""+ReservationInformationActivity.getAge(age,this));
        tv_phone.setText(IdCardRegex.hidePhoneNum(bean.Body.get(0).MOBTLE));
        tv_number.setText(IdCardRegex.hideId(bean.Body.get(0).IDCARD));

        // The shared fields are partly read back from the views just set: usrName and usrAge come
        // from the TextViews, and usrSex maps 男 to "1" and anything else to "2". Phone and ID card
        // are stored unmasked, while the views show the masked forms.
        sickGuid = bean.Body.get(0).GUID;
        usrName = tv_fullname.getText().toString().trim();
        if("男".equals(tv_sex.getText().toString().trim())){
            usrSex = "1";
        }else {
            usrSex = "2";
        }
        usrAge = tv_age.getText().toString().trim();
        usrTel = bean.Body.get(0).MOBTLE;
        idcard = bean.Body.get(0).IDCARD;
    }

    @Override
    public void onReturnDataEntityResult(DataEntity bean) {

    }

    /**
     * 获取日期时间
     */
    private void getData(){
        //创建okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final String url = "https://api.example/chis/rcall.jsp";
        RequestBody formBody = new FormBody.Builder()
                .add("sytid", "CHIS").add("mwid", "CHISSetPayPhysical").add("funcid", "getSetInfodat")
                .add("formguidA", guid)
                .add("usrguid",Tools.getHGUI(this))
                .build();
        // Both callbacks run on an OkHttp worker thread, so they touch no views and instead post a
        // Message to handler: what 1 carries the parsed DataEntity, what 2 the failure message.
        Request request = new Request.Builder().url(url).post(formBody).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG",""+e.getMessage());
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string and parses it here on the worker thread, so the
                // main thread only receives the finished object.
                String str = response.body().string();
                Log.i("TAG---",str);
                Gson gson  = new Gson();
                try {
                    // This local time shadows the field; the field is only set in handler on the
                    // main thread, so onClick never sees a half-built object.
                    DataEntity time = gson.fromJson(str,DataEntity.class);
                    if (time == null) {
                        return; // an empty body: the dates stay unloaded, as below
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = time;
                    handler.sendMessage(message);
                } catch (JsonSyntaxException e) {
                    // Not JSON: the dates stay unloaded, and the date row asks to retry.
                }
            }
        });
    }
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread, and handleMessage may update views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The field is replaced even when Code is not "202", so the date row can still
                    // open a picker from whatever Data this response holds.
                    time = (DataEntity) msg.obj;
                    if("202".equals(time.Code)){
                        //隐藏进度条
                        Tools.dismissDialog(ReservationInformationActivity.this);

                        //得到的数据用SimpleAdapter显示出来
                        //1.准备数据源:list<map<key,Object>>
                        final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        //给数据源添加元素
                        for(int i=0;i<time.name.size();i++){
                            //Map是键值对形式
                            Map<String, String> map = new HashMap<String, String>();
                            // Each row is keyed by its index and numbered from 1: a name list [A,
                            // B] gives rows "1.A" and "2.B"; only the name key is bound, to
                            // R.id.text in R.layout.item.
                            map.put("id", ""+i);
                            map.put("name", (i+1)+"."+time.name.get(i));
                            data.add(map);
                        }
                        // 2.准备一个适配器：new SimpleAdapter
                        sim_Adapter = new SimpleAdapter(getApplicationContext(), data,R.layout.item, new String[] { "name" }, new int[] { R.id.text});
                        // 3.给listView设置适配器：listView.setAdapter(ListAdapter adapter)
                        listview.setAdapter(sim_Adapter);
                    }else {
                        // Any other Code shows the server's Msg text as a short toast.
                        ToastUtil.shortAlert(getContext(), time.Msg);
                    }
                    break;
                case 2:
                    ToastUtil.shortAlert(ReservationInformationActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据日期算出年龄
     */
    public static int getAge(Date birthDay, Context context) {
        // One Calendar is reused: today's year, month and day are copied out before setTime moves
        // it to the birthday.
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            Toast.makeText(context, "出生日期不能在当今日期之后！", Toast.LENGTH_SHORT).show();
            return -1;//出生日期不能在当今日期之后
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The year difference drops by one when this year's birthday has not come yet. Example:
        // year difference 30, birth month index 6 day 15; now month index 6 day 10 gives 29, now
        // month index 7 gives 30, now month index 5 gives 29. Calendar months start at 0, which
        // does not change the comparison.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }

        return age;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_choose_doctor:
                // Opens the contact list with TYPE "1" under request code 100; the chosen contact
                // comes back in onActivityResult.
                Intent intent = new Intent(ReservationInformationActivity.this, MyContactsActivity.class);
                intent.putExtra("TYPE","1");
                startActivityForResult(intent, 100);
                break;
            case R.id.rel_data:
                // Without a parsed response or its Data list there is nothing to pick, so the user
                // is told to check the network and retry.
                if(time == null || time.Data == null){
                    ToastUtil.shortAlert(ReservationInformationActivity.this, getResources().getString(R.string.check_network_retry_hint));
                    break;
                }
                // With an hour list the two-wheel dialog picks date and hour; without it the
                // one-wheel dialog picks only a date and clears ordertime, so an earlier hour is
                // never paired with a new date.
                if(time.Data != null && time.hour!=null){//时间和小时都不是空
                    // Copies into new lists so each dialog works on its own lists rather than on
                    // the response's.
                    final List<String> dates = new ArrayList<>();
                    final List<String> hours = new ArrayList<>();
                    dates.addAll(time.Data);
                    hours.addAll(time.hour);

                    //时间对话框
                    stringWheelpickerDialog2 = new StringWheelpickerDialog2(ReservationInformationActivity.this,dates,hours);
                    stringWheelpickerDialog2.setClickListenner(new StringWheelpickerDialog2.ClickListenner() {
                        @Override
                        public void cancle() {
                            stringWheelpickerDialog2.dismiss();
                        }

                        @Override
                        public void commit(String date,String hour,int position,int position2) {
                            stringWheelpickerDialog2.dismiss();
                            // The view shows date and hour separated by two tabs, while
                            // reserveDate and ordertime keep them apart for the order request.
                            tv_date.setText(date+"\t\t"+hour);
                            timedate = date;
                            timehour = hour;

                            reserveDate = timedate;
                            ordertime = timehour;
                        }
                    });
                    stringWheelpickerDialog2.show();
                }else {//时间和小时中有一个是空
                    final List<String> dates = new ArrayList<>();
                    dates.addAll(time.Data);
                    //时间对话框
                    stringWheelpickerDialog = new StringWheelpickerDialog(ReservationInformationActivity.this,dates);
                    stringWheelpickerDialog.setClickListenner(new StringWheelpickerDialog.ClickListenner() {
                        @Override
                        public void cancle() {
                            stringWheelpickerDialog.dismiss();
                        }

                        @Override
                        public void commit(String date,int position) {
                            stringWheelpickerDialog.dismiss();
                            tv_date.setText(date);
                            timedate = date;

                            reserveDate = timedate;
                            ordertime = "";
                        }
                    });
                    stringWheelpickerDialog.show();
                }
                break;
            case R.id.btn_submission:
                //提交订单
                if(reserveDate ==null || reserveDate == "" || reserveDate.isEmpty()){
                    ToastUtil.shortAlert(ReservationInformationActivity.this, "请选择体检日期");
                }else {
                    //提交订单
                    mPresenter.onRequestPlaceOrder();
                }
                break;
        }
    }
    //所有要获取结果的startActivityForResult()都会回调到这里,通过requestCode区分实现哪个跳转
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must be the 100 set in onClick and the result code must also be 100;
        // any other result leaves the current patient in place.
        if (requestCode == 100 && resultCode == 100) {
            //获取选择的体检人信息
            MyContactsEntity.MyContacts mBean = (MyContactsEntity.MyContacts) data
                    .getSerializableExtra("MYCONTACTS");

            // Sex and age come from parsing the ID card number with IdCardRegex, not from the
            // contact's own fields, and usrSex is again derived from the shown text: 男 gives "1",
            // anything else "2".
            sickGuid = mBean.GUID;
            usrName = mBean.NAME;
            usrTel = mBean.MOBTLE;
            idcard = mBean.IDCARD;

            IdCardRegex idCardRegex = new IdCardRegex(mBean.IDCARD);

            tv_fullname.setText(mBean.NAME);//姓名
            tv_sex.setText(idCardRegex.sex+"");//性别
            if("男".equals(tv_sex.getText().toString().trim())){
                usrSex = "1";
            }else {
                usrSex = "2";
            }
            // The view shows the age with a 岁 suffix, while usrAge holds the bare value.
            tv_age.setText(idCardRegex.age + "岁");//年龄
            usrAge = idCardRegex.age;
            // Phone and ID number are both left blank when the contact has no ID card; otherwise
            // HideString masks them with the given index arguments.
            tv_phone.setText(CheckUtils.isNull(mBean.IDCARD) ? "" : CheckUtils.HideString(mBean.MOBTLE, 3, 11));//手机号
            tv_number.setText(CheckUtils.isNull(mBean.IDCARD) ? "" : CheckUtils.HideString(mBean.IDCARD, 3, 18));//身份证号
        }
    }
}
