// Stand-in engine: a form's data model, as the host's IDataModel; it records the data-changed flag.
package standin;

import kd.bos.entity.datamodel.IDataModel;

public class FormModel implements IDataModel {
    private Boolean dataChanged;

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /** The last value a plug-in set, null when none set it. */
    public Boolean getDataChanged() {
        return dataChanged;
    }
}
