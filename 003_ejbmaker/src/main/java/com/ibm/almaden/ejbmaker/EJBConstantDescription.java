/*
 * Parses one constant-bean XML element into its name, a collection of constant fields and a
 * collection of constant instances. Each matching child element is wrapped in its own object and
 * added to the matching collection in document order.
 */
package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A java class EJBConstantDecription.java that describes the constant data we generate for each
 *  bean.
 **/
public class EJBConstantDescription {

  public static final String FIELD_ELM      = "field";
  public static final String INSTANCE_ELM   = "instance";
  public static final String INITIALIZE_ELM = "initialize";
  public static final String BEAN_NAME_ATTR = "name";
  public static final String BEAN_TYPE_ATTR = "type";
 
  private String bean_name;

  private ConstantFieldCollection constantFieldCollection;
  private ConstantInstanceCollection constantInstanceCollection;

  /**
   * Leaves the name and both collections null until initialize is called.
   */
  public EJBConstantDescription() {
  }

  public EJBConstantDescription(Element bean_elm) {
    initialize(bean_elm);
  }

  /**
   * getElementsByTagName matches descendants at any depth, not only direct children. Calling this
   * method again replaces both collections instead of appending to them.
   */
  public void initialize(Element bean_elm) {
    // DOM getAttribute returns an empty string when the attribute is absent. EJBCollection then
    // drops the bean.
    bean_name = bean_elm.getAttribute(BEAN_NAME_ATTR);
    
    // ConstantFields
    ConstantFieldCollection cfc = new ConstantFieldCollection();
    NodeList cf_nl = bean_elm.getElementsByTagName(FIELD_ELM);
    for (int i=0; i<cf_nl.getLength(); i++) {
      Element cf_elm = (Element)cf_nl.item(i);
      ConstantField cf = new ConstantField(cf_elm);
      cfc.addConstantField(cf);
    }
    constantFieldCollection = cfc;
    
    // ConstantInstances
    ConstantInstanceCollection cic = new ConstantInstanceCollection();
    NodeList in_nl = bean_elm.getElementsByTagName(INSTANCE_ELM);
    for (int i=0; i<in_nl.getLength(); i++) {
      Element in_elm = (Element)in_nl.item(i);
      ConstantInstance ci = new ConstantInstance(in_elm);
      cic.addInstance(ci);
    }
    constantInstanceCollection = cic;
  }

  public String getBeanName() {
    return bean_name;
  }

  public ConstantFieldCollection getConstantFieldCollection() {
    return constantFieldCollection;
  }

  public ConstantInstanceCollection getConstantInstanceCollection() {
    return constantInstanceCollection;
  }
}
