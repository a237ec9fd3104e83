/*
 * Turns response strings into CommonResult envelopes with Gson, with Body.Data typed as one object
 * or a list of a given class. parser chooses the path: without a data class it fills a raw
 * CommonResult, so Data keeps Gson's untyped form; otherwise it passes the text to fromJsonObject
 * or fromJsonArray, which give Gson a parameterized type built with ParameterizedTypeImpl.
 * isCodeOne then reads Body.code to decide success.
 */
package com.taldario.net.xhchis.net.parser;

import com.google.gson.Gson;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {


	public enum DataType {
		tType_List, tType_Object;
	}

	/**
	 * @param o
	 *            数据源
	 * @param dataClass
	 *            解析数据格式，如果不想传类型，这里传空
	 * @param tType
	 *            Data 为列表或对象
	 * @return
	 */
	public static CommonResult parser(
			String o, Class<?> dataClass, DataType tType) {

		// A failing typed parse returns an empty CommonResult from the helper, while a failure on
		// the raw path leaves null here.
		CommonResult result = null;
		try {
			if (dataClass != null) {
				if (tType == DataType.tType_List) {
					result = fromJsonArray(
							new StringReader(o), dataClass);
				} else {
					result = fromJsonObject(
							new StringReader(o), dataClass);
				}
			} else {
				Gson gson = new Gson();
				result = gson.fromJson(o, CommonResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * CommonResult<Boolean> fromJsonObject = fromJsonObject
	 * (response,Boolean.class);
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> CommonResult<T> fromJsonObject(Reader in, Class<?> classOfT) {
		CommonResult<T> fromJsonObject = null;
		try {
			// Gives Gson CommonResult as the raw class and classOfT as its argument, so Data is
			// filled as that class, e.g. Boolean.class for a "Data":true body.
			Type resultType = new ParameterizedTypeImpl(CommonResult.class,
                    new Class[]{classOfT});
			fromJsonObject = new Gson().fromJson(in, resultType);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure callers get an empty envelope with Body null, and isCodeOne then returns
			// false.
			fromJsonObject = new CommonResult<T>();
		}
		return fromJsonObject;

	}

	/**
	 * <CommonResult<List<Boolean>> > fromJsonArray = fromJsonArray
	 * (response,Boolean.class);
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> CommonResult<List<T>> fromJsonArray(Reader in, Class<?> classOfT) {
		CommonResult<List<T>> fromJsonArray = null;
		try {
			Class cs = CommonResult.class;
			Type listType = new ParameterizedTypeImpl(List.class,
                    new Class[]{classOfT});

			// Nests the list type as the argument of CommonResult, so Boolean.class yields Data
			// parsed as a List of Boolean.
			Type resultType = new ParameterizedTypeImpl(cs, new Type[]{listType});

			fromJsonArray = new Gson().fromJson(in, resultType);
		} catch (Exception e) {
			e.printStackTrace();
			fromJsonArray = new CommonResult<List<T>>();
		}
		return fromJsonArray;

	}

	/**
	 * 請求是否成功
	 * 通過  Body.code = "1" ; 成功
	 * @param result
	 * @return
	 */
	public static boolean isCodeOne(CommonResult result) {

		boolean isOne = false;
		try {
			// A null result, Body or code throws here and is caught, so each of those cases counts
			// as not successful.
			isOne = result.Body.code.equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOne;
	}

	/**
	 * 獲取提示信息，目前總是返回空串
	 * @param result
	 * @return
	 */
	public static String getMessage(CommonResult result) {
		return "";
	}
}
