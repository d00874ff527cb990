/*
 * Carries calculated prices down a tree of coupled settlement entries: each source entry's prices,
 * settle currency and unit are copied onto the nodes returned by its getAllSubNodes, and
 * handlePrice then prices each of those nodes in the target bill's currency and rate date. The
 * recursion continues for any node that has subnodes of its own. The action is skipped when the
 * request holds an empty path-pricing tree. After pricing, the bill of every subnode in the tree
 * is written back, once per bill.
 */
package kd.scmc.iscc.ism.business.action.impl.pricing;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.model.entity.PathPricingTree;
import kd.scmc.iscc.ism.common.model.log.PricingTypeLogHandler;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.lang.PricingLang;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * 路径定价
 */
public class PathPricingAction extends AbstractPriceAdditionAction {

	@Override
	protected boolean isSkipAction() {
		return getReqContext().getPathPrice().isEmpty();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doAction() {
		PathPricingTree pathPricingTree = getReqContext().getPathPrice();
		List<InfoTreeNode<CoupleSettleBillEntriesModel>> roots = pathPricingTree.getRoot();
		for (InfoTreeNode<CoupleSettleBillEntriesModel> root: roots) {
			doNodePrice(root);
		}
		// Keys bill models by id so a bill holding several priced entries is written only once;
		// e.g. three entries from bill 10 and one from bill 11 give two writeToBill calls.
		Map<Long, CoupleSettleBillsModel> needWriteToBill = new HashMap<>(16);
		for (InfoTreeNode<CoupleSettleBillEntriesModel> infoTreeNode : pathPricingTree.getSubNodes()) {
			CoupleSettleBillsModel billModel = infoTreeNode.getValue().getBillModel();
			needWriteToBill.put(billModel.getId(),billModel);
		}
		for (CoupleSettleBillsModel needWriteBill : needWriteToBill.values()) {
			needWriteBill.writeToBill();
		}
	}
	
	/**
	 * Uses the given node as the price source for every node its getAllSubNodes returns. Each such
	 * node with subnodes of its own becomes the source on the next recursion level.
	 */
	private void doNodePrice(InfoTreeNode<CoupleSettleBillEntriesModel> node) {
		ExRateCacheMapper exRateCacheMapper = getServiceContext().getService(ExRateCacheMapper.class);
		CoupleSettleBillEntriesModel preEntryModel = node.getValue();
		  //获取前一个的币别
		Long preSettleCurrencyId = preEntryModel.getBillModel().getSettleCurrencyId();
		// Falls back to the bill's "settlecy" field when the model carries no settle currency id.
		if (preSettleCurrencyId == null) {
			preSettleCurrencyId = DynamicObjectUtil.getPkValue((DynamicObject) preEntryModel.getBillModel().getValue("settlecy"));
		}
		// The unit value may be a base-data object or a raw id; any other value, including null,
		// leaves the unit id at 0.
		long preUnitId = 0;
		Object value = preEntryModel.getValue("unit");
		if (value instanceof DynamicObject) {
			preUnitId = DynamicObjectUtil.getPkValue((DynamicObject) value);
		}
		else if (value instanceof Long) {
			preUnitId = (long)value;
		}
		
		for (InfoTreeNode<CoupleSettleBillEntriesModel> infoTreeNode : node.getAllSubNodes()) {
			CoupleSettleBillEntriesModel curPriceNode = infoTreeNode.getValue();
			CoupleSettleBillsModel billModel = curPriceNode.getBillModel();
			//这2个是否需要从bill中取?
			Long settleCurrencyId = billModel.getSettleCurrencyId();
			if (settleCurrencyId==null) {
				settleCurrencyId = DynamicObjectUtil.getPkValue((DynamicObject)billModel.getValue("settlecy")); 
			}
			Date exrateDate = billModel.getExRateDate();
			if (exrateDate ==null) {
				exrateDate = (Date)billModel.getValue("exratedate"); 
			}
			// If the source entry lacks either price, each subnode is logged as a price failure
			// under the "price" log type and skipped, so its own subnodes are never visited.
			if(preEntryModel.getCalPrice() == null || preEntryModel.getCalPriceWithTax() ==null) {
				//设置计算失败的日志 
				PricingTypeLogHandler pricingLogHandler = getReqContext().getPricingLogHandler().getTypeLogHandler("price");
				pricingLogHandler.markSucceededFail(curPriceNode.getId(), PricingLang.priceFail());
				continue;
			}
			// The inherited price is stated in the source bill's settle currency and the source
			// entry's unit. The target bill's currency and rate date go to handlePrice.
			curPriceNode.setPriceCurrencyId(preSettleCurrencyId);
			curPriceNode.setPriceUnit(preUnitId);
			curPriceNode.setRePrice(preEntryModel.getCalPrice());
			curPriceNode.setRePriceWithTax(preEntryModel.getCalPriceWithTax());
			//计算含税和不含税
			handlePrice(exRateCacheMapper,settleCurrencyId,exrateDate,curPriceNode);
			// Recursion uses this subnode as the source for its own subnodes.
			if (!infoTreeNode.getAllSubNodes().isEmpty()) {
				doNodePrice(infoTreeNode);
			}
		}
	}
}
