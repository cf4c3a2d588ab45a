package com.zenvoza.usdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关工具类
 */
public class FileUtils {

	/**
	 * 读取文件的文本内容
	 * 
	 * @param path 文件路径
	 * @return 文本内容 ，不是文件时返回null <br/>
	 *         如果是空文件返回空字串{@code ""}
	 */
	public static StringBuilder readFile(String path) {
		// new File(null) throws, so path must not be null.
		File file = new File(path);
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder("");
		try {
			// Returns null when the path is missing or is not a regular file. Returns an empty
			// builder for an empty file.
			if (file != null && file.isFile()) {
				reader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with "\r\n", and the final line ending is dropped. The
					// check looks at the text built so far, so leading blank lines add nothing.
					// For example, "", "", "a" gives "a".
					if (!sb.toString().equals("")) {
						// 增加换行符
						sb.append("\r\n");
					}
					sb.append(line);
				}
			} else {
				// 文件不存在或不是文件
				sb = null;
			}
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return sb;
	}

	/**
	 * 根据输入流写入文件
	 * 
	 * @param path 文件路径
	 * @param in 需要写入文件的输入流
	 * @return {@code true} if success
	 */
	public static boolean writeStream(String path, InputStream in) {
		// This never returns false. Every failure is thrown as a RuntimeException.
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] bs = new byte[1024];
			int len = -1;
			while ((len = in.read(bs)) != -1) {
				out.write(bs, 0, len);
			}
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			// in is also closed here, even when out could not be opened or closed, so the caller
			// must not reuse the stream.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("IOException occurred. ", e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return true;
	}

	/**
	 * 取到路径的父目录路径，如果没有则返回""
	 */
	public static String getParentPath(String path) {
		if(!TextUtils.isEmpty(path)) {
			// "/a/b.txt" gives "/a". "b.txt" and "/b" both give "". A null or empty path is
			// returned unchanged.
			int end = path.lastIndexOf(File.separator);
			if(end == -1) {
				path = "";
			}else {
				path = path.substring(0, end);
			}
		}
		return path;
	}

	/**
	 * 为文件或文件夹创建父目录
	 * 
	 * @param path 文件路径
	 * @param overwrite 父目录是否需要覆盖，如果父目录存在，是否需要删除已经存在的目录
	 * @return true/false
	 */
	public static boolean prepareParentDir(String path, boolean overwrite) {
		boolean isOk = false;
		String parentPath = getParentPath(path);
		// An empty parent path fails. This covers a bare file name and a file directly under the
		// root.
		if (TextUtils.isEmpty(parentPath)) {
			return false;
		}

		File file = new File(parentPath);
		if (file.exists()) {
			// overwrite deletes the whole parent directory first, including sibling files, and
			// then recreates it empty.
			if (overwrite) {
				deleteRecursively(parentPath);
				isOk = file.mkdirs();
			} else {
				isOk = true;
			}
		} else {
			isOk = file.mkdirs();
		}

		return isOk;
	}

	/**
	 * 为文件或文件夹创建父目录（已存在则不创建）
	 * 
	 * @param path 文件路径
	 * @return {@code true} 父目录已经创建 or 存在, otherwise {@code false}
	 */
	public static boolean createParentDir(String path) {
		return prepareParentDir(path, false);
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return {@code true} 文件且存在, otherwise {@code false}
	 */
	public static boolean isFile(String path) {
		boolean isFile = false;
		if(!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if(file.exists() && file.isFile()) {
				isFile = true;
			}
		}
		return isFile;
	}

	/**
	 * 判断文件夹是否存在
	 * 
	 * @return {@code true} 是目录且存在, otherwise {@code false}
	 */
	public static boolean isDirectory(String path) {
		boolean isDirectory = false;
		if(!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if(file.exists() && file.isDirectory()) {
				isDirectory = true;
			}
		}
		return isDirectory;
	}

	/**
	 * 删除文件，或者递归删除文件夹及其子文件
	 */
	public static boolean deleteRecursively(String path) {
		// Returns true for an empty path or a target that does not exist. Only the final delete of
		// the target decides the result.
		boolean isOk = true;
		if (!TextUtils.isEmpty(path)) {
			File target = new File(path);
			if(target.exists()) {
				if(target.isFile()) {
					isOk = target.delete();
				}else if (target.isDirectory()) {
					File[] files = target.listFiles();
					// Failed child deletions are not reported directly. They leave the directory
					// non-empty, so the delete of the target below fails.
					for(File file : files) {
						if(file.isFile()) {
							file.delete();
						}else if(file.isDirectory()) {
							deleteRecursively(file.getAbsolutePath());
						}
					}
					isOk = target.delete();
				}else{
					isOk = false;
				}
			}
		}
		return isOk;
	}

	/**
	 * 在指定路径创建一个文件，如果文件夹不存在会递归创建<br/>
	 * 如果文件已经存在，可以选择删除后重新创建一个空白文件。
	 *
	 * @param path 指定的文件路径
	 * @param force 如果已经存在文件（false->不操作，true->删除并覆盖创建）
	 * @return {@code true} 已经存在or创建成功, otherwise {@code false}.
	 */
	public static boolean createFile(String path, boolean force) {
		boolean isOk = false;
		if (!TextUtils.isEmpty(path)) {
			try {
				File target = new File(path);
				if (target.exists()) {
					if (force) {
						target.delete();
						target.createNewFile();
					}
				} else {
					// Assume target is not a folder
					File dir = target.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// create file
					target.createNewFile();
				}
				// isOk means only that no exception was thrown. The results of delete, mkdirs and
				// createNewFile are not checked.
				isOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}

}
