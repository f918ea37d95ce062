/*
 * Stand-in for the jit.pms library, which no registry serves: one role rule, its user-type code,
 * its type (0 global, 1 extended, 2 custom) and the conditions it needs.
 */
package jit.pms.app.rolerules;

import java.util.Map;

public class Role {
  private int type;
  private String code;
  Map conditions;

  Role(int type, String code, Map conditions) {
    this.type = type;
    this.code = code;
    this.conditions = conditions;
  }

  public int getType() {
    return type;
  }

  public String getCode() {
    return code;
  }
}
