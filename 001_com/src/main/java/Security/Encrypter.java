/*
 * Builds a pair of ciphers, one for encryption and one for decryption, from a single DES or AES
 * key and offers them over byte arrays, strings, streams and sealed objects. Strings travel as
 * UTF8 bytes, then MIME Base64 text, and decryption reverses that chain. Both Cipher objects are
 * created once in the constructor and shared by every later call on the instance. Static helpers
 * list cipher names known to installed providers and create random keys.
 */
package Security;

import FileUtilities.FileOperations;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;


public class Encrypter
{
  public static final String DES = "DES";
  public static final String AES = "AES";

  private static final String UTF8 = "UTF8";
  private static final String CIPHER = "Cipher";

  private String mAlgorithmName;
  private Cipher mEncipher;
  private Cipher mDecipher;

  /**
   * The transformation is just the key's algorithm name, so mode and padding are whatever the
   * provider picks by default for that name.
   */
  private Encrypter (SecretKeySpec secretKey) throws NoSuchAlgorithmException,
                                                     NoSuchPaddingException,
                                                     InvalidKeyException
  {
    mAlgorithmName = secretKey.getAlgorithm();

    mEncipher = Cipher.getInstance(mAlgorithmName);
    mDecipher = Cipher.getInstance(mAlgorithmName);
    
    mEncipher.init(Cipher.ENCRYPT_MODE, secretKey);
    mDecipher.init(Cipher.DECRYPT_MODE, secretKey);
  }

  public static Encrypter getDesEncrypter (byte[] keyBytesIgnoreExtra) throws GeneralSecurityException
  {
    // A DES key is always 8 bytes long. Pad with 0s as necessary.
    byte[] keyBytes = new byte[8];
    // Longer keys are truncated and shorter ones zero-filled: 12 bytes give toCopy = 8 and the
    // last 4 are dropped, while 5 bytes fill positions 0 to 4 and leave 5 to 7 as 0.
    int toCopy = Math.min(keyBytesIgnoreExtra.length, keyBytes.length);
    System.arraycopy(keyBytesIgnoreExtra, 0, keyBytes, 0, toCopy);

    SecretKeySpec secretKey = new SecretKeySpec(keyBytes, DES);

    return new Encrypter(secretKey);
  }

  public static Encrypter getAesEncrypter (byte[] keyBytes) throws GeneralSecurityException
  {
    // The key length is not checked here; the cipher init in the constructor rejects lengths AES
    // does not accept.
    SecretKeySpec secretKey = new SecretKeySpec(keyBytes, AES); 

    return new Encrypter(secretKey);
  }

  public String getAlgorithmName ()
  {
    return mAlgorithmName;
  }

  public String encrypt (String textToEncrypt) throws GeneralSecurityException, IOException
  {
    return base64Encode(encrypt(textToEncrypt.getBytes(UTF8)));
  }

  public static String base64Encode (String textToEncode) throws UnsupportedEncodingException
  {
    return base64Encode(textToEncode.getBytes(UTF8));
  }

  public static String base64Encode (byte[] bytes)
  {
    // The MIME encoder breaks output into lines of at most 76 characters, and the MIME decoder
    // used for decryption skips those line breaks.
    return Base64.getMimeEncoder().encodeToString(bytes);		
  }

  public byte[] encrypt (byte[] bytesToEncrypt) throws GeneralSecurityException
  {
    return mEncipher.doFinal(bytesToEncrypt);
  }

  public String decrypt (String textToDecrypt) throws GeneralSecurityException, IOException
  {
    byte[] encodedBytes = base64Decode(textToDecrypt);
    byte[] decodedBytes = decrypt(encodedBytes);
    String result = new String(decodedBytes, UTF8);

    return result;
  }

  public static byte[] base64Decode (String textToDecode) throws IOException
  {
    return Base64.getMimeDecoder().decode(textToDecode);
  }

  public byte[] decrypt (byte[] bytesToDecrypt) throws GeneralSecurityException
  {
    return mDecipher.doFinal(bytesToDecrypt);
  }

  public void encrypt (InputStream inputStream, OutputStream outputStream) throws IOException
  {
    // Wrapped stream so closing the CipherOutputStream below doesn't cause the
    // supplied OuputStream to be closed
    OutputStream wrappedOutputStream = new FilterOutputStream(outputStream)
    {
      @Override
      public void close () throws IOException
      {
        // A flush failure here is swallowed and not passed on to the caller.
        try
        {
          this.flush();
        }
        catch (IOException e) // NOPMD
        {
          // Ignore
        }
      }
    };

    // Closing the CipherOutputStream writes the final encrypted block.
    CipherOutputStream cipherOutputStream = new CipherOutputStream(wrappedOutputStream, mEncipher);
    FileOperations.copy(inputStream, cipherOutputStream);
    cipherOutputStream.close();
  }

  public void decrypt (InputStream inputStream, OutputStream ouputStream) throws IOException
  {
    // Ciphertext is read through a CipherInputStream, so ouputStream receives plain bytes as the
    // copy proceeds.
    FileOperations.copy(new CipherInputStream(inputStream, mDecipher), ouputStream);
  }
  
  public SealedObject encrypt (Object objectToEncrypt) throws GeneralSecurityException,
                                                              IOException
  {
    // An object that does not implement Serializable fails this cast with a ClassCastException
    // before anything is encrypted.
    return new SealedObject((Serializable)objectToEncrypt, mEncipher);
  }
  
  public Object decrypt (SealedObject sealedObject)  throws GeneralSecurityException,
                                                            IOException, ClassNotFoundException
  {
    return sealedObject.getObject(mDecipher);
  }

  public static String[] getCryptoImpls()
  {
    Set cryptoImpls = new HashSet();

    Provider[] providers = Security.getProviders();

    for (int i = 0; i < providers.length; i++)
    {
      for (Iterator j = providers[i].keySet().iterator(); j.hasNext();)
      {
        // Provider keys may carry an attribute after a space, such as "Cipher.AES SupportedModes",
        // so only the part before the first space is examined.
        String entry = ((String)j.next()).split(" ")[0];

        if (entry.startsWith(CIPHER + "."))
        {
          cryptoImpls.add(entry.substring(CIPHER.length() + 1));
        }
        else if (entry.startsWith("Alg.Alias." + CIPHER + "."))
        {
          // CIPHER.length() + 11 is 17, the length of "Alg.Alias.Cipher.", so only the alias name
          // remains.
          cryptoImpls.add(entry.substring(CIPHER.length() + 11));
        }
      }
    }

    // The HashSet removes names given by several providers; the array order is not specified.
    return (String[]) cryptoImpls.toArray(new String[cryptoImpls.size()]);
  }

  public static SecretKey getRandomKey(String algorithm) throws GeneralSecurityException
  {
    return getRandomKey(algorithm, 0);
  }

  public static SecretKey getRandomKey (String algorithm, int keyLength) throws GeneralSecurityException
  {
	  KeyGenerator keyGenerator = KeyGenerator.getInstance (algorithm);
	  // A zero or negative keyLength leaves the generator at its default key size.
	  if (keyLength > 0)
	    keyGenerator.init (keyLength);
	  return keyGenerator.generateKey();
  }

  public static void main(String[] args) 
  {
    String[] cryptoImpls = getCryptoImpls();

    for (int i = 0; i < cryptoImpls.length; i++) 
    {
      System.out.println(cryptoImpls[i]);
    }
  }
}
