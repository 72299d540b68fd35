/*
 * Immutable wrapper that keeps an application id in its formatted string form and converts it to
 * and from a long through Utils. create accepts either a formatted id or a plain number.
 * DEFAULT_APP_ID is a special value: it is never parsed and maps to 0.
 */
package org.elteren.entity.param;

import java.text.ParseException;

import net.jcip.annotations.Immutable;

import org.apache.log4j.Logger;
import org.elteren.service.util.Utils;

@Immutable
public final class AppId {

    public final static String DEFAULT_APP_ID = "new|000";

    private final static Logger LOGGER = Logger.getLogger(AppId.class);
    
    private final String id;

    public AppId(long appId){
        this.id = Utils.getAppId(appId);
    }

    private AppId(String appId){
        this.id = appId;
    }

    /**
     * A string that Utils can parse is kept as it is. Otherwise the string is tried as a decimal
     * long and reformatted by the long constructor, so "42" is stored as Utils.getAppId(42). If
     * neither works, null is returned and callers must check for it.
     */
    public static AppId create(String appId) {
        
        AppId result = new AppId(appId);
        if(result.isInvalid()){
            try{
                Long idValue = Long.parseLong(appId);
                return new AppId(idValue.longValue());
            }catch(NumberFormatException nfe){
                return null;
            }
        }
        return result;
    }

    public static AppId getDefaultId() {
        
        return create(DEFAULT_APP_ID);
    }

    public boolean isNotDefault() {
        return !isDefault();
    }

    public boolean isDefault() {
        return id.equals(DEFAULT_APP_ID);
    }

    public String getFormalId(){
        return id;
    }

    /**
     * A parse failure is logged and gives 0, the same value as the default id, so a result of 0
     * does not tell the two apart.
     */
    public long getId(){

        try {
            if (id.equals(DEFAULT_APP_ID)) {
                return 0;
            } else {
                return Utils.getAppId(id);
            }
        } catch(ParseException e){
            LOGGER.warn(e.getMessage(), e);
        }
        return 0;
    }

    /**
     * The default id counts as valid without being parsed, which lets getDefaultId return an AppId
     * rather than null.
     */
    private boolean isInvalid(){
        try{
            if(isNotDefault()){
                Utils.getAppId(id);
            }
            return false;
        }catch(ParseException pe){
            return true;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppId [id=");
        builder.append(id);
        builder.append("]");
        return builder.toString();
    }
}
