/*
 * Stand-in for the jit.pms library, which no registry serves: no role rule matches.
 */
package jit.pms.app.rolerules;

public class MatchException extends Exception {
  public MatchException(String msg) {
    super(msg);
  }
}
