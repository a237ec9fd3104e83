/*
 * Static helpers that read success flags and message, data or permit strings out of JSON response
 * text with org.json. Two layouts are handled: an envelope with IsError, ErrorMsg, ErrorCode and a
 * Body holding Code, Data and Message, and a flat object with Code, Data and Message at the top
 * level. Where Code is compared, success means its string form equals "1". Nearly every helper
 * catches all exceptions, so malformed JSON or a missing key gives a default such as false, null,
 * "0" or "". One shared Gson, created lazily through a holder class, backs the list parser.
 */
package com.taldario.net.xhchis.net.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析请求数据基本包。 该类说明在 对方 response 中{ IsError:"", ErrorMsg:"",
 * Body:"", ErrorCode:"", }
 * 
 * 最全的解析请求包解析 getBasicResult
 */
public class BasePackageParser {

	/**
	 * Holder class whose static field is created when the class is first loaded, normally on the
	 * first getGson call; the JVM's class initialization makes that creation happen once.
	 */
	public static final class GsonHolder {
		private static final Gson mGson = new Gson();
	}

	/**
	 * 解析现有的包格式：IsError 为 false 且 Body.Code 为 1（或没有 Body / Code）时返回 true
	 */
	public static boolean getBasicResult(Context context, String str) {
		// result is never reassigned, so every path that does not return true early ends with
		// false, including a non-"1" Code, IsError true and any exception.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (!jsonobj.getBoolean("IsError")) {

				// isNull is true for a missing key as well as a JSON null, so {"IsError":false} or
				// a Body without Code is treated as success by the else branch below.
				if (!jsonobj.isNull("Body")
						&& !jsonobj.getJSONObject("Body").isNull("Code")) {
					String code = jsonobj.getJSONObject("Body").getString(
							"Code");
					// On Android, getString turns a numeric Code into text, so both "Code":"1" and
					// "Code":1 pass; "Code":0 goes on to the error logging.
					if ("1".equals(code))
						return true;

					// A missing ErrorMsg or ErrorCode throws into the outer catch; the returned
					// value is false either way.
					String msg = jsonobj.getString("ErrorMsg").trim();
					String ErrorCode = jsonobj.getString("ErrorCode");
					LogUtils.e("BasePackageParser", "ERROR CODE:" + ErrorCode
							+ "  ERROR MSG:" + msg);

					// Fallback order for an empty ErrorMsg: Body.Data.Message first, then
					// Body.Message if that lookup throws; a missing Body.Message throws again into
					// the outer catch.
					if (TextUtils.isEmpty(msg)) {
						try {
							msg = jsonobj.getJSONObject("Body")
									.getJSONObject("Data")
									.getString("Message").trim();

							if (!TextUtils.isEmpty(msg)) {

								if (msg != null && !msg.trim().equals("")) {

								}
							}

						} catch (Exception e1) {
							msg = jsonobj.getJSONObject("Body").getString(
									"Message");
							if (msg != null && !msg.trim().equals("")) {

							}
						}
					}
				} else {
					return true;
				}

			} else {
				// IsError is true: the error fields are only logged, and the method returns false.
				String msg = jsonobj.getString("ErrorMsg");
				String code = jsonobj.getString("ErrorCode");
				LogUtils.e("BasePackageParser", "ERROR CODE:" + code
						+ "  ERROR MSG:" + msg);

				if (null != msg && !msg.equals("")) {

				}
			}
		} catch (Exception e) {
			// Reached for unparsable text, a missing IsError or any missing key read above.
			LogUtils.e("Exception", "Exception");

		}
		return result;
	}

	/**
	 * Returns Body.Message, or null when the text does not parse or Body or Message is missing.
	 */
	public static String getBasciMessage(String str) {
		String msg = null;
		try {
			JSONObject jsonobj = new JSONObject(str);
			msg = jsonobj.getJSONObject("Body").getString("Message");
		} catch (Exception e) {
		}

		return msg;
	}

	/**
	 * Same true/false decisions as getBasicResult; it differs only in logging the untrimmed
	 * ErrorMsg and, for the message fallback, trying Body.Data.Message alone and printing its
	 * exception.
	 */
	public static boolean getBasicResultWithoutToast(Context context, String str) {
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (!jsonobj.getBoolean("IsError")) {

				if (!jsonobj.isNull("Body") && !jsonobj.getJSONObject("Body").isNull("Code")) {
					String code = jsonobj.getJSONObject("Body").getString("Code");
					if ("1".equals(code)) {
						return true;
					}
					String msg = jsonobj.getString("ErrorMsg");
					String ErrorCode = jsonobj.getString("ErrorCode");
					LogUtils.e("BasePackageParser", "ERROR CODE:" + ErrorCode + "  ERROR MSG:" + msg);
					if (msg == null || msg.trim().equals("")) {
						try {
							msg = jsonobj.getJSONObject("Body").getJSONObject("Data").getString("Message");
							if (msg != null && !msg.trim().equals("")) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					return true;
				}
			} else {
				String msg = jsonobj.getString("ErrorMsg");
				String code = jsonobj.getString("ErrorCode");
				LogUtils.e("BasePackageParser", "ERROR CODE:" + code + "  ERROR MSG:" + msg);

				if (null != msg && !msg.equals("")) {
				}
			}
		} catch (Exception e) {
			LogUtils.e("Exception", "Exception");
		}
		return result;
	}

	/**
	 * 获取 Body 中的 Data 字符串（发布时间），解析失败返回 null
	 */
	public static String parseStrPublishTimeData(String string) {
		// getString also returns a non-string Data as text, so a numeric or object Data comes back
		// in string form instead of failing.
		String PublishTime = null;
		try {
			JSONObject newsdetail;
			JSONObject json = new JSONObject(string);
			newsdetail = json.getJSONObject("Body");
			PublishTime = newsdetail.getString("Data");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PublishTime;
	}

	/**
	 * 获取 Body.Data 中的 Url 与 RelatedCode
	 * 
	 * For example : result[0] --Url result[1] --RelatedCode
	 ***/
	public static String[] getNewGiftData(String str) {
		// Both reads finish before the array is built, so callers get either both values or null,
		// never a partly filled array.
		String[] result = null;
		try {
			JSONObject json = new JSONObject(str);
			result = new String[] { json.getJSONObject("Body")
					.getJSONObject("Data").getString("Url"),
					json.getJSONObject("Body").getJSONObject("Data")
							.getString("RelatedCode") };

		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * 获取egg游戏是否 开关
	 * 
	 * @param str
	 *            数据源
	 * @return 1开0关
	 */
	public static String getEggGameSwitcherResult(String str) {
		// Scans AttachPermits for the first entry whose PermitKey is "GameMeetEgg" and returns its
		// PermitValue; e.g. [{"PermitKey":"A"},{"PermitKey":"GameMeetEgg","PermitValue":"1"}]
		// gives "1". An empty or missing array, no match, or an entry lacking PermitKey before the
		// match leaves "0".
		String result = "0";
		try {
			JSONArray jsonArr = new JSONObject(str).getJSONObject("Body")
					.getJSONObject("Data").getJSONArray("AttachPermits");

			if (null != jsonArr && 0 != jsonArr.length()) {
				int length = jsonArr.length();
				for (int i = 0; i < length; i++) {
					String PermitKey = jsonArr.getJSONObject(i).getString(
							"PermitKey");
					if (null != PermitKey && PermitKey.equals("GameMeetEgg")) {
						result = jsonArr.getJSONObject(i).getString(
								"PermitValue");
						break;
					} else {
						continue;
					}
				}
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * 解析不带包头的基础数据包，Code 为 1 时返回 true
	 */
	public static boolean getBasicResultNoError(Context context, String str) {
		// Flat layout without the IsError envelope: true only when the top-level Code reads as
		// "1"; a missing Code or bad text gives false.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				String code = jsonobj.getString("Code");
				if ("1".equals(code)) {
					return true;
				} else {
					String msg = jsonobj.getString("Message");
					if (null != msg && !msg.trim().equals("")
							&& !msg.equals("null")) {
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 *   不是 bean json示例数据
	 * //@formatter:off
			{
				"Data":true,"Code":1
			}
	 */
	public static boolean getBooleanResult(Context context, String str) {
		// With Code "1" the result is Data read as a boolean, so {"Data":true,"Code":1} gives
		// true; a missing or non-boolean Data throws and gives false.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				String code = jsonobj.getString("Code");
				if ("1".equals(code)) {
					Boolean data = jsonobj.getBoolean("Data");
					result = data;
				} else {
					String msg = jsonobj.getString("Message");
					if (null != msg && !msg.trim().equals("")) {
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 *   不是bean    ...... json示例数据
	 * //@formatter:off
			{
				"Data":true,"Code":1,"Message":""
			}
	 */
	public static String getMessage(String str) {
		// A JSON null Message is returned as the text "null", not as a Java null; a missing
		// Message or bad text gives null.
		String result = null;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				result = jsonobj.getString("Message");
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取data数据
	 */
	public static String getData(String str) {
		// Top-level Data as text, or null when it is missing or the text does not parse.
		String result = null;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				result = jsonobj.getString("Data");
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 判断 Code 是否为 1
	 */
	public static boolean getCodeIsOne(String str) {
		// Unlike the envelope parsers, this reads Code at the top level; a missing Code throws and
		// gives false.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				result = jsonobj.getString("Code").equals("1");
			}
		} catch (Exception e) {
		}
		return result;
	}

	// ---------------------------------- Json Parser Start
	// ---------------------------------

	/**
	 * 返回的json 拆开
	 */
	public <T> List<T> parseString2List(String json, Class clazz) {
		// Instance method, unlike the other helpers; it has no catch, so a Gson parse failure
		// reaches the caller.
		List<T> list = null;
		Type type = new ParameterizedTypeImpl(clazz);
		list = getGson().fromJson(json, type);
		return list;
	}

	/**
	 * Gson instances can be shared across threads, so this single instance is reused rather than
	 * built per call.
	 */
	public static Gson getGson() {
		return GsonHolder.mGson;
	}

	// ---------------------------------- Json Parser End ---------------------------------

	/**
	 * 
	 * @param context
	 * @param str
	 * @param successTip
	 * @param errorTip
	 * @return
	 * 
	 *  Body:{
	 *          message:""
	 *          code:"1/0"
 	 *       }
	 */
	public static boolean getBooleanResultOld(Context context, String str,
			String successTip, String errorTip) {
		// Reads the Body layout: Code "1" returns Body.Data as a boolean, any other Code returns
		// false; a missing Body, Code or Data is logged and gives false.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				JSONObject bodyJson = jsonobj.getJSONObject("Body");
				if (null != bodyJson) {
					String code = bodyJson.getString("Code");
					if ("1".equals(code)) {
						boolean data = bodyJson.getBoolean("Data");
						if (data) {
						}else{
							
							// When Data is false, Body.Message is read; if it is missing, the
							// exception still ends in false, the same value Data would have given.
							String message = bodyJson.getString("Message");
							if(!TextUtils.isEmpty(message)&&"null".equals(message)) {
							}
						}
						result = data;
					} else {
						String message = bodyJson.getString("Message");
						if(!TextUtils.isEmpty(message)&&"null".equals(message)) {
						}
						result = false;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("BasePackageParser",
					"getBooleanResultOld: " + e.getMessage());
		}
		return result;
	}

	
	/**
	 * 
	 * @param context
	 * @param str
	 * @return
	 * 
	 *  Body:{
	 *          message:""
	 *          code:"1/0"
 	 *       }
	 */
	public static boolean getBasicResultOld(Context context, String str) {
		// True only when Body.Code reads as "1"; a missing Body or Code is logged and returns
		// false.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				JSONObject bodyJson = jsonobj.getJSONObject("Body");
				if (null != bodyJson) {
					String code = bodyJson.getString("Code");
					if ("1".equals(code)) {
						result = true;
					} else {
						result = false;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("BasePackageParser",
					"getBasicResultOld: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 
	 * @param context
	 * @param str
	 * @param successTip
	 * @param errorTip
	 * @return
	 * 
	 *  Body:{
	 *          message:""
	 *          code:"1/0"
 	 *       }
	 */
	public static boolean getStringResultOld(Context context, String str,
			String successTip, String errorTip) {
		// Each path hands one text to ToastUtil.showToastShort: Data if usable, else Message, else
		// the tip passed in; exceptions use errorTip.
		boolean result = false;
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				JSONObject bodyJson = jsonobj.getJSONObject("Body");
				if (null != bodyJson) {
					String code = bodyJson.getString("Code");
					// Data is read before Code is checked, so a Body without Data throws into the
					// catch even when Code is "1", returning false with errorTip.
					String data = bodyJson.getString("Data");
					if ("1".equals(code)) {
						// A JSON null becomes the text "null", so it is rejected here as well as
						// the empty string; e.g. Code "1" with Data null shows successTip.
						if(!TextUtils.isEmpty(data)&&!"null".equals(data))
							ToastUtil.showToastShort(context, data);
						else
							ToastUtil.showToastShort(context, successTip);
						result = true;
					} else if(!TextUtils.isEmpty(data)&&!"null".equals(data)) {
						ToastUtil.showToastShort(context, data);
					} else {
						// Example: {"Body":{"Code":"0","Data":"","Message":"null"}} skips both
						// Data and Message and shows errorTip.
						String message = bodyJson.getString("Message");
						if(!TextUtils.isEmpty(message)&&!"null".equals(message))
							ToastUtil.showToastShort(context, message);
						else
							ToastUtil.showToastShort(context, errorTip);
						result = false;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("BasePackageParser",
					"getStringResultOld: " + e.getMessage());
			ToastUtil.showToastShort(context, errorTip);
		}
		return result;
	}
	
	/**
	 * @param context
	 * @param str
	 * @return Code 不为 1 时返回 Body.Message，否则返回空串
	 * 
	 *  Body:{
	 *          message:""
	 *          code:"1/0"
 	 *       }
	 */
	public static String getMessageResultOld(Context context, String str) {
		// Returns "" on success and when parsing or a key lookup fails; only a readable non-"1"
		// Code returns Body.Message.
		String result = "";
		try {
			JSONObject jsonobj = new JSONObject(str);
			if (null != jsonobj) {
				JSONObject bodyJson = jsonobj.getJSONObject("Body");
				if (null != bodyJson) {
					String code = bodyJson.getString("Code");
					if (!"1".equals(code)) {
						result = bodyJson.getString("Message");
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("BasePackageParser",
					"getBasicResultOld: " + e.getMessage());
		}
		return result;
	}
	
	
}
