package com.ibm.almaden.ejbmaker;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/*
 * A class to provide crypt tools.
 * <p>Use the encrypt method first. When you first encrypt you don't need to pass the key value,
 * but after the key value is created in the encrypt method, you will need to save the key so
 * you are able to decrypt the encrypted text.
 * <p>Once you pass a key value to an instance you must always pass the same value.
 */
public class CryptTools  {

  /**
   * Lookup table for hexToByte. Only uppercase letters match, which is what byteToHex emits.
   */
  private final char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  private static final String ALGORITHM_DES = "DES";
  private static final String ALGORITHM_DES_ECB_PADDING = "DES/ECB/PKCS5Padding";
  private String algorithm;

  /**
   * The key encoding is set once per instance and never replaced. After that, later keyString
   * arguments are ignored, so one instance serves exactly one key.
   */
  private byte[] keyEncoding = null;
  private String keyAsString;

  private Cipher encryptCipher=null;
  private Cipher decryptCipher=null;


	/*
	 * Default Constructor
	 */
	public CryptTools() {
    algorithm = ALGORITHM_DES;
	}


	/*
	 * Construct specifying an algorithm to use
	 */
	public CryptTools(String alg) {
    algorithm = alg;
	}


  /**
   * Encrypt the clear text using the optionally specified key.
   * To provide your own key you must create a key with the associated algorithm:
   *  <br>For example:
   *  <br>javax.crypto.KeyGenerator keygen = javax.crypto.KeyGenerator.getInstance(algorithm);
   *  <br>java.security.Key key = keygen.generateKey();
   *  <br>byte[] rawKeyData = key.getEncoded();
   * <p>
   * Use the getKey() method to retrieve the key that is used.
   * </p>
   * @param clearText - String clear text to encrypt
   * @param keyString - String containing a hex value representing the byte[] key value.  MUST BE 16 characters long for DES
   * @return string representing a hex value of the encrypted byte[]
   */
	public String encrypt(String clearText, String keyString) {
    String encryptedText = null;
    boolean success = false;
    SecretKey key = null;
    if((clearText != null) && (clearText.length() > 0)) {
      try {
        // create the keyEncoding
        if(keyEncoding == null) {
          if(isKeyValid(keyString)) {
            // convert to byte[] to use as keyEncoding
            keyEncoding = hexToByteArray(keyString);
            keyAsString = keyString;
          }
          else {
            //generate key
            KeyGenerator keygen = KeyGenerator.getInstance(algorithm);
            key = keygen.generateKey();
            keyEncoding = key.getEncoded();
            keyAsString = byteArrayToHex(keyEncoding);
          }
        }
        // retrieve cipher one time
        if (encryptCipher==null) {
          // key is non-null here only when it was generated just above. Otherwise it is rebuilt
          // from the stored encoding.
          if (key == null) {
            key = new SecretKeySpec(keyEncoding, algorithm);
          }
          // use ECB for now
          encryptCipher = javax.crypto.Cipher.getInstance(algorithm);
          encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        }
        // getBytes uses the platform charset, and decrypt decodes with the same default. Both
        // sides must run with the same charset to round-trip non-ASCII text.
        byte[] encryptedTextAsBytes = encryptCipher.doFinal(clearText.getBytes());
        // get String representation of internal value
        encryptedText = byteArrayToHex(encryptedTextAsBytes);
        success = true;
      }
      catch(java.security.NoSuchAlgorithmException nsae) {
        // Catch exception if the transformation don't exists
        System.out.println("Exception thrown from KeyGenerator.getInstance - NoSuchAlgorithmException: " + nsae.getMessage());
      }
      catch(NoSuchPaddingException nspe) {
        System.out.println("Exception thrown from Cipher.getInstance - NoSuchPaddingException: " + nspe.getMessage());
      }
      catch(InvalidKeyException ike) {
        System.out.println("Exception thrown from ciper.init - InvalidKeyException: " + ike.getMessage());
      }
      catch(BadPaddingException bpe) {
        System.out.println("Exception thrown from cipher.doFinal - BadPaddingException: " + bpe.getMessage());
      }
      catch(IllegalBlockSizeException ibse) {
        System.out.println("Exception thrown from cipher.doFinal - IllegalBlockSizeException: " + ibse.getMessage());
      }

    }
    // Null or empty input and every caught exception lead here. The input is returned unchanged
    // and "encrypt failure" is printed.
    if (success)
      return encryptedText;
    else {
      System.out.println("encrypt failure");
      return clearText;
    }
  }


