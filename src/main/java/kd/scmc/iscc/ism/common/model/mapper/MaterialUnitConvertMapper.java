package kd.scmc.iscc.ism.common.model.mapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.model.entity.MaterialUnitEntity;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * 物料单位换算服务
 * <p>
 * Per material it keeps a {@link MaterialUnitEntity}: the material's base unit (bd_material
 * baseunit) plus its conversion rows from the multi-unit table bd_multimeasureunit (materialid,
 * measureunitid, numerator, denominator). As in MaterialUnitEntity, a row converts to the base
 * unit as qty × denominator / numerator, so 1 box = 12 pieces is numerator 1, denominator 12.
 * Materials that were looked up but have no data are remembered as missing.
 * </p>
 */
public class MaterialUnitConvertMapper {

    /** 物料实体 */
    private static final String MATERIAL_ENTITY = "bd_material";

    /** 物料计量单位换算实体 */
    private static final String MULTI_UNIT_ENTITY = "bd_multimeasureunit";

    /** 换算后单价精度，与汇率换算一致 */
    private static final int PRICE_SCALE = 10;

    /** 换算行查询字段 */
    private static final String MULTI_UNIT_FIELDS = "id, materialid, measureunitid, numerator, denominator";

    /**
     * key: 物料ID, value: 物料单位换算信息（物料不存在时为null）
     */
    private Map<Long, MaterialUnitEntity> materialUnits = new HashMap<>(16);

    public MaterialUnitConvertMapper() {
    }

    /**
     * 批量加载物料的单位换算信息，已加载的物料不再加载
     */
    public void load(Collection<Long> materialIds) {
        if (CommonUtils.collectionIsEmpty(materialIds)) {
            return;
        }
        Set<Long> needLoadIds = new LinkedHashSet<>(materialIds.size());
        for (Long materialId : materialIds) {
            if (CommonUtils.idIsNotNull(materialId) && !materialUnits.containsKey(materialId)) {
                needLoadIds.add(materialId);
            }
        }
        if (needLoadIds.isEmpty()) {
            return;
        }
        // 物料基本单位
        Map<Object, DynamicObject> materials = BusinessDataServiceHelper.loadFromCache(needLoadIds.toArray(),
                MATERIAL_ENTITY);
        Map<Long, MaterialUnitEntity> loadedUnits = new HashMap<>(needLoadIds.size());
        for (DynamicObject material : materials.values()) {
            Long materialId = DynamicObjectUtil.getPkValue(material);
            Long baseUnitId = DynamicObjectUtil.getPkValue(material.getDynamicObject("baseunit"));
            loadedUnits.put(materialId, new MaterialUnitEntity(materialId, baseUnitId == null ? 0L : baseUnitId));
        }
        // 物料换算单位，分子或分母为0的行无法换算，不登记
        DynamicObject[] unitRows = BusinessDataServiceHelper.load(MULTI_UNIT_ENTITY, MULTI_UNIT_FIELDS,
                new QFilter("materialid", "in", needLoadIds).toArray());
        for (DynamicObject unitRow : unitRows) {
            MaterialUnitEntity unitEntity = loadedUnits.get(DynamicObjectUtil.getPkValue(unitRow.getDynamicObject("materialid")));
            if (unitEntity == null || unitRow.getDynamicObject("measureunitid") == null
                    || isZero(unitRow.getBigDecimal("numerator")) || isZero(unitRow.getBigDecimal("denominator"))) {
                continue;
            }
            unitEntity.addMaterialUnitInfo(unitRow);
        }
        for (Long materialId : needLoadIds) {
            materialUnits.put(materialId, loadedUnits.get(materialId));
        }
    }

    /**
     * 单价单位换算：将按源单位计的单价换算为按目标单位计的单价
     * <p>
     * A price per unit converts the opposite way to a quantity: with 1 box = 12 pieces, 120 per
     * box gives 10 per piece. The price comes back unchanged when either unit is missing, both
     * units are the same, or the material or one of its units has no conversion data. A null
     * price stays null. The material is loaded here if load was not called for it.
     * </p>
     *
     * @param materialId 物料（主数据）ID
     * @param price      按源单位计的单价
     * @param srcUnitId  单价的计量单位
     * @param tgtUnitId  目标计量单位
     * @return 按目标单位计的单价
     */
    public BigDecimal getUnitConvert(Long materialId, BigDecimal price, Long srcUnitId, Long tgtUnitId) {
        if (price == null || CommonUtils.idIsNull(materialId) || CommonUtils.idIsNull(srcUnitId)
                || CommonUtils.idIsNull(tgtUnitId) || srcUnitId.equals(tgtUnitId)) {
            return price;
        }
        if (!materialUnits.containsKey(materialId)) {
            load(Collections.singleton(materialId));
        }
        MaterialUnitEntity unitEntity = materialUnits.get(materialId);
        if (unitEntity == null) {
            return price;
        }
        // 单价换算方向与数量相反：目标单位单价 = 源单位单价 / 每个源单位折合的目标单位数量。
        // The factor at least 1 is used, because the unit entity rounds its ratio to 10 decimals:
        // 1 box = 12 pieces divides 120 by exactly 12, and the reverse multiplies 10 by exactly 12.
        BigDecimal tgtQtyPerSrc = unitEntity.getConvertQty(BigDecimal.ONE, srcUnitId, tgtUnitId);
        int compare = tgtQtyPerSrc.compareTo(BigDecimal.ONE);
        if (compare == 0) {
            // Equal units, or a unit without conversion data.
            return price;
        }
        if (compare > 0) {
            return price.divide(tgtQtyPerSrc, PRICE_SCALE, RoundingMode.HALF_UP);
        }
        BigDecimal srcQtyPerTgt = unitEntity.getConvertQty(BigDecimal.ONE, tgtUnitId, srcUnitId);
        return price.multiply(srcQtyPerTgt).setScale(PRICE_SCALE, RoundingMode.HALF_UP);
    }

    private static boolean isZero(BigDecimal value) {
        return value == null || BigDecimal.ZERO.compareTo(value) == 0;
    }
}
