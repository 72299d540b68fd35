/*
 * Serves as the shared base for the static-resource filters, which pick a per-domain file to serve
 * in place of the default. The domain comes from a request parameter and is looked up by name.
 * Files are read as UTF-8 and each one is prefixed with a block comment naming its path. A file
 * that resolves outside its base directory is skipped. Base and domain directories both sit under
 * the servlet's real path.
 */
package org.elteren.filter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.type.ActionContextParam;
import org.elteren.util.DomainUtils;
import org.elteren.util.ServletUtil;

public abstract class AbstractLinkDataFilter implements
		Filter {
	protected static final String NEW_LINE = "\r\n";
	
	public void destroy() {
	}

	public void init(FilterConfig arg0) throws ServletException {
	}
	
	/**
	 * If the domain parameter is blank, this returns a default-constructed LinkDomain instead of
	 * looking one up, so callers can always call isAvailable on the result.
	 */
	protected LinkDomain getLinkDomainByReq(ServletRequest req) {
		String domainName = req.getParameter(ActionContextParam.DOMAIN.getParam());
        if (StringUtils.isNotBlank(domainName)) {
        	return DomainUtils.getLinkDomainByName(domainName);
        }
		return new LinkDomain();
	}
	
	/**
	 * Returns an empty string if the file is missing or lies outside pathPrefix. Callers test the
	 * result with isNotBlank to detect this.
	 */
	protected String getFileContent(String pathPrefix, String path) throws IOException{
		StringBuilder sb = new StringBuilder();
		File file = new File(pathPrefix + path);
		if (file.exists() && isWithinDir(pathPrefix, file)) {
			sb.append("/**"+NEW_LINE);
			sb.append(" * " + path + NEW_LINE);
			sb.append(" */" + NEW_LINE);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			sb.append(fileContent);
		}
		return sb.toString();
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks first. Path.startsWith then compares whole name
	 * elements, so a sibling like "/base-x" does not count as inside "/base".
	 */
	private boolean isWithinDir(String pathPrefix, File file) throws IOException {
		File baseDir = new File(pathPrefix).getCanonicalFile();
		File target = file.getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath());
	}
	
	protected void writeResponseContent(String content, ServletResponse res) throws IOException{
		PrintWriter writer = res.getWriter();
        writer.write(content);
        writer.flush();
	}
	
	protected String getDirPath(String dir){
		return ServletUtil.getRealPath() + dir;
	}
	
	protected String getDomainPath(String dir){
		// For dir "css/", this gives realPath + "css/domain/", the folder that holds the
		// per-domain files.
		return ServletUtil.getRealPath() + dir + "domain/";
	}
}
