/*
 * Stand-in for the jit.pms library, which no registry serves: role rules read from XML such as
 *   <roles><role code="21230500" type="2"><condition name="Province" value="43"/></role></roles>
 * A role matches when each of its conditions equals the value under that name.
 */
package jit.pms.app.rolerules;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GARoleMatcher implements RoleMatcher {
  private Vector roles = new Vector();

  public GARoleMatcher(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("role");
    for (int i = 0; i < list.getLength(); i++) {
      Element role = (Element) list.item(i);
      Map conditions = new HashMap();
      NodeList items = role.getElementsByTagName("condition");
      for (int j = 0; j < items.getLength(); j++) {
        Element item = (Element) items.item(j);
        conditions.put(item.getAttribute("name"), item.getAttribute("value"));
      }
      roles.add(new Role(Integer.parseInt(role.getAttribute("type")), role.getAttribute("code"), conditions));
    }
  }

  public Role[] match(Map values) throws MatchException {
    Vector matched = new Vector();
    for (int i = 0; i < roles.size(); i++) {
      Role role = (Role) roles.get(i);
      boolean all = true;
      Iterator iter = role.conditions.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry condition = (Map.Entry) iter.next();
        all = all && condition.getValue().equals(values.get(condition.getKey()));
      }
      if (all) {
        matched.add(role);
      }
    }
    if (matched.isEmpty()) {
      throw new MatchException("no role matches " + values);
    }
    return (Role[]) matched.toArray(new Role[matched.size()]);
  }
}
