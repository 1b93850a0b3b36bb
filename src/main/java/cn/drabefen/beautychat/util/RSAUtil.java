/*
 * Turns RSA keys written as RSAKeyValue XML into Java key objects and uses them with the
 * "RSA/ECB/PKCS1Padding" cipher. The XML fields are Base64 values such as Modulus, Exponent, P, Q,
 * DP, DQ, InverseQ and D. getMiddleString cuts each field out of the XML, the decode methods turn
 * the fields into key specs through KeyFactory, and encryptData and decryptData run the cipher on
 * raw bytes. getRSAStr and beforeRSA wrap this for strings: the first encrypts with the built-in
 * public key and returns Base64, and the second Base64-decodes and decrypts with the built-in
 * private key. Failures come back as null or an empty string, not as exceptions.
 */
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

    /**
     * Transformation used by both encryptData and decryptData; with PKCS#1 v1.5 padding one call
     * takes at most the key length in bytes minus 11 bytes of input.
     */
    private static String RSA = "RSA/ECB/PKCS1Padding";

    /**
     * Public key in RSAKeyValue XML form; getRSAStr parses it again on every call.
     */
    private static String PUCLIC_KEY = "<RSAKeyValue><Modulus>tyovswxaPaywGwzFXSlGnjkGIDTcZWtQInBPzCxIvNlmwQlqAxxkAX6CpNj/aSWKzlVu7a7AhVawbrJpJ7RD+6h3Ryh9W+a1Rj/YNRLlfzxlLIlA6PO+hxoG3OHoPIm8Ns/d/jBbpKGxqH48+3rksyVI4ccxnTTRnGbamZyJ09s=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
    // 私钥
    private static String PRIVATE_KEY= "<RSAKeyValue><Modulus>6kkcZyjFwd5joGxj8qTPrtCfpAjx668rV2HhzEXpSgjth3Q528nGW4/9NVVpGVK1VTSvNOJGcksw2Ew6R5yYpxQGx/MGIIdbQXHGcs4kQTLegYbGCVS6vSJtTCbtwo2YuReDskB0R3as75Q7Hh+fAPxETmQZ+SehBgrNfyguyhqCIPUnnIgtWxFDnkwiO/we69ET+nQXWfOAVGUcGxVckeM0xHQ6Rgk1fVEIuLGY/PJcmrZJlnvu4nBvYELtYhrFg9wo0arO4q487udb8oiazNEQgC8GX//f1C1MNmyuQcExrcexhjdJVvfwYWFnmuTwizcRWLOcT0T5BbEoRec1/w==</Modulus><Exponent>AQAB</Exponent><P>61p6KVk1K/E2pvxXgo6j5Ry4IxWq0Wxevb4JWBeo5fX8JiFKY9c2ti469uhkkWEhuwfvgTyxtkT9t+C9wn4WxJzx/3aM4xnxyh5ecYlnbtlWXmJiq6uXVfsNQqCW2w/zuV1SIDm2iUtbtLjq/Qmwg6zFd48j3wxXKdVI84lGwps=</P><Q>/tanCLF+Q88quA8MLhSSF6J26Sy3/Dfr1Gj77OHhqBYFNnPT+77io6IJUpH4NWhVuxDHDncPzDTHxFIyah+zpLOA9jVrB4ICaBOs4olbVsA4ujjWKeyfiVeA8RTJhD4NypayJevbigzbss29GuNcDdRKc6Vn72+QcXHiDOsTrm0=</Q><DP>f/L/SO1rn8kSSjQTqzG63nr/jGtiI1qEIylmURMDyokxnNUqaR7+aoq1mbf7vKGOwextg9goUQwu10GCSHNeE2OzmIutymU3cweRlq35omTbtJJOTEAMFT1YFynQ+aUxfkvCsyxNFVT3tUd20TvsT5mk/Pu/p6pA1MhUUboG0xM=</DP><DQ>/OXskdYDJiwbitl0Du7fJJFYTILSe3zLjto42JY5qONhfO5puvVuWVFeyxCNMANAwQofYR2LEe53KT8hROv9DUAOhUfx1VuSI9MSySXi/S55nWT2NFjc4iFyls04RwKGETyHwtZT4qZsCP/f4SUsn5TD5gyKHrWqtMp9uLA5sek=</DQ><InverseQ>u9r2/DLhPPJNw5PD3eBLdZHZgLJ9vflJduDHfSgrxGN/uIZgaEF3MhvI6hL+dpTYoBKgKY+JJVCOEAwNdz2IoqnaJirzxbpAuG5VdGoYhnnfM9HO4DEEVPG01P1BjVJQ8/37XYx3fuDHh3ZCv4GjvuFK9rxwCf9OOiYRCkLMfl0=</InverseQ><D>Axnf1qMN7B8ChT7ykqnE35Kxwbi/yfE8sVw0t5YjLXB+JXODDVgb+m8VvuwLS4361t/ALr57u21sbSf5aT4MUvR+gWrDrf9YZZyQdCc8O51+4/EVAsXOvJCNsUWvcIHx9wegYhk6+VHZngRW77dnsx6SoWtEchPTaDWZurvQXFWEVdxU58qVFtU1L/2u2rYGzk7Vq9rZZITWCsVPlppWaopzAl50jT4El/aXw5O3CvXMsWtHyUR95x9vWR0qOzvJVj1nkT5PVq4wQ4exyWMktfYLcSfe8Bcb8lcDsibsFr5ls1iQ+WuURUCRSucP9zM/2XaN3I5AuMvDUAbRw9c8oQ==</D></RSAKeyValue>";

    /**
     * 用公钥对字符串进行加密
     *
     * @param data
     *            原文
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {

        // keybyte starts as the input and is replaced by the ciphertext, which is as long as the
        // key in bytes.
        byte[] keybyte = data;
        try {
            // 加密
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            keybyte = cipher.doFinal(keybyte);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in getInstance, init or doFinal, for example input too long for one
            // padded block, gives the caller null instead of an exception.
            keybyte = null;
        }
        return keybyte;
    }

    /**
     * Rebuilds a public key from the Modulus and Exponent elements only, so the private-key XML
     * also yields its public half. Returns null when KeyFactory rejects the spec.
     */
    public static PublicKey decodePublicKeyFromXml(String xml) {
        // Line breaks are stripped first so the text taken between tags holds only the Base64
        // characters.
        xml = xml.replaceAll("\r", "").replaceAll("\n", "");
        // Signum 1 reads the decoded bytes as an unsigned big-endian magnitude, so a value whose
        // first byte is 0x80 stays positive instead of turning negative.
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
        // Stays null when KeyFactory throws, because the exception is discarded.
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
        // The search matches only the exact <D> and </D> markers, so the <DP> and <DQ> elements
        // are not picked up here.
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
        // All eight values go into one CRT spec in the order modulus, public exponent, D, P, Q,
        // DP, DQ, InverseQ, so every element must come from the same key.
        RSAPrivateCrtKeySpec rsaPriKey = new RSAPrivateCrtKeySpec(modulus, publicExponent,
                privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);

        PrivateKey privateKey = null;
        try {
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            privateKey = keyf.generatePrivate(rsaPriKey);
        } catch (Exception e) {
        }

        // null when KeyFactory rejects the spec.
        return privateKey;
    }

    /**
     * Reads key text, skips every line whose first character is '-', such as PEM header and footer
     * lines, and joins the rest with '\r', which the decode methods remove again before parsing.
     */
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

        // Encrypts the bytes of s in the platform default charset with the built-in public key.
        // Any exception inside the try leaves the result as the empty string.
        byte[] encryptByte = null;
        String encryptStr = "";
        try {
            PublicKey publicKey = decodePublicKeyFromXml(PUCLIC_KEY);
            encryptByte = RSAUtil.encryptData(s.getBytes(),publicKey);
            encryptStr = Base64.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * Undoes the Base64 step, decrypts with the built-in private key and builds a String with the
     * platform default charset. If decryptData returns null, the String constructor throws, the
     * catch prints it and the method returns null.
     */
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

    /**
     * Returns null on any cipher failure, such as a wrong key, bad padding or oversize input, and
     * logs nothing.
     */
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
        // Uses the first occurrence of each marker, and the end marker must come after the start
        // marker. Example: all = "<D>abc</D>", start = "<D>": beginIdx = 0 + 3 = 3, endIdx = 6,
        // result "abc".
        int beginIdx = all.indexOf(start) + start.length();
        int endIdx = all.indexOf(end);
        return all.substring(beginIdx, endIdx);
    }
}
