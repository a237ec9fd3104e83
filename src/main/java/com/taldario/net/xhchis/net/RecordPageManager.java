/*
 * Request helpers for visit records. The list is fetched by GET on the shared endpoint, and the
 * medical record by POST to its own URL; both replies are parsed as a body without a data object.
 */
package com.taldario.net.xhchis.net;

import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.callback.ICallback;

import java.util.Map;

/**
 * 就诊记录相关请求
 */
public class RecordPageManager extends BaseRequestManager {
    public static void GetRecordListRequest(Map<String, String> jsonParams, ICallback<BaseBodyNotDataBean> iCallback){
        getJson(Urls.DM_URL, jsonParams, iCallback);
    }
    public static void GetRecordMedcalRequest(Map<String, String> jsonParams, ICallback<BaseBodyNotDataBean> iCallback){
        postJson(Urls.MEDICAL_RECORD_URL, jsonParams, iCallback);
    }
}
