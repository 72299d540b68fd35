package org.elteren.util;

import javax.servlet.ServletContext;

/**
 * サーブレットに関する共通のメソッドを提供する<br>
 * グラフファイルを作成際、サーバー環境を取得する場合
 * 
 */
public final class ServletUtil {
    
    /** Servlet Context */
    private static ServletContext servletContext = null;
    
    /**
     * サーブレットContextを取得する
     * @return サーブレットContext
     */
    public static ServletContext getServletcontext() {
        // Null until setServletContext is called. The two getters below need the context to be set
        // first.
        return servletContext;
    }
    
    /**
     * サーバーのパスを取得する
     * @return サーバーのパス情報
     */
    public static String getRealPath() {
        String path = servletContext.getRealPath("/");
        return path.endsWith("/") || path.endsWith("\\") ? path : path + "/";
    }
    
    /**
     * サーバのコンテキストパスを取得する
     * @return コンテキストパスの情報
     */
    public static String getContextPath() {
        return servletContext.getContextPath();
    }
    
    /**
     * Servlet Context Bean 
     * @param servletContext Servlet Context
     */
    public static void setServletContext(ServletContext servletContext) {
        // A static holder, so one context is shared by all callers in the application.
        ServletUtil.servletContext = servletContext;
    }
}
