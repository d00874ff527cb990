package kd.scmc.iscc.ism.business.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 用于构建返回结果的帮助类。
 * 	1. 主要包括：isSuccess(是否成功)和info(信息)；
 * </pre>
 */
public class ResultInfoHelper {
	
	/***
	 * 是否成功
	 */
	public static final String IS_SUCCESS = "isSuccess";
	
	/***
	 * 信息
	 */
	public static final String INFO = "info";
	
	/***
	 * 构造一个“成功”的结果信息
	 */
	public static Map<String, Object> buildSuccessResult(){
		// A success result carries an empty info string.
		return buildResult(Boolean.TRUE, "");
	}
	
	/***
	 * 构造一个“失败”的结果信息
	 * @param failReason
	 * @return
	 */
	public static Map<String, Object> buildFailResult(String failReason){
		return buildResult(Boolean.FALSE, failReason);
	}
	
	/***
	 * 该结果是否为成功
	 * @return 是否成功
	 */
	public static boolean isSuccess(Map<String, Object> result){
		// Counts as success only for Boolean true or the exact string "true". A missing key, or
		// any other value, means failure.
		Object isSuccess = result.get(IS_SUCCESS);
		if(isSuccess instanceof Boolean) {
			return ((Boolean) isSuccess).booleanValue();
		}else if(isSuccess != null && Boolean.TRUE.toString().equals(isSuccess)){
			return true;
		}
		return false;
	}
	
	/***
	 * 获取返回信息
	 * @param result
	 * @return 结果信息
	 */
	public static Object getInfo(Map<String, Object> result) {
		// Returns null when no info was stored.
		return result.get(INFO);
	}
	
	/***
	 * 构建返回结果对象
	 * @param isSuccess 是否成功
	 * @param info 提示信息
	 * @return 返回封装
	 */
	private static Map<String, Object> buildResult(Boolean isSuccess, String info){
		Map<String, Object> result = new HashMap<>(2);
		result.put(IS_SUCCESS, isSuccess);
		result.put(INFO, info);
		return result;
	}
	
}
