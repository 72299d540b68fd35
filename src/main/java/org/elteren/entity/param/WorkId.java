/*
 * Wrapper around a work id held as its formatted string. It is built from a long through
 * Utils.getWorkId, or from a string that createWorkId checks with Utils.getId.
 */
package org.elteren.entity.param;

import java.text.ParseException;

import net.jcip.annotations.Immutable;

import org.elteren.exception.LinkRuntimeException;
import org.elteren.service.util.Utils;

@Immutable
public final class WorkId {

    private String id;

    public WorkId(long workId){
        this.id = Utils.getWorkId(workId);
    }


    private WorkId(String workId) {
        this.id = workId;
    }

    
    /**
     * Returns null instead of throwing when Utils.getId cannot parse the string.
     */
    public static WorkId createWorkId(String workId) {
        WorkId result = new WorkId(workId);
        if(!result.isInvalid()){
            return result;
        }
        return null;
    }

    public long getId(){
        return getLongId();
    }

    public String getFormalId(){
        return id;
    }

    private boolean isInvalid(){
        try{
            Utils.getId(this.id);
            return false;
        }catch(ParseException pe){
            return true;
        }
    }

    /**
     * The checked ParseException is rethrown as an unchecked LinkRuntimeException naming the id,
     * so callers of getId need no throws clause.
     */
    private long getLongId(){
        try {
            return Utils.getId(id);
        } catch (ParseException e) {
            throw new LinkRuntimeException("Invalid Id : " + id);
        }
    }
}
