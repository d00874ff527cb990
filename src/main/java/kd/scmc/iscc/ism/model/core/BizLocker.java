/*
 * Locks a set of bill ids for one operation and releases them on close, for use in
 * try-with-resources. The non-strict mode locks what it can and records an error for each id that
 * failed, while the strict mode throws unless every id is locked. Only ids held in lockedIds are
 * released, so ids that failed to lock are never unlocked by this object.
 */
package kd.scmc.iscc.ism.model.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.util.ExceptionUtils;
import kd.scmc.iscc.ism.business.utils.BizLockUtils;
import kd.scmc.iscc.ism.common.errocode.ISMErrorCode;
import kd.scmc.iscc.ism.lang.ModelLang;

/**
 * <p>单据加锁<p>
 */
public class BizLocker implements AutoCloseable {
	private final String oper;
	private final Collection<Long> needLockIds;
	/**
	 * Filled only with ids this object locked, and close releases exactly these.
	 */
	private Set<Long> lockedIds = new HashSet<>(16);
	private Map<Long, ErrorCode> lockFailedInfos = new HashMap<>();

	// 不建议直接使用new的方式
	public BizLocker(Collection<Long> needLockIds, String oper) {
		this.needLockIds = needLockIds;
		this.oper = oper;
	}

	public static BizLocker create(Collection<Long> needLockIds, String oper) {
		return create(needLockIds, oper, false);
	}

	public static BizLocker create(Collection<Long> needLockIds, String oper, boolean isStrict) {
		BizLocker locker = new BizLocker(needLockIds, oper);
		if (isStrict) {
			locker.doAllLock();
		} else {
			locker.doLock();
		}
		return locker;
	}

	private void doAllLock() {
		// If any id fails, this throws before lockedIds is filled, so close then releases nothing.
		Set<Long> failLockIds = BizLockUtils.doAllLock(needLockIds, oper);
		if (!failLockIds.isEmpty()) {
			throw new KDBizException(ModelLang.billBizLocked());
		}
		lockedIds.addAll(needLockIds);
	}

	private void doLock(){
		try {
			Set<Long> failLockIds = BizLockUtils.doLock(needLockIds, oper);
			for (Long needLockId : needLockIds) {
				if (failLockIds.contains(needLockId)) {
					lockFailedInfos.put(needLockId, ISMErrorCode.lockFail());
				} else {
					lockedIds.add(needLockId);
				}
			}
		} catch (Exception e) {
			String errorInfo = ExceptionUtils.getExceptionStackTraceMessage(e);
			for (Long needLockId : needLockIds) {
				lockFailedInfos.put(needLockId, ISMErrorCode.lockFailWithInfo(errorInfo));
			}
		}
	}

	public Set<Long> getLockedIds() {
		return lockedIds;
	}

	public Map<Long, ErrorCode> getLockFailedInfos(){
		return lockFailedInfos;
	}

	@Override
	public void close() {
		doRelease();
	}

	public void doRelease() {
		BizLockUtils.releaseLock(lockedIds, oper);
	}

}
