/*
 * Assembles the ordered action lists that each settlement scenario hands to SettleActionProcessor.
 * The lists are pre-match (source model and relation/parameter matching), pricing,
 * generate-plus-price, the full settle flow, redo, pre-check, validation and bill pricing. Larger
 * lists are built by appending smaller ones, so list order is execution order. Every call creates
 * new action instances, so no two lists share an action object, even where the same action class
 * appears in several lists.
 */
package kd.scmc.iscc.ism.business.action;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.iscc.ism.business.action.impl.BillOperExecuteAction;
import kd.scmc.iscc.ism.business.action.impl.BillOperRedoAction;
import kd.scmc.iscc.ism.business.action.impl.BizFlowExecuteAction;
import kd.scmc.iscc.ism.business.action.impl.GenerateSettleBillAction;
import kd.scmc.iscc.ism.business.action.impl.GeneratedBillRecalAction;
import kd.scmc.iscc.ism.business.action.impl.check.SettleJudgeCheckAction;
import kd.scmc.iscc.ism.business.action.impl.match.BuildSelfCoupleBillAction;
import kd.scmc.iscc.ism.business.action.impl.match.BuildSrcBillModelAction;
import kd.scmc.iscc.ism.business.action.impl.match.DynaObjJudgeMatchAction;
import kd.scmc.iscc.ism.business.action.impl.match.JudgeAndBizDirectAction;
import kd.scmc.iscc.ism.business.action.impl.match.RelationMatchAction;
import kd.scmc.iscc.ism.business.action.impl.param.SettleParamMatchAction;
import kd.scmc.iscc.ism.business.action.impl.param.SettleParamValueSetAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.CoupleBillPricingAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.PathPricingAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.PriceRuleMatchAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.PricingValueWriteBackAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.SettlePricingAction;
import kd.scmc.iscc.ism.business.action.impl.pricing.ValueWriteBackAction;
import kd.scmc.iscc.ism.business.action.impl.vali.SettleJudgeAction;
import kd.scmc.iscc.ism.business.action.impl.vali.ValidateSettleAction;

/**
 * 结算实例工厂
 */
public class SettleActionFactory {

	/**
	 * 获取生单前匹配的actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildPreMatchActions() {
		// Steps run in this order: resolve the source business object, build the source bill
		// model, match relations, then match the settlement parameter scheme that later steps
		// read.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// 获取源单的业务对象
		actions.add(new JudgeAndBizDirectAction());
		actions.add(new BuildSrcBillModelAction());
		// 关系匹配
		actions.add(new RelationMatchAction());
		// 参数匹配方案
		actions.add(new SettleParamMatchAction());
		return actions;
	}

	/**
	 * 获取计价类型Action
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> getPriceActions() {
		// Pricing steps assume that settlement bills and their couple bills already exist in the
		// request context, so this list is only appended after bill generation.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		actions.add(new CoupleBillPricingAction());
		actions.add(new PriceRuleMatchAction());
		actions.add(new SettlePricingAction());
		actions.add(new ValueWriteBackAction());
		actions.add(new PathPricingAction());
		return actions;
	}

	/**
	 * 获取生单和计价的Action
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> getGenAndPriceActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// Generation follows the pre-match steps because it needs the matched relations and
		// parameters. Parameter values are set right after generation and before any pricing step.
		actions.addAll(buildPreMatchActions());
		actions.add(new GenerateSettleBillAction());
		// 生单后，设置结算参数值
		actions.add(new SettleParamValueSetAction());
		// For example, 4 pre-match steps, 2 generation steps and 5 pricing steps give 11 actions
		// in this list.
		actions.addAll(getPriceActions());
		return actions;
	}

	/**
	 * 生成结算流对应的actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildSettleActions() {
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// The full settle flow is these 11 steps plus recalculation, flow execution with log
		// saving, and the source-bill change trigger: 14 actions, within the initial capacity of
		// 16.
		actions.addAll(getGenAndPriceActions());
		// 单据重算
		actions.add(new GeneratedBillRecalAction());
		// 结算流转，保存日志
		actions.add(new BillOperExecuteAction());
		// 源单触发变更
		actions.add(new BizFlowExecuteAction());
		return actions;
	}

	/**
	 * 重结算流actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildRedoActions() {
		// Redo skips matching, generation and pricing. It re-runs the flow on bills already
		// present in the request context, then triggers source-bill changes.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// 重结算流转
		actions.add(new BillOperRedoAction());
		// 源单触发变更
		actions.add(new BizFlowExecuteAction());
		return actions;
	}

	/**
	 * 检测是否生成结算流对应的actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildCheckSettleActions() {
		// The pre-check only judges whether settlement applies and whether relation-assignment
		// data exists. It creates and prices no bills.
		List<AbstractSettleAction> actions = new ArrayList<>(3);
		// 执行生单判断
		actions.add(new SettleJudgeCheckAction());
		// 获取关系分配参数,看是否有关系分配数据
		actions.add(new RelationMatchAction());
		return actions;
	}

	/**
	 * 校验组织间结算的actions
	 *
	 * @return
	 */
	public static List<AbstractSettleAction> buildValidateSettleActions() {
		// Validation judges the settlement strategy and builds the source bill model before
		// ValidateSettleAction, which runs last and so can read both results.
		List<AbstractSettleAction> actions = new ArrayList<>(3);
		// 结算策略判断
		actions.add(new SettleJudgeAction());
		// 获取源单的业务对象
		actions.add(new BuildSrcBillModelAction());
		actions.add(new ValidateSettleAction());
		return actions;
	}

	/**
	 * 执行结算计价的actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildBillPricingActions() {
		// Bill pricing runs on existing bills. It first judges the dynamic objects and builds self
		// and couple bills, then appends the shared pricing sequence below.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// 单据动态对象判断
		actions.add(new DynaObjJudgeMatchAction());
		// 构造单据过程：所有生成单据和源单单据
		actions.add(new BuildSelfCoupleBillAction());
		// 结算计价操作
		actions.addAll(buildPricingActions());
		return actions;
	}

	/**
	 * 执行结算计价的actions
	 * 
	 * @return
	 */
	public static List<AbstractSettleAction> buildPricingActions() {
		// This differs from getPriceActions: it writes prices back with
		// PricingValueWriteBackAction and ends with bill recalculation. It has no couple-bill or
		// path pricing steps.
		List<AbstractSettleAction> actions = new ArrayList<>(16);
		// 计价规则匹配
		actions.add(new PriceRuleMatchAction());
		// 计价金额
		actions.add(new SettlePricingAction());
		// 结算价格写回源单
		actions.add(new PricingValueWriteBackAction());
		// 单据重算
		actions.add(new GeneratedBillRecalAction());
		return actions;
	}
}
