/*
 * Validates batches of bill ids for one entity and reports the problem ids by category. Each call
 * builds a new SettleBillValidator and runs it over a single-entry map from the constructor's
 * entity to the batch. It then collects the failed ids and the not-settleable ids into a result
 * map.
 */
package kd.scmc.iscc.ism.model.batexec.handle.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scmc.iscc.ism.common.model.settlebill.SettleBillValidator;
import kd.scmc.iscc.ism.model.batexec.handle.IBizExecutor;

/**
 *
 * Description: 结算单校验执行器
 *
 *
 */
public class SettleValidateExcutor implements IBizExecutor<Long, Map<String, Set<Long>>> {

	// 校验后不可结算的单据
	private static final String NOSETTLE = "nosettle";
	// 校验失败的单据
	private static final String SETTLEFAIL = "settlefail";
	private String entity;

	public SettleValidateExcutor(String entity) {
		this.entity = entity;
	}

	@Override
	public Map<String, Set<Long>> execute(final List<Long> elements) {

		final SettleBillValidator validator = new SettleBillValidator();


		validator.validateBill(Collections.singletonMap(entity, elements));


		// A key is added only when its set is non-empty, so a batch with no problems yields an
		// empty map.
		final Map<String, Set<Long>> results = new HashMap<>(2);

		final Set<Long> allFaildIds = validator.getAllFaildIds();
		if (!allFaildIds.isEmpty()) {
			results.put(SETTLEFAIL, allFaildIds);
		}

		final Set<Long> noSettleIds = validator.getNoSettleIds();

		if (!noSettleIds.isEmpty()) {
			results.put(NOSETTLE, noSettleIds);
		}

		return results;
	}

}
