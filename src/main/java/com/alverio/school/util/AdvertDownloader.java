/*
 * Downloads an image from a URL into a directory and then records where it was saved in the advert
 * list stored through PrefsUtil. The bytes are streamed to path/fileName first. Then, under a
 * shared lock, the stored list is read, the matching entry gets its "locCover" set, and the whole
 * list is written back.
 */
package com.alverio.school.util;

import com.alverio.school.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AdvertDownloader {
	static Logger logger = Logger.getLogger(AdvertDownloader.class); //日志

    /**
     * Guards the read-modify-write of the stored list, so two downloads in this class that finish
     * together cannot both read the old list and lose one another's "locCover" update.
     */
    static Object lock = new Object();
	/**
	 * 广告下载
	 * @param name
	 * @param url
	 * @param fileName
	 * @param path
	 * @throws Exception
	 */
	public static void downloadAdvertImage(final String name,String url, String fileName,String path) throws Exception {
	    URL uri = new URL(url);
        URLConnection conn = uri.openConnection();
        // Only the connect phase has a 5-second limit; no read timeout is set, so a stalled
        // transfer can block in read.
        conn.setConnectTimeout(5 * 1000);
        InputStream inStream = conn.getInputStream();
        String path1;
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            path1=file.getPath()+"/"+fileName;
            OutputStream os = new FileOutputStream(path1);
            try {
                // read returns the number of bytes it actually filled, and -1 at end of stream, so
                // only the first len bytes of buffer are written.
                while ((len = inStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                os.close();
            }
        } finally {
            inStream.close();
        }
        
		List<Map<String,String>> list;
		synchronized (lock) {
			list = PrefsUtil.getStringMapList(MainApplication.getContext(),
					"cofig_adverlist_list", "str_list_map_data");
			for(Map<String,String>m:list){
				// Prefixing "" turns a null url or name into the text "null" instead of throwing;
				// break means only the first entry with both cover and adverName equal is updated.
				if((""+url).equals(m.get("cover")) && ("" + name).equals(m.get("adverName"))){
					m.put("locCover", path1);
					logger.info("保存广告"+"  locCover == "+path1+")(cover == "+m.get("cover"));
					break;
				}
			}
			// The list is written back even when no entry matched, leaving it unchanged apart from
			// the round trip.
			PrefsUtil.putStringMapList(MainApplication.getContext(), "cofig_adverlist_list", list, "str_list_map_data");
		}
		
    }
}
