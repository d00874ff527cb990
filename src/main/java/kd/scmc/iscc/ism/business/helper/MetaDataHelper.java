/*
 * Checks whether business apps are deployed by reading their records through the
 * bos_devportal_bizapp cache, with fixed-id shortcut methods per app, and passes form config
 * lookups to the form metadata cache.
 */
package kd.scmc.iscc.ism.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * <pre>
 * 描述: 有关元数据的一些信息
 * </pre>
 */
public class MetaDataHelper {

	/***
	 * 库存管理-会计核算模板id
	 */
	public static final String INV_ACC_TPL_ID="10JTRQQE=RN6";
	/***
	 * 供应链共享-会计核算模板id
	 */
	public static final String SCMC_ACC_TPL_ID="/N9VKRYPZY6O";
	/***
	 * 库存管理-单据结算流程id
	 */
	public static final String INV_BILL_TPL_ID = "=X/BC3OE8DJ";
	/***
	 * 模板查询标志
	 */
	public static final String TPL_NUM = "tpl";

	protected final static Log log = LogFactory.getLog(MetaDataHelper.class);
	
	/***
	 * 应用是否存在
	 * @param bizAppId
	 * @return
	 */
	public static boolean isBizAppExist(String bizAppId) {
		// Any exception while loading is logged at info level and reported as false, so callers
		// never see a lookup failure.
		try {
			DynamicObject obj = BusinessDataServiceHelper.loadSingleFromCache(bizAppId, "bos_devportal_bizapp",
					"isv,deploystatus,visible");
			if (null == obj) {
				return false;
			}
			String isv = obj.getString("isv");
			String deploystatus = obj.getString("deploystatus");
			// True only when isv equals the fixed value compared here and deploystatus is "2"; a
			// missing record, any other isv or any other status gives false.
			if ("kingdee".equals(isv) && "2".equals(deploystatus)) {
				return true;
			}
			if ("kingdee".equals(isv) || !"2".equals(deploystatus)) {
				return false;
			}
		} catch (Exception e) {
			log.info(e.getMessage());
			return false;
		}
		return false;
	}

	/***
	 * 成本是否存在
	 * @return
	 */
	public static boolean isBizAppExistCal() {
		// The id is passed unchanged to isBizAppExist; the shortcuts below work the same way.
		String bizAppId = "/KIUHEXROK3D";
		return isBizAppExist(bizAppId);
	}

	/***
	 * 应付是否存在
	 * @return
	 */
	public static boolean isBizAppExistAp() {
		String bizAppId = "+HKZHSKFXOX";
		return isBizAppExist(bizAppId);
	}

	/***
	 * 应收是否存在
	 * @return
	 */
	public static boolean isBizAppExistAr() {
		String bizAppId = "/BBRH+122=39";
		return isBizAppExist(bizAppId);
	}

	/***
	 * 现金管理是否存在
	 * @return
	 */
	public static boolean isBizAppExistCas() {
		String bizAppId = "d2bb1733000000ac";
		return isBizAppExist(bizAppId);
	}

	/***
	 * 委外加工是否存在
	 * @return
	 */
	public static boolean isBizAppExistPom() {
		String bizAppId = "064+TL0DU6T9";
		return isBizAppExist(bizAppId);
	}
	
	public static FormConfig getFormConfig(String formid) {
		// Delegates to FormMetadataCache with no extra handling.
		return FormMetadataCache.getFormConfig(formid);
	}
	
}
