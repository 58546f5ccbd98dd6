/*
 * Loads classes by fully qualified name through reflection and records each class's public
 * constructors, then finds constructors by comparing their Constructor.toString text with a built
 * signature string. _constructors and _classVector are parallel lists, one element per loaded
 * type. Lookups need buildConstructors to have run, either directly or through the two-argument
 * constructor.
 */
package hec.server;

import java.lang.reflect.Constructor;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Builder
{

	/**
	 * Each element is the Constructor array of one class, in the same order as _classVector.
	 */
	private Vector _constructors = new Vector();
	private Vector _classVector = new Vector();
	private String[] _types;
	private Class[] _paramType;

	public Builder()
	{
	//Nothing to do here
	}

	public Builder(String[] types, Class[] paramType)
	{
		_types = types;
		_paramType = paramType;
		_constructors = buildConstructors(_types,_paramType);
	}

	/**
	 * Appends to the existing vectors, so a second call adds to them rather than replacing them.
	 * Any failure, such as ClassNotFoundException, is printed, and the classes loaded before it
	 * stay recorded.
	 */
	public Vector buildConstructors(String[] types, Class[] paramType)
	{
		_types = types;
		_paramType = paramType;

		try
		{
			Class[] classes = new Class[_types.length];
			Object[] objects = new Object[_types.length];
			for(int ii = 0; ii < _types.length; ++ii)
			{
				classes[ii] = Class.forName(_types[ii]);
				_classVector.addElement(classes[ii]);
				Constructor[] constructor = classes[ii].getConstructors();
				_constructors.addElement(constructor);
			}
			Constructor[] c;
			for(int ii = 0; ii < _constructors.size();++ii)
			{
				c = (Constructor[])_constructors.elementAt(ii);
				for(int jj = 0; jj < c.length; ++jj)
				{
					System.out.println(c[jj].toString());
				}
			}
			for(int ii = 0; ii < _classVector.size(); ++ii)
			{
				System.out.println(_classVector.elementAt(ii).toString());
			}
		}
		catch(Exception e)
		{
			System.out.println("exception: " + e.getMessage());
			e.printStackTrace();
		}

		return _constructors;
	}


	public Constructor getTypeBuilder(String type)
	{
		Constructor[] c;
		String stringC;
		String stringT;
		for(int ii = 0; ii < _constructors.size();++ii)
		{
			c = (Constructor[])_constructors.elementAt(ii);
			for(int jj = 0; jj < c.length; ++jj)
			{
				for(int kk = 0; kk < _paramType.length; ++kk)
				{
					stringC = c[jj].toString();
					// The target is "public T(java.lang.String)", spelt with the type name that
					// Constructor.toString uses ("int" for a primitive). Each parameter type is
					// tried alone, so only one-parameter constructors can match.
					stringT = "public " + type + "(" + _paramType[kk].getTypeName() + ")";
					if(stringC.equals(stringT))
					{
						return c[jj];
					}
				}
			}
		}
		return null;
	}

	public Class getClassType(String type)
	{
		Class c;
		String stringC;
		String stringT;
		for(int ii = 0; ii < _classVector.size();++ii)
		{
			c = (Class)_classVector.elementAt(ii);
			stringC = c.toString();
			// Class.toString starts with "interface" for interfaces, so only classes can match.
			stringT = "class " + type;
			if(stringC.equals(stringT))
			{
				return c;
			}
		}
		return null;
	}


	public Constructor getParamBuilder(String param)
	{
		Constructor[] c;
		StringTokenizer tokenType;
		String stringC;
		String stringP;
		for(int ii = 0; ii < _constructors.size();++ii)
		{
			c = (Constructor[])_constructors.elementAt(ii);
			for(int jj = 0; jj < c.length; ++jj)
			{
				for(int kk = 0; kk < _paramType.length; ++kk)
				{
					stringC = c[jj].toString();
					// Keeps the text before "(" and adds the given parameter string, so param must
					// use the same spelling as Constructor.toString. The first match across all
					// types wins, and null means none matched.
					tokenType = new StringTokenizer(c[jj].toString(),"(");
					stringP = tokenType.nextToken();
					stringP = stringP + "(" + param + ")";
					if(stringC.equals(stringP))
					{
						return c[jj];
					}
				}
			}
		}
		return null;
	}


	public String[] getTypes()
	{
		return _types;
	}

	public Vector getConstructors()
	{
		return _constructors;
	}
}
