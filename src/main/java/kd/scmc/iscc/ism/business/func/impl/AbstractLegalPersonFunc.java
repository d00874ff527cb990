/*
 * Condition function base that asks the general-ledger accounting service whether the supplier and
 * demand organizations in the match arguments cross legal persons. It logs the raw reply and
 * leaves the reading of that reply to subclasses through checkResult. doExecute builds the id list
 * with the supplier first, calls the service, logs the reply and then delegates.
 */
package kd.scmc.iscc.ism.business.func.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.iscc.ism.business.func.IConditionFunction;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/**
 * <pre>
 *  	组织间结算-法人判断函数
 * </pre>
 */
public abstract class AbstractLegalPersonFunc implements IConditionFunction {

    protected static final Log log = LogFactory.getLog(AbstractLegalPersonFunc.class);

    @Override
    public boolean doExecute(MatchArgs matchArgs) {
        Map<String, Object> additionInfo = matchArgs.getAdditionInfo();
        List<Long> orgIds = new ArrayList<Long>(2);
        // Both ids are cast to Long, and a missing key puts null into the list.
        orgIds.add((Long) additionInfo.get("supplier"));
        orgIds.add((Long) additionInfo.get("demand"));
        Map<String, Object> checkLegalPerson = (Map) DispatchServiceHelper.invokeBizService("fi", "gl",
            "AccountingSysService", "checkBizOrgsIsAcrossLegal", new Object[] {orgIds});
        log.info(
            "组织间结算:" + this.getClass().getSimpleName() + "组织" + orgIds + ",跨法人判断：" + checkLegalPerson);
        return checkResult(checkLegalPerson);
    }

    protected abstract boolean checkResult(Map<String, Object> checkLegalPerson);
}
