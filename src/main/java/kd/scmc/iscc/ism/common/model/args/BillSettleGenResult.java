/*
 * Collects the settlement bills produced by a generation run: paired supplier and demand bill
 * models, and standalone bills sent outward. Several runs can be merged with combine, and
 * getBillSize reports the total bill count.
 */
package kd.scmc.iscc.ism.common.model.args;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.iscc.ism.model.bill.impl.CoupleSettleBillsModel;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;

public class BillSettleGenResult {

	private List<CoupleSettleBillsModel> cpModels = new ArrayList<>(16);
	private List<SettleBillModel> toOutBillModel = new ArrayList<>(2);

	/**
	 * Null pairs are dropped, so this method never adds null to the list.
	 */
	public void addCpModel(CoupleSettleBillsModel cpModel) {
		if (cpModel == null) {
			return;
		}
		cpModels.add(cpModel);
	}

	public void addToOutModel(SettleBillModel model) {
		if (model == null) {
			return;
		}
		toOutBillModel.add(model);
	}

	public List<CoupleSettleBillsModel> getCpModels() {
		return cpModels;
	}

	public List<SettleBillModel> getToOutBillModel() {
		return toOutBillModel;
	}

	/**
	 * Appends the other result's lists to this object's own lists. The getters hand out the live
	 * lists, so anything added later through them shows up here too.
	 */
	public void combine(BillSettleGenResult result) {
		cpModels.addAll(result.getCpModels());
		toOutBillModel.addAll(result.getToOutBillModel());
	}

	/**
	 * Counts each non-null supplier and demand bill inside every pair, plus each non-null outward
	 * bill. For example, two complete pairs and one outward bill give 5.
	 */
	public int getBillSize() {
		int size = 0;
		for (CoupleSettleBillsModel cpModel : cpModels) {
			SettleBillModel supBillModel = cpModel.getSupBillModel();
			if (supBillModel != null) {
				size++;
			}
			SettleBillModel demBillModel = cpModel.getDemBillModel();
			if (demBillModel != null) {
				size++;
			}
		}
		for (SettleBillModel settleBillModel : toOutBillModel) {
			if (settleBillModel != null) {
				size++;
			}
		}
		return size;
	}
}
