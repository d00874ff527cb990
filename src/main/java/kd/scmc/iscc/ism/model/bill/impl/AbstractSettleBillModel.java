/*
 * Adapts one bill, held either as a DynamicObject or as a plain field map, to settlement model
 * keys through a SettleBillMapCfg. Values set during settlement are staged in a map. getCurValue
 * reads staged values first and falls back to the mapped bill field, while valueWriteBack copies
 * staged values onto the bill and clears the stage. When a DynamicObject is present, it takes
 * precedence over the field map for reads, writes and the id.
 */
package kd.scmc.iscc.ism.model.bill.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BooleanProp;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.bill.ISettleBillModel;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;

/**
 * 
 * Description: 用于在中间结算时使用的结算单模型
 * 
 * 
 */
public abstract class AbstractSettleBillModel implements ISettleBillModel {

	private final DynamicObject obj;
	/**
	 * Used only when no DynamicObject is held; it starts empty, so lookups return null rather than
	 * failing.
	 */
	private Map<String, Object> billObjMap = new HashMap<>(16);
	private SettleBillMapCfg mapCfg;
	/**
	 * Staged values awaiting write-back, keyed by model key rather than by bill field key.
	 */
	private Map<String, Object> values = new HashMap<>();
	private String tenantId;
	private String accountId;
	private boolean isCtBill;

	/**
	 * Description:
	 * 
	 * @param billObj
	 * @param mapCfg
	 */
	public AbstractSettleBillModel(final DynamicObject billObj, final SettleBillMapCfg mapCfg) {

		this.obj = billObj;
		this.mapCfg = mapCfg;
	}

	public AbstractSettleBillModel(final Map<String, Object> billObj, final SettleBillMapCfg mapCfg, final DynamicObject obj) {
		this.billObjMap = billObj;
		this.mapCfg = mapCfg;
		this.obj = obj;
	}

	public AbstractSettleBillModel(final DynamicObject billObj, final SettleBillMapCfg mapCfg, String tenantId, String accountId) {
		this.obj = billObj;
		this.mapCfg = mapCfg;
		this.tenantId = tenantId;
		this.accountId = accountId;
		// Only this constructor marks the bill as a CT bill; the others leave the flag false and
		// the tenant and account null.
		this.isCtBill = true;
	}
	
	protected Object getDefaultValue(String key) {
		IDataEntityProperty property = getMapCfg().getModelEntity().findProperty(key);
		// Boolean fields default to false so they never read as null; all other property types
		// default to null.
		if (property instanceof BooleanProp) {
			return false;
		}
		return null;
	}

	/**
	 * Description:获取当前字段值，如暂存中保存了，则获取暂存的值，否则从单据上获取
	 * 
	 * @param modelKey
	 * @return
	 */
	protected final Object getCurValue(final String modelKey) {

		Object value = this.values.get(modelKey);

		final String billFieldKey = this.mapCfg.getFieldKey(getBillEntityType(), modelKey);
		if (value == null && StringUtils.isNotEmpty(billFieldKey)) {

			// A staged null is treated like no staged value, so the mapped bill field is read
			// instead.
			value = getCurValueFromSrcObj(billFieldKey);
		}

		// 判断是否为结算单上的单据id和单据行id，需进行特殊处理
		if (("srcbillid".equals(modelKey)
				|| "srcbillentryid".equals(modelKey)) && (value instanceof String)) {
			// Ids stored as text are normalised to Long: "123" becomes 123L, and an empty string
			// becomes 0L.
			if (StringUtils.isEmpty((String) value)) {
				value = 0L;
			} else {
				value = Long.valueOf((String) value);
			}
		}

		return value;
	}

	/**
	 * 
	 * Description:从原对象或map中获取值
	 *
	 * @param billFieldKey
	 * @return
	 */
	protected final Object getCurValueFromSrcObj(final String billFieldKey) {

		if (null != this.obj) {

			return getObj().get(billFieldKey);
		}
		return this.billObjMap.get(billFieldKey);
	}

	/**
	 * 
	 * Description:用于同步置值到暂存容器中
	 *
	 * @param key
	 * @param value
	 */
	protected final void putCurValue(final String key, final Object value) {

		this.values.put(key, value);
	}

	/**
	 * Description:获取映射配置模型
	 * 
	 * @return
	 */
	public final SettleBillMapCfg getMapCfg() {
		return this.mapCfg;
	}

	/**
	 * Description:将暂存容器的值写请源单据对象
	 * 
	 */
	protected void valueWriteBack() {

		for (final Map.Entry<String, Object> keyValues : values.entrySet()) {

			final String modelKey = keyValues.getKey();
			final Object value = keyValues.getValue();

			// Keys with no mapped bill field are skipped, and so are null values, so a staged null
			// never overwrites the bill.
			final String billField = this.mapCfg.getFieldKey(getBillEntityType(), modelKey);

			if (StringUtils.isNotEmpty(billField) && value != null) {
				if (null != this.obj) {
					this.obj.set(billField, keyValues.getValue());
				} else {
					this.billObjMap.put(billField, value);
				}

			}
		}

		// 清除缓存内容
		this.values.clear();
	}

	/**
	 * Description:直接获取实体对象
	 * 
	 * @return
	 */
	@Override
	public DynamicObject getObj() {
		return this.obj;
	}

	public Map<String, Object> getBillObjMap() {
		return this.billObjMap;
	}

	/**
	 * Description:直接获取id值，即主表id
	 * 
	 * @return
	 */
	@Override
	public long getId() {
		if (null != this.obj) {
			return DynamicObjectUtil.getPkValue(obj);
		} else {
			// Without a DynamicObject, the map must hold a Long under "id"; the value is unboxed
			// to long.
			return (Long) billObjMap.get("id");
		}
	}

	/**
	 * Description:直接获取单据编号值
	 * 
	 * @return
	 */
	public String getBillNo() {
		if (null != this.obj) {
			return obj.getString("billno");
		} else {
			return (String) billObjMap.get("billno");
		}

	}

	/**
	 * 
	 * Description:直接从源对象中获取,注意的是这里的key为原始单据字段标识
	 *
	 * @param key
	 * @return
	 */
	public abstract Object getValueFromSrcObj(final String key);

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public boolean isCTBill() {
		return isCtBill;
	}

	public void setCTBill(boolean isCtBill) {
		this.isCtBill = isCtBill;
	}
}
