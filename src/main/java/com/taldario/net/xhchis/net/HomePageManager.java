/*
 * Groups one static request helper per home-page call. Each helper fixes the endpoint and the
 * response entity type for ICallback, and passes the caller's parameter map unchanged to getJson
 * or postJson. Many calls share Urls.DM_URL with the same verb, so those requests differ only in
 * the parameter map the caller builds. Three clinic-appointment calls use a hard-coded endpoint
 * outside Urls, and the rest use their own Urls constants. The verb is fixed per method, so a
 * caller cannot switch between GET and POST.
 */
package com.taldario.net.xhchis.net;

import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.AppVersionEntity;
import com.taldario.net.xhchis.entity.account.SortModel;
import com.taldario.net.xhchis.entity.home.BaseBodyBean;
import com.taldario.net.xhchis.entity.home.CancelOrderEntity;
import com.taldario.net.xhchis.entity.home.DataEntity;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.DoctorListEntity;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.entity.home.GetHisstatEntity;
import com.taldario.net.xhchis.entity.home.HealthTeamEntity;
import com.taldario.net.xhchis.entity.home.IdcardBean;
import com.taldario.net.xhchis.entity.home.ImageLinkurlBean;
import com.taldario.net.xhchis.entity.home.MessageDetailsBean;
import com.taldario.net.xhchis.entity.home.MessageEntity;
import com.taldario.net.xhchis.entity.home.MySeeDoctorEntity;
import com.taldario.net.xhchis.entity.home.PhysicalExaminationEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderResultBean;
import com.taldario.net.xhchis.entity.home.PraiseEntity;
import com.taldario.net.xhchis.entity.home.PurchasePaymentEntity;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.entity.home.RecommendedDoctorEntity;
import com.taldario.net.xhchis.entity.home.RotationEntity;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;
import com.taldario.net.xhchis.entity.home.SendPaymentBean;
import com.taldario.net.xhchis.entity.home.SetMealEntity;
import com.taldario.net.xhchis.entity.home.XZMealEntity;
import com.taldario.net.xhchis.net.callback.ICallback;

import java.util.Map;

/**
 * 首页相关请求
 */
public class HomePageManager extends BaseRequestManager {

