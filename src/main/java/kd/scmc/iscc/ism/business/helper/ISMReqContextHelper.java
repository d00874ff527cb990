/*
 * Looks up the business direction matched for one bill in the BizDirectMatchUnit results of the
 * request context. It returns null when there are no such results or none for that bill.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Map;

import kd.scmc.iscc.ism.common.model.ISMRequestContext;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.impl.BizDirectMatchUnit;

public class ISMReqContextHelper {

	/**
	 * 获取请求上下文中的业务流向
	 * 
	 * 仅限结算过程中使用
	 * 
	 * @param reqContext 请求上下文
	 * @param billId 单据ID
	 * @return 业务流向，未匹配时为null
	 */
	public static String getBizDirect(ISMRequestContext reqContext,Long billId) {
		
		Map<Long, MatchResult<?>> bizDirectUnits = reqContext.getMatchUnits(BizDirectMatchUnit.class);
		String direct = null;
		if (bizDirectUnits != null) {
			MatchResult<?> bizDirectUnit = bizDirectUnits.get(billId);
			if (bizDirectUnit != null) {
				// The cast relies on the map having been fetched with BizDirectMatchUnit.class.
				direct = ((BizDirectMatchUnit) bizDirectUnit.getMatchedUnit()).getDirect();
			}
		}
		return direct;
	}
}
