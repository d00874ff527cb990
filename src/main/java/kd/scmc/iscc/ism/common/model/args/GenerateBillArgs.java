/*
 * Bundles what is needed to generate one settlement bill from a relation model: the source bill
 * model and its type, a copy of the selected rows, the settlement relation object and a
 * direction-specific default organization. Instances come only from the three static factories.
 * Each factory calls the private constructor and then sets the direction. Supplier and demand args
 * also carry the relation entry that supplies the organization id.
 */
package kd.scmc.iscc.ism.common.model.args;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.iscc.ism.model.bill.impl.SettleBillModel;
import kd.scmc.iscc.ism.model.relation.AbstractRelationModel;
import kd.scmc.iscc.ism.model.relation.RelationEntryModel;

public class GenerateBillArgs {
	private SettleBillModel model;
	private List<ListSelectedRow> rows = new ArrayList<>(16);
	private final String sourceBillType;
	private long defOrgId = 0;
	// 生成方向：supplier / demand / toouter
	private String genType = null;
	private DynamicObject settleRelations;
	private RelationEntryModel entrySettlerelation;

	/**
	 * For the supplier direction, the default organization is the entry's supplier id.
	 */
	public static GenerateBillArgs createSupArgs(AbstractRelationModel relModel,
			RelationEntryModel entrySettleRelation) {
		GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.entrySettlerelation = entrySettleRelation;
		args.defOrgId = entrySettleRelation.getSupplierId();
		args.genType = "supplier";
		return args;
	}

	/**
	 * For the demand direction, the default organization is the entry's demand id.
	 */
	public static GenerateBillArgs createDemArgs(AbstractRelationModel relModel,
			RelationEntryModel entrySettleRelation) {
		GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.entrySettlerelation = entrySettleRelation;
		args.defOrgId = entrySettleRelation.getDemandId();
		args.genType = "demand";
		return args;
	}

	/**
	 * The outward direction has no relation entry, so defOrgId stays 0 and getEntrySettlerelation
	 * returns null.
	 */
	public static GenerateBillArgs createToOutArgs(AbstractRelationModel relModel) {
		GenerateBillArgs args = new GenerateBillArgs(relModel);
		args.genType = "toouter";
		return args;
	}

	private GenerateBillArgs(AbstractRelationModel relModel) {
		SettleBillModel srcModel = relModel.getBillModel();
		this.model = srcModel;
		this.sourceBillType = srcModel.getBillEntityType();
		// Copies the row values into this object's own list. Adding or removing rows in the
		// relation model's map afterwards does not change this list.
		this.rows.addAll(relModel.getRows().values());
		this.settleRelations = relModel.getRelationObj();
	}

	public SettleBillModel getModel() {
		return model;
	}

	public List<ListSelectedRow> getRows() {
		return rows;
	}

	public long getDefOrgId() {
		return defOrgId;
	}

	public DynamicObject getSettleRelations() {
		return settleRelations;
	}

	/**
	 * Returns null for outward args, since only the supplier and demand factories set the entry.
	 */
	public DynamicObject getEntrySettlerelation() {
		if (entrySettlerelation == null) {
			return null;
		}
		return entrySettlerelation.getObj();
	}

	public RelationEntryModel getEntryModel() {
		return entrySettlerelation;
	}

	public String getSourceBillType() {
		return sourceBillType;
	}

	public String getGenType() {
		return genType;
	}
}
