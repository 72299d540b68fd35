/*
 * Holds the domain tree as a static list of LinkDomain entries, set through setDomainList, and
 * answers lookups, tree walks and permission questions from it. Lookups by id, name or root scan
 * the list in order and return a new empty LinkDomain when nothing matches, never null. Downward
 * walks (child id lists, available lists, JSON trees) recurse through each domain's child ids,
 * resolving each one again by id. Upward walks (parent lists, asset files, page titles) follow
 * getParent until the root. Permission lists combine moderator entries with those downward walks,
 * and the Path enum maps asset kinds to base folders that are used both to build paths and to
 * strip them.
 */
package org.elteren.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.support.domain.LinkDomainModerator;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.service.entity.type.Language;

/**
 * 分野に関するUtilクラス
 * 
 */
public class DomainUtils {
    // ロガー
    private static final Logger LOGGER = Logger.getLogger(DomainUtils.class);

    // 分野表(Domain Table)
    private static List<LinkDomain> domainList;

    /**
     * 分野内のファイル対応パス<br>
     * Path mapping table with domain
     * 
     */
    public enum Path {
        /** CSS */
        CSS("/css/domain/"),
        /** JS */
        JS("/js/domain/"),
        /** IMAGE */
        IMAGE("/img/domain/"),
        /** GADGET TUTORIAL */
        GADGET_TUTORIAL("/WEB-INF/contents/gadget/domain/"),
        /** TUTORIAL */
        TUTORIAL("/WEB-INF/contents/tutorial/domain/");
        
        /** ベースパス */
        private String dir = "";
        
        /** コンストラクタ */
        private Path(String dir) {
            this.dir = dir;
        }
        
        /**
         * ベースパスを返します。
         * 
         * @return ベースパス
         */
        public String getDir() {
            return dir;
        }
        
        /**
         * 分野IDとの対応パスを取得します。
         * 
         * @param domain 分野ID
         * @return パス(windowsとLinuxを対応)
         */
        public String getDirByDomain(String domain) {
            // Joins the base folder and the domain id, then swaps every slash for the platform
            // separator; for CSS and "abc" this gives "/css/domain/abc", or "\css\domain\abc" on
            // Windows.
            return (dir + domain).replace("/", File.separator);
        }
    }

    /**
     * 分野IDより分野を取得します。
     * 
     * @param domainId 分野ID
     * @return 分野
     */
    public static LinkDomain getLinkDomainById(String domainId) {
        
        // Requires setDomainList to have run first, because iterating a null list throws
        // NullPointerException. The first entry whose id equals domainId wins.
        for (LinkDomain linkDomain : domainList) {
            if (linkDomain.getId().equals(domainId)) {
                return linkDomain;
            }
        }
        // When no id matches, a new empty LinkDomain is returned instead of null, so callers can
        // call its methods without a null check.
        return new LinkDomain();
    }
    
    /**
     * 分野名より分野を取得します。
     * 
     * @param domainName 分野名
     * @return 分野
     */
    public static LinkDomain getLinkDomainByName(String domainName) {
        
        // A name with a two-letter language prefix is matched without it: for "en.math" the code
        // is "en", and substring(2 + 1) drops "en." to leave "math".
        final String langCode = getDomainLanguage(domainName);
        if (StringUtils.isNotBlank(langCode)) {
            domainName = domainName.substring(langCode.length() + 1);
        }
        
        for (LinkDomain linkDomain : domainList) {
            // The comparison is exact and case-sensitive, and the first match in list order is
            // returned.
            if (linkDomain.getName().equals(domainName)) {
                return linkDomain;
            }
        }
        return new LinkDomain();
    }


    /**
     * 指定した分野配下に登録可能な分野のIDの一覧を取得します。
     * 
     * @param domainId
     *            分野
     * @return 指定した分野配下に登録可能な分野IDの一覧
     */
    public static List<String> getAvailableDomainList(String domainId) {
        
        List<String> list = new ArrayList<String>();
        LinkDomain linkDomain = null;

        // A blank id starts the walk at the root, so the whole available tree is listed.
        if (StringUtils.isNotBlank(domainId)) {
            linkDomain = DomainUtils.getLinkDomainById(domainId);
        } else {
            linkDomain = DomainUtils.getRootDomain();
        }
        
        // The list includes the starting domain itself, in depth-first preorder; an unavailable
        // domain and its whole subtree are left out.
        DomainUtils.listChildDomainId(linkDomain, list);
        
        return list;
    }
    
