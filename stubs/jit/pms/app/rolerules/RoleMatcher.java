/*
 * Stand-in for the jit.pms library, which no registry serves: finds the roles whose rules a set
 * of certificate values meets.
 */
package jit.pms.app.rolerules;

import java.util.Map;

public interface RoleMatcher {
  /**
   * @param values Map 条件名与证书中的值
   * @return Role[] 符合条件的角色,至少一个
   */
  public Role[] match(Map values) throws MatchException;
}
