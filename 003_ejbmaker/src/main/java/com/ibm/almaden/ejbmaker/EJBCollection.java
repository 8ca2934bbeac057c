/*
 * Collects bean, relation and constant-bean definitions parsed from DOM elements into three
 * ordered lists, which generators later read back by index or search by name. Collection-wide
 * defaults for transaction attribute, isolation level, run-as mode and reentrancy are copied onto
 * each bean and relation at the moment it is added. The default setters must therefore be called
 * before addBean or addRelation. Changing a default afterwards does not alter entries that were
 * already added. An element whose name attribute is null or empty is dropped without any error.
 */
package com.ibm.almaden.ejbmaker;

import java.util.Vector;

import org.w3c.dom.Element;

public class EJBCollection {
  private String transaction_attr = null;  // transaction attribute
  private String isolation_level = null;   // isolation level
  private String run_as_mode_value = null; // run as mode
  private String reentrant = null;         // false or true

  private Vector ejbDescriptions = new Vector();
  private Vector ejbRelations = new Vector();
  private Vector ejbConstantBeans = new Vector();

  
  /**
   * Builds the description from the element first, because the name is only known after parsing. A
   * nameless element is parsed and then discarded.
   */
  public void addBean(Element bean_elm) {
    EJBDescription desc = new EJBDescription(bean_elm);
    if ((desc.getBeanName()==null) || (desc.getBeanName().equals("")) )
      return;
    
    // The defaults are copied by value at this moment. If a default setter has not been called
    // yet, the description gets null for that setting.
    desc.setTransactionAttribute( getDefaultTransactionAttribute() );
    desc.setIsolationLevel( getDefaultIsolationLevel() );
    desc.setRunAsMode( getDefaultRunAsMode() );
    desc.setReentrant( getDefaultReentrant() );

    ejbDescriptions.addElement(desc);
  }

  public void addRelation(Element relation_elm) {
    EJBRelation rel = new EJBRelation(relation_elm);
    if ((rel.getBeanName()==null) || (rel.getBeanName().equals("")) )
      return;

    rel.setTransactionAttribute( getDefaultTransactionAttribute() );
    rel.setIsolationLevel( getDefaultIsolationLevel() );
    rel.setRunAsMode( getDefaultRunAsMode() );
    rel.setReentrant( getDefaultReentrant() );

    ejbRelations.addElement(rel);
  }


  /**
   * Constant beans get no transaction, isolation, run-as or reentrant defaults; they only need a
   * name to be kept.
   */
  public void addConstantBean(Element constant_elm) {
    EJBConstantDescription desc = new EJBConstantDescription(constant_elm);
    if ((desc.getBeanName()==null) || (desc.getBeanName().equals("")) )
      return;
    ejbConstantBeans.addElement(desc);
  }


  public void setDefaultTransactionAttribute(String attr) {
    transaction_attr = attr;
  }
  public void setDefaultIsolationLevel( String il) {
    isolation_level = il;
  }
  public void setDefaultRunAsMode( String ram) {
    run_as_mode_value = ram;
  }
  public void setDefaultReentrant( String re ) {
    reentrant = re;
  }


  public String getDefaultTransactionAttribute() {
    return transaction_attr;
  }
  public String getDefaultIsolationLevel() {
    return isolation_level;
  }
  public String getDefaultRunAsMode() {
    return run_as_mode_value;
  }
  public String getDefaultReentrant() {
    return reentrant;
  }


  public int getNufDescriptions() {
    return ejbDescriptions.size();
  }
  /**
   * n must be in 0 to getNufDescriptions()-1, otherwise Vector.elementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  public EJBDescription getNthDescription( int n ) {
    return ((EJBDescription) ejbDescriptions.elementAt(n));
  }


  public int getNufRelations() {
    return ejbRelations.size();
  }
  public EJBRelation getNthRelation( int n ) {
    return ((EJBRelation) ejbRelations.elementAt(n));
  }

  public int getNufConstantDescriptions() {
    return ejbConstantBeans.size();
  }
  public EJBConstantDescription getNthConstantDescription( int n ) {
    return ((EJBConstantDescription) ejbConstantBeans.elementAt(n));
  }

  /**
   * Does a linear scan in insertion order. Stored names are never null, because the add methods
   * reject null names, so passing a null name simply returns false.
   */
  public boolean containsDescription(String name) {
      for ( int i = 0; i < getNufDescriptions(); i++ ) {
          EJBDescription desc = getNthDescription(i);
          if ( desc.getBeanName().equals(name) )
              return true;
      }
      return false;
  }
  public boolean containsConstantDescription(String name) {
      for ( int i = 0; i < getNufConstantDescriptions(); i++ ) {
          EJBConstantDescription desc = getNthConstantDescription(i);
          if ( desc.getBeanName().equals(name) )
              return true;
      }
      return false;
  }
  public boolean containsRelation(String name) {
      for ( int i = 0; i < getNufRelations(); i++ ) {
          EJBRelation rel = getNthRelation(i);
          if ( rel.getBeanName().equals(name) )
              return true;
      }
      return false;
  }
}
