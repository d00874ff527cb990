/*
 * Deprecated request context that registers four mapper and cache services by concrete class when
 * create runs, and returns them through getService by exact class. The bill field mapping config
 * is built by BillFieldMapCfg.buildAll on its first request and then reused.
 */
package kd.scmc.iscc.ism.common.model;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.iscc.ism.common.model.handler.BillFieldMapCfg;
import kd.scmc.iscc.ism.common.model.mapper.CurrencyAndExRateTableCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.iscc.ism.common.model.mapper.OrgAndSupplierCustomerMapper;

/**
 * 单据处理上下文
 * <br>不建议使用： 可断续重新请求
 *@deprecated 
 */
@Deprecated
public class IsmBizContext {
	
	
	/**
	 * Keyed by getClass() of each instance, so only the exact registered class finds a service and
	 * a second instance of one class replaces the first.
	 */
	private Map<Class<?>, Object> services = new HashMap<>();
	
	private BillFieldMapCfg billFieldMap = null;
	
	private IsmBizContext(){}

	public static IsmBizContext create(){
		IsmBizContext context = new IsmBizContext();
		context.init();
		return context;
	}
	/**
	 * 初始化 services.
	 */
	private void init(){
		addService(new OrgAndSupplierCustomerMapper());
		addService(new DynamicObjectCacheMapper());
		addService(new CurrencyAndExRateTableCacheMapper());
		addService(new ExRateCacheMapper());
	}
	
	 @SuppressWarnings("unchecked")
	public <T> T getService(Class<T> clazz) {
	        return (T) services.get(clazz);
	    }

	protected void addService(Object service) {
	        services.put(service.getClass(), service);
	    }

	
	public BillFieldMapCfg getBillFieldMap(){
		// Lazy creation means buildAll runs at most once per context and only if the mapping is
		// needed.
		if(billFieldMap == null){
			billFieldMap = BillFieldMapCfg.buildAll();
		}
		return billFieldMap;
	}
	
	
	
}
