/*
 * Builds signed request parameter strings and offers MD5, DES and AES helpers. encryptMap and
 * encryptMap2MD5 add a guid entry and serialize the map in descending key order with
 * reverseMap2String. They DES-encrypt that text under getKey(), then MD5-hash the key followed by
 * the ciphertext. encryptMap puts that hash in front of the plain serialization as sign, while
 * encryptMap2MD5 returns the hash alone. bytes2HexString supplies the hex used by both MD5
 * helpers, and createKey feeds encrypt.
 */
package com.taldario.net.xhchis.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils
{
    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * AES是加密方式 ECB是工作模式 PKCS5Padding是填充模式
     */
    private static String CipherMode = "AES/ECB/PKCS5Padding";

    /**
     * MD5加密
     */
    public static String md5Encrypt(final byte[] data)
    {
        // A 16-byte digest becomes 32 uppercase hex characters. If the algorithm is unavailable,
        // the result stays "".
        final String SIGN_ALGORITHMS = "MD5";
        String signature = "";
        try
        {
            byte[] value;
            MessageDigest md5 = MessageDigest.getInstance(SIGN_ALGORITHMS);
            md5.update(data);
            value = md5.digest();
            signature = bytes2HexString(value);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * byte数组转Hex字符串
     */
    private static String bytes2HexString(byte[] b)
    {
        // A null or empty array gives null rather than "".
        String ret = null;
        if (b != null)
        {
            int len = b.length;
            if (len > 0)
            {
                int j = 0;
                char[] out = new char[len << 1];
                for (int i = 0; i < len; i++)
                {
                    byte value = b[i];
                    // The byte is sign-extended to int before the shift, and the mask keeps only 4
                    // bits. For example, 0xAB (-85) becomes 0xFFFFFFAB, and >>> 4 then & 0x0f
                    // gives 0xA ('A'). The low nibble 0xB gives 'B', so the pair is "AB".
                    out[j++] = hexDigits[(value >>> 4) & 0x0f];
                    out[j++] = hexDigits[value & 0x0f];
                }
                ret = new String(out);
            }
        }
        return ret;
    }

    /**
     * 参数加密
     */
    public static String encryptMap(Map<String, String> params)
    {
        // Writes into the caller's map, so the map must be mutable and keeps the guid entry
        // afterwards. It also guarantees reverseMap2String at least one entry.
        params.put("guid", "YOUR-API-GUID");

        // step 1. 倒序
        String _reverseStr = reverseMap2String(params);
        LogUtils.d("倒序结果：reverseStr = " + _reverseStr);

        // step 2. DES加密
        String _desStr = encData(getKey(), _reverseStr);
        LogUtils.d("DES加密结果：desStr = " + _desStr);

        // step 3. key拼接加密后的字符串
        String _contactStr = getKey() + _desStr;

        // step 4. MD5加密
        String _md5Str = md5Encrypt(_contactStr.trim().getBytes());
        LogUtils.d("MD5加密结果：md5Str = " + _md5Str);

        // step 5. 拼接url
        String _param = String.format(Locale.getDefault(), "sign=%s&%s", _md5Str, _reverseStr);
        LogUtils.d("最后的请求参数：param = " + _param);

        return _param;
    }

    /**
     * Runs the same first four steps as encryptMap but returns only the uppercase MD5 hex, not the
     * full parameter string.
     */
    public static String encryptMap2MD5(Map<String, String> params)
    {
        params.put("guid", "YOUR-API-GUID");

        String _reverseStr = reverseMap2String(params);
        LogUtils.d("倒序结果：reverseStr = " + _reverseStr);

        String _desStr = encData(getKey(), _reverseStr);
        LogUtils.d("DES加密结果：desStr = " + _desStr);

        String _contactStr = getKey() + _desStr;

        String _md5Str = md5Encrypt(_contactStr.trim().getBytes());
        LogUtils.d("MD5加密结果：md5Str = " + _md5Str);

        return _md5Str;
    }

    /**
     * 获取拼接的键值
     */
    public static String getKey()
    {
        return "CHANGEME";
    }

    /**
     * DES加密数据
     *
     * @param key     加密的密钥
     * @param encData 要加密的字符串
     */
    public static String encData(String key, String encData)
    {
        // When encryptDES throws, the message is logged and null is returned.
        String result = null;
        try
        {
            result = EncryptUtils.encryptDES(encData, key);
        }
        catch (Exception e)
        {
            LogUtils.e("encData", e.getMessage());
        }
        return result;
    }

    /**
     * DES加密，加密模式：DES/CBC/PKCS5Padding
     *
     * @param encryptString 需要加密的数据
     * @param encryptKey    加密的的密钥
     */
    public static String encryptDES(String encryptString, String encryptKey)
            throws Exception
    {
        // DESKeySpec reads the first 8 key bytes and throws if there are fewer. The same key bytes
        // become the CBC IV, which the DES cipher requires to be exactly 8 bytes long.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(encryptKey.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // The plaintext uses the platform default charset, while the key and IV above use UTF-8.
        byte[] encryptbyte = cipher.doFinal(encryptString.getBytes());
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
        String result = new String(Base64.encode(encryptbyte, Base64.DEFAULT));
        return result;
    }

    /**
     * Map倒序
     */
    public static String reverseMap2String(Map<String, String> sourceMap)
    {
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(sourceMap.entrySet());
        // Sorts keys descending, so {a=1, c=3, b=2} serializes as "c=3&b=2&a=1". Values are
        // appended raw, with no URL encoding. A null key makes the comparator throw
        // NullPointerException.
        Collections.sort(infoIds, (o1, o2) -> -(o1.getKey().compareTo(o2.getKey())));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> infoId : infoIds)
        {
            sb.append(infoId.getKey()).append("=").append(infoId.getValue()).append("&");
        }
        // Removes the trailing '&'. An empty map would make this deleteCharAt(-1) and throw
        // StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String MD5Hash(String userName, String userPassword, String apiKey, String apiMethod, String timeStamp, String guid, String linkstring)
    {
        // Joins the six fields in fixed order. With linkstring "|" this gives
        // "user|pass|key|method|time|guid".
        String signaturestr = userName + linkstring + userPassword + linkstring + apiKey + linkstring + apiMethod + linkstring + timeStamp + linkstring + guid;
        MessageDigest md = null;
        byte[] buffer, digest;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
        md.reset();
        buffer = signaturestr.getBytes();
        digest = md.digest(buffer);
        // The digest is lowercased, unlike the uppercase output of md5Encrypt.
        String signature = bytes2HexString(digest).toLowerCase();
        return signature;
    }

    /**
     * 生成加密秘钥 生成AES秘钥，必须是16,24,32位长度，分别对应AES-128 AES-192 AES-256密码等级
     * 这里选择 永远为AES-256
     */
    public static SecretKeySpec createKey(String password)
    {
        byte[] data = null;
        if (password == null)
        {
            // A null password is treated as empty, which yields 32 '0' characters.
            password = "";
        }
        StringBuffer sb = new StringBuffer(32);
        sb.append(password);
        //如秘钥不足32位，则在后面补0
        while (sb.length() < 32)
        {
            sb.append("0");
        }
        //如秘钥超过32位，则只取前面的32位字符
        if (sb.length() > 32)
        {
            sb.setLength(32);
        }
        try
        {
            data = sb.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return new SecretKeySpec(data, "AES");
    }

    /**
     * AES 加密
     *
     * @param content  待加密的内容
     * @param password 加密密码
     * @return 加密后的数据，失败时为null
     */
    public static byte[] encrypt(byte[] content, String password)
    {
        // Returns null on any failure. PKCS5 padding always adds at least one byte, so 16 input
        // bytes give 32 output bytes and 15 give 16.
        byte[] result = null;
        try
        {
            SecretKeySpec key = createKey(password);
            // 创建密码器
            Cipher cipher = Cipher.getInstance(CipherMode);
            // 初始化为加密模式的密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 加密
            result = cipher.doFinal(content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String utf8Encode(String source, String encode)
    {
        // Encodes only when the default-charset byte count differs from the character count, that
        // is, when some character takes more than one byte. "a b" comes back unchanged. "中" with
        // "UTF-8" becomes "%E4%B8%AD", and spaces in such a string then become '+'.
        if (CheckUtils.isNotNull(source) && !(source.getBytes().length == source.length()))
        {
            try
            {
                source = URLEncoder.encode(source, encode);
            }
            catch (UnsupportedEncodingException e)
            {
                // An unknown encoding name surfaces as an unchecked RuntimeException instead of a
                // checked one.
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }

        return source;
    }

    public static String base64Encode(String s)
    {
        // Uses default-charset bytes, and Base64.DEFAULT ends the result with a newline.
        return new String(Base64.encode(s.getBytes(), Base64.DEFAULT));
    }
}
