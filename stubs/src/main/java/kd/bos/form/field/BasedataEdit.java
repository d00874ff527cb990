// Stand-in for the host platform's BasedataEdit, written from this project's calls.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;

public class BasedataEdit extends FieldEdit {
    private final List<Consumer<BeforeF7ViewDetailEvent>> beforeF7ViewDetailListeners = new ArrayList<>();

    public BasedataEdit(String key, IDataEntityProperty property) {
        super(key, property);
    }

    public void addBeforeF7ViewDetailListener(Consumer<BeforeF7ViewDetailEvent> listener) {
        beforeF7ViewDetailListeners.add(listener);
    }

    public List<Consumer<BeforeF7ViewDetailEvent>> getBeforeF7ViewDetailListeners() {
        return beforeF7ViewDetailListeners;
    }
}