    /***检查版本*/
    public static void getCheckVersionData(Map<String, String> jsonParams, ICallback<AppVersionEntity> iCallback) {
        // Version check by GET on the shared endpoint; the reply is parsed as AppVersionEntity.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**获取首页滚动图*/
    public static void GetScrollRequest(Map<String, String> jsonParams, ICallback<RotationEntity> iCallback){
        // Same request shape as GetImageLinkurlRequest and GetInfoRequest. Only the entity type
        // differs.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**
     * Same shape as the scroll-image call, but the reply is parsed as ImageLinkurlBean.
     */
    public static void GetImageLinkurlRequest(Map<String, String> jsonParams, ICallback<ImageLinkurlBean> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**获取首页科普信息*/
    public static void GetInfoRequest(Map<String, String> jsonParams, ICallback<RotationEntity> iCallback){
        // Shares RotationEntity with GetScrollRequest, so both replies are read through the same
        // structure.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**点赞*/
    public static void GetPraiseRequest(Map<String, String> jsonParams, ICallback<PraiseEntity> iCallback){
        // The like action is sent as GET, not POST, with the whole parameter map.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**科室*/
    public static void GetDeparmentsRequest(Map<String, String> jsonParams, ICallback<DepartmentEntity> iCallback){
        // Department list by GET on the shared endpoint; GetDepartListRequest below fetches
        // DepartmentEntity too, but by POST to its own URL.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**专家医生*/
    public static void GetDoctorListRequest(Map<String, String> jsonParams, ICallback<DoctorListEntity> iCallback){
        // GetDataRequest further down uses the same verb, endpoint and reply type as this call.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**医生详情*/
    public static void GetDoctorprofileRequest(Map<String, String> jsonParams, ICallback<DoctorprofileEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**检验套餐列表*/
    public static void GetPhysicalExaminationRequest(Map<String, String> jsonParams, ICallback<PhysicalExaminationEntity> iCallback){
        // Package list parsed as PhysicalExaminationEntity; the package detail and
        // restricted-package calls below follow the same GET pattern.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**检验套餐详情查询*/
    public static void GetSetMealRequest(Map<String, String> jsonParams, ICallback<SetMealEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**限制套餐*/
    public static void GetXZMealRequest(Map<String, String> jsonParams, ICallback<XZMealEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**预约门诊科室*/
    public static void GetDepartmentListRequest(Map<String, String> jsonParams, ICallback<SortModel> iCallback){
        // This and the next call query the same hard-coded endpoint by GET, so moving that server
        // means editing all three literals together.
        getJson("https://his.example:7060/chis/rcall.jsp", jsonParams, iCallback);
    }
    /**门诊预约查询*/
    public static void GetAppointmentListRequest(Map<String, String> jsonParams, ICallback<SchedulingDateEntity> iCallback){
        getJson("https://his.example:7060/chis/rcall.jsp", jsonParams, iCallback);
    }
    /**门诊预约预约*/
    public static void AppointmentRequest(Map<String, String> jsonParams, ICallback<BaseBodyNotDataBean> iCallback){
        // Booking goes to that same endpoint by POST, and the reply is parsed as a body without a
        // data object.
        postJson("https://his.example:7060/chis/rcall.jsp", jsonParams, iCallback);
    }
    /**服务协议*/
    public static void SaveLoginRequest(Map<String, String> jsonParams, ICallback<BaseBodyNotDataBean> iCallback){
        // Posts, rather than gets, to the shared endpoint, and the reply is read as a body without
        // a data object.
        postJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**首页分类科室*/
    public static void GetDepartListRequest(Map<String, String> jsonParams, ICallback<DepartmentEntity> iCallback){
        // From here on, the POST calls each target a dedicated Urls constant instead of the shared
        // endpoint.
        postJson(Urls.DEAPRTMENT_LIST, jsonParams, iCallback);
    }
    /***搜索我看过的*/
    public static void GetSeeDoctorListRequest(Map<String, String> jsonParams, ICallback<MySeeDoctorEntity> iCallback){
        postJson(Urls.SEARCH_LIST, jsonParams, iCallback);
    }
    /***团队*/
    public static void GetHealthTeamListRequest(Map<String, String> jsonParams, ICallback<HealthTeamEntity> iCallback){
        postJson(Urls.DOCTOR_TEAM_LIST, jsonParams, iCallback);
    }

    /***护士团队*/
    public static void GetNurseListRequest(Map<String, String> jsonParams, ICallback<HealthTeamEntity> iCallback){
        // The nurse list reply is parsed into HealthTeamEntity, the same type as the doctor team
        // list above.
        postJson(Urls.Nurse_LIST, jsonParams, iCallback);
    }

    /**** 消息通知未读*/
    public static void GetUnreadNumRequest(Map<String, String> jsonParams, ICallback<BaseBodyBean> iCallback){
        // The unread count and the device-token upload below both parse their replies into
        // BaseBodyBean.
        postJson(Urls.UNREAD_MESSAGE, jsonParams, iCallback);
    }

    /**** 获取消息*/
    public static void GetMessageListRequest(Map<String, String> jsonParams, ICallback<MessageEntity> iCallback){
        postJson(Urls.MESSAGE_LIST, jsonParams, iCallback);
    }

    /**** 消息详情*/
    public static void GetMessageDetailsRequest(Map<String, String> jsonParams, ICallback<MessageDetailsBean> iCallback){
        postJson(Urls.MESSAGE_DETAILS, jsonParams, iCallback);
    }

    /***存储友盟推送的deviceToken标识*/
    public static void GetuploadDeviceIdRequest(Map<String, String> jsonParams, ICallback<BaseBodyBean> iCallback){
        postJson(Urls.UMENG_PUSH_DEVICE, jsonParams, iCallback);
    }

    /**查询还有多少号源*/
    public static void GetReservationRequest(Map<String, String> jsonParams, ICallback<DataEntity> iCallback){
        // Back to GET on the shared endpoint for the remaining-slot, team, order and cancellation
        // queries.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**专家团队*/
    public static void GetDataRequest(Map<String, String> jsonParams, ICallback<DoctorListEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**预约下单*/
    public static void GetPlaceOrderRequest(Map<String, String> jsonParams, ICallback<PlaceOrderResultBean> iCallback){
        // This call and the next differ only in reply type: PlaceOrderResultBean here,
        // PlaceOrderEntity in the next.
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**预约下单*/
    public static void GetPlaceOrderEntityRequest(Map<String, String> jsonParams, ICallback<PlaceOrderEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**取消订单*/
    public static void GetCancelOrderEntityRequest(Map<String, String> jsonParams, ICallback<CancelOrderEntity> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    /**首页推荐医生*/
    public static void GetSelectdocidRequest(Map<String, String> jsonParams, ICallback<RecommendedDoctorEntity> iCallback){
        postJson(Urls.SELECTDOCID, jsonParams, iCallback);
    }
    /**购药记录*/
    public static void PurchasedRecordRequest(Map<String, String> jsonParams, ICallback<PurchasedRecordEntity> iCallback){
        postJson(Urls.PURCHASEDRECORD, jsonParams, iCallback);
    }
    /**
     * Posts to Urls.CH_BLGUID and parses the reply as SendPaymentBean.
     */
    public static void SendPaymentRequest(Map<String, String> jsonParams, ICallback<SendPaymentBean> iCallback){
        postJson(Urls.CH_BLGUID, jsonParams, iCallback);
    }
    /**购药费用支付*/
    public static void PurchasePaymentRequest(Map<String, String> jsonParams, ICallback<PurchasePaymentEntity> iCallback){
        postJson(Urls.CH_YPNO , jsonParams, iCallback);
    }
    /**缴费记录查询*/
    public static void GetHisStatrequest(Map<String, String> jsonParams, ICallback<GetHisstatEntity> iCallback){
        // The payment-record query is posted to its own endpoint and parsed as GetHisstatEntity.
        postJson(Urls.CH_GETHISSTAT , jsonParams, iCallback);
    }
    /**身份证解析*/
    public static void Idcardrequest(Map<String, String> jsonParams, ICallback<IdcardBean> iCallback){
        // ID-card parsing is posted to its own endpoint, and the reply is parsed as IdcardBean.
        postJson(Urls.CH_IDCARD , jsonParams, iCallback);
    }
}
