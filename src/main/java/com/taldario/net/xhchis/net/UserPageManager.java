/*
 * Maps each account-related operation to one endpoint from Urls, one HTTP style and one response
 * type. Each method is a static one-line pass-through to the inherited postJson, getJson or
 * postUpload helper. The ICallback's type parameter fixes what type the response is handed back
 * as. No state is kept between calls, so the methods have no required order.
 */
package com.taldario.net.xhchis.net;

import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.MyAddressEntity;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.entity.account.NewCrownBean;
import com.taldario.net.xhchis.entity.account.OfflineEntity;
import com.taldario.net.xhchis.entity.account.OrderEntity;
import com.taldario.net.xhchis.entity.account.PersonInfoEntity;
import com.taldario.net.xhchis.entity.account.PhysicalOrderBean;
import com.taldario.net.xhchis.entity.home.ThirdBean;
import com.taldario.net.xhchis.net.callback.ICallback;

import java.util.List;
import java.util.Map;

/**
 * Description : BaseRequestManager类的子类
 */
public class UserPageManager extends BaseRequestManager {

    /**
     * Login goes to DM_LOGIN rather than DM_URL, with the callback typed to String.
     */
    public static void UserLoginRequest(Map<String, String> json, ICallback<String> callback) {
        postJson(Urls.DM_LOGIN, json, callback);
    }

    /**
     * Uses GET, unlike most requests to DM_URL; GetFontactsListRequest and DeleteContactsRequest
     * also use GET.
     */
    public static void UserRequest(Map<String, String> json, ICallback<BaseBodyNotDataBean> callback) {
        getJson(Urls.DM_URL, json, callback);
    }

    public static void GetUserInfoRequest(Map<String, String> json, ICallback<PersonInfoEntity> callback) {
        postJson(Urls.USER_INFO_URL, json, callback);
    }

    public static void SubmitInfoRequest(Map<String, String> json, ICallback<BaseBodyNotDataBean> callback) {
        postJson(Urls.DM_URL, json, callback);
    }

    /**
     * Sends the list of local file paths to XH_LOADUP as a multipart upload together with the map.
     */
    public static void LoadImgagequest(Map<String, String> json, List<String> fileList, ICallback<String> callback) {
        postUpload(Urls.XH_LOADUP, json, fileList, callback);
    }

    /**
     * The caller supplies the URL, and the body is a ready-made string rather than a map, so the
     * String overload of postJson is chosen; SetDefaultAddressListRequest works the same way.
     */
    public static void SaveAddressRequest(String url, String param, ICallback<MyAddressEntity> callback) {
        postJson(url, param, callback);
    }

    public static void GetDeleteRequest(Map<String, String> json, ICallback<MyAddressEntity> callback) {
        postJson(Urls.DELETE_ADDRESS, json, callback);
    }

    public static void GetAddressListRequest(Map<String, String> json, ICallback<MyAddressEntity> callback) {
        postJson(Urls.ADDRESS_LIST, json, callback);
    }

    public static void SetDefaultAddressListRequest(String url, String param, ICallback<MyAddressEntity> callback) {
        postJson(url, param, callback);
    }

    public static void GetFontactsListRequest(Map<String, String> json, ICallback<MyAddressEntity> callback) {
        getJson(Urls.DM_URL, json, callback);
    }

    public static void DeleteContactsRequest(Map<String, String> json, ICallback<MyContactsEntity> callback) {
        getJson(Urls.DM_URL, json, callback);
    }

    public static void AddContactsRequest(Map<String, String> json, ICallback<MyContactsEntity> callback) {
        postJson(Urls.DM_URL, json, callback);
    }

    public static void GetPhysicalOrderRequest(Map<String, String> json, ICallback<PhysicalOrderBean> callback) {
        postJson(Urls.DM_URL, json, callback);
    }

    /**
     * Posts to OFFLINE, a different host from the DM_URL requests.
     */
    public static void GetOfflineListRequest(Map<String, String> json, ICallback<OfflineEntity> callback) {
        postJson(Urls.OFFLINE, json, callback);
    }

    public static void ResetPWSRequest(Map<String, String> json, ICallback<String> callback) {
        postJson(Urls.DM_URL, json, callback);
    }

    public static void ThirdLoginCheckRequest(Map<String, String> json, ICallback<ThirdBean> callback) {
        postJson(Urls.DM_URL, json, callback);
    }

    /**
     * Generic in the response type, so the caller picks both the URL and the type it gets back.
     */
    public static <T> void SubmitUserInfoRequest(String url, Map<String, String> json, ICallback<T> callback) {
        postJson(url, json, callback);
    }

    public static void GetAliPayInfoRequest(String url, Map<String, String> json, ICallback<OrderEntity> callback) {
        postJson(url, json, callback);
    }

    /**
     * Another post to DM_URL; as with the others there, only the map contents set this request
     * apart.
     */
    public static void GetNewCrownBeanRequest(Map<String, String> json, ICallback<NewCrownBean> callback) {
        postJson(Urls.DM_URL, json, callback);
    }
}
