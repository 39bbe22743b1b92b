/*
 * Holds the download bookkeeping for one cached file and checks whether the copy at localPath
 * matches the expected MD5.
 */
package com.brisaro.HOGame;

import java.io.File;

class CachedFile {

        public String name = "";
        public String localPath = "";
        public String md5 = "";
        public int version = 0;			// 版本号
        public int state = 0;			// 下载状态
        public float progress = 0.0f;	// 下载进度
        public int priority = 0;
        public int retryCount = 0;		// 重试次数

        // 取得已下载文件，并判断md5值是否一致
        public boolean isUpToDate() {
        	boolean isUpToDate = false;
        	// A null or empty md5 means there is nothing to compare, so the file counts as current
        	// even when it does not exist.
        	if (md5==null || md5.length()==0) {
                //没有md5值时视为最新
                isUpToDate = true;
            }
            else {
                //获取已经下载文件的MD5值
                File file=new File(localPath);
                if(file.exists() && file.canRead()){
        			String LocalMd5 = GameApp.getFileMd5(file);
            		// The result stays false for a missing or unreadable file, or for any
            		// difference in the digest text, since compareTo is case-sensitive.
            		if (LocalMd5.compareTo(md5) == 0){
            			isUpToDate = true;
            		}
                }
            }
            return isUpToDate;
        }
}
