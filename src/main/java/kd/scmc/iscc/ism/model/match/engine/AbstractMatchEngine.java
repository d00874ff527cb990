/*
 * Indexes loaded records as match units and finds the unit that fits a set of match arguments.
 * loadObjs builds a unit for each record through the subclass's buildUnit and keeps every unit by
 * primary key. Units that pass isInMatchList also go into lists keyed by the group strategy, and
 * each list is sorted when a comparator is set. doMatch either looks a unit up by the result id in
 * the arguments, or walks the list for the arguments' group key and returns the first unit whose
 * isMatch accepts them.
 */
package kd.scmc.iscc.ism.model.match.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.iscc.ism.model.match.entity.MatchArgs;
import kd.scmc.iscc.ism.model.match.entity.MatchResult;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.NoGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

/**
 * 数据匹配引擎
 */
public abstract class AbstractMatchEngine<T extends AbstractMatchUnit> {
    /**
     * Maps a group key to the units of that group, in comparator order once loaded; only units
     * accepted by isInMatchList appear here.
     */
    private Map<String, List<T>> units = new HashMap<>(16);
    /**
     * Holds every loaded unit by primary key, including those left out of the group lists;
     * loadObjs uses it to skip records already loaded.
     */
    private Map<Long, T> idToObj = new HashMap<>(16);
    private final IMatchGroupStrategy groupStrategy;
    private Comparator<AbstractMatchUnit> comparator = null;

    protected AbstractMatchEngine(IMatchGroupStrategy groupStrategy) {
        // A null strategy falls back to NoGroupStrategy, so buildGroupKey and parseToGroupKey can
        // be called without null checks.
        if (groupStrategy == null) {
            groupStrategy = new NoGroupStrategy();
        }
        this.groupStrategy = groupStrategy;
    }

    public void loadObjs(Collection<DynamicObject> objs) {
        for (DynamicObject obj : objs) {
            Long objId = DynamicObjectUtil.getPkValue(obj);
            if (idToObj.containsKey(objId)) {
                continue;
            }
            T unit = buildUnit(obj);
            idToObj.put(objId, unit);
            if (isInMatchList(unit)) {
                String key = groupStrategy.buildGroupKey(unit);
                List<T> unitList = units.get(key);
                if (unitList == null) {
                    unitList = new ArrayList<>(16);
                    units.put(key, unitList);
                }
                unitList.add(unit);
            }
        }
        // Every group is re-sorted after each call, so units from an earlier load are reordered
        // together with the new ones; a comparator set after loading has no effect until the next
        // load.
        if (comparator != null) {
            for (List<T> unitList : units.values()) {
                Collections.sort(unitList, comparator);
            }
        }
    }

    /**
     * 用于判断该单元是否用于后续匹配
     */
    protected boolean isInMatchList(T obj) {
        if (obj == null) {
            return false;
        }
        return true;
    }

    protected abstract T buildUnit(DynamicObject obj);

    public MatchResult<T> doMatch(MatchArgs args) {
        T unit = null;
        // A nonzero result id bypasses grouping and isMatch entirely; an id that was never loaded
        // yields a result with a null unit.
        if (args.getResultId() != 0L) {
            unit = directMatch(args);
        } else {
            unit = groupMatch(args);
        }
        return new MatchResult<T>(args, unit);
    }

    private T directMatch(MatchArgs args) {
        return getResultById(args.getResultId());
    }

    private T groupMatch(MatchArgs args) {
        String key = groupStrategy.parseToGroupKey(args);
        List<T> indexedUnits = units.get(key);
        if (CommonUtils.collectionIsEmpty(indexedUnits)) {
            return null;
        }
        // The first match in list order wins, so the comparator decides precedence among several
        // matching units.
        for (T unit : indexedUnits) {
            if (unit.isMatch(args)) {
                return unit;
            }
        }
        return null;
    }

    public T getResultById(Long id) {
        return idToObj.get(id);
    }

    protected void setUnitsComparator(Comparator<AbstractMatchUnit> comparator) {
        this.comparator = comparator;
    }

    protected Map<String, List<T>> getUnits() {
        return units;
    }

    public Collection<DynamicObject> getAllObjs() {
        List<DynamicObject> objs = new ArrayList<>(idToObj.size());
        Collection<T> values = idToObj.values();
        for (T t : values) {
            objs.add(t.getResultObject());
        }
        return objs;
    }
}
