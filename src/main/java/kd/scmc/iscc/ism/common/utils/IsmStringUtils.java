/*
 * Concatenates a base string with any number of values, treating a blank base string as empty.
 */
package kd.scmc.iscc.ism.common.utils;

import kd.bos.dataentity.utils.StringUtils;

/**
 * @Description 字符串辅助工具
 */
public class IsmStringUtils {

    /**
     * A null varargs array appends nothing, but a null element is appended by StringBuilder as the
     * text "null".
     */
    public static String append(String str,Object... strArgs) {
        if(StringUtils.isBlank(str)){
            str="";
        }
        StringBuilder sb=new StringBuilder(str);
        if(strArgs!=null){
            for(Object arg:strArgs){
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
