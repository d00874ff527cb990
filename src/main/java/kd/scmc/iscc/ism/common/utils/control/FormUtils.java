package kd.scmc.iscc.ism.common.utils.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.ComboItem;

/**
 * 表单控件辅助工具
 */
public class FormUtils {

    private FormUtils() {
    }

    /**
     * 根据数据行构建下拉选项
     * <p>
     * One item per row, in row order: the caption is the row's captionKey text and the value its
     * valueKey text. Null rows are skipped; null or empty input gives an empty list.
     * </p>
     *
     * @param objs       数据行
     * @param captionKey 显示文本字段
     * @param valueKey   选项值字段
     * @return 下拉选项
     */
    public static List<ComboItem> getComboItemFromObj(DynamicObjectCollection objs, String captionKey,
            String valueKey) {
        List<ComboItem> items = new ArrayList<>(objs == null ? 0 : objs.size());
        if (objs == null) {
            return items;
        }
        for (DynamicObject obj : objs) {
            if (obj == null) {
                continue;
            }
            items.add(new ComboItem(obj.getString(captionKey), obj.getString(valueKey)));
        }
        return items;
    }
}
