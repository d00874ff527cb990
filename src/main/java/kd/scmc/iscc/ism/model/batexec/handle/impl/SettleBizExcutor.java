/*
 * Generates settle operation results for batches of ids. Each call creates a fresh
 * SettleBillGenerator and passes it the batch together with the entity type fixed at construction,
 * returning whatever the generator produces.
 */
package kd.scmc.iscc.ism.model.batexec.handle.impl;

import java.util.List;

import kd.scmc.iscc.ism.common.model.settlebill.SettleBillGenerator;
import kd.scmc.iscc.ism.common.result.SettleOperResult;
import kd.scmc.iscc.ism.model.batexec.handle.IBizExecutor;

/**
 *
 * Description: 结算单生成执行器
 *
 *
 */
public class SettleBizExcutor implements IBizExecutor<Long, SettleOperResult> {

	private final String entityType;

	public SettleBizExcutor(final String entityType) {

		this.entityType = entityType;
	}

	@Override
	public SettleOperResult execute(final List<Long> elements) {

		final SettleBillGenerator generator = new SettleBillGenerator();
		return generator.generate(entityType, elements);
	}

}
