package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds the EJBCollection from the deployment descriptor document
 *
 *
 **/
public class EJBMaker
{
  public static final String BEAN_ELEM = "bean";
  public static final String CONST_BEAN_ELM = "constant-bean";
  public static final String RELATION_ELEM = "relation";

  /**
   * The method to construct and initialize the EJBCollection from
   * the document. 
   *
   * Returns null if the document is null.
   *
   * @param doc Deployment descriptor document
   * @return EJBCollection description
   */
  public EJBCollection generateCollection(Document doc)
  {
    // A null document yields null rather than an empty collection, so callers must check before
    // use.
    if (doc == null) return null;

    EJBCollection collection = new EJBCollection();

    //
    // Using the DOM API try and read in all the information
    //
    Element ejb_root = doc.getDocumentElement();

    //
    // look for the transaction attribute inside the document
    // 
    NodeList ta_nl = 
      ejb_root.getElementsByTagName("transaction-attr");

    String ta_s = null;

    // Only the first transaction-attr element anywhere under the root is read;
    // getElementsByTagName searches all descendants, so one nested inside a bean element would
    // also count.
    if (ta_nl.getLength() > 0) {
      Element ta_elm = (Element) ta_nl.item(0);
      // The cast assumes the first child is text; a comment or element as first child would throw
      // ClassCastException.
      Text ta_text = (Text) ta_elm.getFirstChild();
      if (ta_text != null)
	ta_s = ta_text.getNodeValue();
    }

    // Missing element or empty element both fall back to the default, so the collection defaults
    // are never null.
    if (ta_s == null) ta_s = "Required";

    //
    // transaction isolation level information
    //
    NodeList il_nl = 
      ejb_root.getElementsByTagName("isolation-level");

    String il_s = null;

    if (il_nl.getLength() > 0) {
      Element il_elm = (Element) il_nl.item(0);
      Text il_text = (Text) il_elm.getFirstChild();
      if (il_text != null)
	il_s = il_text.getNodeValue();
    }

    // Same rule as the transaction attribute: first match wins, absent or empty gives the default.
    if (il_s == null) il_s = "SERIALIZABLE";


    //
    // RUN AS mode information
    //
    NodeList ram_nl = 
      ejb_root.getElementsByTagName("run-as-mode");

    String ram_s = null;

    if (ram_nl.getLength() > 0) {
      Element ram_elm = (Element) ram_nl.item(0);
      Text ram_text = (Text) ram_elm.getFirstChild();
      if (ram_text != null)
	ram_s = ram_text.getNodeValue();
    }

    if (ram_s == null) ram_s = "SPECIFIED_IDENTITY";

    //
    // Re-entrant information
    //
    NodeList re_nl = 
      ejb_root.getElementsByTagName("re-entrant");
    
    String re_s = null;
    
    if (re_nl.getLength() > 0) {
      Element re_elm = (Element) re_nl.item(0);
      Text re_text = (Text) re_elm.getFirstChild();
      if (re_text != null)
	re_s = re_text.getNodeValue();
    }

    // Re-entrancy is kept as the string "false" rather than a boolean, matching how the collection
    // stores it.
    if (re_s == null) re_s = "false";
    
    
    // Defaults are set before any bean is added, so addBean can rely on them being present.
    collection.setDefaultTransactionAttribute(ta_s);
    collection.setDefaultIsolationLevel(il_s);
    collection.setDefaultRunAsMode(ram_s);
    collection.setDefaultReentrant(re_s);


    //
    // form the collection, get the bean elements
    //
    NodeList bean_nl = 
      ejb_root.getElementsByTagName(BEAN_ELEM);

    for (int i = 0; i < bean_nl.getLength(); i++)
    {
      Element bean_elm = (Element) bean_nl.item(i);
      // Empty elements with no children are skipped; note that whitespace text counts as a child,
      // so only truly empty tags are dropped.
      if (bean_elm.getFirstChild() != null)
	collection.addBean(bean_elm);
    }

    //
    // form the collection, get the relation set up elements
    //
    NodeList relation_nl = 
      ejb_root.getElementsByTagName(RELATION_ELEM);

    // Relations are added after beans, so any lookup from a relation to its beans finds them
    // already in the collection.
    for (int i = 0; i < relation_nl.getLength(); i++)
    {
      Element relation_elm = (Element) relation_nl.item(i);
      if (relation_elm.getFirstChild() != null)
	collection.addRelation(relation_elm);
    }

    //
    // form the collection, get the constant bean elements
    //
    NodeList const_nl = 
      ejb_root.getElementsByTagName(CONST_BEAN_ELM);

    // Constant beans are gathered last; order within each kind follows document order.
    for (int i = 0; i < const_nl.getLength(); i++)
    {
      Element const_elm = (Element) const_nl.item(i);
      if (const_elm.getFirstChild() != null)
	collection.addConstantBean(const_elm);
    }

    return collection;
  }
}
