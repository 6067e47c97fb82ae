package Base;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in "." + extension.
 */
public class DLDFileFilter extends FileFilter {
	private String extension;
	private String description;

	public DLDFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith("." + extension);
	}

	@Override
	public String getDescription() {
		return description + " (*." + extension + ")";
	}
}
