// Stand-in for the host platform's ConvertOperationResult, written from this project's calls.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

public class ConvertOperationResult {
    private final boolean success;
    private final String message;
    private final String targetEntityNumber;
    private final List<DynamicObject> targets;
    private final List<SourceBillReport> billReports = new ArrayList<>();

    public ConvertOperationResult(boolean success, String message, String targetEntityNumber,
                                  List<DynamicObject> targets) {
        this.success = success;
        this.message = message;
        this.targetEntityNumber = targetEntityNumber;
        this.targets = targets;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    /** The generated, unsaved target bills; the provider is handed them to fill references. */
    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType targetType) {
        provider.fillReferenceData(targets.toArray(), targetType);
        return targets;
    }
}