    /**
     * 両者の親子関係判断
     * 
     * @param domainId
     *            親分野ID
     * @param childDomainId
     *            子分野ID
     * @return 判断結果
     */
    public static boolean isParentDomain(String domainId, String childDomainId) {
        // The child's ancestor list starts with the child itself, so isParentDomain(x, x) is true
        // whenever x is available. An unavailable domain on the way up cuts off every ancestor
        // above it.
        List<String> parentDomainList = getParentDomainList(childDomainId);
        return parentDomainList.contains(domainId);
    }
    
    /**
     * すべての親分野のIDの一覧を取得します。
     * 
     * @param domainId 分野ID
     * @return すべての親ID一覧
     */
    public static List<String> getParentDomainList(String domainId) {
        List<String> list = new ArrayList<String>();
        
        LinkDomain linkDomain = null;
        if (StringUtils.isNotBlank(domainId)) {
            linkDomain = DomainUtils.getLinkDomainById(domainId);
        } else {
            linkDomain = DomainUtils.getRootDomain();
        }
        
        // Ids run from the given domain up toward the root, for example [leaf, parent, root].
        DomainUtils.listParentDomainId(linkDomain, list);
        
        return list;
    }

    /**
     * 全ての子分野のIDの一覧を取得します。
     * 
     * @param domainId
     *            分野
     * @return 全ての子分野IDの一覧
     */
    public static List<String> getChildDomainList(String domainId) {
        List<String> list = new ArrayList<String>();

        LinkDomain linkDomain = null;

        if (StringUtils.isNotBlank(domainId)) {
            linkDomain = DomainUtils.getLinkDomainById(domainId);
        } else {
            linkDomain = DomainUtils.getRootDomain();
        }

        // This is the same walk as getAvailableDomainList, so both methods return the same ids for
        // the same input.
        DomainUtils.listChildDomainId(linkDomain, list);

        return list;
    }
    
    /**
     * 指定した分野配下に登録可能な分野の一覧を取得します。
     * 
     * @param domainId
     *            分野
     * @return 指定した分野配下に登録可能な分野の一覧
     */
    public static List<LinkDomain> getAvailableDomainObjectList(String domainId) {
        List<LinkDomain> list = new ArrayList<LinkDomain>();        
        LinkDomain linkDomain = null; 
        if (StringUtils.isNotBlank(domainId)) {
            linkDomain = DomainUtils.getLinkDomainById(domainId);
        } else {
            linkDomain = DomainUtils.getRootDomain();
        }

        // Collects the LinkDomain objects themselves, in the same order and with the same pruning
        // as the id lists.
        DomainUtils.listChildDomain(linkDomain, list);
        return list;
    }

    /**
     * ルートの分野を取得します。
     * 
     * @return ルートの分野
     */
    public static LinkDomain getRootDomain() {
        for (LinkDomain linkDomain : domainList) {
            // Returns the first domain flagged as root in list order; a table with no root gives a
            // new empty LinkDomain.
            if (linkDomain.isRoot()) {
                return linkDomain;
            }
        }

        return new LinkDomain();
    }

    /**
     * ページタイトルの文字列を取得します。<br>
     * 
     * @param linkDomain 分野
     * @param titleType ページタイトルタイプ
     * @param language 言語
     * @return ページタイトルの文字列
     */
    public static String getPageTitle(LinkDomain linkDomain, LinkDomainTitleType titleType, Language language) {
        // Falls back up the parent chain when this domain has no title for that type and language;
        // see findPageTitle.
        return DomainUtils.findPageTitle(linkDomain, titleType, language);
    }

    /**
     * 分野内のCSSパス一覧を取得します。<br>
     * 
     * @param linkDomain
     *            分野
     * @return 分野内のCSSパス一覧
     */
    public static List<String> getDomainAvailableCssList(LinkDomain linkDomain) {
        List<String> list = new ArrayList<String>();
        
        // Files are gathered from the domain up to the root, then the whole list is reversed so
        // the root's files come first and the domain's own come last. The order within each
        // domain's own list is reversed too. For example, domain B under root A, with css lists
        // [b1, b2] and [a1], gathers [b1, b2, a1] and returns [a1, b2, b1].
        DomainUtils.listDomainFiles(linkDomain, Path.CSS, list);
        Collections.reverse(list);
        
        return list;
    }

