// Stand-in engine: the entity definitions read from JSON, as the host's metadata.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

/**
 * Entity definitions: {"kind": "bill"|"basedata"|"plain", "name": caption, "billno": field,
 * "mainorg": field, "idtype": "long"|"text", "fields": {key: type}}. A type is a word (text, long,
 * int, decimal, bool, date, combo, mulcombo), "ref:&lt;entity&gt;", {"entry": {fields}} or
 * {"type": word, "name": caption, "items": {value: caption}}.
 */
public final class Meta {
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static final Map<String, JSONObject> DEFS = new LinkedHashMap<>();

    private Meta() {
    }

    public static void clear() {
        TYPES.clear();
        DEFS.clear();
    }

    /** Reads every definition of the given "entities" object. */
    public static void define(JSONObject entities) {
        for (String number : entities.keySet()) {
            JSONObject def = entities.getJSONObject(number);
            DEFS.put(number, def);
            TYPES.put(number, build(number, def));
        }
    }

    public static boolean isDefined(String number) {
        return TYPES.containsKey(number);
    }

    public static MainEntityType get(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            throw new KDBizException("Entity " + number + " is not defined.");
        }
        return type;
    }

    public static JSONObject getDef(String number) {
        return DEFS.get(number);
    }

    public static boolean isTextId(String number) {
        JSONObject def = DEFS.get(number);
        return def != null && "text".equals(def.getString("idtype"));
    }

    private static MainEntityType build(String number, JSONObject def) {
        String kind = def.getString("kind");
        String caption = def.getString("name");
        String mainOrg = def.getString("mainorg");
        MainEntityType type;
        if ("bill".equals(kind)) {
            String billNo = def.containsKey("billno") ? def.getString("billno") : "billno";
            type = new BillEntityType(number, caption, mainOrg, billNo);
            add(type, billNo, "text");
            add(type, "billstatus", "combo");
        } else if ("basedata".equals(kind)) {
            type = new BasedataEntityType(number, caption, mainOrg);
        } else {
            type = new MainEntityType(number, caption, mainOrg);
        }
        add(type, "id", "text".equals(def.getString("idtype")) ? "text" : "long");
        addFields(type, def.getJSONObject("fields"));
        return type;
    }

    private static void addFields(EntityType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (String key : fields.keySet()) {
            add(type, key, fields.get(key));
        }
    }

    private static void add(EntityType type, String key, Object spec) {
        String word;
        String caption = null;
        JSONObject items = null;
        if (spec instanceof JSONObject) {
            JSONObject obj = (JSONObject) spec;
            if (obj.containsKey("entry")) {
                EntityType rowType = new EntityType(key);
                add(rowType, "id", "long");
                add(rowType, "seq", "int");
                addFields(rowType, obj.getJSONObject("entry"));
                EntryProp entry = new EntryProp(rowType);
                entry.init(key, "entry", obj.getString("name"), type);
                type.getProperties().put(key, entry);
                return;
            }
            word = obj.getString("type");
            caption = obj.getString("name");
            items = obj.getJSONObject("items");
        } else {
            word = String.valueOf(spec);
        }
        Prop prop;
        String kind = word;
        if (word.startsWith("ref:")) {
            prop = new BasedataProp(word.substring(4));
            kind = "ref";
        } else if ("text".equals(word)) {
            prop = new TextProp();
        } else if ("long".equals(word) || "int".equals(word)) {
            prop = new NumberProp();
        } else if ("decimal".equals(word)) {
            prop = new DecimalProp();
        } else if ("bool".equals(word)) {
            prop = new BooleanProp();
        } else if ("date".equals(word)) {
            prop = new DateTimeProp();
        } else if ("combo".equals(word) || "mulcombo".equals(word)) {
            ComboProp combo = "combo".equals(word) ? new ComboProp() : new MulComboProp();
            if (items != null) {
                for (String value : items.keySet()) {
                    combo.getComboItems().add(new ValueMapItem(value, items.getString(value)));
                }
            }
            prop = combo;
        } else {
            throw new KDBizException("Field " + key + " of " + type.getName() + " has an unknown type " + word + ".");
        }
        prop.init(key, kind, caption, type);
        type.getProperties().put(key, prop);
    }
}
