/*
 * Sends the finished workbook template to the HTTP response as a download named after the title
 * with an .xls extension. The workbook is first written into memory so its byte count can be set
 * as Content-Length before the body is sent.
 */
package org.elteren.util.template.wrap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.factory.ExcelFactory;

public class XlsTemplate extends AbstractTemplateWrapper {
	private final static Logger LOGGER = Logger.getLogger(XlsxTemplate.class);
	private HttpServletResponse response;
	
	/**
	 * コンストラクタ
	 * @param templateMessage プロパティ情報
	 * @param factory Excelタイプ
	 * @param response レスポンス情報
	 */
	public XlsTemplate(TemplateMessage templateMessage, ExcelFactory factory, HttpServletResponse response) {
		super(templateMessage, factory);
		this.response = response;
	}
	
	/**
	 * ワークシートテンプレートをレスポンスオブジェクトに書き込む
	 */
	@Override
	public void write() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			template.write(bout);
			// The title comes from setTitle; if that was never called, string concatenation yields
			// "null.xls".
			response.setHeader("Content-Disposition", "attachment; filename=\"" + title + ".xls\"");
			response.setContentType(factory.getContentType());
			response.setContentLength(bout.size());
			bout.writeTo(response.getOutputStream());
			bout.close();
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
