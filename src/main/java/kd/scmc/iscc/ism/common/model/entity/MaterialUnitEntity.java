/*
 * Converts quantities between units of one material. Each unit has a conversion row with a
 * numerator and a denominator, and rows are registered one at a time, keyed by their measure unit
 * id. The base unit needs no row because it is treated as one over one. getConvertQty combines the
 * ratios of the source and target units into a single factor.
 */
package kd.scmc.iscc.ism.common.model.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 物料单位 换算
 */
public class MaterialUnitEntity {

	/** 物料 id */
	private long materialId = 0l;

	/** 物料基本单位 */
	private long baseUnit = 0l;

	/** 单位换算率 */
	private Map<Long, DynamicObject> unitConvertMap = new HashMap<>(16);

	public MaterialUnitEntity(long materialId, long baseUnit) {
		this.materialId = materialId;
		this.baseUnit = baseUnit;
	}

	/**
	 * 获取物料id
	 * 
	 * @return
	 */
	public long getMaterialId() {
		return materialId;
	}

	/**
	 * 添加物料单位信息
	 * 
	 * @param materialUnitObj
	 */
	public void addMaterialUnitInfo(DynamicObject materialUnitObj) {
		DynamicObject unit = materialUnitObj.getDynamicObject("measureunitid");
		// A second row with the same unit id replaces the first.
		unitConvertMap.put(unit.getLong("id"), materialUnitObj);
	}

	/**
	 * 获取换算后的数量
	 * <p>
	 * qtyConversion = sourceQty * (srcDenominator * tgtNumerator) / (srcNumerator *
	 * tgtDenominator);
	 * 
	 * @param sourceQty    原始数量
	 * @param sourceUnit   原始单位
	 * @param targetUnitId 目标单位
	 * @return
	 */
	public BigDecimal getConvertQty(BigDecimal sourceQty, long sourceUnit, long targetUnitId) {
		BigDecimal srcNumerator = null;
		BigDecimal srcDenominator = null;
		// The base unit skips the map lookup and uses a one-over-one ratio.
		if (baseUnit == sourceUnit) {
			// 基本单位
			srcNumerator = BigDecimal.ONE;
			srcDenominator = BigDecimal.ONE;
		} else {
			DynamicObject srcUnitObj = unitConvertMap.get(sourceUnit);
			if (srcUnitObj == null) {
				// If the source unit is neither the base unit nor registered, the quantity is
				// returned unconverted. The target unit is handled the same way below.
				return sourceQty;
			} else {
				srcNumerator = srcUnitObj.getBigDecimal("numerator");
				srcDenominator = srcUnitObj.getBigDecimal("denominator");
			}
		}
		BigDecimal tgtNumerator = null;
		BigDecimal tgtDenominator = null;
		if (baseUnit == targetUnitId) {
			// 基本单位
			tgtNumerator = BigDecimal.ONE;
			tgtDenominator = BigDecimal.ONE;
		} else {
			DynamicObject tgtUnitObj = unitConvertMap.get(targetUnitId);
			if (tgtUnitObj == null) {
				return sourceQty;
			} else {
				tgtNumerator = tgtUnitObj.getBigDecimal("numerator");
				tgtDenominator = tgtUnitObj.getBigDecimal("denominator");
			}
		}

		// 转换率 换算
		BigDecimal ratio = srcDenominator.multiply(tgtNumerator).divide(srcNumerator.multiply(tgtDenominator), 10,
				RoundingMode.HALF_UP);
		return sourceQty.multiply(ratio);
	}
}
