/*
 * Holds the key, field keys and status codes of the settle log entity iscc_ism_settlelog, plus two
 * helpers that build field paths. Create status uses letter codes. ALREADY_GENERATE_STATUS and
 * getNoSuccessStatus sort these codes into generated and not fully successful sets, and partial
 * success B falls in both sets. Entry fields sit under entryentity; the helpers turn bare names
 * into entryentity paths and aliased select lists. The bill status of each generated bill uses the
 * codes "0" to "5".
 */
package kd.scmc.iscc.ism.common.consts.config;

/**
 * <p>
 * <strong>日志相关常量定义</strong>
 * </p>
 **/
public class SettleLogConsts {

    /**
     * Same entity key as IsmSettlelog.P_name.
     */
    public static final String DT = "iscc_ism_settlelog";

    public static final String ID = "id";

    /**
     * The source bill id, number and type keys here match F_sourceid, F_sourcenum and F_sourcetype
     * in IsmSettlelog.
     */
    public static final String SOURCEBILL_ID = "sourceid";

    public static final String SOURCEBILL_NUM = "sourcenum";

    public static final String  SOURCEBILL_TYPE = "sourcetype";

    public static final String SHOULDCOUNT = "shouldcount";

    public static final String ACTUALCOUNT = "actualcount";

    public static final String CREATE_STATUS = "createstatus";

    public static final String CREATE_DATE = "createdate";

    /** 全部生成成功*/
    public static final String STATUS_ALL_SUCCESS = "A";

    /** 全部保存成功*/
    public static final String STATUS_ALL_SAVE_SUCCESS = "E";

    /** 部分生成成功*/
    public static final String STATUS_PART_SUCCESS = "B";

    /** 全部生成失败*/
    public static final String STATUS_ALL_FAIL = "C";

    /** 全部删除*/
    public static final String STATUS_ALL_DELETE = "D";

    /** 正在生成中 */
    public static final String STATUS_GENERATING = "W";

    /** 未命中关联关系 */
    public static final String STATUS_UNMATCH_RELATION = "U";

    /** 此交易行为无需下推 */
    public static final String STATUS_NONE_GENERATE_BILL = "N";

    /**
     * Statuses that count as having generated bills: all generated, all saved, and partly
     * generated.
     */
    public static final String[] ALREADY_GENERATE_STATUS = {STATUS_ALL_SUCCESS, STATUS_ALL_SAVE_SUCCESS,
            STATUS_PART_SUCCESS};

    /**
     * 未成功生成关联单据的状态
     */
    private static final String[] NO_SUCCESS_STATUS = {
            STATUS_PART_SUCCESS,
            STATUS_ALL_FAIL,
            STATUS_ALL_DELETE,
            STATUS_GENERATING,
            STATUS_UNMATCH_RELATION,
            STATUS_NONE_GENERATE_BILL
    };

    /**
     * Returns the six codes other than A and E.
     */
    public static String[] getNoSuccessStatus() {
        return NO_SUCCESS_STATUS;
    }

    public static final String TENANT_ID = "tenantid";

    public static final String ACCOUNT = "account";

    public static final String ENTRYE = "entryentity";

    /**
     * Prefixes a name with the entry key and a dot, so "settlebillno" becomes
     * "entryentity.settlebillno"; a null argument makes concat throw NullPointerException.
     */
    public static String getSettleLogInfo(String entry) {
        return ENTRYE.concat(".").concat(entry);
    }

    public static final String BIZ_TRACE_NO = "biztraceno";

    public static final String SUPSETTLE_ORG = "supsettleorg";

    public static final String OPPOSITE_ORG = "oppositeorg";

    public static final String SETTLEBILL_ID = "settlebillid";

    public static final String SETTLEBILL_NO = "settlebillno";

    public static final String SETTLEBILL_TYPE = "settlebilltype";

    public static final String SETTLEBILL_TYPE_NAME = "settlebilltypename";

    public static final String SETTLEBILL_DATA = "settlebilldata";

    public static final String  SETTLE_DATE = "settledate";

    public static final String ISCREAT = "iscreat";

    public static final String ISWRITE_OFF = "iswriteoff";

    public static final String BILLFAILCAUSE = "billfailcause";

    public static final String SETTLE_RELATION = "settlerelation";

    public static final String BOTP_ID = "botpid";

    public static final String TENANT_BOTP_ID = "tenantbotpid";

    public static final String SETTLE_PATH = "settlepath";

    public static final String SETTLE_PATH_TEXT = "settlepathtext";

    /**
     * Entry-level failure reason, a different key from the header's BILLFAILCAUSE, as in
     * IsmSettlelog.
     */
    public static final String FAIL_REASON = "failcause";

    public static final String BILL_STATUS = "billstatus";

    /** 供应商结算主体 */
    public static final String E_SUPSETTLE_ORG = "esupsettleorg";
    /** 收货方*/
    public static final String E_DEMAND_ORG = "edemandorg";


    /**
     * Joins entry fields into a select list, each one given as its entry path with an alias of the
     * bare name. For example, ("settlebillid", "iscreat") gives "entryentity.settlebillid as
     * settlebillid,entryentity.iscreat as iscreat". The length check puts a comma only between
     * fields, so calling it with no arguments returns an empty string.
     */
    public static final String buildEntryFields(String... entryFields) {

        StringBuilder entryFieldStr = new StringBuilder();
        for (String entryField : entryFields) {
            if (entryFieldStr.length() != 0) {
                entryFieldStr.append(',');
            }
            entryFieldStr.append(SettleLogConsts.getSettleLogInfo(entryField));
            entryFieldStr.append(" as ");
            entryFieldStr.append(entryField);
        }
        return entryFieldStr.toString();
    }

    /**
     * Same string as GroupRelConsts.GROUP_KEY.
     */
    public static final String  GROUP_KEY = "groupkey";

    /**  单据状态 下推成功或保存时为未生成*/
    public static final String  BILL_STATUS_UN_GENERATE = "0";

    /**  单据状态 暂存*/
    public static final String BILL_STATUS_UN_SAVE = "1";

    /**
     * Codes "2" to "5" follow "0" and "1" above, for saved, submitted, audited and deleted.
     */
    public static final String  BILL_STATUS_SAVE = "2";

    public static final String BILL_STATUS_SUBMIT = "3";

    public static final String BILL_STATUS_AUDIT = "4";

    public static final String BILL_STATUS_DELETE = "5";

    /** 分组key名称key */
    public static final String GROUP_NUMBER = "groupnumber";

    /**
     * 主分录关联字段key
     */
    public static final String RELATION_TYPE = "relationtype";

    /** 供应商 */
    public static final String RELATION_TYPE_SUPPLIER = "supplier";

    /** 需求方 */
    public static final String RELATION_TYPE_DEMAND = "demand";

    /** 外围组织 */
    public static final String RELATION_TYPE_TOOUTER = "toouter";

    /** 其他 */
    public static final String  RELATION_TYPE_OTHER = "other";

    /** 结算进度缓存ID */

    public static final String SETTLE_PROGRESS_CACHE_ID = "settle_progress_appcache_id";

    /**
     * Tenant and account keys with the tgt prefix, kept apart from TENANT_ID and ACCOUNT.
     */
    public static final String TGT_TENANT_ID = "tgttenantid";

    public static final String TGT_ACCOUNT = "tgtaccount";

    public static final String CONNECTOR = "&ISMC";


}
