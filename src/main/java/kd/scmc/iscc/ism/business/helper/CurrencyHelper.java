/*
 * Reads an organization's base currency and exchange-rate table from the accounting company of
 * that organization. It also converts amounts or prices by an exchange rate, rounding half-up to a
 * given scale. The string constants name currency and exchange-rate entities and their fields.
 */
package kd.scmc.iscc.ism.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.iscc.ism.common.consts.imconst.BigDecimalConstants;

/**
 * @Description 币别和组织的基础数据的操作类
 */
public class CurrencyHelper {
    private CurrencyHelper(){}
    private static final Log log = LogFactory.getLog(CurrencyHelper.class);
    /** 币别实体*/
    public static final String CURRENCY_DT = "bd_currency";

    /** 汇率表实体*/
    public static final String EXRATETABLE_DT = "bd_exratetable";

    /** 核算主体的本位币ID*/
    public static final String BASECURRRENCY = "baseCurrencyID";
    /** 核算主体的汇率表ID*/
    public static final String EXRATETABLE = "exchangeRateTableID";

    /** 汇率EntityKey*/
    public static final String EXRATE_DT = "bd_exrate_tree";
    /** 汇率-属组织*/
    public static final String EXRATE_ORGCUR = "orgcur";
    /** 汇率-币种*/
    public static final String EXRATE_CUR = "cur";
    /** 汇率-表*/
    public static final String EXRATE_EXCTABLE = "exctable";

    /** 汇率-比率*/
    public static final String EXRATE_EXCVAL = "excval";

    /**
     * 从核算主体获取：本位币ID、汇率表ID；返回map
     * @param orgId 组织ID
     * @return 本位币ID、汇率表ID
     */
    public static Map<String,Long> getCurrencyAndExRateTable(Long orgId){
        // A null or zero org, no company found for it, or empty accounting info each give null
        // instead of an empty map, so callers must check for null.
        if (orgId == null || orgId.equals(0L)){return null;}
        // 通过接口从结算组织对应的核算主体id信息
        Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
        if (mapOrg == null || mapOrg.get("id") == null){ return null;}
        log.info("通过接口获取需求组织的核算主体："+ mapOrg);
        // 通过基础数据接口获取核算主体的本位币和汇率表
        Map<String,Long> map =  BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
        if (map == null || map.isEmpty()){ return null;}
        log.info("通过接口获取核算主体的本位币和汇率表："+ map);
        return map;
    }

    public static BigDecimal exrateExchange(BigDecimal srcDecimal,String exchangeType,BigDecimal exChangeRate){

        // Uses BigDecimalConstants.PRECISION_DEFAUL_DB as the scale of the result.
        return exrateExchange(srcDecimal,exchangeType,exChangeRate,BigDecimalConstants.PRECISION_DEFAUL_DB);
    }
    /**
     * 金额根据汇率换算 含金额单价
     * @param srcDecimal 要换算的金额
     * @param exchangeType 当前币种到汇率表的方向 1：到本位币  直接除  2：反之 乘
     * @param exChangeRate 要换算的比率
     * @param precision 结果精度
     * @return 换算后的金额
     */
    public static BigDecimal exrateExchange(BigDecimal srcDecimal,String exchangeType
            ,BigDecimal exChangeRate  ,int precision){
        // Type "1" divides by the rate, and any other value, null included, multiplies. For
        // example, 100 with rate 7 at precision 2 gives 14.29 under "1" (100/7 = 14.2857…) and
        // 700.00 otherwise.
        if ("1".equals(exchangeType)) {//  除法
            // A null or zero rate on the division path returns zero instead of throwing
            // ArithmeticException. compareTo is used, so a rate of 0.00 also counts as zero.
            if (exChangeRate==null||BigDecimal.ZERO.compareTo(exChangeRate) == 0){
                return BigDecimal.ZERO;
            }
            return srcDecimal.divide(exChangeRate,precision, RoundingMode.HALF_UP);
        }
        return srcDecimal.multiply(exChangeRate).setScale(precision, RoundingMode.HALF_UP);
    }
}
