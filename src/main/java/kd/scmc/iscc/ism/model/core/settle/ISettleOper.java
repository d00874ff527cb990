/*
 * Contract for one settle-bill creation step, run over a splitter's classified IDs.
 */
package kd.scmc.iscc.ism.model.core.settle;

import kd.scmc.iscc.ism.common.result.SettleOperResult;

/**
 * 结算单创建相关操作
 */
public interface ISettleOper {

    SettleOperResult doSettleOper(SettleOperSplitter splitter);

}
