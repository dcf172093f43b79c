/*
 * Holds app-wide paths and flags: the external storage root, an app directory under it, a database
 * path, the network charset and a development flag.
 */
package cn.evledex.android.library.data;

import android.os.Environment;

import cn.evledex.android.library.util.PackageUtil;

/**
 * 常量设置
 */
public class ConstantSet {	
	/**
	 * SD卡根目录
	 */
	public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();
	
	/**
	 * 应用目录
	 */
	public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Calendar";
	
	/**
	 * 调试模式开关，是否是开发阶段
	 */
	public static boolean IS_DEVELOPING = false;
	
	/**
	 * 数据库路径
	 */
	public static String DATABASE_PATH = "";
	
	public static String CHARSET_NETWORK = "UTF-8";
	
	
	/**
	 * 工程初始化 
	 */
	static {
		// Runs once when the class is first loaded; Constants copies the result into its own flag.
		IS_DEVELOPING = PackageUtil.getConfigBoolean("is_developing");
	}
}
