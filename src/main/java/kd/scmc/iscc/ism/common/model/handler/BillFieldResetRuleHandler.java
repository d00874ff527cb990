/*
 * Applies configured constant values to the fields of a target bill. build reads the rule rows
 * once into a two-level tree: head fields sit in the root map, and entry fields sit in one child
 * node per entry key. resetBillField then writes the head values into the bill and the entry
 * values into every row of each named entry collection. Each constant string is converted to the
 * type of the field it is written to.
 */
package kd.scmc.iscc.ism.common.model.handler;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.scmc.iscc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

public class BillFieldResetRuleHandler {

	private DynamicObject obj;

	private InfoTreeNode<Map<String, String>> billMapInfo = null;

	/**
	 * Construction goes through build so that init always runs before the handler is used.
	 */
	public static BillFieldResetRuleHandler build(DynamicObject obj) {
		BillFieldResetRuleHandler handler = new BillFieldResetRuleHandler(obj);
		handler.init();
		return handler;
	}

	private BillFieldResetRuleHandler(DynamicObject obj) {
		this.obj = obj;
	}

	/**
	 * 把字段值重置配置初始化
	 */
	private void init() {
		// 实体
		String entityName = obj.getDynamicObject("targetbill").getString("number");
		DynamicObjectCollection resetRules = obj.getDynamicObjectCollection("entryentity");
		billMapInfo = new InfoTreeNode<Map<String, String>>(entityName, new HashMap<String, String>(resetRules.size()));
		for (DynamicObject resetRule : resetRules) {
			// 目标单字段key
			String targetFieldKey = resetRule.getString("targetfiledkey");
			// 值
			String value = resetRule.getString("constants");

			// A key with one segment sets a head field. Example: a key billentry.qty with constant
			// 5 goes under the child node billentry as qty=5. Keys with more segments are not
			// recorded.
			String[] fields = targetFieldKey.split("\\.");
			int length = fields.length;

			// 头上字段
			if (1 == length) {

				billMapInfo.getValue().put(fields[0], value);
			} else if (2 == length) {
				// 子单字段
				String entryInfo = fields[0];
				String fieldName = fields[1];
				InfoTreeNode<Map<String, String>> subNode = billMapInfo.getSubNode(entryInfo);
				// A child node is created the first time its entry key appears, and later rules
				// for the same entry reuse it.
				if (subNode == null) {
					subNode = new InfoTreeNode<Map<String, String>>(entryInfo,
							new HashMap<String, String>(resetRules.size()));
					billMapInfo.addSubNode(subNode);
				}
				subNode.getValue().put(fieldName, value);
			}

		}
	}

	/**
	 * 重置字段值
	 * 
	 * @param bill
	 * @return
	 */
	public DynamicObject resetBillField(DynamicObject bill) {

		if (billMapInfo == null) {
			return bill;
		}

		// 重置头
		Map<String, String> headMapInfo = billMapInfo.getValue();
		// The head is written before the entries. Then each configured value is set on every row
		// of the bill's collection with that entry key.
		resetValue(bill, headMapInfo);
		// 重置分录
		Collection<InfoTreeNode<Map<String, String>>> allSubNodes = billMapInfo.getAllSubNodes();
		for (InfoTreeNode<Map<String, String>> infoTreeNode : allSubNodes) {
			Map<String, String> entryMapInfo = infoTreeNode.getValue();
			// 分录key
			String key = infoTreeNode.getKey();

			DynamicObjectCollection collection = bill.getDynamicObjectCollection(key);

			for (DynamicObject entry : collection) {
				resetValue(entry, entryMapInfo);
			}
		}

		return bill;
	}

	private void resetValue(DynamicObject dataObj, Map<String, String> fieldValues) {
		EntityType type = ((EntityType) dataObj.getDataEntityType());
		for (Map.Entry<String, String> fieldValue : fieldValues.entrySet()) {
			String key = fieldValue.getKey();
			String value = fieldValue.getValue();
			Object valueObj = null;
			// 获取配置字段类型，转换成相应值
			IDataEntityProperty property = type.findProperty(key);
			if (property instanceof BasedataProp) {
				// 基础数据
				BasedataProp baseprop = (BasedataProp) property;
				// A base data field takes a constant that is the id of a base data record, parsed
				// as a long and built into an object of the base entity.
				valueObj = DynamicObjectUtil.buildObject(baseprop.getBaseEntityId(), Long.valueOf(value));
			} else if (property instanceof DecimalProp) {
				// 数值
				valueObj = new BigDecimal(value);
			} else if (property instanceof DateTimeProp) {
				// 日期
				valueObj = new Date(Long.parseLong(value));
			} else if (property instanceof BooleanProp) {
				// 布尔
				valueObj = Boolean.valueOf(value);
			} else {
				// 字符
				valueObj = value;
			}
			property.setValueFast(dataObj, valueObj);
		}
	}
}
