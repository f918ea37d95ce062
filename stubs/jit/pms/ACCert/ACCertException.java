/*
 * Stand-in for the jit.pms library, which no registry serves: an attribute certificate could not
 * be read.
 */
package jit.pms.ACCert;

public class ACCertException extends Exception {
  public ACCertException(String msg) {
    super(msg);
  }
}
