/*
 * Implements CryptoProvider by forwarding each call to a CryptoEngine, and keeps the last
 * parameters set so that getParameters can return them.
 */
package MelnoRa;

public class CryptoProviderAdapter
  implements CryptoProvider
{
  CryptoEngine engine = new CryptoEngine();
  RsaParameters parameters = new RsaParameters();
  
  public CryptoProviderAdapter() {}
  
  @Override
  public void setParameters(RsaParameters parameters) throws CryptoException
  {
    // A new engine is made on each call, so any state held by the old engine is dropped; if
    // setParameters throws, the new engine is already in place while the stored parameters stay
    // the previous ones.
    engine = new CryptoEngine();
    engine.setParameters(parameters);
    this.parameters = parameters;
  }
  
  @Override
  public RsaParameters getParameters() {
    return parameters;
  }
  
  @Override
  public void reset() {
    engine.reset();
  }
  
  @Override
  public byte[] encrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode)
    throws CryptoException
  {
    return engine.encrypt(in, usePrivateKey, userData, cipher, mode);
  }
  
  @Override
  public byte[] decrypt(byte[] in, boolean usePrivateKey, byte[] userData, String cipher, String mode)
    throws CryptoException
  {
    return engine.decrypt(in, usePrivateKey, userData, cipher, mode);
  }
  
  @Override
  public byte[] hash(byte[] in, String hashAlgorithm, boolean hmacUseKey, String mode, int iterations)
    throws CryptoException
  {
    return engine.hash(in, hashAlgorithm, hmacUseKey, mode, iterations);
  }
  
  @Override
  public boolean verifyHash(byte[] in, byte[] hash, String cipher, boolean usePrivateKey, String hashAlgorithm, int iterations, boolean secureStringCompare)
    throws CryptoException
  {
    return engine.verifyHash(hash, cipher, in, usePrivateKey, hashAlgorithm, iterations, secureStringCompare);
  }
}
