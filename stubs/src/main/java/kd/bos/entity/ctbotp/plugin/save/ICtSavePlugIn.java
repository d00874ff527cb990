// Stand-in for the host platform's ICtSavePlugIn, written from this project's calls.
package kd.bos.entity.ctbotp.plugin.save;

import kd.bos.entity.ctbotp.plugin.save.args.BeforeSaveEventArgs;

public interface ICtSavePlugIn {
    default void beforeSave(BeforeSaveEventArgs e) {
    }
}
