/*
 * Mutable container for the data one settlement request builds up as it runs: the requested bill
 * ids by entity type, source models, relations, match results, generated and output bills, logs,
 * custom parameters and collected org ids. A caller builds it with one of the create factories,
 * then fills it stage by stage through the add and put methods. generateBillModels is the id index
 * shared by addSupDemBillInfo, addToOutBill and createRedo, so every bill registered by any of
 * them can be found by id. The getters return the live fields rather than copies, so callers that
 * change a returned collection change the context itself.
 */
package kd.scmc.iscc.ism.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.common.model.entity.PathPricingTree;
import kd.scmc.iscc.ism.common.model.log.PricingLogHandler;
import kd.scmc.iscc.ism.common.model.log.SettleLogHandler;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.PlainObjBillModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;

/**
 * 结算供需平台处理请求 整体结算请求过程中，临时产生的各种数据的容器
 */
public class ISMRequestContext {

	/**
	 * 请求的单据清单：以单据实体类型作为key，单据id作为value
	 */
	private Map<String, Set<Long>> reqBillIds = new HashMap<>(32);

	/**
	 * 原始的一般性单据的临时数据模型
	 */
	private Map<Long, PlainObjBillModel> srcPlainObjModels = new HashMap<>(16);
	/**
	 * 原始的结算单据的临时数据模型
	 */
	private Map<Long, SettleBillModel> srcBillModels = new HashMap<>(32);

	/**
	 * 所有单据的关联关系
	 */
	private Map<Long, List<AbstractRelationModel>> relations = new HashMap<>(16);

	/**
	 * 按匹配单元类型分组的匹配结果
	 */
	private Map<Class<?>, Map<Long, MatchResult<?>>> matchedUnits = new HashMap<>(32);

	/**
	 * 逐行生成或更新得到的单据
	 */
	private Map<Long, SettleBillModel> generateBillModels = new HashMap<>(16);

	/**
	 * 成对的结算单供需方
	 */
	private List<CoupleSettleBillsModel> supDemBillInfos = new ArrayList<>(64);
	/**
	 * 最终需要输出的结算单据
	 */
	private List<SettleBillModel> toOutBills = new ArrayList<>(32);

	/**
	 * 路径定价
	 */
	private PathPricingTree pathPrice = new PathPricingTree();
	/**
	 * 结算处理过程中，各类日志的collector
	 */
	private Map<Long, SettleLogHandler> settleLogs = new HashMap<>(32);
	/**
	 * A single pricing log handler serves the whole request, while settleLogs keeps one handler
	 * per bill id.
	 */
	private PricingLogHandler pricingLogHandler = new PricingLogHandler();
	/**
	 * 自定义的参数，
	 */
	private Map<String, Object> customParams = new HashMap<>();

	private SettleOperResult operResult = new SettleOperResult();

	/**
	 * Filled only through addCtOrgIds; because it is a set, adding the same org id twice keeps one
	 * entry.
	 */
	private Set<Long> ctOrgId = new HashSet<>(16);

	/**
	 * Starts like create(billtype, billIds), then copies in the given log handlers and generated
	 * bill models, so getLog returns those existing handlers instead of building new ones; an id
	 * present in both the bill ids and gbillModels is indexed as a generated bill.
	 */
	public static ISMRequestContext createRedo(String billtype, Collection<Long> billIds,
			Map<Long, SettleLogHandler> logHandlers, Map<Long, SettleBillModel> gbillModels) {
		ISMRequestContext reqContext = create(billtype, billIds);
		reqContext.settleLogs.putAll(logHandlers);
		reqContext.generateBillModels.putAll(gbillModels);
		return reqContext;
	}

	public static ISMRequestContext create(String billtype, Collection<Long> billIds) {
		ISMRequestContext reqContext = create();
		// Copying into a new HashSet detaches the request from the caller's collection and
		// collapses duplicate ids.
		reqContext.reqBillIds.put(billtype, new HashSet<>(billIds));
		return reqContext;
	}

	/**
	 * Groups ids by getBillEntityType, e.g. bills 1 and 2 of entity A and bill 3 of entity B give
	 * {A:[1,2], B:[3]}; each model is also stored as a source model, where a repeated id keeps the
	 * last model.
	 */
	public static ISMRequestContext create(List<SettleBillModel> billObjs) {
		ISMRequestContext reqContext = create();
		for (SettleBillModel billObj : billObjs) {
			String billEntity = billObj.getBillEntityType();
			Set<Long> billIds = reqContext.reqBillIds.get(billEntity);
			if (billIds == null) {
				billIds = new HashSet<>(16);
				reqContext.reqBillIds.put(billEntity, billIds);
			}
			billIds.add(billObj.getId());
			reqContext.addSrcBillModel(billObj);
		}
		return reqContext;
	}

