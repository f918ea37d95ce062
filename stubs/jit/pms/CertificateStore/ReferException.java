/*
 * Stand-in for the jit.pms library, which no registry serves: the directory answered with a
 * referral instead of the entry.
 */
package jit.pms.CertificateStore;

public class ReferException extends Exception {
  public ReferException(String msg) {
    super(msg);
  }
}
