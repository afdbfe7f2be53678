/*
 * Serializable holder of update fields (flag, version, message, URL, force flag) with empty or
 * false defaults.
 */
package com.melvenia.flytone.common.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean updateFlag = false;
	public String lastestVersion = "";
	public String updateMessage = "";
	public String updateUrl = "";
	public boolean forceUpdate = false;
}
