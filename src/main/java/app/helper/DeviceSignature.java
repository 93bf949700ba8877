package app.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceSignature {
  public String signature;
  public String salt;

  public DeviceSignature() {
    String hash = null;
    // The salt is 0 to 899 as decimal text.
    this.salt = "" + new Random().nextInt(900);
    // The signature is the MD5 of the fixed prefix plus the salt, written as 32 lowercase hex
    // characters. It stays null if MD5 is unavailable.
    String signText = "SIGN_KEY_PLACEHOLDER" + salt;
    try {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(signText.getBytes());
      byte byteData[] = digest.digest();
      StringBuilder hexString = new StringBuilder();
      // getting byte array and appending to String Builder
      for (int i = 0; i < byteData.length; i++) {
        hexString.append(String.format("%02x", byteData[i]));
      }
      // complete hexadecimal format string with generated MD5 hash
      hash = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    signature = hash;
  }
}