	public static ISMRequestContext create() {
		return new ISMRequestContext();
	}

	public Map<String, Set<Long>> getReqBillIds() {
		return reqBillIds;
	}

	public void addRelationModel(AbstractRelationModel model) {
		// Appends the model to the list that CommonUtils.mapGetListValue gives for the id of the
		// bill model the relation points to.
		long billId = model.getBillModel().getId();
		CommonUtils.mapGetListValue(relations, billId).add(model);
	}

	public Map<Long, List<AbstractRelationModel>> getRelations() {
		return relations;
	}

	public void addSrcPlainObj(PlainObjBillModel billModel) {
		// put replaces any earlier model with the same id.
		srcPlainObjModels.put(billModel.getId(), billModel);
	}

	public PlainObjBillModel getSrcPlainObjModels(Long billId) {
		return srcPlainObjModels.get(billId);
	}

	public void addSrcBillModel(SettleBillModel model) {
		srcBillModels.put(model.getId(), model);
	}

	public SettleBillModel getSrcBillModel(Long billId) {
		return srcBillModels.get(billId);
	}

	public Collection<SettleBillModel> getSrcBillModels() {
		// values() is a view backed by the map, so models added later also show through it.
		return srcBillModels.values();
	}

	public void addSupDemBillInfo(CoupleSettleBillsModel cpBillModel) {
		// The pair is always kept in supDemBillInfos, but only its non-null sides are indexed in
		// generateBillModels; a pair with just a supply side indexes just that bill.
		supDemBillInfos.add(cpBillModel);
		SettleBillModel supBillModel = cpBillModel.getSupBillModel();
		if (supBillModel != null) {
			generateBillModels.put(supBillModel.getId(), supBillModel);
		}
		SettleBillModel demBillModel = cpBillModel.getDemBillModel();
		if (demBillModel != null) {
			generateBillModels.put(demBillModel.getId(), demBillModel);
		}
	}

	public List<CoupleSettleBillsModel> getSupDemBillInfos() {
		return supDemBillInfos;
	}

	public void addToOutBill(SettleBillModel billModel) {
		// Adding the same bill twice lists it twice for output but indexes it once by id.
		toOutBills.add(billModel);
		generateBillModels.put(billModel.getId(), billModel);
	}

	public List<SettleBillModel> getToOutBills() {
		return toOutBills;
	}

	public Map<Long, SettleBillModel> getGenerateBillModels() {
		return generateBillModels;
	}

	/**
	 * 获取日志处理器：
	 * 
	 * @param billId 单据id
	 * @return 日志处理器，源单据不存在时为null
	 */
	public SettleLogHandler getLog(Long billId) {
		SettleLogHandler logHandler = settleLogs.get(billId);
		// Handlers are built on first request from the source bill model and cached; with no
		// source model the result is null and nothing is cached, so a later call after
		// addSrcBillModel will still build one.
		if (logHandler == null) {
			SettleBillModel srcBillModel = getSrcBillModel(billId);
			if (srcBillModel != null) {
				logHandler = SettleLogHandler.build(srcBillModel);
				settleLogs.put(billId, logHandler);
			}
		}
		return logHandler;
	}

	public Map<Long, SettleLogHandler> getAllLogs() {
		return settleLogs;
	}

	public PricingLogHandler getPricingLogHandler() {
		return pricingLogHandler;
	}

	public void putCustomParam(String key, Object value) {
		customParams.put(key, value);
	}

	public Object getCustomParam(String key) {
		return customParams.get(key);
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public <T extends AbstractMatchUnit> void putMatchResult(Map<Long, MatchResult<T>> resultUnits) {
		for (Map.Entry<Long, MatchResult<T>> entryEntity : resultUnits.entrySet()) {
			// Each entry goes through the single-result overload, so results are grouped exactly
			// as if put one by one.
			putMatchResult(entryEntity.getKey(), entryEntity.getValue());
		}
	}

	public <T extends AbstractMatchUnit> void putMatchResult(Long id, MatchResult<T> unit) {
		// The grouping key is the runtime class of the matched unit, not T, so units of different
		// subclasses land in separate maps and getMatchUnits must be asked with that exact class.
		Class<? extends AbstractMatchUnit> clazz = unit.getMatchedUnit().getClass();
		CommonUtils.mapGetMapValue(matchedUnits, clazz).put(id, unit);
	}

	public Map<Long, MatchResult<?>> getMatchUnits(Class<?> clazz) {
		// Returns null when no result of that exact class has been stored.
		return matchedUnits.get(clazz);
	}

	public SettleOperResult getOperResult() {
		return operResult;
	}

	public PathPricingTree getPathPrice() {
		return pathPrice;
	}

	public Set<Long> getCtOrgId() {
		return ctOrgId;
	}

	public void addCtOrgIds(Collection<Long> col) {
		this.ctOrgId.addAll(col);
	}
}
