package kd.scmc.iscc.ism.business.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 单据业务锁
 * <p>
 * A per-bill business lock keyed by operation and bill id ("oper#id"), held in this process.
 * Operations that pass the same oper exclude each other on the same bill: settle and unsettle
 * both lock with "SETTLE". A lock is held until it is released; it is not reentrant, so locking a
 * bill that is already locked fails even from the same caller.
 * </p>
 */
public class BizLockUtils {

    /** 已加锁的键 */
    private static final Set<String> LOCKED_KEYS = new HashSet<>(64);

    private BizLockUtils() {
    }

    /**
     * 加锁，锁住能锁的单据
     *
     * @param ids  单据ID
     * @param oper 操作标识
     * @return 未能加锁（已被锁定）的单据ID；null ID 不加锁也不计入
     */
    public static Set<Long> doLock(Collection<Long> ids, String oper) {
        Set<Long> failIds = new LinkedHashSet<>(16);
        if (ids == null || ids.isEmpty()) {
            return failIds;
        }
        synchronized (LOCKED_KEYS) {
            Set<Long> handledIds = new HashSet<>(ids.size());
            for (Long id : ids) {
                if (id == null) {
                    continue;
                }
                // An id listed twice is locked once; the second occurrence is not a failure.
                if (!handledIds.add(id)) {
                    continue;
                }
                if (!LOCKED_KEYS.add(buildKey(oper, id))) {
                    failIds.add(id);
                }
            }
        }
        return failIds;
    }

    /**
     * 加锁，全部成功或全部不加锁
     * <p>
     * If any bill is already locked, the locks taken in this call are released again and the
     * bills that could not be locked are returned; an empty result means every bill is locked.
     * </p>
     *
     * @param ids  单据ID
     * @param oper 操作标识
     * @return 未能加锁的单据ID
     */
    public static Set<Long> doAllLock(Collection<Long> ids, String oper) {
        Set<Long> failIds = new LinkedHashSet<>(16);
        if (ids == null || ids.isEmpty()) {
            return failIds;
        }
        synchronized (LOCKED_KEYS) {
            List<String> lockedKeys = new ArrayList<>(ids.size());
            Set<Long> handledIds = new HashSet<>(ids.size());
            for (Long id : ids) {
                if (id == null || !handledIds.add(id)) {
                    continue;
                }
                String key = buildKey(oper, id);
                if (LOCKED_KEYS.add(key)) {
                    lockedKeys.add(key);
                } else {
                    failIds.add(id);
                }
            }
            if (!failIds.isEmpty()) {
                LOCKED_KEYS.removeAll(lockedKeys);
            }
        }
        return failIds;
    }

    /**
     * 释放锁，只释放传入的单据
     */
    public static void releaseLock(Collection<Long> ids, String oper) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        synchronized (LOCKED_KEYS) {
            for (Long id : ids) {
                if (id != null) {
                    LOCKED_KEYS.remove(buildKey(oper, id));
                }
            }
        }
    }

    private static String buildKey(String oper, Long id) {
        return oper + "#" + id;
    }
}
