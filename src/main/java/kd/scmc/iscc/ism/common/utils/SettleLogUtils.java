/*
 * Converts bill status codes to log status codes and back, and truncates error messages to a
 * header limit or an entry limit.
 */
package kd.scmc.iscc.ism.common.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 日志相关工具类
 */
public class SettleLogUtils {

    /**
     * Maps A to 2, B to 3, C to 4, NOSAVE to 1 and DELETE to 5. Empty input gives 0, and any other
     * value is returned unchanged.
     */
    public static String transferToLogStatus(String executeStatus){
        if(StringUtils.isEmpty(executeStatus)){
            return "0";
        }
        switch (executeStatus){
            case "A": return "2";
            case "B": return "3";
            case "C": return "4";
            case "NOSAVE": return "1";
            case "DELETE": return "5";
            default: return executeStatus;
        }
    }

    /**
     * This is the reverse mapping, except that 0 and 1 both become NOSAVE. An empty status
     * therefore converts to 0 and back to NOSAVE.
     */
    public static String transferToBillStatus(String logBillStatus){
        if(StringUtils.isEmpty(logBillStatus)){
            return "NOSAVE";
        }
        switch (logBillStatus){
            case "2": return "A" ;
            case "3": return "B" ;
            case "4": return "C" ;
            case "0":
            case "1": return "NOSAVE" ;
            case "5": return "DELETE" ;
            default: return logBillStatus;
        }
    }

    /**
     * 头错误信息截断至200
     * @param message
     * @return
     */
    public static String headErroMsgCutDown(String message){
        return cutStr(message, 200);
    }

    /**
     * 分录错误信息截断至1000
     * @param message
     * @return
     */
    public static String entryErroMsgCutDown(String message){
        return cutStr(message, 1000);
    }

    private static String cutStr(String message, int size){
        // A message of exactly size characters is also cut. For size 200, a 200-character message
        // becomes its first 196 characters plus "...", 199 in total. Null passes through.
        if(message != null && message.length() >= size){
            message = message.substring(0, size - 4).concat("...");
        }
        return message;
    }

}
