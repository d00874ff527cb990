/*
 * Turns dotted field keys into display names in one language, segment by segment, and returns a
 * map from each original key to the joined names. The two getEntityKey overloads take the language
 * from the current request context and delegate to getEntityKeyWithLang. The overload that takes
 * an entity name also loads its metadata from EntityMetadataCache first. A segment that matches no
 * property is kept as written.
 */
package kd.scmc.iscc.ism.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

/**
 * @Description 多语言转换辅助工具
 */
public class MultiLangUtils {

    /**
     * For a key such as material.name, where material is a base data property of dt, the result is
     * material's display name, a dot, then the display name of name on the material's base data
     * entity. The previous segment is always looked up on dt itself.
     */
    public static Map<String,String> getEntityKeyWithLang(String langName,MainEntityType dt,String... fieldKeys){
        // Duplicate field keys produce a single map entry.
        Map<String,String> maps=new HashMap<>(fieldKeys.length);
        for (String fieldKey : fieldKeys) {
            String[] splitKey = fieldKey.split("\\.");
            StringBuilder builder=new StringBuilder();
            for(int i=0;i<splitKey.length;i++){
                String curSplitKey=splitKey[i];
                String name=curSplitKey;
                // Puts a dot before every segment except the first, so the translated key keeps
                // the same number of parts as the input.
                if(builder.length()!=0){
                    builder.append('.');
                }
                // A segment after a base data segment is looked up on that base data entity, any
                // other segment on the main entity.
                IDataEntityProperty property=dt.findProperty(curSplitKey);
                IDataEntityProperty preProperty=i>0?dt.findProperty(splitKey[i-1]):null;
                if(preProperty instanceof BasedataProp){
                    BasedataProp prop=(BasedataProp)preProperty;
                    MainEntityType baseDt=EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
                    IDataEntityProperty baseProperty=baseDt.findProperty(curSplitKey);
                    name=baseProperty.getDisplayName().get(langName);
                }else if(property!=null){
                    name=property.getDisplayName().get(langName);
                }
                builder.append(name);
            }
            maps.put(fieldKey,builder.toString());
        }
        return maps;
    }

    public static Map<String,String> getEntityKey(String entityName,String...fieldKeys){
        String langName = RequestContext.get().getLang().name();
        MainEntityType dt=EntityMetadataCache.getDataEntityType(entityName);
        return getEntityKeyWithLang(langName,dt,fieldKeys);
    }

    public static Map<String, String> getEntityKey(MainEntityType dt, String... fieldKeys) {
        String langName = RequestContext.get().getLang().name();
        return getEntityKeyWithLang(langName,dt,fieldKeys);
    }

}
