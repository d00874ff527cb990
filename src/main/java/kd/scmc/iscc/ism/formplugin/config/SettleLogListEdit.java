/*
 * Limits the settlement log list's source-type filter to the bill types picked by the helper's
 * settlement-judgement filter. While the filter panel is built, the common column on
 * sourcetype.name becomes an enum dropdown filled from a bos_billmainentity query under that
 * filter. When an F7 lookup opens on sourcetype.id, the same filter is added to it. Both ways of
 * choosing a source type draw on one filter definition, so changing the helper changes both.
 */
package kd.scmc.iscc.ism.formplugin.config;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.iscc.ism.business.helper.filter.CommonF7SelectFilterHelper;
import kd.scmc.iscc.ism.common.utils.control.FormUtils;

/**
 * 结算日志列表插件
 */
public class SettleLogListEdit extends AbstractListPlugin  {

    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        addItemClickListeners("toolbarap");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        List<FilterColumn> columns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : columns) {
            // Only the sourcetype.name column is rebuilt, and the query runs once for each
            // matching column; other columns keep their default behavior.
            if ("sourcetype.name".equals(filterColumn.getFieldName())) {
                DynamicObjectCollection judgements = QueryServiceHelper.query("bos_billmainentity", "id,name",
                        CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter().toArray());
                List<ComboItem> combos = FormUtils.getComboItemFromObj(judgements, "name", "id");
                CommonFilterColumn sourceTypeColumn = (CommonFilterColumn) filterColumn;
                sourceTypeColumn.setComboItems(combos);
                sourceTypeColumn.setType("enum");
            }
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        if("sourcetype.id".equals(args.getFieldName())){
            args.addCustomQFilter(CommonF7SelectFilterHelper.getSettleJudgeBillTypeFilter());
        }
    }

}
