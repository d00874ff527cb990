package kd.scmc.iscc.ism.business.helper;

import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;

/***
 * <pre>
 * 匹配配置工具
 * </pre>
 */
public class MatchArgsHelper {
	
	/***
	 * 构建获取匹配对象信息的参数。
	 * 根据主表id决定
	 * @param model 匹配模型
	 * @param mainObjId 主表id
	 */
	public static MatchArgs buildEntryIdMatchArgs(ISettleBillModel model, Long mainObjId) {
		MatchArgs args = MatchArgs.buildMatch(model);
		// The main object id is passed under the additional-info key "id".
		args.putAdditionInfo("id", mainObjId);
		return args;
	}

}