    /**
     * 分野内のJSパス一覧を取得します。<br>
     * 
     * @param linkDomain
     *            分野
     * @return 分野内のJSパス一覧
     */
    public static List<String> getDomainAvailableJsList(LinkDomain linkDomain) {
        List<String> list = new ArrayList<String>();
        
        // Uses the same up-then-reverse ordering as the CSS list.
        DomainUtils.listDomainFiles(linkDomain, Path.JS, list);
        Collections.reverse(list);
        
        return list;
    }

    /**
     * 分野内の画像パス一覧を取得します。<br>
     * 
     * @param linkDomain
     *            分野
     * @return 分野内の画像パス一覧
     */
    public static List<String> getDomainAvailableImageList(LinkDomain linkDomain) {
        List<String> list = new ArrayList<String>();
        
        // Uses the same up-then-reverse ordering as the CSS list.
        DomainUtils.listDomainFiles(linkDomain, Path.IMAGE, list);
        Collections.reverse(list);
        
        return list;
    }

    /**
     * 分野内のチュートリアルフォルダのパス一覧を取得します。<br>
     * 
     * @param linkDomain
     *            分野
     * @return 分野内のチュートリアルフォルダのパス一覧
     */
    public static List<String> getDomainAvailableTutorialList(LinkDomain linkDomain) {
        List<String> list = new ArrayList<String>();
        
        // Uses the same up-then-reverse ordering as the CSS list.
        DomainUtils.listDomainFiles(linkDomain, Path.TUTORIAL, list);
        Collections.reverse(list);
        
        return list;
    }
    
    /**
     * 相対パスを返します。<br>
     * 
     * @param fileAbsolutePath
     *            ファイルの絶対パス
     * @return 相対パス
     */
    public static String getRelativePath(String fileAbsolutePath) {
        // windowsのファイルパスを改修するため
        final String path = fileAbsolutePath.replace("\\", "/");
        // Backslashes were turned into slashes first, so the slash-based base folders also match
        // Windows paths. Each Path is tried in declaration order and the text after the first
        // match is returned: "C:/app/css/domain/abc/x.css" gives "abc/x.css".
        for (Path p : Path.values()) {
            final int idx = path.indexOf(p.getDir());
            if (idx >= 0) {
                return path.substring(idx + p.getDir().length());
            }
        }
        // When no base folder matches, the text after the first "domain/" is used, or an empty
        // string if that is absent too.
        return StringUtils.substringAfter(path, "domain/");
    }
    
    /**
     * ドメインより、その言語を判断します。
     * 
     * @param domain ドメイン
     * @return 言語コード
     */
    public static String getDomainLanguage(String domain) {
        
        if (StringUtils.isNotBlank(domain)) {
            try {
                
                // Only a string starting with exactly two lowercase letters and a dot yields a
                // code: "en.math" gives "en", while "EN.math" or "eng.math" give null.
                final String exp = "^([a-z][a-z])\\..*$";
                Pattern p = Pattern.compile(exp); 
                Matcher m = p.matcher(domain);
                if (m.find()) {
                    return m.group(1);
                } else {
                    return null;
                }
            } catch (PatternSyntaxException e) {
                // A pattern compile failure is logged and treated as having no language.
                LOGGER.error(e.getMessage(), e);
                return null;
            }

        } else {
            return null;
        }
        
    }
    
    /**
     * 審査権限があるかを判断します<br>
     * 
     * @param domainId ドメイン
     * @param account ユーザーアカウント
     * @return 判断結果
     */
    public static boolean isModerator(String domainId, String account){
        // Moderation rights cover each domain the account moderates, plus every available domain
        // beneath it.
        List<String> authoriedDomainList = getModeratorAuthDomainList(account);
        
        return authoriedDomainList.contains(domainId);
        
    }
    
    /**
     * 権限のあるツリ構造の分野リストを取得します。<br>
     * 
     * @param account ユーザーアカウント
     * @return ツリ構造の分野リスト（Json型）
     */
    public static String getUserAuthorizedDomainJson(String account) {
        JSONArray result = new JSONArray();
        
        // The JSON is a one-element array holding the root node, and every node carries an "auth"
        // flag telling whether its id is in the user's authorized list.
        List<String> authoriedDomainList = getUserAuthorizedDomainList(account);
        LinkDomain rootDomain = getRootDomain();
        result.add(getDomainJson(rootDomain, authoriedDomainList));
        
        return result.toString();
    }

