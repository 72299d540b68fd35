/*
 * Stores, reads and soft-deletes invitations that a user sends by mail for a work, each identified
 * by a string key. Every method opens its own InvitationAccessor, and lookups convert the stored
 * Invitation into a LinkInvitation.
 */
package org.elteren.logic.invite;

import org.elteren.entity.result.invite.LinkInvitation;
import org.elteren.service.accessor.db.InvitationAccessor;
import org.elteren.service.entity.db.Invitation;
import org.springframework.stereotype.Component;

@Component
public class InvitationLogic {
    /**
     * Builds a new Invitation from the arguments and merges it. The delete flag is set to the
     * empty string, which is the value deleteInvitationByKey replaces with D.
     */
    public void mergeInvitation(final String key, final long workId, final long userId, final String receiverMail) {
        InvitationAccessor accessor = new InvitationAccessor();
        
        Invitation invitation = new Invitation();
        invitation.setKey(key);
        invitation.setWorkId(workId);
        invitation.setSender(userId);
        invitation.setReceiver(receiverMail);
        invitation.setDeleteFlag("");
        accessor.merge(invitation);
    }
    
    /**
     * @param key
     * @return LinkInvitation
     */
    public LinkInvitation getLinkInvitationByKey(final String key) {
        
        InvitationAccessor accessor = new InvitationAccessor();
        
        Invitation invitation = accessor.findByKey(key);
        
        // An unknown key gives null rather than an empty LinkInvitation.
        if (invitation != null) {
            return this.getLinkInvitationByInvitation(invitation);
        }
        
        return null;
    }
    
    /**
     * @param key
     */
    public void deleteInvitationByKey(final String key) {
        InvitationAccessor accessor = new InvitationAccessor();
        
        Invitation invitation = accessor.findByKey(key);
        // Marks the row with the flag D and merges it back instead of removing it. An unknown key
        // is ignored.
        if (invitation != null) {
            invitation.setDeleteFlag("D");
            accessor.merge(invitation);
        }
    }
    
    /**
     * @param invitation
     * @return LinkInvitation
     */
    private LinkInvitation getLinkInvitationByInvitation(Invitation invitation) {
        // Copies the key, receiver mail, work id and sender id. The delete flag is not carried
        // over.
        LinkInvitation linkInvitation = new LinkInvitation();
        linkInvitation.setKey(invitation.getKey());
        linkInvitation.setReceiverMail(invitation.getReceiver());
        linkInvitation.setWorkId(invitation.getWorkId());
        linkInvitation.setSenderId(invitation.getSender());
        
        return linkInvitation;
    }
}
