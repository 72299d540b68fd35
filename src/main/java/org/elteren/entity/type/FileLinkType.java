/*
 * Ties each file type to a label and a short link token, and looks entries up in either direction.
 * Several constants share a label or a link: LINK and LINK_EXCEL, for example, both use "link".
 */
package org.elteren.entity.type;

import org.elteren.service.entity.type.FileType;

/**
 * Enumeration class to hold file type and label, link etc
 */
public enum FileLinkType {	

	LINK("table", "link", FileType.USER),
	LINK_EXCEL("table", "link", FileType.USER_EXCEL),
	META("table", "meta", FileType.META),
	TEMPLATE("table", "template", FileType.TEMPLATE),
	TEMPLATE_EXCEL("table", "template", FileType.TEMPLATE_EXCEL),
	GRAPH("graph", "graph", FileType.GRAPH),
	N_TRIPLE("n_triple", "nt", FileType.N_TRIPLES),
	N_QUADS("n_quads", "nq", FileType.N_QUADS),
	HTML("html", "html", FileType.HTML),
	TURTLE("turtle", "ttl", FileType.TURTLE),
	KML( "kml", "kml", FileType.KML );
	
	
	String label;
	String link;
	FileType fileType;
	
	FileLinkType( String label, String link, FileType type ){
	 this.label = label;
	 this.link = link;
	 this.fileType = type;
	}

	public String getLabel() {
		return label;
	}

	public String getLink() {
		return link;
	}	

	public FileType getFileType() {
		return fileType;
	}
	
	/**
	 * Method to return file type based on link
	 * @param link
	 * @return	FileType	returned file type
	 */
	public static FileType getTypeByLink( String link ){
		// Scans in declaration order and returns the first match, so a shared link gives the
		// earlier constant's type: "link" gives USER, never USER_EXCEL, and "template" gives
		// TEMPLATE. A null or unknown link returns null.
		for( FileLinkType linkType : FileLinkType.values() ){
			if(linkType.getLink().equals( link )){
				return linkType.getFileType();
			}
		}
		return null;
	}	
	
	public static FileLinkType getLinkTypeByType( String type ){
		for( FileLinkType linkType : FileLinkType.values() ){
			// Compares against the file type's toString text exactly; returns null when nothing
			// matches.
			if(linkType.getFileType().toString().equals( type )){
				return linkType;
			}
		}
		return null;
	}
}