    /**
     * 権限のあるツリ構造の分野リストを取得します。(汎用ドメイン一覧表示用)<br>
     * 
     * @param account ユーザーアカウント
     * @param linkWorkDomanList 作品の分野リスト
     * @return ツリ構造の分野リスト（Json型）
     */
    public static String getUserAuthorizedDomainJson(String account, List<LinkWorkDomain> linkWorkDomanList) {
        JSONArray result = new JSONArray();
        
        List<String> authoriedDomainList = getUserAuthorizedDomainList(account);
        LinkDomain rootDomain = getRootDomain();
        // Builds the same tree, but each node also carries its "authorize" setting and, where the
        // work has an entry for that domain, its status.
        result.add(getDomainJson(rootDomain, authoriedDomainList, linkWorkDomanList));
        
        return result.toString();
    }

    /**
     * 審査権限がある分野IDリストを取得します。<br>
     * 
     * @param account ユーザーアカウント
     * @return 分野IDリスト
     */
    public static List<String> getModeratorAuthDomainList(String account) {
        
        
        // 該当ユーザー担当権限がある分野を取得
        List<LinkDomain> list = new ArrayList<LinkDomain>();
        for (LinkDomain linkDomain : domainList) {
            // A domain is added once per matching moderator entry, so an account listed twice adds
            // it twice; the set below removes such repeats.
            for (LinkDomainModerator linkModerator : linkDomain.getModeratorList()) {
                if (linkModerator.getAccount().equals(account)) {
                    list.add(linkDomain);
                }
            }
        }
        
        // 取得した分野配下の全ての分野を取得
        Set<String> result = new HashSet<String>();
        for (LinkDomain linkDomain : list) {
            // Expands each moderated domain to itself plus its available descendants; an id
            // reached from two moderated domains appears once.
            result.addAll(getChildDomainList(linkDomain.getId()));
        }

        // The list is built from a HashSet, so the order of the returned ids is not defined.
        return new ArrayList<String>(result);
    }
    
    /**
     * 権限のある分野のリストを取得します。<br>
     * 
     * @param account ユーザーアカウント
     * @return 権限のある分野IDのリスト
     */
    public static List<String> getUserAuthorizedDomainList(String account) {
        
        // 審査不要の分野と該当ユーザー担当権限がある分野を取得
        List<LinkDomain> list = new ArrayList<LinkDomain>();
        for (LinkDomain linkDomain : domainList) {
            
            // Domains that need no acceptance count for every account, and continue skips the
            // moderator check so they are not added a second time.
            if (linkDomain.isNoNeedAcceptation()) {
                list.add(linkDomain);
                continue;
            }
            
            for (LinkDomainModerator linkModerator : linkDomain.getModeratorList()) {
                if (linkModerator.getAccount().equals(account)) {
                    list.add(linkDomain);
                }
            }
        }
        
        // 取得した分野配下の全ての分野を取得
        Set<String> result = new HashSet<String>();
        for (LinkDomain linkDomain : list) {
            result.addAll(getChildDomainList(linkDomain.getId()));
        }
        
        // As with the moderator list, repeats are removed and the order is not defined.
        return new ArrayList<String>(result);
    }
    
    /**
     * 分野表(Domain Table)を取得します。
     * 
     * @return 分野表(Domain Table)
     */
    public static List<LinkDomain> getDomainList() {
        return domainList;
    }

    /**
     * 分野表(Domain Table)を設定します。
     * 
     * @param domainList 分野表(Domain Table)
     */
    public static void setDomainList(List<LinkDomain> domainList) {
        // Replaces the shared table for all callers, since every lookup in this class reads this
        // field directly.
        DomainUtils.domainList = domainList;
    }
    
    /*
     * 分野からツリ構造のJsonを取得します。
     */
    private static JSONObject getDomainJson(LinkDomain linkDomain, List<String> authoriedDomainList) {
        JSONObject rootObj = new JSONObject();
        rootObj.put("id", linkDomain.getId());
        rootObj.put("name", linkDomain.getName());
        rootObj.put("auth", authoriedDomainList.contains(linkDomain.getId()));
        
        // Bottom domains get no "children" key at all, rather than an empty array.
        if (linkDomain.isNotBottom()) {
            
            JSONArray arr = new JSONArray();
            for (String childDomainId : linkDomain.getChildrenIdList()) {
                // Unlike the list walks, children are not filtered by availability here, so every
                // child id is rendered.
                LinkDomain linkChildDomain = DomainUtils.getLinkDomainById(childDomainId);
                arr.add(DomainUtils.getDomainJson(linkChildDomain, authoriedDomainList));
            }
            rootObj.put("children", arr);
        }
        
        return rootObj;
    }

