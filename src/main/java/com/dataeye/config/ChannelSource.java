/*
 * Both readers open the installed APK at sourceDir as a zip and return a trimmed string. They
 * return an empty string if the entry, the comment or the file itself cannot be read. Each call
 * reopens the APK, and the finally block closes it even on an early return.
 */
package com.dataeye.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 打包后写入安装包的渠道：主来源为条目META-INF/dc_channel，次来源为安装包的zip注释。
 */
class ChannelSource {

	static String readPrimaryChannel(Context context) {
		try {
			ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
			try {
				ZipEntry entry = apk.getEntry("META-INF/dc_channel");
				if (entry == null) {
					return "";
				}
				InputStream in = apk.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				in.close();
				// Trimming drops surrounding whitespace, so an entry holding "abc\n" gives "abc".
				return out.toString("UTF-8").trim();
			} finally {
				apk.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	static String readSecondaryChannel(Context context) {
		try {
			ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
			try {
				String comment = apk.getComment();
				return comment == null ? "" : comment.trim();
			} finally {
				apk.close();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
