// Stand-in for the host platform's AbstractFormPlugin, written from this project's calls.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class AbstractFormPlugin {
    private IFormView view;
    private IDataModel model;
    private final List<String> itemClickListeners = new ArrayList<>();

    public IFormView getView() { return view; }

    /** Called by the host runner before any event. */
    public void setView(IFormView view) { this.view = view; }

    public IDataModel getModel() { return model; }

    /** Called by the host runner before any event. */
    public void setModel(IDataModel model) { this.model = model; }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void addItemClickListeners(String... keys) { itemClickListeners.addAll(Arrays.asList(keys)); }

    public List<String> getItemClickListeners() { return itemClickListeners; }
}
