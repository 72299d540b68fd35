/*
 * Singleton wrapper around a MIME type map that adds KML and KMZ entries to the default mappings,
 * so "map.kml" resolves to the KML type.
 */
package org.elteren.entity.type;

import javax.activation.MimetypesFileTypeMap;

/**
 * Class to provide detailed content type
 */
public class LinkdataMimetypesFileType {
	
	private static final LinkdataMimetypesFileType INSTANCE = new LinkdataMimetypesFileType();
	
	private MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();

	private LinkdataMimetypesFileType(){
		typeMap.addMimeTypes( "application/vnd.google-earth.kml+xml\tkml\tKML" );
		typeMap.addMimeTypes( "application/vnd.google-earth.kmz\tkmz\tKMZ" );
	}
	
	public static LinkdataMimetypesFileType getInstance(){
		return INSTANCE;
	}

	public String getContentType(String filename) {
		
		// Looks up by file extension only; unknown extensions get the map's default type.
		return typeMap.getContentType( filename );
	}
}
