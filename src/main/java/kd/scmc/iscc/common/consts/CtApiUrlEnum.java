package kd.scmc.iscc.common.consts;

/**
 * 跨租户OpenAPI接口地址
 * <p>
 * The paths are relative to the target tenant's API address; CtBotpApiUtils puts them together.
 * </p>
 */
public enum CtApiUrlEnum {

    /**
     * 查询单据信息，请求体 {formId, billId, queryFields}
     */
    GETBILLINFO("/v2/iscc/getBillInfo"),

    /**
     * 执行单据操作，请求体 {op, billEntity, params:{billIds}}
     */
    URL_EXCUTE_OPERATION("/v2/iscc/excuteOperation");

    private final String url;

    CtApiUrlEnum(String url) {
        this.url = url;
    }

    /**
     * 接口路径
     */
    public String getUrl() {
        return url;
    }
}
