package com.melvenia.flytone.txx.camera;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files; otherwise names sort descending, e.g. "b.png" before "a.png".
 */
class HeadShowComparator implements Comparator<File>{
	final WorksPanel owner;
	
	HeadShowComparator(WorksPanel owner) {
		this.owner = owner;
	}
	
	public int compare(File lhs, File rhs) {
		return compareFiles(lhs, rhs);
	}
	
	public int compareFiles(File lhs, File rhs){  
		if (lhs.isDirectory() && rhs.isFile()){
			return -1;
		} else if(lhs.isFile() && rhs.isDirectory()){
			return 1;
		} else{
			return rhs.getName().compareTo(lhs.getName());
		}
	}
}
