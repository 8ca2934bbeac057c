/*
 * Parses one bean XML element into its name, its type, a collection of persistent fields and a
 * collection of finder methods. It also records whether any field asks for encryption. The
 * per-bean deployment settings start as null and are filled in by EJBCollection.addBean from the
 * collection defaults. Generators read all of these values back through the getters.
 */
package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A java class EJBDecription.java that describes all the data we will have to generate for each
 * EJB.
 **/
public class EJBDescription {

  private String transaction_attr = null;  // transaction attribute
  private String isolation_level = null;   // isolation level
  private String run_as_mode_value = null; // run as mode
  /**
   * Once set to true by any encrypted field, this flag is never reset, even if initialize is
   * called again on a different element.
   */
  private boolean needsEncryption = false; // 	by default there is no encryption
  private String reentrant = null;         // false or true

  public static final String FINDER_METHOD_ELM   = "finder-method";
  public static final String PERSISTANT_FIELD_ELM = "persistent-field";
  public static final String BEAN_NAME_ATTR = "name";
  public static final String BEAN_TYPE_ATTR = "type";
  private String bean_jndi_name;
  private String bean_type;
  private PersistantFieldCollection ejbFieldCollection;
  private FinderMethodCollection ejbMethodCollection;
 
  public EJBDescription() {
  }

  public EJBDescription(Element bean_elm) {
    initialize(bean_elm);
  }

  /**
   * Both tag searches cover all descendants in document order. Calling this method again replaces
   * the field and finder collections.
   */
  public void initialize(Element bean_elm) {
    bean_jndi_name = bean_elm.getAttribute(BEAN_NAME_ATTR);
    // The type is an empty string when the attribute is absent, so the generator's
    // equalsIgnoreCase check on it does not fail for a bean parsed this way.
    bean_type = bean_elm.getAttribute(BEAN_TYPE_ATTR);
    
    // PersistentFields
    PersistantFieldCollection pfc = new PersistantFieldCollection();
    NodeList pf_nl = bean_elm.getElementsByTagName(PERSISTANT_FIELD_ELM);
    for (int i=0; i<pf_nl.getLength(); i++) {
      Element pf_elm = (Element)pf_nl.item(i);
      PersistantField pf = new PersistantField(pf_elm);

		// if one of the fields has encrypt attribute then
		// the whole bean will be encrypted
		if (pf.getEncrypt()) {
			needsEncryption = true;
		}

      // Every field is added whether or not it is encrypted; encryption only changes the flag kept
      // for the whole bean.
      pfc.addPersistantField(pf);
    }
    ejbFieldCollection = pfc;
	
    // FinderMethods
    FinderMethodCollection fmc = new FinderMethodCollection();
    NodeList fm_nl = bean_elm.getElementsByTagName(FINDER_METHOD_ELM);
    for (int i=0; i<fm_nl.getLength(); i++) {
      Element fm_elm = (Element)fm_nl.item(i);
      FinderMethod fm = new FinderMethod(fm_elm);
      fmc.addFinderMethod(fm);
    }
    ejbMethodCollection = fmc;
  }

  public String getBeanName() {
    return bean_jndi_name;
  }
  public String getBeanType() {
    return bean_type;
  }

  public PersistantFieldCollection getPersistantFieldCollection() {
    return ejbFieldCollection;
  }

  public FinderMethodCollection getFinderMethodCollection() {
    return ejbMethodCollection;
  }

  /**
   * These four setters are called by EJBCollection.addBean with the collection-wide defaults.
   */
  public void setTransactionAttribute(String attr) {
    transaction_attr = attr;
  }
  public void setIsolationLevel( String il) {
    isolation_level = il;
  }
  public void setRunAsMode( String ram) {
    run_as_mode_value = ram;
  }

  public void setReentrant( String re ) {
    reentrant = re;
  }


  public String getTransactionAttribute() {
    return transaction_attr;
  }
  public String getIsolationLevel() {
    return isolation_level;
  }
  public String getRunAsMode() {
    return run_as_mode_value;
  }
  public String getReentrant() {
    return reentrant;
  }

  public boolean needsEncryption() {
	return needsEncryption;
  }

}
