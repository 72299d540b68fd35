package org.elteren.service.entity.type;

/**
 * Version of the converted files of a work; it names the sub-folder of the versioned file kinds
 * ({@code kml/2.0}, {@code turtle/2.0}, ...). See {@link FileType#getFolderPath(FileVersion)}.
 */
public enum FileVersion {

	VERSION_2_0(2d);

	private final double version;

	private FileVersion(double version) {
		this.version = version;
	}

	/**
	 * @return the version number, e.g. 2.0
	 */
	public double getVersion() {
		return version;
	}

	/**
	 * @return the sub-folder name, {@code Double.toString(version)}, e.g. {@code 2.0}
	 */
	public String getFolderName() {
		return Double.toString(version);
	}

	/**
	 * @return the version that is written now
	 */
	public static FileVersion getDefault() {
		return VERSION_2_0;
	}
}
