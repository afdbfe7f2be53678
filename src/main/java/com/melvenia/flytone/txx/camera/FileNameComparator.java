package com.melvenia.flytone.txx.camera;

import java.io.File;
import java.util.Comparator;

/**
 * This is a raw Comparator, so compare casts both arguments to File.
 */
class FileNameComparator implements Comparator {

	final EmojiMakerView owner;

	FileNameComparator(EmojiMakerView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareFiles((File) first, (File) second);
	}

	// Directories first, then files by name in descending order.
	public int compareFiles(File home, File other) {
		if (home.isDirectory() && other.isFile()) {
			return -1;
		} else if (home.isFile() && other.isDirectory()) {
			return 1;
		} else {
			// Passing the arguments in reversed order gives a descending name order.
			return other.getName().compareTo(home.getName());
		}
	}
}
