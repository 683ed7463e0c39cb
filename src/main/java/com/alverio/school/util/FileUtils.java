/*
 * Provides file helpers: asset and file copying, recursive delete, extension extraction,
 * human-readable sizes and icons chosen by extension. An eagerly created singleton also resolves a
 * storage root path from the external storage state. Every method except copyFile and
 * getStoragePath is static and keeps no state. getStoragePath lazily recomputes the root if the
 * first attempt left it null.
 */
package com.alverio.school.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.alverio.school.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class FileUtils {

	/**
	 * Stays null when the storage state is neither removed nor mounted, or when no writable
	 * directory is found.
	 */
	private String storagePath;
	/**
	 * Built when the class loads, so initStoragePath runs once at that moment.
	 */
	private static final FileUtils INSTANCE = new FileUtils();

	private FileUtils() {
		initStoragePath();
	}

	/**
	 * Always returns the same eagerly created instance.
	 */
	public static synchronized FileUtils getInstance() {
		return INSTANCE;
	}
	
	private void initStoragePath()
	{
		// Only MEDIA_REMOVED and MEDIA_MOUNTED set a path; other states, for example a read-only
		// mount, leave storagePath unchanged.
		String storageState = Environment.getExternalStorageState();
		//如果SD被移除
		if(Environment.MEDIA_REMOVED.equals(storageState))
		{
			// With the card removed, the method falls back to a writable sibling of the external
			// storage directory.
			storagePath = findWritableDirectory();
		}
		else if(Environment.MEDIA_MOUNTED.equals(storageState))
		{
			storagePath = Environment.getExternalStorageDirectory().toString();			
		}	
	}
	
	private String findWritableDirectory()
	{		
		// Entries of the parent of the external storage directory are the candidates.
		File mntDir = Environment.getExternalStorageDirectory().getParentFile();
		
		
		File[] files = mntDir.listFiles();
		
		for(int i =0;i<files.length;i++)
		{
			File f = files[i];
			// Returns the first writable entry in listing order; File.listFiles does not promise
			// any particular order.
			if(f.canWrite())
				return f.getAbsolutePath();//返回第一个可写入的目录
		}
		
		// Null when no entry is writable, which getStoragePath passes on to its caller.
		return null;
	}
	
	/**
	 * 获取存储路径
	 * @return
	 */
	public String getStoragePath()
	{
		// A null path is retried on each call, so a card mounted after startup can still be picked
		// up.
		if(storagePath == null)
			initStoragePath();
		return storagePath;
	}
	
	/**
	 * 把asset中的某一文件复制到应用私有文件中
	 * 
	 * @param srcFileName asset中的文件名
	 * @param destFileName 私有文件的文件名
	 * @param contex
	 * @throws IOException
	 */
	public static void copyAssetToFile(String srcFileName, String destFileName,  Context contex) throws IOException
	{
		// With Context.MODE_PRIVATE an existing file of that name in the app's files
		// directory is replaced, not appended to.
		OutputStream myOutput = contex.openFileOutput(destFileName, Context.MODE_PRIVATE);
		InputStream myInput = null;
		try {
		// The output is opened before the asset. If the asset does not exist, the exception still
		// reaches the finally block, which closes the output.
		myInput=contex.getAssets().open(srcFileName);
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
	
		// read(byte[]) returns -1 at end of stream, which ends the loop; with a 1024-byte buffer
		// it otherwise returns at least 1.
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);

		}

		myOutput.flush();
		} finally {
			// The nested finally closes the output even if closing the input throws.
			try {
				if (myInput != null)
					myInput.close();
			} finally {
				myOutput.close();
			}
		}
	}

   /**
    * 复制单个文件
    * @param oldPath
    * @param newPath
    */
	public void copyFile(String oldPath, String newPath) {
		// Every exception is logged and swallowed, so the caller gets no sign that the copy
		// failed.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source file makes the method do nothing, without any log entry.
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
				// Creates newPath or overwrites it; the parent directory must already exist.
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[5120];
				while ((byteread = inStream.read(buffer)) != -1) {
					// bytesum is a running total that is logged after every 5120-byte chunk.
					bytesum += byteread; // 字节数 文件大小
					LogUtils.logInfo("FileUtils",""+bytesum);
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				} finally {
					// The input is closed first, and the nested finally closes the output even if
					// that close throws.
					try {
						inStream.close();
					} finally {
						if (fs != null)
							fs.close();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo("FileUtils","复制单个文件操作出错");
			e.printStackTrace();

		}

	}

 
	/**
	 * 删除文件或者文件夹
	 * @param path
	 * @return
	 */
	public static boolean deleteFileOrDirectory(String path)
	{
		File f = new File(path);
		
		// Returns false only when the path does not exist. Otherwise it returns true, even if a
		// delete call failed, because the boolean results of delete() are ignored.
		if(!f.exists())
			return false;
		
		if(f.isFile())//删除的是文件
			f.delete();
		else if(f.isDirectory())//删除文件夹
		{
			// Children are deleted first by recursion, because a directory must be empty before
			// File.delete can remove it.
			String[] subPaths = f.list();
			for(int i=0;i<subPaths.length;i++)
				deleteFileOrDirectory(new File(path,subPaths[i]).getAbsolutePath());
			f.delete();
		}
		else //不是文件，也不是文件夹
			f.delete();
		
		return true;
	}


	/**
	 * 获取文件的后缀名
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileExtension(String file) {
		// The result includes the dot and uses the last one: "a.tar.gz" gives ".gz", while
		// "readme" or an empty string gives "".
		if (!TextUtils.isEmpty(file)
				&& file.contains("."))
			return file.substring(file.lastIndexOf("."));
		else
			return "";
	}

	// 转换file大小
	public static String formatFileSize(long fileS) {// 转换文件大小
		// "#.00" always prints two decimals and omits a leading zero, so 512 becomes "512.00B" and
		// 1536 becomes "1.50KB".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero is handled separately because "#.00" would render it as ".00". The thresholds are
		// 1024, 1024² and 1024³ bytes.
		if (fileS == 0)
			fileSizeString = "0B";
		else if (fileS < 1024)
			fileSizeString = df.format((double) fileS) + "B";
		else if (fileS < 1048576)
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		else if (fileS < 1073741824)
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		else
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		return fileSizeString;
	}
	
	/**
	 * 获得文件后缀名对应的显示图片
	 * 
	 * @param context
	 * @param fileType
	 * @return
	 */
	public static Drawable getFileIcon(Context context, String fileType) {
		// A null or empty extension gets the generic file icon.
		if (TextUtils.isEmpty(fileType))
			return context.getResources().getDrawable(R.drawable.file_xx);
		else {
			// Lowercasing makes ".PDF" match ".pdf". The extension must include the leading dot,
			// as getFileExtension returns it.
			String lowerFileType = fileType.toLowerCase();
			if (TextUtils.equals(lowerFileType, ".xls")
					|| TextUtils.equals(lowerFileType, ".xlsx"))
				return context.getResources().getDrawable(R.drawable.file_excel);
			else if (TextUtils.equals(lowerFileType, ".pdf"))
				return context.getResources().getDrawable(R.drawable.file_pdf);
			else if (TextUtils.equals(lowerFileType, ".ppt")
					|| TextUtils.equals(lowerFileType, ".pptx"))
				return context.getResources().getDrawable(R.drawable.file_ppt);
			else if (TextUtils.equals(lowerFileType, ".rar"))
				return context.getResources().getDrawable(R.drawable.file_rar);
			else if (TextUtils.equals(lowerFileType, ".txt"))
				return context.getResources().getDrawable(R.drawable.file_txt);
			else if (TextUtils.equals(lowerFileType, ".doc")
					|| TextUtils.equals(lowerFileType, ".docx")
					|| TextUtils.equals(lowerFileType, ".wps"))
				return context.getResources().getDrawable(R.drawable.file_word);
			else if (TextUtils.equals(lowerFileType, ".zip"))
				return context.getResources().getDrawable(R.drawable.file_zip);
			else if (TextUtils.equals(lowerFileType, ".jpg")
					|| TextUtils.equals(lowerFileType, ".png")
					|| TextUtils.equals(lowerFileType, ".jpeg"))
				return context.getResources().getDrawable(R.drawable.file_img);
			else if (TextUtils.equals(lowerFileType, ".avi")
					|| TextUtils.equals(lowerFileType, ".rmvb")
					|| TextUtils.equals(lowerFileType, ".rm")
					|| TextUtils.equals(lowerFileType, ".asf")
					|| TextUtils.equals(lowerFileType, ".divx")
					|| TextUtils.equals(lowerFileType, ".mpg")
					|| TextUtils.equals(lowerFileType, ".mpeg")
					|| TextUtils.equals(lowerFileType, ".mpe")
					|| TextUtils.equals(lowerFileType, ".wmv")
					|| TextUtils.equals(lowerFileType, ".mp4")
					|| TextUtils.equals(lowerFileType, ".mkv")
					|| TextUtils.equals(lowerFileType, ".vob")
					|| TextUtils.equals(lowerFileType, ".sgp"))
				return context.getResources()
						.getDrawable(R.drawable.file_video);
			else
				return context.getResources().getDrawable(R.drawable.file_xx);
		}

	}
}
