/*
 * Checks whether a date falls in a rule's validity window, and turns match-condition entries into
 * one filter expression string, entry after entry, with brackets and logic words copied from each
 * entry.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.Date;
import java.util.List;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/***
<pre>
功能描述：条件匹配工具
</pre>
*/
public class MatchConditionHelper {
	
	/***
	 *  是否在有效期内
	 *  规则生效日期、失效日期为空时对应一端不受限
	 *  
	 *  @param time 时间，一般为表况数据信息的业务日期，业务日期为空时只有生效与失效日期都为空的规则可用
	 */
	public static boolean isOnEffective(Date time, Date startTime, Date endTime) {
		// Both ends are inclusive: with start 1 May and end 31 May, both 1 May and 31 May pass; a
		// null time passes only when both bounds are null.
		return isAfterStart(startTime, time) && isBeforeEnd(endTime, time);
	}
	
	/***
	 * 是否在生效日期后
	 * @param startDate 生效日期
	 * @param bizTime bos业务日期
	 */
	private static boolean isAfterStart(Date startDate, Date bizTime) {
		if(startDate==null)return true;
		return bizTime != null && startDate.compareTo(bizTime)<=0;
	}
	
	/***
	 * 是否在失效日期前
	 * @param endDate 失效日期
	 * @param bizTime bos业务日期
	 */
	private static boolean isBeforeEnd(Date endDate, Date bizTime) {
		if(endDate==null)return true;
		return bizTime != null && endDate.compareTo(bizTime) >= 0;
	}
	
	public static String buildExpression(DynamicObjectCollection mcEntries) {
		// Property types come from the ism_billmapcfg entity, so each conditiondimkey must name a
		// field there for the null checks to pick the right form.
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType("ism_billmapcfg");
		StringBuilder exprBuilder = new StringBuilder();
		for(int i=0;i<mcEntries.size();i++) {
			DynamicObject mcEntry = mcEntries.get(i);
			String left = mcEntry.getString("left");
			if(!StringUtils.isEmpty(left)) {
				exprBuilder.append(left);
			}
			String key = mcEntry.getString("conditiondimkey");
			String cp = mcEntry.getString("comparison");
			// Null checks on basedata fields also treat 0 as empty, other fields treat the empty
			// string as empty, e.g. "org not in (null,0)".
			if("is not null".equals(cp) || "not null".equals(cp)) {
				IDataEntityProperty property = entityType.findProperty(key);
				if(property instanceof BasedataProp) {
					exprBuilder.append(String.format("%s not in (null,0)", key));
				}else {
					exprBuilder.append(String.format("%s not in (null,'')", key));
				}
			}else if("is null".equals(cp)) {
				IDataEntityProperty property = entityType.findProperty(key);
				if(property instanceof BasedataProp) {
					exprBuilder.append(String.format("%s in (null,0)", key));
				}else {
					exprBuilder.append(String.format("%s in (null,'')", key));
				}
			}else {
				String conditionValueStr = mcEntry.getString("conditionvaluestr_tag");
				// Other comparisons take their values from the JSON list in conditionvaluestr_tag;
				// when it is empty no condition text is added, though the entry's brackets and
				// logic still are.
				if(StringUtils.isNotEmpty(conditionValueStr)) {
					List<?> list = SerializationUtils.fromJsonStringToList(conditionValueStr, Object.class);
					exprBuilder.append(new QFilter(key, cp, list).toString());
				}
			}
			String right = mcEntry.getString("right");
			if(!StringUtils.isEmpty(right)) {
				exprBuilder.append(right);
			}
			// The logic word joins an entry to the next one, so the last entry's logic is never
			// used.
			if(i<mcEntries.size()-1) {
				exprBuilder.append(" ");
				exprBuilder.append(mcEntry.getString("logic"));
				exprBuilder.append(" ");
			}
		}
		return exprBuilder.toString();
	}
	
}
