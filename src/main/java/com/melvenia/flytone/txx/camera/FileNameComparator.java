/*
 * Sorts the expression directory for loadSavedEmojis. compare delegates to compareFiles. When both
 * entries are files, only their names are compared, so timestamp names sort newest first only when
 * they have the same number of digits.
 */
package com.melvenia.flytone.txx.camera;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {

	@Override
	public int compare(File first, File second) {
		return this.compareFiles(first, second);
	}

	// Directories first, then files by name in descending order.
	public int compareFiles(File home, File other) {
		if (home.isDirectory() && other.isFile()) {
			return -1;
		} else if (home.isFile() && other.isDirectory()) {
			return 1;
		} else {
			return other.getName().compareTo(home.getName());
		}
	}
}
