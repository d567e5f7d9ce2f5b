/*
 * Computes MD5 digests as 32-character hex strings. md5File hashes a whole file through a
 * memory-mapped buffer with a shared, class-locked digest and returns lowercase hex, while
 * md5String hashes a string with its own digest and returns uppercase hex.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Shared by md5File; created once in the static block and left null if MD5 is unavailable.
     */
    public static MessageDigest calculateMD5Tools = null;

    static {
        try {
            calculateMD5Tools = MessageDigest.getInstance(HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static final char HEX_DIGITS_LOWER[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static void appendHexByte( byte b, StringBuffer toBuffer) {
        // Splits a byte into its high and low nibble: 0x3C gives '3' then 'c'. Masking with 0xF0
        // before the shift keeps a negative byte's sign bits out of the index.
        char head = HEX_DIGITS_LOWER[( b & 0xF0) >> 4];
        char tail = HEX_DIGITS_LOWER[b & 0xf];
        toBuffer.append( head).append( tail);
    }

    private static String toHex( byte[] bytesToValue) {
        return toHexRange( bytesToValue, 0, bytesToValue.length);
    }

    private static String toHexRange( byte[] bytesToValue, int start, int length) {
        StringBuffer buff = new StringBuffer( 2 * length);
        int end = start + length;
        for( int i = start; i < end; i++) {
            appendHexByte( bytesToValue[i], buff);
        }
        return buff.toString();
    }

    /**
     * 根据文件获取md5
     *
     * @param file
     */
    public static String md5File( File file ) {
        // Stays the empty string when any step fails, such as a missing file.
        String md5 = "";
        try {
            FileInputStream in = new FileInputStream( file );
            FileChannel channel = in.getChannel();
            // Maps the whole file read-only; an empty file maps zero bytes and yields the digest
            // of no input.
            MappedByteBuffer byteBuffer = channel.map( FileChannel.MapMode.READ_ONLY, 0, file.length());
            byte[] digest;
            // The lock keeps one file's update and digest from interleaving with another thread's;
            // digest() also resets the shared instance for the next call.
            synchronized ( Md5Utils.class ) {
                calculateMD5Tools.update( byteBuffer );
                digest = calculateMD5Tools.digest();
            }
            md5 = toHex( digest );
            in.close();
        } catch ( Exception e ) {
        }

        return md5;
    }


    /**
     * 根据字符串获取md5
     * @param v
     */
    public static final String md5String(String v) {
        // 16进制数组
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] byteArray = v.getBytes();
            MessageDigest md5Digest = MessageDigest.getInstance(HASH_ALGORITHM);
            md5Digest.update(byteArray);
            byte[] md5Bytes = md5Digest.digest();
            char[] hexChars = new char[md5Bytes.length * 2];
            // 把每一个字节用16进制表示后，装入到字符串中
            int k = 0;
            for (byte b : md5Bytes) {
                // b >>> 4 widens the byte to an int with its sign, and & 0xf keeps only the high
                // nibble: for 0xA5 (-91) this gives 10, so 'A'.
                hexChars[k++] = hexDigits[b >>> 4 & 0xf];
                hexChars[k++] = hexDigits[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing throws, for example on a null string.
        return null;
    }

}
