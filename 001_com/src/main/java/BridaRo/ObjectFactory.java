/*
 * Serves as the binding context for the match-expression schema. It hands the base context a
 * private grammar that maps each of the four schema interfaces to an implementation class and
 * accepts MatchExpression as the only root element. It also offers create methods that build empty
 * implementation objects. Unmarshalling starts in the grammar, which builds an
 * XmlMatchExpressionImpl and asks it for the handler that reads the document.
 */
package BridaRo;

import BridaRo.impl.JAXBVersion;
import BridaRo.impl.XmlClauseTypeImpl;
import BridaRo.impl.XmlMatchExpressionImpl;
import BridaRo.impl.XmlMatchTypeImpl;
import BridaRo.impl.XmlTermTypeImpl;

import XmlSchema.generated.impl.runtime.AbstractGrammarInfoImpl;
import XmlSchema.generated.impl.runtime.DefaultJAXBContextImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class ObjectFactory extends DefaultJAXBContextImpl {
	/**
	 * Keys are interface names as returned by Class.getName and values are implementation class
	 * names. getDefaultImplementation reads the map and loads the class by name.
	 */
	static HashMap defaultImplementations = new HashMap();
	
	static {
		defaultImplementations.put("BridaRo.XmlMatchExpression", "BridaRo.impl.XmlMatchExpressionImpl");
		defaultImplementations.put("BridaRo.XmlClauseType", "BridaRo.impl.XmlClauseTypeImpl");
		defaultImplementations.put("BridaRo.XmlTermType", "BridaRo.impl.XmlTermTypeImpl");
		defaultImplementations.put("BridaRo.XmlMatchType", "BridaRo.impl.XmlMatchTypeImpl");
	}
	
	public static final Class version = JAXBVersion.class;


	/**
	 * Constructor for ObjectFactory.  This will call the super constructor of DefaultJAXBContextImpl.
	 */
	public ObjectFactory()
	{
		// Each context builds its own grammar, but every grammar reads the same static map, so all
		// contexts resolve the same implementations.
		super(new GrammarInfoImpl());
	}
	
	@Override
	public Object newInstance(Class javaContentInterface)
		throws JAXBException {
	  return super.newInstance(javaContentInterface);
	}

	@Override
	public Object getProperty(String name)

		throws PropertyException

	{
	  return super.getProperty(name);
	}
	
	@Override
	public void setProperty(String name, Object value)
		throws PropertyException {
	  super.setProperty(name, value);
	}
	
	/**
	 * The create methods construct implementation objects directly and do not consult the map.
	 */
	public XmlMatchExpression createXmlMatchExpression() throws JAXBException {
		return new XmlMatchExpressionImpl();
	}
	
	public XmlClauseType createXmlClauseType() throws JAXBException {
		return new XmlClauseTypeImpl();
	}
	
	public XmlTermType createXmlTermType() throws JAXBException {
		return new XmlTermTypeImpl();
	}
	
	public XmlMatchType createXmlMatchType() throws JAXBException {
		return new XmlMatchTypeImpl();
	}
	
	private static class GrammarInfoImpl extends AbstractGrammarInfoImpl {		
		@Override
		public Class getDefaultImplementation(Class type) {
			Class defaultImpl;
			try {
				// For an interface with no entry, get returns null and Class.forName throws. The
				// catch turns that into a null result, as it does for a class that cannot be
				// loaded.
				defaultImpl = Class.forName((String)defaultImplementations.get(type.getName()));
			} catch (Exception ex) {
				defaultImpl = null;
			}
			return defaultImpl;

		}
		
		@Override
		public UnmarshallingEventHandler createUnmarshaller(String uri,
			String local,
			UnmarshallingContext context)
		{
			if("MatchExpression" == local && "http://www.syrobex.com/PACS/XmlSchema/BridaRo" == uri)
				return new XmlMatchExpressionImpl().createUnmarshaller(context);
			return null;
		}
		
		@Override
		public Class getRootElement(String uri, String local)
		{
			if("MatchExpression" == local && "http://www.syrobex.com/PACS/XmlSchema/BridaRo" == uri)
				return XmlMatchExpressionImpl.class;
			return null;
		}
		
		@Override
		public boolean recognize(String uri, String local)
		{
			if("MatchExpression" == local && "http://www.syrobex.com/PACS/XmlSchema/BridaRo" == uri)
				return true;
			return false;
		}

		@Override
		public String[] getProbePoints() {
			// Namespace URI first, then local name: the same pair that the other grammar methods
			// test.
			return new String[] {"http://www.syrobex.com/PACS/XmlSchema/BridaRo", "MatchExpression"};
		}
	}

}
