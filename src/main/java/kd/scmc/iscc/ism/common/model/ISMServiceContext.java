/*
 * Holds the services and configuration that stay fixed across the handling of a settlement
 * request, keyed by each service's concrete class. build registers the base services plus the
 * judge, direct and plan-entry match engines; buildOnlyService registers only the base services;
 * buildCheck adds the status-ignoring judge engine and the direct engine. Mapping and match
 * configs, the classifier, the assistants and the dynamic relation engine are created on their
 * first getter call and reused afterwards. getService looks services up by the exact class they
 * were registered under.
 */
package kd.scmc.iscc.ism.common.model;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.model.assist.MainBillAssistant;
import kd.scmc.iscc.ism.common.model.assist.OrgAssistant;
import kd.scmc.iscc.ism.common.model.assist.PurPolicyAssistant;
import kd.scmc.iscc.ism.common.model.assist.SalPolicyAssistant;
import kd.scmc.iscc.ism.common.model.assist.SettleCostAsisstant;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.MaterialUnitConvertMapper;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;
import kd.scmc.iscc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.iscc.ism.model.mapcfg.SettleBillMapCfg;
import kd.scmc.iscc.ism.model.match.engine.impl.BizDirectMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.DynaRelationMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.GeneratePlanEntryMatchEngine;
import kd.scmc.iscc.ism.model.match.engine.impl.SettleJudgeMatchEngine;

/**
 * 结算供需平台全局性常量信息+请求服务
 * <p>
 * 整个请求处理周期内，不变的固定服务
 * 
 *
 */
public class ISMServiceContext {
	/**
	 * Keyed by getClass() of each instance, so a lookup by an interface or superclass finds
	 * nothing, and registering a second instance of the same class replaces the first.
	 */
	private Map<Class<?>, Object> services = new HashMap<>(16);

	private SettleBillMapCfg mapCfg =  null;
	private ModelMatchCfg matchCfg = null;
	private DataGroupClassfier classfier = null;
	private DynaRelationMatchEngine dynaRelationEngine = null;
	// A. 单据辅助
	private MainBillAssistant billAssistant = null;
	private SettleCostAsisstant scAssistant = null;

	public static ISMServiceContext build() {
		ISMServiceContext settleBizContext = new ISMServiceContext();
		settleBizContext.initService();
		settleBizContext.initMatchEngine();
		return settleBizContext;
	}
	public static ISMServiceContext buildOnlyService() {
		ISMServiceContext settleBizContext = new ISMServiceContext();
		settleBizContext.initService();
		return settleBizContext;
	}
	public static ISMServiceContext buildCheck() {
		ISMServiceContext settleBizContext = new ISMServiceContext();
		settleBizContext.initService();
		settleBizContext.initCheckMatchEngine();
		return settleBizContext;
	}

	/**
	 * Private so that instances come only from the factories, each of which runs initService
	 * first.
	 */
	private ISMServiceContext() {
	}

	private void initService() {
		addService(new DynamicObjectCacheMapper());
		addService(new ExRateCacheMapper());
		addService(new OrgAssistant());
		addService(new PurPolicyAssistant());
		addService(new SalPolicyAssistant());
		addService(new CtrlInfoChecker());
		addService(new MaterialUnitConvertMapper());
	}

	/**
	 * 初始化匹配引擎
	 */
	private void initCheckMatchEngine() {
		// The check variant registers nothing from GeneratePlanEntryMatchEngine, so lookups for it
		// fail on a context from buildCheck.
		addService(SettleJudgeMatchEngine.buildIgnoreStatus());
		addService(BizDirectMatchEngine.build());
	}


	/**
	 * 初始化匹配引擎
	 */
	private void initMatchEngine() {
		addService(SettleJudgeMatchEngine.build());
		addService(BizDirectMatchEngine.build());
		addService(GeneratePlanEntryMatchEngine.build());
	}

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> clazz) {
		// The cast cannot mismatch, since each value is stored under its own class; an
		// unregistered class yields null.
		return (T) services.get(clazz);
	}

	protected void addService(Object service) {
		services.put(service.getClass(), service);
	}

	public OrgAssistant getOrgAssistant() {
		return getService(OrgAssistant.class);
	}

	public CtrlInfoChecker getCtrlInfos() {
		return getService(CtrlInfoChecker.class);
	}
	
	public  SettleBillMapCfg getMapCfg() {
		// Created once and shared, so getBillAssistant and getSettleCostAssistant are built on the
		// same config object.
		if (mapCfg == null) {
			mapCfg = SettleBillMapCfg.buildAll();
		}
		return mapCfg;
	}

	public ModelMatchCfg getMatchCfg() {
		if (matchCfg == null) {
			matchCfg = ModelMatchCfg.build();
		}
		return matchCfg;
	}

	public DataGroupClassfier getClassfier() {
		if (classfier == null) {
			classfier = DataGroupClassfier.create();
		}
		return classfier;
	}

	public MainBillAssistant getBillAssistant() {
		if (billAssistant == null) {
			billAssistant = new MainBillAssistant(getMapCfg());
		}
		return billAssistant;
	}

	public SettleCostAsisstant getSettleCostAssistant() {
		if (scAssistant == null) {
			scAssistant = SettleCostAsisstant.build(getMapCfg());
		}
		return scAssistant;
	}

	public DynaRelationMatchEngine getDynaRelationEngine() {
		if (dynaRelationEngine == null) {
			// Depends on the CtrlInfoChecker that initService registers in every factory, so
			// getCtrlInfos is not null here.
			dynaRelationEngine = DynaRelationMatchEngine.build(getClassfier(), getCtrlInfos());
		}
		return dynaRelationEngine;
	}
}
