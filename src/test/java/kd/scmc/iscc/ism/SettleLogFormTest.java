/*
 * Tests for the settle-log form plug-in, the settle-log list plug-in and the two plug-ins that
 * make convert-rule pages read-only. Each test attaches a plug-in to a FormView and FormModel
 * through open(), fires one host event (a detail click, a filter-container event or
 * afterCreateNewData) and then checks what the view recorded. The recorded state covers the forms
 * it was asked to show, the tips, the combo items and filters, and the visibility and enabled
 * flags. The tests read and change data through Store, and the rule-deletion test removes a row
 * before it opens the form.
 */
package kd.scmc.iscc.ism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.formplugin.config.SettleLogEdit;
import kd.scmc.iscc.ism.formplugin.config.SettleLogListEdit;
import kd.scmc.iscc.ism.formplugin.ext.ConvertRuleLockEdit;
import kd.scmc.iscc.ism.formplugin.ext.CtConvertRuleLockEdit;
import standin.FormModel;
import standin.FormView;
import standin.Store;

/** J11: the settle-log form and list plug-ins and the read-only convert-rule pages. */
class SettleLogFormTest extends HostTestSupport {

    /** Opens the form with the plug-in as the host does: view, model, then registerListener. */
    private static FormView open(AbstractFormPlugin plugin, String formId) {
        FormView view = new FormView(formId);
        plugin.setView(view);
        plugin.setModel(new FormModel());
        // The event's source is the view itself, and by this point the plug-in already holds both
        // the view and the model.
        plugin.registerListener(new EventObject(view));
        return view;
    }

    @Test
    void viewingTheRuleOfALogRowOpensTheLockedRulePage() {
        FormView view = open(new SettleLogEdit(), "iscc_ism_settlelog");

        // Only the clicked field and the rule id are passed in, so the bill numbers checked below
        // come from data the plug-in looks up, not from the click.
        assertTrue(view.viewDetail("botpid", "R_DEM").isCancel());

        // Exactly one form is expected, so opening the rule page must not also show the log's own
        // detail.
        assertEquals(1, view.getShownForms().size());
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("botp_convertrule", shown.getFormId());
        assertEquals("im_saloutbill", shown.getCustomParams().get("SourceBill"));
        assertEquals("im_purinbill", shown.getCustomParams().get("TargetBill"));
        assertEquals("R_DEM", shown.getCustomParams().get("ruleId"));
        // The rule page gets this lock plug-in as its only custom plug-in, and
        // bothRulePagesOpenReadOnly checks what that plug-in does.
        assertEquals(Collections.singletonList(ConvertRuleLockEdit.class.getName()), shown.getCustPlugins());
    }

    @Test
    void viewingTheCrossTenantRuleOpensTheLockedCrossTenantRulePage() {
        FormView view = open(new SettleLogEdit(), "iscc_ism_settlelog");

        // A tenantbotpid click sends the bills together with their tenants (t1 and t2) in two
        // nested maps, not as flat parameters as the botpid case does.
        view.viewDetail("tenantbotpid", "CT_DEM");

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("ct_botp_convertrule", shown.getFormId());
        Map<?, ?> source = (Map<?, ?>) shown.getCustomParams().get("sourceInfo");
        Map<?, ?> target = (Map<?, ?>) shown.getCustomParams().get("targetInfo");
        assertEquals("im_saloutbill", source.get("SourceBill"));
        assertEquals("t1", source.get("SourceTenant"));
        assertEquals("im_purinbill", target.get("TargetBill"));
        assertEquals("t2", target.get("TargetTenant"));
        assertEquals(Collections.singletonList(CtConvertRuleLockEdit.class.getName()), shown.getCustPlugins());
    }

    @Test
    void aRuleDeletedSinceTheSettlementGivesATipAndOpensNothing() {
        // With the rule row gone from botp_crlist, the click is still cancelled, but the test
        // expects one tip and no page.
        Store.delete("botp_crlist", "R_DEM");
        FormView view = open(new SettleLogEdit(), "iscc_ism_settlelog");

        assertTrue(view.viewDetail("botpid", "R_DEM").isCancel());

        assertEquals(Collections.singletonList("数据已不存在。"), view.getTips());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void theListOffersOnlyTheBillTypesThatHaveASettleJudgement() {
        SettleLogListEdit plugin = new SettleLogListEdit();
        open(plugin, "iscc_ism_settlelog");
        CommonFilterColumn sourceType = new CommonFilterColumn("sourcetype.name");
        CommonFilterColumn status = new CommonFilterColumn("createstatus");
        // The status column is listed before the source-type column, yet only the source-type
        // column changes, so the plug-in has to pick its column by field name rather than by
        // position.
        List<FilterColumn> columns = Arrays.<FilterColumn>asList(status, sourceType);

        plugin.filterContainerInit(new FilterContainerInitArgs(columns));
        BeforeFilterF7SelectEvent f7 = new BeforeFilterF7SelectEvent("sourcetype.id");
        // The F7 event for sourcetype.id collects custom QFilters, and running those same filters
        // against bos_billmainentity in the Store must give the same single bill type that the
        // combo offers.
        plugin.filterContainerBeforeF7Select(f7);

        // The source-type column turns into an enum with one item, im_saloutbill, while the status
        // column gets no items at all.
        assertEquals("enum", sourceType.getType());
        assertEquals(1, sourceType.getComboItems().size());
        assertEquals("im_saloutbill", sourceType.getComboItems().get(0).getValue());
        assertEquals("Sales outbound", sourceType.getComboItems().get(0).getCaption());
        assertTrue(status.getComboItems().isEmpty());
        List<DynamicObject> f7Rows = Store.find("bos_billmainentity", f7.getCustomQFilters().toArray(new QFilter[0]));
        assertEquals(1, f7Rows.size());
        assertEquals("im_saloutbill", f7Rows.get(0).getString("id"));
    }

    @Test
    void bothRulePagesOpenReadOnly() {
        // The ordinary rule page hides btnwriteback and the cross-tenant page hides
        // btnsyncconvertrule, and the check is otherwise the same for both.
        assertReadOnly(new ConvertRuleLockEdit(), "botp_convertrule", "btnwriteback");
        assertReadOnly(new CtConvertRuleLockEdit(), "ct_botp_convertrule", "btnsyncconvertrule");
    }

    private static void assertReadOnly(AbstractFormPlugin plugin, String formId, String writeButton) {
        FormView view = open(plugin, formId);
        // The plug-in acts in afterCreateNewData, so the event is fired after open() has attached
        // the view and model.
        plugin.afterCreateNewData(new EventObject(view));

        // The key set is compared as a list, so both which three controls got a visibility setting
        // and the order they were set in must match.
        assertEquals(Arrays.asList("btnsave", writeButton, "tbar_treeview"), new ArrayList<>(view.getVisible().keySet()));
        assertFalse(view.getVisible().containsValue(Boolean.TRUE));
        // Only tbctrl_design may have an enabled setting, and it must be false.
        assertEquals(Collections.singletonMap("tbctrl_design", Boolean.FALSE), view.getEnabled());
        // The flag must be explicitly FALSE; an unset null would fail this equality check.
        assertEquals(Boolean.FALSE, ((FormModel) plugin.getModel()).getDataChanged());
    }
}
