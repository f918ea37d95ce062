/*
 * Stand-in for the jit.pms library, which no registry serves: selects the attribute certificate
 * entries whose attribute equals one of the given values.
 */
package jit.pms.CertificateStore;

public class X509ACFilter {
  String attribute;
  String[] values;

  /**
   * @param attribute String 属性名
   * @param values String 以","分隔的属性值,满足其中之一即可
   */
  public void setCondition(String attribute, String values) {
    this.attribute = attribute;
    this.values = values.split(",");
  }
}