  /**
   * Decrypt the specified encrypted text using the optionally specified key.
   * If no key has been set yet, keyString will be decoded and used as the instances internal key.
   * <p>
   * NOTE: The key you need to use was returned from the encrypt() method. Use getKey() to retrieve it.
   * </p>
   * @param encryptedText - String containing hex values representing the original byte[]
   * @param keyString - String containing a hex value representing the byte[] key value.  MUST BE 16 characters long for DES
   * @return string representing decrypted text
   */
	public String decrypt(String encryptedText, String keyString) {
    String clearText=null;
    boolean success = false;
    // keyString must pass isKeyValid even when a key encoding is already stored, although the
    // stored one is then used.
    if(( encryptedText != null) && (encryptedText.length() > 0) && (isKeyValid(keyString)) ) {
      try {
        if(keyEncoding == null) {
          // convert to byte[] to use as keyEncoding
          keyEncoding = hexToByteArray(keyString);
          keyAsString = keyString;
        }
        // Step 1. Create the key specification.
        SecretKeySpec key = new SecretKeySpec(keyEncoding, algorithm);
        // Step 2. Retrieve the default implementation of our algorithm from the javax.crypto.Cipher class.
        if (decryptCipher==null) {
          // The decrypt cipher is bound to the key on first use. Later calls keep that key.
          decryptCipher = javax.crypto.Cipher.getInstance(algorithm);
          // Step 3. Initialize our instance.
          decryptCipher.init(Cipher.DECRYPT_MODE, key);
        }
        // Convert Hex String representing array of encrypted bytes to byte[]
        byte[] encryptedTextAsBytes = hexToByteArray(encryptedText);
        byte[] clearTextAsBytes = decryptCipher.doFinal(encryptedTextAsBytes);
        // convert to String
        clearText = new String(clearTextAsBytes);
        success = true;
      }
      catch(java.security.NoSuchAlgorithmException nsae) {
        // Catch exception if the transformation don't exists
        System.out.println("Exception thrown from KeyGenerator.getInstance - NoSuchAlgorithmException: " + nsae.getMessage());
      }
      catch(NoSuchPaddingException nspe) {
        System.out.println("Exception thrown from Cipher.getInstance - NoSuchPaddingException: " + nspe.getMessage());
      }
      catch(InvalidKeyException ike) {
        System.out.println("Exception thrown from ciper.init - InvalidKeyException: " + ike.getMessage());
      }
      catch(BadPaddingException bpe) {
        System.out.println("Exception thrown from cipher.doFinal - BadPaddingException: " + bpe.getMessage());
      }
      catch(IllegalBlockSizeException ibse) {
        System.out.println("Exception thrown from cipher.doFinal - IllegalBlockSizeException: " + ibse.getMessage());
      }
    }
    if (success)
      return clearText;
    else {
      System.out.println("decrypt failure: " + encryptedText);
      // On failure the encrypted text is returned unchanged and printed.
      return encryptedText;
    }
  }


  /**
   * Return the last key used in the encrpyt or decrypt operation.
   * @return String representing a key - hex values.
   */
	public String getKey() {
    return keyAsString;
	}


	/*
	 * Check input key for appropriate value.
	 * @param key - as String must be appropriate for algorithm
	 * @returns true if appropriate
	 */
	public boolean isKeyValid(String key) {
    boolean validFlag=false;
    // For DES the key must be 16 hex characters, which is 8 bytes. For any other algorithm, any
    // non-empty string passes.
    if((key != null) && (!key.equals("")) && (!algorithm.equals(ALGORITHM_DES) || (key.length()==16))) {
     	validFlag=true;
    }
    return validFlag;
	}

  /*
   * Build a character representing hex value of byte array.
   * @param byte[]
   * @return string hex values
   */
  private String byteArrayToHex(byte[] block) {
    StringBuffer buf = new StringBuffer();
    int len = block.length;
    for (int index = 0;  index < len;  ++index) {
      byteToHex(block[index], buf);
    }
    return new String(buf.toString());
  }


  /**
   * Convert hex String to byte[]
   */
  private byte[] hexToByteArray(String hexString) {
    StringBuffer b = new StringBuffer(hexString);
    int j = b.length();
    // Two characters make one byte. For example, "0A1B" gives {0x0A, 0x1B}. An odd length throws
    // StringIndexOutOfBoundsException on the last pair.
    byte[] c = new byte[j/2];
    int k = 0;
    for (int i = 0; i < j; i+=2, k++) {
      c[k] = hexToByte(b.charAt(i), b.charAt(i+1));
    }
    return c;
  }


  /**
   * Append hex values representing byte to buffer.
   */
  private void byteToHex(byte b, StringBuffer buf) {
    char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    // Masking before the shift avoids sign extension. For b = -1, high = 15 and low = 15, giving
    // "FF".
    int high = ((b & 0xf0) >> 4);
    int low = (b & 0x0f);
    buf.append(hexChars[high]);
    buf.append(hexChars[low]);
  }


  /**
   * Convert two hex values into byte returned. Return type byte.
   */
  private byte hexToByte(char high,  char low) {
    int l = 17;
    int h = 17;
    for (int i = 0; i < 16; i++) {
      if (high == hexChars[i]) {
        h = i; 
      } 
    }   
    for (int i = 0; i < 16; i++) {
      if (low == hexChars[i]) {
        l = i;
      }
    }
    return (byte)(l | h << 4);
  }  

  private void dumpBytes(byte[] bytes) {
    System.out.println("Dump bytes");
    int length = bytes.length;
    System.out.println("Bytes length: " + length);
    for (int index = 0;  index < length;  index++) {
      System.out.println("Byte: " + index + ": " + bytes[index]);
    }
  }

	/**
	 * Encrypts and decrypts each argument with one instance. The key generated for the first
	 * argument is reused for the rest.
	 */
	public static void main(String argv[]) {
    System.out.println("main here");
    System.out.println(" ");
    String key = null;
    CryptTools crypto = new CryptTools();
    for (int i=0; i<argv.length; i++) {
      String original = argv[i];
      String encrypted = crypto.encrypt(original, key);
      key = crypto.getKey();
      crypto.decrypt(encrypted, key);
    }
    System.exit(0);
  }
}
