/*
 * Saves, reads and deletes a guest uin for the app in a private file. saveGuestUin encrypts a
 * marker prefix followed by ConstantParam.sessionKey with KeyCipher. readFileBytes decrypts the
 * file, and readGuestUin checks the prefix and parses the rest as an int. The file path comes from
 * getGuestUinPath and is kept in a static cache.
 */
package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.constant.ConstantParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lib.codec.crypto.util.ByteEncoder;
import lib.codec.crypto.util.KeyCipher;

public class GuestLoginUtil {

	/**
	 * Set on the first call to getGuestUinPath and reused after that, so the Context passed to
	 * later calls is not used to build the path.
	 */
	private static String cachedPath = null;
	
	public static boolean hasGuestUin(Context context){
		File f = new File(getGuestUinPath(context));
		return f.exists() && readGuestUin(context)!=-1;
	}
	
	public static int readGuestUin(Context context) {
		try {
			 byte[] bytes =readFileBytes(getGuestUinPath(context));
			 // The result is 0 when the file is missing, empty or unreadable, when the text lacks
			 // the marker prefix, or when the text after the prefix is not an int.
			 if(null==bytes || bytes.length==0) return 0;
			
			String ret = new String(readFileBytes(getGuestUinPath(context)));
			String str = Util.decode("988A9A8C8BA08A9691C5");
			if (ret.startsWith(str)) return Integer.parseInt(ret.substring(str.length()));
		} catch (Exception e) {}
		return 0;
	}

	public static void deleteGuestUin(Context context) {
		File file = new File(getGuestUinPath(context));
		if (file.exists()) {
			file.delete();
		}
	}

	public static void saveGuestUin(Context context){
		String nUin = ConstantParam.sessionKey;
		
		KeyCipher keyCipher = new KeyCipher("<GUEST_UIN_CIPHER_KEY>");
		try {
			// The marker prefix comes first so that readGuestUin can recognise the text. Any
			// existing file is deleted and a new one written, and all exceptions are swallowed, so
			// the caller gets no sign of failure.
			byte[] bytes = keyCipher.encrypt(Util.decode("988A9A8C8BA08A9691C5")+ nUin);
			
			File uinFile = new File(GuestLoginUtil.getGuestUinPath(context));
			if (uinFile.exists()) {
				uinFile.delete();
			}
			uinFile.getParentFile().mkdir();
			uinFile.createNewFile();
			
			FileOutputStream fo = new FileOutputStream(uinFile);
			fo.write(bytes);
			fo.flush();
			fo.close();
			return;
		} catch (InvalidKeyException e) {
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (Exception e) {
		}
	}
	
	// Reads the whole file and decrypts it; the raw bytes are returned if decryption fails.
	private static byte[] readFileBytes(String fileName)
	{
		byte[] ret = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(new File(fileName));
			byte[] bytes = new byte[1024];
			int len = 0;
			
			// For a 2,500-byte file, ret grows from 1,024 to 2,048 and then to 2,500 bytes, one
			// copy per read.
			while ((len = fileInputStream.read(bytes)) != -1) {
				if (null == ret) {
					ret = new byte[len];
					System.arraycopy(bytes, 0, ret, 0, len);
				}
				else {
					byte[] arrayOfByte = new byte[ret.length + len];
					System.arraycopy(ret, 0, arrayOfByte, 0, ret.length);				
					System.arraycopy(bytes, 0, arrayOfByte, ret.length, len);
					ret = arrayOfByte;
				}
			}
			
			if (null != ret && ret.length > 0) {
				KeyCipher keycoder = new KeyCipher("<GUEST_UIN_CIPHER_KEY>");
				try {
					return keycoder.decrypt(ret);
				}
				catch (Exception e) {
					e.printStackTrace();
					return ret;
				}	
			}
		}
		catch (Exception fnfe) {
			
		}

		return null;
	}

	private static String getGuestUinPath(Context context) {
		if (null == cachedPath) {
			File root = context.getDir("guest_uin", Context.MODE_PRIVATE);

			String strPkg = Util.getClientId(context) + context.getPackageName() + "_guest_uin";
			// The file name is a digest of the client id, the package name and a fixed suffix,
			// placed in the app's private "guest_uin" directory.
			String fileName = encodeBytes(strPkg.getBytes()) + ".txt";
			
			File file = new File(root, fileName);
			cachedPath = file.getAbsolutePath();
		}
		return cachedPath;
	}

	private static String encodeBytes(byte[] data) {
		String s = null;

		if (null == data) {
			return s;
		}

		s = ByteEncoder.digestString(data);
		return s;
	}
	
}
