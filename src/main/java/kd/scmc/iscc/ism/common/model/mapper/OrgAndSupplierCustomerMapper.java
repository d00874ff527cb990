package kd.scmc.iscc.ism.common.model.mapper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;

/**
 * 组织与内部供应商、内部客户映射服务
 * <p>
 * The internal supplier (bd_supplier) and internal customer (bd_customer) of an org are the
 * records whose field internal_company references that org (bos_org). They are loaded whole,
 * because callers read their settlement currency and tax rate. When several records point at one
 * org, the one with the smallest id is used.
 * </p>
 */
public class OrgAndSupplierCustomerMapper {

    /** 供应商实体 */
    private static final String SUPPLIER_ENTITY = "bd_supplier";

    /** 客户实体 */
    private static final String CUSTOMER_ENTITY = "bd_customer";

    /** 供应商/客户上关联内部业务单元（组织）的字段 */
    private static final String INTERNAL_ORG = "internal_company";

    /** 查询字段 */
    private static final String SELECT_FIELDS = "id, number, name, internal_company, settlementcyid, taxrate";

    /** 已加载的组织 */
    private Set<Long> loadedOrgIds = new HashSet<>(16);

    /** key: 组织ID, value: 内部供应商 */
    private Map<Long, DynamicObject> innerSuppliers = new HashMap<>(16);

    /** key: 组织ID, value: 内部客户 */
    private Map<Long, DynamicObject> innerCustomers = new HashMap<>(16);

    public OrgAndSupplierCustomerMapper() {
    }

    /**
     * 批量加载组织的内部供应商和内部客户，已加载的组织不再加载
     */
    public void load(Collection<Long> orgIds) {
        if (CommonUtils.collectionIsEmpty(orgIds)) {
            return;
        }
        Set<Long> needLoadIds = new HashSet<>(orgIds.size());
        for (Long orgId : orgIds) {
            if (CommonUtils.idIsNotNull(orgId) && !loadedOrgIds.contains(orgId)) {
                needLoadIds.add(orgId);
            }
        }
        if (needLoadIds.isEmpty()) {
            return;
        }
        loadInnerObjs(SUPPLIER_ENTITY, needLoadIds, innerSuppliers);
        loadInnerObjs(CUSTOMER_ENTITY, needLoadIds, innerCustomers);
        loadedOrgIds.addAll(needLoadIds);
    }

    /**
     * 获取组织的内部供应商，没有时为null
     */
    public DynamicObject getInnerSupplierByOrgId(Long orgId) {
        if (CommonUtils.idIsNull(orgId)) {
            return null;
        }
        load(Collections.singleton(orgId));
        return innerSuppliers.get(orgId);
    }

    /**
     * 获取组织的内部客户，没有时为null
     */
    public DynamicObject getInnerCustomerByOrgId(Long orgId) {
        if (CommonUtils.idIsNull(orgId)) {
            return null;
        }
        load(Collections.singleton(orgId));
        return innerCustomers.get(orgId);
    }

    private void loadInnerObjs(String entity, Set<Long> orgIds, Map<Long, DynamicObject> innerObjs) {
        DynamicObject[] objs = BusinessDataServiceHelper.load(entity, SELECT_FIELDS,
                new QFilter(INTERNAL_ORG, "in", orgIds).toArray());
        for (DynamicObject obj : objs) {
            Long orgId = getOrgId(obj.get(INTERNAL_ORG));
            if (orgId == null || !orgIds.contains(orgId)) {
                continue;
            }
            DynamicObject exist = innerObjs.get(orgId);
            Long id = DynamicObjectUtil.getPkValue(obj);
            Long existId = DynamicObjectUtil.getPkValue(exist);
            if (exist == null || (id != null && existId != null && id < existId)) {
                innerObjs.put(orgId, obj);
            }
        }
    }

    /**
     * The link field holds the org as a reference object or as its id.
     */
    private static Long getOrgId(Object orgValue) {
        if (orgValue instanceof DynamicObject) {
            return DynamicObjectUtil.getPkValue((DynamicObject) orgValue);
        }
        if (orgValue instanceof Number) {
            return ((Number) orgValue).longValue();
        }
        return null;
    }
}
