package cn.drabefen.beautychat.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static String RSA = "RSA/ECB/PKCS1Padding";

    private static String PUCLIC_KEY = "<RSAKeyValue><Modulus>tyovswxaPaywGwzFXSlGnjkGIDTcZWtQInBPzCxIvNlmwQlqAxxkAX6CpNj/aSWKzlVu7a7AhVawbrJpJ7RD+6h3Ryh9W+a1Rj/YNRLlfzxlLIlA6PO+hxoG3OHoPIm8Ns/d/jBbpKGxqH48+3rksyVI4ccxnTTRnGbamZyJ09s=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
    private static String afterencrypt = "";
    // 私钥
    private static String PRIVATE_KEY= "YOUR_RSA_PRIVATE_KEY_XML";

    /**
     * 用公钥对字符串进行加密
     *
     * @param data
     *            原文
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {

        byte[] keybyte = data;
        try {
            // 加密
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            keybyte = cipher.doFinal(keybyte);
        } catch (Exception e) {
            e.printStackTrace();
            keybyte = null;
        }
        return keybyte;
    }

    public static PublicKey decodePublicKeyFromXml(String xml) {
        xml = xml.replaceAll("\r", "").replaceAll("\n", "");
        BigInteger modulus = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<Modulus>", "</Modulus>")));
        BigInteger publicExponent = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<Exponent>", "</Exponent>")));
        RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulus, publicExponent);
        PublicKey publicKey = null;
        try {
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            publicKey = keyf.generatePublic(rsaPubKey);
        } catch (Exception e) {
        }
        return publicKey;
    }

    /**
     * 从XML中解析私钥
     *
     * @param xml
     *            xml提取的值
     * @return 返回私钥对象
     */
    public static PrivateKey decodePrivateKeyFromXml(String xml) {
        xml = xml.replaceAll("\r", "").replaceAll("\n", "");
        BigInteger modulus = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<Modulus>", "</Modulus>")));
        BigInteger publicExponent = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<Exponent>", "</Exponent>")));
        BigInteger privateExponent = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<D>", "</D>")));
        BigInteger primeP = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<P>", "</P>")));
        BigInteger primeQ = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<Q>", "</Q>")));
        BigInteger primeExponentP = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<DP>", "</DP>")));
        BigInteger primeExponentQ = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<DQ>", "</DQ>")));
        BigInteger crtCoefficient = new BigInteger(1,
                Base64.decode(getMiddleString(xml, "<InverseQ>", "</InverseQ>")));
        RSAPrivateCrtKeySpec rsaPriKey = new RSAPrivateCrtKeySpec(modulus, publicExponent,
                privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);

        PrivateKey privateKey = null;
        try {
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            privateKey = keyf.generatePrivate(rsaPriKey);
        } catch (Exception e) {
        }

        return privateKey;
    }

    private static String readKey(InputStream in) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String readLine = null;
        StringBuilder sb = new StringBuilder();
        while ((readLine = br.readLine()) != null) {
            if (readLine.charAt(0) == '-') {
                continue;
            } else {
                sb.append(readLine);
                sb.append('\r');
            }
        }

        return sb.toString();
    }

    // ------begin-安卓RSA接入-----
    public static String getRSAStr(String s) {

        byte[] encryptByte = null;
        try {
            PublicKey publicKey = decodePublicKeyFromXml(PUCLIC_KEY);
            encryptByte = RSAUtil.encryptData(s.getBytes(),publicKey);
            afterencrypt = Base64.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afterencrypt;
    }

    public static String beforeRSA(String s) {

        String decryStr = null ;
        try {
            PrivateKey privateKey = decodePrivateKeyFromXml(PRIVATE_KEY);
            byte[] decryptByte =RSAUtil.decryptData(Base64.decode(s),privateKey) ;
            decryStr = new String(decryptByte);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryStr;
    }

    public static byte[] decryptData(byte[] encryptedData, PrivateKey privateKey) {

        Cipher cipher = null;
        byte[] output = null;

        try {
            cipher = Cipher.getInstance(RSA);

            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            output = cipher.doFinal(encryptedData);

        } catch (Exception e) {

        }

        return output;

    }// ------end-安卓RSA接入-----

    /**
     * 用指定字符串截取出另一个字符串从起始位置到终点位置的字符串
     *
     * @param all
     *            目标字符串
     * @param start
     *            起始位置
     * @param end
     *            终点位置
     * @return 截取的字符串 除去了起始位置和终点位置的字符串
     */
    public static String getMiddleString(String all, String start, String end) {
        int beginIdx = all.indexOf(start) + start.length();
        int endIdx = all.indexOf(end);
        return all.substring(beginIdx, endIdx);
    }
}
