// Stand-in engine: a form view, as the host's IFormView. It holds the form's field controls by key
// (built from the entity definition of the form, when there is one) and records what plug-ins set.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;

public class FormView implements IFormView {
    private final String formId;
    private final Map<String, FieldEdit> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();

    /** A view of the form; its controls are the fields of the entity of that number, entries included. */
    public FormView(String formId) {
        this.formId = formId;
        if (Meta.isDefined(formId)) {
            addControls(Meta.get(formId));
        }
    }

    private void addControls(EntityType type) {
        for (Prop prop : type.getProperties().values()) {
            if (prop instanceof EntryProp) {
                addControls(((EntryProp) prop).getItemType());
            } else if (!"id".equals(prop.getName()) && !"seq".equals(prop.getName())) {
                controls.put(prop.getName(), prop instanceof BasedataProp
                    ? new BasedataEdit(prop.getName(), prop) : new FieldEdit(prop.getName(), prop));
            }
        }
    }

    public String getFormId() {
        return formId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String msg) {
        tips.add(msg);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    /**
     * The user asks to view the record of an F7 field: runs the listeners registered on the field's
     * control with the record's primary key, and returns the event (null when the form has no such
     * F7 control).
     */
    public BeforeF7ViewDetailEvent viewDetail(String key, Object pkId) {
        FieldEdit control = controls.get(key);
        if (!(control instanceof BasedataEdit)) {
            return null;
        }
        BeforeF7ViewDetailEvent event = new BeforeF7ViewDetailEvent(pkId);
        for (Consumer<BeforeF7ViewDetailEvent> listener : ((BasedataEdit) control).getBeforeF7ViewDetailListeners()) {
            listener.accept(event);
        }
        return event;
    }

    public Map<String, FieldEdit> getControls() {
        return controls;
    }

    /** Keys by the last visible value set on them. */
    public Map<String, Boolean> getVisible() {
        return visible;
    }

    /** Keys by the last enabled value set on them. */
    public Map<String, Boolean> getEnabled() {
        return enabled;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getTips() {
        return tips;
    }
}
