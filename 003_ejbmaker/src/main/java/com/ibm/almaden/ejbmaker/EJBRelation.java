package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Representation of a EJB relation-ship that can between one bean and the other
 *
 *
 **/
public class EJBRelation
{
  //
  // Transaction settings for the bean
  //
  private String transaction_attr = null;
  /**
   * These settings are not read from the element; they stay null until a setter is called.
   */
  private String isolation_level = null;
  private String run_as_mode_value = null;
  private boolean needsEncryption = false;
  private String reentrant = null;

  //
  // Name of the relation bean
  //
  private String rel_name;

  //
  // The various element tags that we look for in the document
  //
  public static final String BEAN_PARENT_ELM = "bean-ref-1";
  public static final String BEAN_CHILD_ELM = "bean-ref-2";
  public static final String BEAN_NAME_ATTR = "name";
  public static final String PERSISTANT_FIELD_ELM = "persistent-field";

  private String bean_one, bean_two, pfield_1, pfield_2;

  private PersistantFieldCollection ejbFieldCollection;

  /** 
   * Default constructor
   */
  public EJBRelation()
  {
  }

  /**
   * Construct and initialize the EJB relation from the element
   *
   * @param rel_elm Relation xml element
   */
  public EJBRelation(Element rel_elm)
  {
    // Parsing happens in the constructor, so a malformed element fails at construction time.
    initialize(rel_elm);
  }

  /**
   * Generates the EJBRelation from the element node
   *
   * @param rel_elm Relation xml element
   */
  public void initialize(Element rel_elm)
  {
    // getAttribute returns an empty string, not null, when the name attribute is absent.
    rel_name = rel_elm.getAttribute(BEAN_NAME_ATTR);

    //
    // build up the list of relations
    //
    NodeList beans_nl = rel_elm.getElementsByTagName(BEAN_PARENT_ELM);
    // Only the first bean-ref-1 is used; if it is missing or empty, bean_one stays null.
    if (beans_nl.getLength() > 0)
    {
      Element parent_elm = (Element) beans_nl.item(0);
      Text parent_text = (Text) parent_elm.getFirstChild();
      // As in EJBMaker, the first child is cast to Text and fails on any other node type.
      if (parent_text != null)
	bean_one = parent_text.getNodeValue();
    }

    // The list is reused for the second reference; an absent bean-ref-2 leaves bean_two null.
    beans_nl = rel_elm.getElementsByTagName(BEAN_CHILD_ELM);
    if (beans_nl.getLength() > 0)
    {
      Element child_elm = (Element) beans_nl.item(0);
      Text child_text = (Text) child_elm.getFirstChild();
      if (child_text != null)
	bean_two = child_text.getNodeValue();
    }

    //
    // Construct the two persistant field names 
    //
    if (!bean_one.equals(bean_two))
    {
      //
      // Relation between two different beans
      //
      pfield_1 = bean_one + "Ref";
      // Field names come from the bean names, for example beans "Order" and "Item" give "OrderRef"
      // and "ItemRef".
      pfield_2 = bean_two + "Ref";
    }
    else
    {
      //
      // Relation of a bean to itself, number the fields apart
      //
      pfield_1 = bean_one + "0Ref";
      // A bean related to itself would otherwise get two fields with the same name; for "Node"
      // this gives "Node0Ref" and "Node1Ref".
      pfield_2 = bean_two + "1Ref";
    }

    //
    // construct the list of fields for this bean
    //
    PersistantFieldCollection pfc = new PersistantFieldCollection();
    NodeList pf_nl = 
      rel_elm.getElementsByTagName(PERSISTANT_FIELD_ELM);
    for (int i = 0; i < pf_nl.getLength(); i++)
    {
      Element pf_elm = (Element) pf_nl.item(i);
      // Every persistent-field descendant is taken, including any nested inside the bean reference
      // elements.
      PersistantField pf = new PersistantField(pf_elm);

      //
      // if we need to encrypt this field, let's note this
      //
      if (pf.getEncrypt() == true)
	needsEncryption = true;

      pfc.addPersistantField(pf);
    }
    // Assigned only after the loop, so the field never holds a partly filled collection once
    // initialize returns.
    ejbFieldCollection = pfc;
  }

  /** 
   * Return the name of the bean
   *
   * @return String The name of the bean
   */
  public String getBeanName()
  {
    return rel_name;
  }

  /**
   * Used by the persistant field implementor to get at the bean name
   *
   * @return String First bean generated name
   */
  public String getFirstBean()
  {
    return bean_one;
  }

  /**
   * Used by the persistant field implementor to get at the bean name
   *
   * @return String Second bean generated name
   */
  public String getSecondBean()
  {
    return bean_two;
  }

  /**
   * Used by the persistant field implementor to get at the automatically
   * constructed persistant field name
   *
   * @return String First persistant field generated name
   */
  public String getFirstPField()
  {
    return pfield_1;
  }

  /**
   * Used by the persistant field implementor to get at the automatically
   * constructed persistant field name
   *
   * @return String Second persistant field generated name
   */
  public String getSecondPField()
  {
    return pfield_2;
  }

  /**
   * Get an instance of the collection of persistant fields.
   *
   * @return PersistantFieldCollection Collection of persistant fields
   */
  public PersistantFieldCollection getPersistantFieldCollection()
  {
    return ejbFieldCollection;
  }

  //
  // EJB Transaction setting for this EJB.
  //

  /**
   * Method to set the transaction attributes for bean
   *
   * @param attr a linear combination of transaction attributes
   */
  public void setTransactionAttribute(String attr)
  {
    transaction_attr = attr;
  }

  /**
   * Set the isolation transaction level for this EJB
   *
   * @param il isolation level this EJB
   */
  public void setIsolationLevel(String il)
  {
    isolation_level = il;
  }

  /**
   * Set the run as mode for this EJB
   *
   * @param ram RunAs mode this EJB
   */
  public void setRunAsMode(String ram)
  {
    run_as_mode_value = ram;
  }

  /**
   * Set the re_entrant mode for this EJB
   *
   * @param re Re-entrant mode for this EJB
   */
  public void setReentrant(String re)
  {
    reentrant = re;
  }

  /**
   * Get the default transaction attributes
   *
   * @return String Transaction attributes
   */
  public String getTransactionAttribute()
  {
    return transaction_attr;
  }

  /**
   * Get the default isolation level
   *
   * @return String Isolation level
   */
  public String getIsolationLevel()
  {
    return isolation_level;
  }

  /**
   * Get the default RunAs mode
   *
   * @return String RunAs mode for the EJB
   */
  public String getRunAsMode()
  {
    return run_as_mode_value;
  }


  /**
   * Get the reentrant setting for this EJB system
   *
   * @return String Reentrant setting for EJB sub-system
   */
  public String getReentrant()
  {
    return reentrant;
  }

  /**
   * Does this EJB relation require encryption?
   *
   * @return boolean True if the bean needs encryption
   */
  public boolean needsEncryption()
  {
    return needsEncryption;
  }
}
