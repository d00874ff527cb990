// Stand-in engine: the runner's verbs for the form and list plug-ins (J11) and the cross-tenant save
// plug-in (J12): the host's screens and its cross-tenant push.
package standin.verb;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ctbotp.plugin.save.args.BeforeSaveEventArgs;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.scmc.iscc.ism.formplugin.ctbotp.GenerateBillNoForBills;
import standin.EntryProp;
import standin.FormModel;
import standin.FormView;
import standin.Meta;
import standin.Prop;
import standin.Store;

public final class FormVerbs {

    /** The form each plug-in of the module is attached to (the host's form metadata). */
    private static final Map<String, String> FORMS = new LinkedHashMap<>();

    static {
        FORMS.put("kd.scmc.iscc.ism.formplugin.config.SettleLogEdit", "iscc_ism_settlelog");
        FORMS.put("kd.scmc.iscc.ism.formplugin.config.SettleLogListEdit", "iscc_ism_settlelog");
        FORMS.put("kd.scmc.iscc.ism.formplugin.ext.ConvertRuleLockEdit", "botp_convertrule");
        FORMS.put("kd.scmc.iscc.ism.formplugin.ext.CtConvertRuleLockEdit", "ct_botp_convertrule");
    }

    private FormVerbs() {
    }

    /**
     * form &lt;pluginClass&gt; &lt;event&gt; [args]: opens the plug-in's form as the host does (a view with
     * the form's controls and a model, then registerListener) and fires the event:
     * registerListener; afterCreateNewData; beforeF7ViewDetail &lt;field&gt; &lt;pk&gt; (the listeners
     * registered on that field); filterContainerInit [column...] (default: one common filter column
     * per header field of the form, a reference field by its name); filterContainerBeforeF7Select
     * &lt;field&gt;. Prints what the plug-in set.
     */
    public static void form(String pluginClass, String event, List<String> args) throws ReflectiveOperationException {
        String className = className(pluginClass);
        String formId = FORMS.get(className);
        if (formId == null) {
            throw new IllegalArgumentException("no form carries the plug-in " + pluginClass);
        }
        AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).newInstance();
        FormView view = new FormView(formId);
        FormModel model = new FormModel();
        plugin.setView(view);
        plugin.setModel(model);
        plugin.registerListener(new EventObject(view));
        System.out.println("form " + formId + ", plug-in " + className + ", event " + event);
        List<CommonFilterColumn> columns = new ArrayList<>();
        switch (event) {
            case "registerListener":
                break;
            case "afterCreateNewData":
                plugin.afterCreateNewData(new EventObject(view));
                break;
            case "beforeF7ViewDetail":
                BeforeF7ViewDetailEvent detail = view.viewDetail(args.get(0), args.get(1));
                System.out.println("view detail of " + args.get(0) + " " + args.get(1) + ": "
                    + (detail == null ? "no such F7 field" : detail.isCancel() ? "default page cancelled" : "default page opens"));
                break;
            case "filterContainerInit":
                for (String name : args.isEmpty() ? headerColumns(formId) : args) {
                    columns.add(new CommonFilterColumn(name));
                }
                ((AbstractListPlugin) plugin).filterContainerInit(new FilterContainerInitArgs(new ArrayList<FilterColumn>(columns)));
                break;
            case "filterContainerBeforeF7Select":
                BeforeFilterF7SelectEvent select = new BeforeFilterF7SelectEvent(args.get(0));
                ((AbstractListPlugin) plugin).filterContainerBeforeF7Select(select);
                System.out.println("F7 of " + args.get(0) + ": " + select.getCustomQFilters().size() + " custom filter(s)");
                for (QFilter filter : select.getCustomQFilters()) {
                    System.out.println("  " + filter);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown form event " + event);
        }
        printView(plugin, view, model, columns);
    }

    private static String className(String name) {
        if (name.contains(".")) {
            return name;
        }
        for (String known : FORMS.keySet()) {
            if (known.endsWith("." + name)) {
                return known;
            }
        }
        return name;
    }

    private static List<String> headerColumns(String formId) {
        List<String> names = new ArrayList<>();
        for (Prop prop : Meta.get(formId).getProperties().values()) {
            if (!(prop instanceof EntryProp) && !"id".equals(prop.getName())) {
                names.add("ref".equals(prop.getType()) ? prop.getName() + ".name" : prop.getName());
            }
        }
        return names;
    }

    private static void printView(AbstractFormPlugin plugin, FormView view, FormModel model,
                                  List<CommonFilterColumn> columns) {
        if (!plugin.getItemClickListeners().isEmpty()) {
            System.out.println("item click listeners: " + plugin.getItemClickListeners());
        }
        for (FieldEdit control : view.getControls().values()) {
            if (control instanceof BasedataEdit && !((BasedataEdit) control).getBeforeF7ViewDetailListeners().isEmpty()) {
                System.out.println("F7 view-detail listeners on " + control.getKey() + ": "
                    + ((BasedataEdit) control).getBeforeF7ViewDetailListeners().size());
            }
        }
        printKeys("hidden", view.getVisible(), false);
        printKeys("shown", view.getVisible(), true);
        printKeys("disabled", view.getEnabled(), false);
        printKeys("enabled", view.getEnabled(), true);
        if (model.getDataChanged() != null) {
            System.out.println("data changed: " + model.getDataChanged());
        }
        for (String tip : view.getTips()) {
            System.out.println("tip: " + tip);
        }
        for (FormShowParameter p : view.getShownForms()) {
            JSONObject shown = new JSONObject(true);
            shown.put("formId", p.getFormId());
            shown.put("showType", p.getOpenStyle().getShowType());
            shown.put("status", p.getStatus());
            shown.put("appId", p.getAppId());
            shown.put("pageId", p.getPageId());
            shown.put("customParams", p.getCustomParams());
            shown.put("custPlugins", p.getCustPlugins());
            System.out.println("shown form: " + JSON.toJSONString(shown));
        }
        for (CommonFilterColumn column : columns) {
            if (column.getType() != null || !column.getComboItems().isEmpty()) {
                System.out.println("filter column " + column.getFieldName() + ": type " + column.getType());
                for (ComboItem item : column.getComboItems()) {
                    System.out.println("  " + item.getValue() + " = " + item.getCaption());
                }
            }
        }
    }

    private static void printKeys(String label, Map<String, Boolean> keys, boolean value) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : keys.entrySet()) {
            if (e.getValue() != null && e.getValue() == value) {
                list.add(e.getKey());
            }
        }
        if (!list.isEmpty()) {
            System.out.println(label + ": " + list);
        }
    }

    /**
     * ctsave &lt;entity&gt; &lt;id...&gt;: the save of a cross-tenant push: runs the save plug-in's beforeSave
     * on the bills, prints their numbers, then saves them.
     */
    public static void ctsave(String entity, List<String> ids) {
        List<DynamicObject> bills = new ArrayList<>();
        for (String id : ids) {
            DynamicObject bill = Store.load(entity, id);
            if (bill == null) {
                throw new IllegalArgumentException("no " + entity + " " + id);
            }
            bills.add(bill);
        }
        new GenerateBillNoForBills().beforeSave(new BeforeSaveEventArgs(bills));
        String billNo = ((BillEntityType) Meta.get(entity)).getBillNo();
        for (DynamicObject bill : bills) {
            System.out.println(entity + " " + bill.getPkValue() + ": " + billNo + " " + bill.getString(billNo));
            Store.save(bill);
        }
    }
}
