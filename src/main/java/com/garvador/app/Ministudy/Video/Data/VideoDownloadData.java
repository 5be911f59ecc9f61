/*
 * Carries a downloaded video's metadata, local path and download percent, and formats its size for
 * display.
 */
package com.garvador.app.Ministudy.Video.Data;

import java.io.File;

public class VideoDownloadData {
	public String videoCCID;
	public String videoName;
	public String videoCategory;
	public int videoCatalogId = -1;
	public int videoYear;
	public String videoCoverPath;
	public String localFilePath;
	public int percent = 0;

	public int getFlag() {
		return videoCCID.hashCode();
	}

	/**
	 * Returns "" when no path is set; otherwise gives whole megabytes by integer division plus the
	 * percent while under 100, e.g. 5,500,000 bytes at 42 gives "5 MB 42%".
	 */
	public String getFileSizeM() {
		String str = "";
		if (this.localFilePath != null && !this.localFilePath.equals("")) {
			File file = new File(this.localFilePath);
			long len = file.length();
			StringBuilder sb = new StringBuilder();
			sb.append(len / (1024 * 1024));
			sb.append(" MB");
			if (this.percent < 100) {
				sb.append(" " + this.percent + "%");
			}

			str = sb.toString();
		}
		return str;
	}
}
