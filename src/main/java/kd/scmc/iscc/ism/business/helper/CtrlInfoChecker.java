/*
 * Decides, for each entity type, whether basedata runs under a control strategy, and finds a data
 * object's master id to match. Each decision is cached in an instance map, so metadata is read
 * once per entity id for each checker.
 */
package kd.scmc.iscc.ism.business.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.CtrlInfo;

public class CtrlInfoChecker {
	
	private Map<String, CtrlInfo> ctrlMap = new HashMap<>();

	public boolean isOnCtrlStrategy(String entityID) {
		return getCtrlStrategy(entityID).isOnCtrlStrategy();
	}
	
	public CtrlInfo getCtrlStrategy(String entityID) {
		CtrlInfo ctrlInfo = ctrlMap.get(entityID);
		if (ctrlInfo == null) {
			ctrlInfo = new CtrlInfo();
			// The cast expects entityID to name a basedata entity. Control strategy counts as on
			// only when the type has a ctrlstrategy property and a non-empty master-id property
			// name.
			BasedataEntityType dataPropEntity = (BasedataEntityType) EntityMetadataCache
					.getDataEntityType(entityID);
			String masteridPropName = dataPropEntity.getMasteridPropName();
			boolean isOnCtrl = dataPropEntity.findProperty("ctrlstrategy") != null
					&& StringUtils.isNotEmpty(masteridPropName);
			ctrlInfo.setOnCtrlStrategy(isOnCtrl, masteridPropName);
			ctrlMap.put(entityID, ctrlInfo);
		}
		return ctrlInfo;
	}

	public Long getMasterId(DynamicObject dynaObj) {
		String entity = dynaObj.getDataEntityType().getName();
		CtrlInfo ctrlStrategy = getCtrlStrategy(entity);
		if (ctrlStrategy.isOnCtrlStrategy()) {
			// The master-id field may hold a referenced object, whose primary key is used, or the
			// id itself as a Long. Entities without control strategy fall back to the object's own
			// primary key.
			Object masterObj = dynaObj.get(ctrlStrategy.getMasteridKey());
			if (masterObj instanceof DynamicObject) {
				return DynamicObjectUtil.getPkValue((DynamicObject) masterObj);
			} else {
				return (Long) masterObj;
			}
		}
		return DynamicObjectUtil.getPkValue(dynaObj);
	}

}
