/*
 * Matches price rule entries grouped by main id through EntryMainIdGroupStrategy, ordering each
 * group by priority and then entry start effective date. build stores the match config, checker
 * and classifier, then splits the ism_interorgsettlerule field mappings into group-match and
 * direct-match lists. buildUnit hands all of these to every unit. build loads no records, so
 * callers call loadObjs afterwards, and anything changed after loading does not reach units
 * already built.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.common.model.ISMServiceContext;
import kd.scmc.iscc.ism.common.utils.CommonUtils;
import kd.scmc.iscc.ism.model.group.DataGroupClassfier;
import kd.scmc.iscc.ism.model.mapcfg.ModelMatchCfg;
import kd.scmc.iscc.ism.model.mapcfg.fieldinfo.MatchFieldInfo;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.groupstrategy.impl.EntryMainIdGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.compare.CombineCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.EffectiveDayCompartor;
import kd.scmc.iscc.ism.model.match.unit.compare.PriorityPropCompartor;
import kd.scmc.iscc.ism.model.match.unit.impl.PriceRuleEntryMatchUnit;

/**
 * 价格规则分录匹配引擎：按优先级和分录生效日期排序
 */
public class PriceRuleEntryMatchEngine extends AbstractCtrlMatchEngine<PriceRuleEntryMatchUnit> {

    private ModelMatchCfg matchCfg = null;

    private DataGroupClassfier classfier=null;

    /**
     * Filled once by parseDimCfgInfo from mappings whose isGroupMatch is false, and passed to each
     * unit's initDirectDim; groupMatchFields holds the rest for initGroupDim.
     */
    private List<MatchFieldInfo> directMatchFields = new ArrayList<>(16);

    private List<MatchFieldInfo> groupMatchFields = new ArrayList<>(16);

    public static PriceRuleEntryMatchEngine build(ISMServiceContext serviceContext) {
        return build(serviceContext.getMatchCfg(), serviceContext.getCtrlInfos(),serviceContext.getClassfier());
    }

    public static PriceRuleEntryMatchEngine build(ModelMatchCfg matchCfg, CtrlInfoChecker ctrlInfoChecker,DataGroupClassfier classfier) {
        PriceRuleEntryMatchEngine engine = new PriceRuleEntryMatchEngine(new EntryMainIdGroupStrategy());
        CombineCompartor combineCompartor = new CombineCompartor();
        // Each call builds its own comparator instances, and the date comparator reads
        // entrystarteffectivedate.
        combineCompartor.addComparator(new PriorityPropCompartor());
        combineCompartor.addComparator(new EffectiveDayCompartor("entrystarteffectivedate"));
        engine.setUnitsComparator(combineCompartor);

        engine.setMatchCfg(matchCfg);
        engine.setCtrlChecker(ctrlInfoChecker);
        engine.setClassfier(classfier);

        // Must run after setMatchCfg because it reads matchCfg, and must finish before loadObjs so
        // units receive both field lists.
        engine.parseDimCfgInfo();
        return engine;
    }

    private void parseDimCfgInfo(){
        List<MatchFieldInfo> fieldInfos = matchCfg.getMatchMaps("ism_interorgsettlerule");
        // With no mappings both lists stay empty, and units are initialised with no direct or
        // group dimensions.
        if( CommonUtils.collectionIsEmpty(fieldInfos)){
            return;
        }

        for(MatchFieldInfo fieldInfo:fieldInfos){
            if( fieldInfo.isGroupMatch()){
                groupMatchFields.add(fieldInfo);
            }else{
                directMatchFields.add(fieldInfo);
            }
        }

    }

    protected PriceRuleEntryMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    protected PriceRuleEntryMatchUnit buildUnit(DynamicObject obj) {
        PriceRuleEntryMatchUnit unit = PriceRuleEntryMatchUnit.build(obj);
        unit.setChecker(getChecker());
        unit.setClassfier(classfier);
        unit.initDirectDim(directMatchFields);
        unit.initGroupDim(groupMatchFields);
        return unit;
    }

    private void setMatchCfg(ModelMatchCfg matchCfg){
        this.matchCfg=matchCfg;
    }

    /**
     * Only units built after this call see the new classifier.
     */
    public void setClassfier(DataGroupClassfier classfier) {
        this.classfier = classfier;
    }
}
