/*
 * Holds one persistent field read from a DOM element: its name from the element's text, and its
 * Java type, column type, foreign key bean, default value and encrypt flag from attributes, all
 * exposed through getters.
 */
package com.ibm.almaden.ejbmaker;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class PersistantField {
	public static final String JAVA_TYPE_ATTR = "dt";
	public static final String RDB_TYPE_ATTR = "col-dt";
	public static final String FKEY_ATTR = "fkey";
	public static final String DEFAULT_ATTR = "default";
        public static final String ENCRYPT_ATTR = "encrypt";
                
        private static String ATTR_TRUE = "true";
        
	private String pname;
	private String java_dt_type;
	private String rdb_type;
	private String fkey_bean;
	private String def;
        private boolean encrypt;
	
	public PersistantField()
	{
	}
	
	public PersistantField(Element field_elm)
	{
		initialize(field_elm);
	}
	
	public void initialize(Element field_elm)
	{
		// If the element has no child, pname keeps its earlier value, which is null for a freshly
		// made field.
		Text field_name_txt = (Text)field_elm.getFirstChild();
		if (field_name_txt != null)
			pname =  field_name_txt.getNodeValue();
		java_dt_type = field_elm.getAttribute(JAVA_TYPE_ATTR);
		rdb_type = field_elm.getAttribute(RDB_TYPE_ATTR);					
		fkey_bean = field_elm.getAttribute(FKEY_ATTR);
		// Checking hasAttribute first lets getDefault return null when no default is given, unlike
		// the other attributes.
		if(field_elm.hasAttribute(DEFAULT_ATTR))
			def = field_elm.getAttribute(DEFAULT_ATTR);
                else
                        def = null;
                // Reset before the check so re-initializing never keeps an old true; only a value
                // equal to "true" ignoring case, such as "TRUE", sets it.
                encrypt = false;
                if ( field_elm.hasAttribute(ENCRYPT_ATTR) )
                {
                        String encrypt_attr = field_elm.getAttribute(ENCRYPT_ATTR);
                        if ( encrypt_attr.equalsIgnoreCase(ATTR_TRUE) )
                                encrypt = true;                       
                }
	}

	public String getFieldName()
	{
		return pname;
	}
	
	public String getJavaDT()
	{
		return java_dt_type;
	}

	public String getRDBType()
	{
		return rdb_type;
	}

	public String getFKey() 
	{
		return fkey_bean;
	}
	
	public String getDefault()
	{
		return def;
	}

        public boolean getEncrypt()
        {
                return encrypt;
        }
}
