/*
 * Deletes the settle-log rows in iscc_ism_settlelog whose sourceid is one of the splitter's no-gen
 * ids and whose createstatus is "U", then returns a newly built SettleOperResult.
 */
package kd.scmc.iscc.ism.model.core.unsettle.impl;

import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.core.unsettle.IUnSettleOper;
import kd.scmc.iscc.ism.model.core.unsettle.UnSettleOperSplitter;

/**
 * 生成失败为 删除记录
 *
 */
public class DeleteRecordOper implements IUnSettleOper {

    @Override
    public SettleOperResult doSettleOper(UnSettleOperSplitter splitter) {

        Set<Long> noGenIds = splitter.getNoGenIds();
        // The delete is skipped when the set is empty, so it never runs with an empty in-filter.
        if (!noGenIds.isEmpty()) {
            DeleteServiceHelper.delete("iscc_ism_settlelog",
                    new QFilter("sourceid", "in", noGenIds).and("createstatus",
                            "=", "U").toArray());
        }
        return new SettleOperResult();
    }

}
