package com.talvevo.attr;

/**
 * One attribute certificate as JitAcComp reads it: its validity dates, serial number and roles.
 * Each row of the roles table holds a role name and one of its authority values.
 */
public class GAACInfo {
  private String gaACStartDate;
  private String gaACEndDate;
  private String gaACSerialNumber;
  private String[][] gaACRoles;

  public void setGAACStartDate(String startDate) {
    this.gaACStartDate = startDate;
  }

  public void setGAACEndDate(String endDate) {
    this.gaACEndDate = endDate;
  }

  public void setGAACSerialNumber(String serialNumber) {
    this.gaACSerialNumber = serialNumber;
  }

  public void setGAACRoles(String[][] roles) {
    this.gaACRoles = roles;
  }
}
