package com.ibm.almaden.ejbmaker;

/**
 * A simple Java factory class for creating an EJBMaker. 
 *
 * @see EJBMaker
 *
 */
public class EJBMakerFactory
{
  //
  // Use this instance as the singleton factory
  //
  private static EJBMakerFactory factory = null;

  /**
   * Static accessor for the factory
   *
   * @return EJBMakerFactory The factory instance
   */
  public static EJBMakerFactory getInstance()
  {
    // Lazy creation is unsynchronized, so two threads racing here may each build a factory; that
    // is harmless since the factory holds no state.
    if (factory == null) {
      factory = new EJBMakerFactory();
    }

    return factory;
  }

  /**
   * The method to create the EJBMaker
   * 
   *
   * @return EJBMaker Instance of a EJBMaker
   */
  public EJBMaker createEJBMaker()
  {
    return new EJBMaker();
  }

  /**
   * Private so that getInstance is the only way to obtain a factory.
   */
  private EJBMakerFactory()
  {
  }
}
