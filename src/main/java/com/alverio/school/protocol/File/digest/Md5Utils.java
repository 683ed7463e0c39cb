/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes and renders them as hex.
 * toHexString uses upper-case digits, so fileMd5 lowers the case but stringMd5 returns upper case.
 * Both return null on any error instead of throwing.
 */
package com.alverio.school.protocol.File.digest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    private static final char HEX_CHARS[] =  {'0', '1', '2',  '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String toHexString(final byte[] bytes) {
        // Each byte becomes two characters, high nibble first: 0x3C gives "3C" and 0x05 gives
        // "05", so a 16-byte MD5 digest becomes 32 characters.
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]    // 取字节中高 4 位的数字转换成16进制
            );
            sb.append(HEX_CHARS[bytes[i] & 0x0f]            // 取字节中低 4 位的数字转换成16进制
            );
        }
        return sb.toString();
    }

    /**
     * description: 获取文件的MD5数字签名
     * @param strFilePath 需要获得签名的文件路径
     * @return 签名值
     */
    public static String fileMd5(String strFilePath){
        int len;
        byte[] buffer = new byte[1024];
        InputStream input;
        try {
            input = new FileInputStream(strFilePath);
        } catch (FileNotFoundException e1){
            e1.printStackTrace();
            // A path that cannot be opened yields null before any digest work.
            return null;
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Feeds the digest in chunks of up to 1 KB until read returns -1 at end of stream.
            while ((len = input.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            // The finally block closes the stream again, and a second close on a closed stream has
            // no effect.
            input.close();
            return toHexString(md5.digest()).toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String stringMd5(String str){
        try{
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null string throws here and is caught, so the method returns null.
            messageDigest.update(str.getBytes("UTF-8"));
            return toHexString(messageDigest.digest());
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

}
