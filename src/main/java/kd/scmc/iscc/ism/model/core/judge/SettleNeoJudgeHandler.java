/*
 * Holds one inter-organization settlement rule for a bill type: the field paths for the settlement
 * org, owner org and settlement relation, the field holding each org's type, a priority and an
 * optional filter expression. build reads these values from a rule row. SettleNeoJudgement then
 * asks for the fields to query, checks which keys are configured and evaluates the filter against
 * bill rows.
 */
package kd.scmc.iscc.ism.model.core.judge;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.BOSExpression;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.common.utils.control.FilterGridUtils;

import org.apache.commons.lang.StringUtils;

/**
 * <p>内部交易结算规则模型<p>
 */
public class SettleNeoJudgeHandler implements Comparable<SettleNeoJudgeHandler> {
	private Long id;
	private String billtype;
	private int priority = 0;
	// 平台提供的，供应组织，需求组织字段标识
	private String settleOrgKey;
	private String settleOrgTypeKey;
	private String ownerOrgKey;
	private String ownerOrgTypeKey;
	private String settleRelationKey;
	/**
	 * Null when the rule has no filter text, which lets every bill pass the filter.
	 */
	private BOSExpression expr;

	public static SettleNeoJudgeHandler build(DynamicObject settleJudgecfg) {
		SettleNeoJudgeHandler handler = new SettleNeoJudgeHandler();
		handler.init(settleJudgecfg);
		return handler;
	}

	private SettleNeoJudgeHandler() {

	}

	private void init(DynamicObject object) {
		if (object == null) {
			return;
		}
		id = object.getLong("id");
		billtype = object.getString("bill");
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(billtype);
		settleOrgKey = object.getString("balanceorg");
		// The type field comes from the property named by the last segment of the org path, looked
		// up in the bill's metadata. If that property gives no item class type, the type key stays
		// null and no type check is made.
		if(settleOrgKey!=null){
			String lastKey = DynamicObjectUtil.getLastKey(settleOrgKey);
			IDataEntityProperty orgProperty = entityType.findProperty(lastKey);
			String itemClassType = DynamicObjectUtil.getItemClasstype(orgProperty);
			if (itemClassType != null) {
				settleOrgTypeKey = itemClassType;
			}
		}
		ownerOrgKey = object.getString("ownerorg");
		if(ownerOrgKey!=null){
		String lastKey = DynamicObjectUtil.getLastKey(ownerOrgKey);
			IDataEntityProperty orgProperty = entityType.findProperty(lastKey);
			String itemClassType = DynamicObjectUtil.getItemClasstype(orgProperty);
			if (itemClassType != null) {
				ownerOrgTypeKey = itemClassType;
			}
		}
		settleRelationKey = object.getString("settlerelation");
		priority = object.getInt("priority");
		// Only the tag text is parsed into an expression.
		String filterStr = object.getString("billfilterstr_tag");
		if (StringUtils.isNotEmpty(filterStr)) {
			expr = FilterGridUtils.filterTextToExpression(billtype, filterStr);
		}
	}

	/**
	 * 获取所有需要查询的字段标识
	 *
	 * @return
	 */
	public Set<String> getNeedQueryKeys() {
		// The set may hold null or empty entries for keys a rule does not set, and the caller
		// removes them before querying.
		Set<String> fields = new HashSet<>(32);
		fields.add(settleOrgKey);
		fields.add(settleOrgTypeKey);
		fields.add(ownerOrgKey);
		fields.add(ownerOrgTypeKey);
		fields.add(settleRelationKey);
		if (expr != null) {
			fields.addAll(expr.getVars());
		}
		return fields;
	}

	public boolean isConfigSettleRelation() {
		return StringUtils.isNotEmpty(getSettleRelationKey());
	}

	/**
	 * Both org keys must be set; one alone does not count.
	 */
	public boolean isConfigSupAndDem() {
		return StringUtils.isNotEmpty(getOwnerOrgKey()) && StringUtils.isNotEmpty(getSettleOrgKey());
	}

	@Override
	public int compareTo(SettleNeoJudgeHandler o) {
		return o.priority - this.priority;
	}

	public String getOwnerOrgKey() {
		return ownerOrgKey;
	}

	public String getSettleOrgKey() {
		return settleOrgKey;
	}

	public String getSettleRelationKey() {
		return settleRelationKey;
	}

	public Long getId() {
		return id;
	}

	public BOSExpression getExpr() {
		return expr;
	}

	public String getOwnerOrgTypeKey() {
		return ownerOrgTypeKey;
	}

	public String getSettleOrgTypeKey() {
		return settleOrgTypeKey;
	}
}