    /*
     * 分野からツリ構造のJsonを取得します(汎用ドメイン一覧表示用)
     */
    private static JSONObject getDomainJson(LinkDomain linkDomain, List<String> authoriedDomainList, List<LinkWorkDomain> linkWorkDomanList) {
        JSONObject rootObj = new JSONObject();
        rootObj.put("id", linkDomain.getId());
        rootObj.put("name", linkDomain.getName());
        rootObj.put("auth", authoriedDomainList.contains(linkDomain.getId()));
        rootObj.put("authorize", linkDomain.isAuthorize());
        
        // If several work entries name this domain, the last one's status wins because put
        // overwrites; with no match, the "status" key is absent.
        for (LinkWorkDomain linkWorkDomain : linkWorkDomanList) {
            if (linkDomain.getId().equals(linkWorkDomain.getDomain())) {
                rootObj.put("status", linkWorkDomain.getStatus().toString());
            }
        }

        if (linkDomain.isNotBottom()) {
            
            JSONArray arr = new JSONArray();
            for (String childDomainId : linkDomain.getChildrenIdList()) {
                LinkDomain linkChildDomain = DomainUtils.getLinkDomainById(childDomainId);
                arr.add( DomainUtils.getDomainJson(linkChildDomain, authoriedDomainList, linkWorkDomanList) );
            }
            rootObj.put("children", arr);
            
        }
        return rootObj;
    }

    /*
     * 分野の全ての子分野IDを取得します。
     */
    private static void listChildDomainId(LinkDomain linkDomain, List<String> list) {

        // An unavailable domain is skipped together with everything under it, because recursion
        // happens only inside this check.
        if (linkDomain.isAvailable()) {
            list.add(linkDomain.getId());

            if (linkDomain.isNotBottom()) {
                for (String childDomainId : linkDomain.getChildrenIdList()) {
                    LinkDomain linkChildDomain = DomainUtils.getLinkDomainById(childDomainId);
                    DomainUtils.listChildDomainId(linkChildDomain, list);
                }
            }
        }
    }


    /*
     * 分野の全ての子分野を取得します。
     */
    private static void listChildDomain(LinkDomain linkDomain, List<LinkDomain> list) {

        if (linkDomain.isAvailable()) {
            list.add(linkDomain);

            if (linkDomain.isNotBottom()) {
                for (String childDomainId : linkDomain.getChildrenIdList()) {
                    LinkDomain linkChildDomain = DomainUtils.getLinkDomainById(childDomainId);
                    DomainUtils.listChildDomain(linkChildDomain, list);
                }
            }
        }
    }

    
    /*
     * すべての親分野IDを取得します。
     */
    private static void listParentDomainId(LinkDomain linkDomain, List<String> list){
        // Stops climbing at the first unavailable domain, so ancestors above it are not listed.
        if (linkDomain.isAvailable()) {
            list.add(linkDomain.getId());

            if (linkDomain.isNotRoot()) {
                DomainUtils.listParentDomainId(linkDomain.getParent(), list);
            }
        }
    }
    
    /*
     * 分野からルートまでの対応ファイルを取得します。
     */
    private static void listDomainFiles(LinkDomain linkDomain, Path path, List<String> fileList) {
        // Path values without a branch here, such as GADGET_TUTORIAL, add nothing but still walk
        // up to the root.
        if (Path.CSS == path) {
            fileList.addAll(linkDomain.getCssList());
        } else if (Path.JS == path) {
            fileList.addAll(linkDomain.getJsList());
        } else if (Path.IMAGE == path) {
            fileList.addAll(linkDomain.getImageList());
        } else if (Path.TUTORIAL == path) {
            fileList.addAll(linkDomain.getTutorialList());
        }

        // Recurses until the root, so the list holds the domain's files first and the root's files
        // last.
        if (linkDomain.isNotRoot()) {
            DomainUtils.listDomainFiles(linkDomain.getParent(), path, fileList);
        }
    }
    
    /**
     * ページタイトルの文字列を取得します。<br>
     * 
     * @param linkDomain 分野
     * @param titleType ページタイトルタイプ
     * @param language 言語
     * @return ページタイトルの文字列
     */
    private static String findPageTitle(LinkDomain linkDomain, LinkDomainTitleType titleType, Language language) {
        String result = linkDomain.getTitle(titleType, language);
        // Climbs to the parent while the title is empty, meaning null or "". At the root the
        // result is returned as is, so it may still be empty.
        if (StringUtils.isEmpty(result) && linkDomain.isNotRoot()) {
            return findPageTitle(linkDomain.getParent(), titleType, language);
        } else {
            return result;
        }
    }
}
