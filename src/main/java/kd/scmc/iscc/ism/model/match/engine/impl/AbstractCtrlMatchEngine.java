/*
 * Adds to the match engine a control-info checker that subclasses can read while building units;
 * the checker is only stored here, so it must be set before loadObjs for units to receive it.
 */
package kd.scmc.iscc.ism.model.match.engine.impl;

import kd.scmc.iscc.ism.business.helper.CtrlInfoChecker;
import kd.scmc.iscc.ism.model.match.engine.AbstractMatchEngine;
import kd.scmc.iscc.ism.model.match.groupstrategy.IMatchGroupStrategy;
import kd.scmc.iscc.ism.model.match.unit.AbstractMatchUnit;

public  abstract  class AbstractCtrlMatchEngine<T extends AbstractMatchUnit> extends AbstractMatchEngine<T> {
    private CtrlInfoChecker ctrlChecker;

    protected AbstractCtrlMatchEngine(IMatchGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    public void setCtrlChecker(CtrlInfoChecker checker){
        this.ctrlChecker=checker;
    }

    public CtrlInfoChecker getChecker() {
        return ctrlChecker;
    }
}
