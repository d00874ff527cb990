/*
 * Contract for a reverse-settlement step, run over a splitter's classified IDs.
 */
package kd.scmc.iscc.ism.model.core.unsettle;

import kd.scmc.iscc.ism.common.result.SettleOperResult;

public interface IUnSettleOper {

    SettleOperResult doSettleOper(UnSettleOperSplitter splitter);

}
