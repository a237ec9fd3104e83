/*
 * Holds the endpoint addresses that the network layer calls, as static strings built when the
 * class loads. Base hosts (HOST, HOST1, HOST2, HOST3, CH_HOST, CH_HOST2) are joined with paths to
 * form full endpoints, and a few pages point into the app's bundled asset folder instead of a
 * server. Static initializers run in textual order, so every derived field must stay below the
 * base it reads. The derived fields are computed once, so reassigning a non-final base at runtime
 * does not change them.
 */
package com.taldario.net.xhchis.net;

/**
 * 所有API访问地址写在这里
 */

public class Urls {
    public static final String HOSPITAL_CALL = "4001234567";
    private static final String LOCAL_COMMONURL = "file:///android_asset/www/";
    public static final String OFFLINE = "https://service-b.example:7060/chis/rcall.jsp";
    public static final String PHYSICAL = "http://service-c.example:8001/chis/rcall.jsp";
    /**
     * Nothing here assigns these, so they start as 0 and null until other code sets them.
     */
    public static int VERSIONCODE;
    public static String VERSIONPUBLIC;
    /**
     * This field is non-final and can be reassigned anywhere, but only reads made after the change
     * see it. IMG_URL2, DM_LOGIN, DM_URL and the other fields built from it keep the value they
     * had at class load.
     */
    public static String HOST = "https://service-a.example/chis/";
    public static String HOST1 = "https://service-a.example:1449/GZ/";

    public static String HOST2 = "https://service-a.example";
    public static String HOST3 = "https://service-a.example:1449/GZ/";
    public static String CH_HOST = "https://service-b.example:7060/chis/";
    public static String CH_HOST2 = "http://service-c.example:1447/XHTS/";
    public static String CH_HOST3 = "service-d.example:45503/GZ/";
    /**
     * The port and path are appended to HOST2, which carries no port of its own. The trailing
     * guid= leaves the image id to be appended.
     */
    public static final String IMG_URL = HOST2 + ":1449/GZ/fileupftp/geticons?guid=";


    public static final String IMG_URL2 = HOST + "EAFormBlob.sp?guid=";
    /**
     * Points at an HTML page inside the bundled assets rather than on a server; SICKROOM_PATCHATWE
     * below does the same.
     */
    public static String CHIS_PATCHATWE = LOCAL_COMMONURL + "CHIS_PATCHATWE.html";
    public static String SICKROOM_PATCHATWE = LOCAL_COMMONURL + "SickRoom.html";
    /**
     * Base for the portal pages below: HOSPICAL_URL, MENZHEN_URL, DEPARMENT_URL and DIAOCHAO_URL
     * each append a page path to it.
     */
    public static final String WEB_URL = HOST2 + ":450/sickSource/ios/";
    //人脸识别  TencentApi
    public static final String FACE_URL = HOST1 + "VersiontwotencentApi/fileteupload";
    public static final String FACE_DISTINGUISH = HOST1 + "VersiontwotencentApi/CompareFace";


    /**
     * Ends in guid=, so the id is appended to complete the address.
     */
    public static final String PERSON_INFO = HOST + "L.sp?id=CHIS_INFODWT&guid=";
    public static String SEND_COMMENT = "https://www.service-e.example:1443/app/L.sp";
    public static String USER_INFO_URL = "https://service-a.example:1449/GZ/gzuser/usrinformationbyguid";
    public static String SUBMIT_INFO_URL = "https://service-a.example:1449/GZ/gzuser/upusrinformationbyguid";
    public static String ABOUT_HOSPITAL = "https://service-a.example/chis/L.sp?id=aboutHospital";

    public static final String DM_LOGIN = HOST + "rlogin.jsp";

    /**
     * Many UserPageManager requests share this single address, so they differ only in the
     * parameters sent with it.
     */
    public static final String DM_URL = HOST + "rcall.jsp";
    public static final String XH_LOADUP = HOST2 + ":1449/GZ/fileupftp/fileteupload/";//上传接口
    public static final String MEDICAL_RECORD_URL = HOST + "medicalRecord/blRecord.html?caseGuid=";
    public static final String HOSPICAL_URL = WEB_URL + "xhPortal/hospitalMsg.html";
    public static final String MENZHEN_URL = WEB_URL + "hPortal/OutpatientList.html";
    public static final String DEPARMENT_URL = WEB_URL + "xhPortal/division.html";
    public static final String DIAOCHAO_URL = WEB_URL + "xhPortal/questionnaire.html";
    //H5 URL
    public static final String MYEXAMINATION = HOST2 + ":450/sickSource/android/V1/CHIS_MyPhysicals.html?t="; //我的体检
    public static final String MYBUYMEICAL = HOST2 + ":450/sickSource/android/V1/CHIS_Prescriptions.html?t="; //我买的药
    public static final String MYWANTSEEDOCTOR = HOST2 + ":450/sickSource/android/V1/CHIS_CONSULTATION.html"; //我要看医生
    public static final String MYWANTINFO = HOST2 + ":450/sickSource/android/V1/CHIS_MyAdvice.html";
    public static final String RECORDDOCTOR = HOST2 + ":450/sickSource/android/V1/consultingRecord.html"; //会诊记录
    public static final String ONLIE_RESERVATION = HOST2 + ":450/sickSource/android/V1/CHIS_MYORDERONE.html";
    public static final String SAVA_ADDRESS = HOST1 + "address/insert";
    public static final String DELETE_ADDRESS = HOST1 + "address/delete";
    public static final String ADDRESS_LIST = HOST1 + "address/select";
    public static final String DEFAULT_ADDRESS = HOST1 + "address/update";
    public static final String ALIPAY_ORDER = HOST1 + "exapay/orderpay";

    public static final String DEAPRTMENT_LIST = HOST3 + "searchcontroller/selectdecDept";
    public static final String SEARCH_LIST = HOST3 + "searchcontroller/selectdocbymedcrdid";
    public static final String DOCTOR_TEAM_LIST = HOST3 + "searchcontroller/selectpartylist";
    public static final String Nurse_LIST = HOST3 + "searchcontroller/selectnurse";
    public static final String UNREAD_MESSAGE = HOST3 + "ChisappmsglodgController/countbyjsr";
    public static final String MESSAGE_LIST = HOST3 + "ChisappmsglodgController/messagedesctime";
    public static final String MESSAGE_DETAILS = HOST3 + "ChisappmsglodgController/messagedetail";

    public static final String UMENG_PUSH_DEVICE = HOST3 + "pushs/insertumeng"; //友盟设备信息

    public static final String SELECTDOCID = HOST1 + "yzdocidController/selectdocid";
    public static final String PURCHASEDRECORD = CH_HOST2 + "buymedicine/selectbyskguid";
    //腾讯IM
    public static final String TENCENTUSERSIG = HOST1;
    public static final String PUSHDOC = HOST1;
    public static final String MEDICALRECORDPC = HOST2 + "/medicalRecord/medicalRecordPc.html?";
    //==========================门诊挂号   获取挂号信息============================
    public static final String CH_IDCARD = CH_HOST + "rcall.jsp?";

    //==========================门诊缴费   下医嘱============================

    public static final String CH_YPNO = CH_HOST2 + "ybzf/FuGaoSavePrescription?";

    /**
     * Like CH_IDCARD, CH_YPNO and CH_GETHISSTAT, this ends in "?", so query parameters go directly
     * after it.
     */
    public static final String CH_BLGUID = CH_HOST2 + "ybzf/FuGaoGetRegister?";

    public static final String CH_GETHISSTAT = CH_HOST2 + "ybzf/getHIsSTAT?";


}
