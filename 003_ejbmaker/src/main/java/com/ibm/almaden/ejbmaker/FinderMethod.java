/*
 * Holds one finder method read from a DOM element: its name attribute, the text of each arg-type
 * element in document order, and the text of the first sql element. Other code reads these values
 * through the getters.
 */
package com.ibm.almaden.ejbmaker;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FinderMethod
{
	public static final String NAME_ATTR = "name";
	public static final String ARG_ELM = "arg-type";
	public static final String SQL_ELM = "sql";

	private String method_name;
	private String sql;
	private Vector arg_types;

	public FinderMethod()
	{	}

	public FinderMethod(Element method_elm)
	{
		initialize(method_elm);
	}

	/**
	 * Can be called on a default-constructed instance. arg_types is rebuilt on each call, but sql
	 * keeps its earlier value when no sql text is found.
	 */
	public void initialize(Element method_elm)
	{
		arg_types = new Vector();
		method_name = method_elm.getAttribute(NAME_ATTR);

		// getElementsByTagName searches all descendants, not only direct children; arg-type
		// elements with no child text are skipped.
		NodeList arg_type_nl = method_elm.getElementsByTagName(ARG_ELM);
		for (int i=0; i<arg_type_nl.getLength(); i++)
		{
			Element arg_type_elm = (Element)arg_type_nl.item(i);
			Text arg_type_text = (Text)arg_type_elm.getFirstChild();
			if (arg_type_text!=null)
				arg_types.addElement(arg_type_text.getNodeValue());
		}

		NodeList sql_nl = method_elm.getElementsByTagName(SQL_ELM);
		if (sql_nl.getLength()>0)
		{
			Element sql_elm = (Element)sql_nl.item(0);
			Text sql_text = (Text)sql_elm.getFirstChild();
			if (sql_text!=null)
				sql = sql_text.getNodeValue();
		}
	}

	public String getMethodName()
	{ return method_name; }

	public String getSQL()
	{ return sql; }

	public int getNufArguments()
	{
		// arg_types is null only before initialize runs, and that case counts as zero arguments.
		if (arg_types==null) return 0;
		return arg_types.size();
	}

	public String getNthArgType(int n)
	{ return (String)arg_types.elementAt(n); }

}
