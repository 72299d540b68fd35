/*
 * When an HTTP session ends, deletes the data tied to it. If a logged-in user is stored in the
 * session, that user's files are deleted through FileLogic. Then, for every session, the session's
 * temporary folder is removed through PageEditLogic. Finally, serialized temp files whose names
 * start with the session id are deleted from the configured temp directory. A LinkException from
 * this last step is printed and not rethrown.
 */
package org.elteren.listener;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;
import org.elteren.common.exception.LinkException;
import org.elteren.common.util.LinkSerializeUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.logic.FileLogic;
import org.elteren.logic.PageEditLogic;
import org.elteren.util.SystemProperties;

public class LinkDataSessionListener implements HttpSessionListener {
	
	/** log4J */
	private static final Logger LOGGER = Logger.getLogger(LinkDataSessionListener.class);

    public void sessionCreated(HttpSessionEvent arg0) {
     // セッションが生成されたときの処理
    }

    public void sessionDestroyed(HttpSessionEvent ev) {
        // ログインしたユーザーを取得
    		LinKDataSessionUser user = (LinKDataSessionUser) ev.getSession().getAttribute(SessionUtil.SessionKey.LOGIN_USER.toString());
    	
	    	// Sessions without a login-user attribute skip the per-user file deletion but still
	    	// get the folder and serialized-file cleanup below.
	    	if(user != null){
		        // セッションの破棄時にファイル削除
	    		FileLogic.INSTANCE.deleteUserFile(user.getId() );
		        LOGGER.info("Session has been expired for user : " + user.getName());
	    	}
	    
	    	deleteTmpSessionFolder(ev.getSession().getId());
	    	try {
				// Only files whose names begin with this session id are targeted. The returned
				// flag is true when something was deleted, and it only controls the log line.
				boolean isDeleted = LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance(SystemProperties.getInstance().getTempFilePath())
						.deleteOldSerializedFilesStartingWithName(ev.getSession().getId());
				if(isDeleted){
					LOGGER.info("Deleted Temp Serialized Object for session = > " + ev.getSession().getId());
				}
			} catch (LinkException e) {
				e.printStackTrace();
			}
    }
    
    /**
     * セッション用の一時フォルダを削除する処理
     */
    private void deleteTmpSessionFolder(String sessionId){
		PageEditLogic.deleteTmpSessionFolder(sessionId);
	}
}
