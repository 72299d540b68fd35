/*
 * On web application start-up, loads the system properties and then reads the domain hierarchy
 * from an XML config file with JAXB. It flattens that hierarchy into a list of LinkDomain records
 * and hands the list to DomainUtils. setDomainList walks the tree depth-first. It gives each node
 * its parent, a priority equal to its depth, its moderator accounts, titles and child ids, and the
 * relative paths of files under its CSS, JS, image, tutorial and gadget-tutorial directories.
 * listAllFiles collects those paths recursively. If unmarshalling fails, the error is logged and
 * no list is handed over.
 */
package org.elteren.listener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.domain.LinkDomainModerator;
import org.elteren.service.entity.domain.Domain;
import org.elteren.service.entity.domain.Moderator;
import org.elteren.service.entity.domain.Title;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;

public class DataInitializer implements ServletContextListener {

	private static final Logger LOGGER = Logger.getLogger(DataInitializer.class);

	/**
	 * Priority of the root domain, which sits at depth 1. Each nested level adds one, so a child
	 * of the root gets 2 and a grandchild gets 3.
	 */
	private static final int INITIAL_PRIORITY_LEVEL = 1;

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		initLinkDataProperties();
		initLinkDataDomainList(sce);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

	/**
	 * プロパティ情報の読み込み
	 */
	private void initLinkDataProperties() {
		// プロパティ情報のロード
		SystemProperties.getInstance();
	}

	/**
	 * ドメイン情報の起動時読み込み
	 * @param sce
	 */
	private void initLinkDataDomainList(ServletContextEvent sce) {

		ServletContext context = sce.getServletContext();
		// getRealPath("/") gives the file-system directory of the deployed web application. The
		// config path from CommonUtils is appended to it.
		String domainConfigPath = context.getRealPath("/") + getDomainConfigPath();

		File file = new File(domainConfigPath);
		JAXBContext jaxbContext = null;
		Unmarshaller jaxbUnmarshaller = null;
		Domain domain = null;

		try {

			jaxbContext = JAXBContext.newInstance(Domain.class);
			jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// The whole XML file becomes one root Domain. Its nested getDomain() entries form the
			// tree that setDomainList walks.
			domain = (Domain) jaxbUnmarshaller.unmarshal(file);

			List<LinkDomain> domainList = new ArrayList<LinkDomain>();
			// The root starts with no parent and priority 1. The list is filled in pre-order, so
			// every parent comes before its children.
			this.setDomainList(domain, null, domainList, context, INITIAL_PRIORITY_LEVEL);
			// Reached only when unmarshalling succeeded. On a JAXBException control jumps to the
			// catch block, and DomainUtils.setDomainList is not called.
			DomainUtils.setDomainList(domainList);

		} catch (JAXBException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * ドメイン設定ファイルパスを取得し、返却します。
	 * @return
	 */
	private String getDomainConfigPath() {
		return CommonUtils.getConfigFilePath("/WEB-INF/config/domain", "domain-config", "xml");

	}

	/**
	 * ドメイン情報をXMLから読み取ってリストに格納します。
	 *
	 * @param domain
	 * @param parent
	 * @param domainList
	 * @param context
	 * @param priority
	 */
	private void setDomainList(Domain domain, LinkDomain parent, List<LinkDomain> domainList, ServletContext context, int priority) {

		LinkDomain linkDomain = new LinkDomain(domain.getId(), domain.getName(), domain.isAuthorize());
		linkDomain.setParent(parent);
		linkDomain.setPriority(priority);

		LOGGER.info(">>>>>> " + priority + " : " + linkDomain.getId());

		// Each asset directory is resolved from this domain's id under the web root. The found
		// paths are appended to lists owned by this LinkDomain. A missing directory adds nothing,
		// because listAllFiles skips a null listing.
		this.listAllFiles(context.getRealPath("/") + DomainUtils.Path.CSS.getDirByDomain(domain.getId()), linkDomain.getCssList());
		this.listAllFiles(context.getRealPath("/") + DomainUtils.Path.JS.getDirByDomain(domain.getId()), linkDomain.getJsList());
		this.listAllFiles(context.getRealPath("/") + DomainUtils.Path.IMAGE.getDirByDomain(domain.getId()), linkDomain.getImageList());
		this.listAllFiles(context.getRealPath("/") + DomainUtils.Path.TUTORIAL.getDirByDomain(domain.getId()), linkDomain.getTutorialList());
		this.listAllFiles(context.getRealPath("/") + DomainUtils.Path.GADGET_TUTORIAL.getDirByDomain(domain.getId()), linkDomain.getGadgetTutorialList());

		// モデレータのセット
		for (Moderator moderator : domain.getModerator()) {
			// Only the account of each moderator is kept.
			linkDomain.getModeratorList().add(new LinkDomainModerator(moderator.getAccount()));
		}

		// タイトルのセット
		for (Title title : domain.getTitle()) {
			linkDomain.addTitle(title.getName(), title.getValue(), title.getLang());
		}

		// The node is added before its children are visited, which keeps the list in pre-order.
		domainList.add(linkDomain);

		// Priority is incremented once, before the loop, so all siblings share one depth value.
		// For example, every child of the root gets 2, whatever order it comes in.
		if (domain.getDomain() != null && domain.getDomain().size() > 0) {

			// 子ドメイン有りの場合は再帰処理呼び出し
			priority++;
			for (Domain subDomain : domain.getDomain()) {
				// The child's id is recorded on the parent before recursing, so the parent's child
				// list follows XML order.
				linkDomain.getChildrenIdList().add(subDomain.getId());
				setDomainList(subDomain, linkDomain, domainList, context, priority);
			}
		}
	}

	/**
	 * 指定したディレクトリから一覧取得
	 * @param directoryName
	 * @param fileList
	 */
	private void listAllFiles(String directoryName, List<String> fileList) {

		File directory = new File(directoryName);

		// listFiles returns null when the path is not a directory or cannot be read. The check
		// below then skips it.
		File[] fList = directory.listFiles();

		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					String relativePath = DomainUtils.getRelativePath(file.getAbsolutePath());
					// 一時ファイルは除外
					if(!relativePath.contains(".tmp_")){
						fileList.add(DomainUtils.getRelativePath(file.getAbsolutePath()));
					}
				} else if (file.isDirectory()) {
					listAllFiles(file.getAbsolutePath(), fileList);
				}
			}
		}
	}
}
