/*
 * Business exception for a query that finds no data; its message comes from
 * ReportLang.noReportData().
 */
package kd.scmc.iscc.ism.common.exception;

import kd.bos.exception.KDBizException;
import kd.scmc.iscc.ism.lang.ReportLang;

/**
 * 查询无数据
 *
 */
public class QueryNoDataException extends KDBizException {

    private static final long serialVersionUID = -8372840206328503641L;

    public QueryNoDataException() {
        super(ReportLang.noReportData()); 
    }

}
