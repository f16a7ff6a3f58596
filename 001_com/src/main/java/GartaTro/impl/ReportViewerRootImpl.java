/*
 * Binds the top-level ReportViewer element, in the empty namespace, to the ReportViewerImpl
 * content model for the JAXB reference runtime. Writing goes through serializeElementBody, which
 * wraps the superclass's namespaces, attributes and body in a ReportViewer start and end tag.
 * Reading goes through createUnmarshaller, whose handler is a four-state machine. It matches the
 * start tag, hands attributes, child elements and text to a ReportViewerImpl unmarshaller built on
 * this same object, then matches the end tag and returns control to its parent. createRawValidator
 * supplies a validator built from a grammar cached across instances.
 */
package GartaTro.impl;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

/**
 *
 *         Code for ReportViewer type.
 *
 */
public class ReportViewerRootImpl extends GartaTro.impl.ReportViewerImpl implements GartaTro.ReportViewerRoot,UnmarshallableObject,ValidatableObject,XMLSerializable,JAXBObject,RIElement
{

	
	/**
	 * Class literal that links this class to JAXBVersion, so loading this class also needs that
	 * class.
	 */
	public final static java.lang.Class version = (JAXBVersion.class);
	
	/**
	 * Together with the local name below, gives the element's qualified name. The empty namespace
	 * must agree with the empty URI the unmarshaller checks and serializeElementBody writes.
	 */
	public java.lang.String ____jaxb_ri____getNamespaceURI() {
		return "";
	}
	
	public java.lang.String ____jaxb_ri____getLocalName() {
		return "ReportViewer";
	}
	
	private static final Class PRIMARY_INTERFACE_CLASS() { return GartaTro.ReportViewerRoot.class; }

	
	/**
	 * Each call returns a fresh handler starting in state 0, bound to this object, so unmarshalled
	 * values land in this instance.
	 */
	public UnmarshallingEventHandler createUnmarshaller( UnmarshallingContext context ) {
		return new Unmarshaller(context);
	}
	
	public void serializeElementBody( XMLSerializer context )
	throws org.xml.sax.SAXException {
		// The calls follow the serializer's required order: start tag, namespace declarations,
		// endNamespaceDecls, attributes, endAttributes, content, end tag. The parts come from the
		// superclass because this class's own serializeURIs and serializeAttributes are empty.
		context.startElement("","ReportViewer");
		super.serializeURIs(context);
		context.endNamespaceDecls();
		super.serializeAttributes(context);
		context.endAttributes();
		super.serializeElementBody(context);
		context.endElement();
	}
	
	/**
	 * Left empty because the element's attributes are written inside serializeElementBody, so they
	 * are not written a second time outside the element.
	 */
	public void serializeAttributes( XMLSerializer context )
	throws org.xml.sax.SAXException {
		
	}
	
	/**
	 * Produces the same complete ReportViewer element as serializeElementBody.
	 */
	public void serializeAttributeBody( XMLSerializer context )
	throws org.xml.sax.SAXException {
		context.startElement("","ReportViewer");
		super.serializeURIs(context);
		context.endNamespaceDecls();
		super.serializeAttributes(context);
		context.endAttributes();
		super.serializeElementBody(context);
		context.endElement();
	}
	
	/**
	 * Left empty for the same reason as serializeAttributes: namespace declarations are emitted
	 * inside the element body.
	 */
	public void serializeURIs( XMLSerializer context )
	throws org.xml.sax.SAXException {
		
	}
	
	public java.lang.Class getPrimaryInterface() {
		return (GartaTro.ReportViewerRoot.class);
	}
	
	public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
		// The grammar is built on the first call and kept in the static field, so all instances
		// share one. Each call still returns a new REDocumentDeclaration around it.
		if( schemaFragment == null ) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
				""+
 				""
			);
		}
		return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
	}
	private static com.sun.msv.grammar.Grammar schemaFragment;
	
	/**
	 * 
	 *         Unmarshaller for ReportViewer type.
	 *         The element content is handed to the unmarshaller of ReportViewerImpl.
	 * 
	 */
	public class Unmarshaller extends XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl
	{
		
		/**
		 * Starts in state 0, waiting for the ReportViewer start tag.
		 */
		public Unmarshaller(XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
			super(context , "----");
		}
		
		/**
		 * Lets a caller resume the machine at a chosen state instead of 0.
		 */
		protected Unmarshaller(XmlSchema.generated.impl.runtime.UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}
		
		/**
		 * Points the runtime at the enclosing root object, which is also the object the spawned
		 * child handlers fill.
		 */
		public Object owner() {
			return ReportViewerRootImpl.this;
		}
		
		public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
			throws org.xml.sax.SAXException {
			// State numbers: 0 waits for the start tag, 1 is inside it with attributes pushed, 2
			// is after the child handler returns, and 3 is after the end tag.
			final int STATE_reportViewerRootImpl1 = 3;
			final int STATE_reportViewerRootImpl2 = 1;
			final int STATE_reportViewerRootImpl = 0;
			final int STATE_reportViewerRootImpl3 = 2;
			switch (state) {
			case  STATE_reportViewerRootImpl1 :
				// After the end tag, the event belongs to the parent handler, so control and the
				// event go back to it.
				revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
				return;
			case  STATE_reportViewerRootImpl2 :
				// Version attributes not yet consumed are handled first. The attribute is consumed
				// and the same event is replayed to whatever handler is now current, so these
				// attributes are taken before element content.
				int idx1 = context.getAttribute("", "SchemaVersionMinor");
				if (idx1 >= 0) {
					context.consumeAttribute(idx1);
					context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
					return;
				}
				int idx2 = context.getAttribute("", "SchemaVersionMajor");
				if (idx2 >= 0) {
					context.consumeAttribute(idx2);
					context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
					return;
				}
				// Names are compared with ==, which relies on the runtime passing interned
				// strings. Status, ReportViewerHeader, OrderList and, through the block below, any
				// other name all spawn the same child handler, which returns here in state 2. For
				// example, <Status> inside <ReportViewer> goes to ReportViewerImpl's handler.
				if (("Status" == ___local) && ("" == ___uri)) {
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterElement((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname), (__atts));
					return;
				}
				if (("ReportViewerHeader" == ___local) && ("" == ___uri)) {
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterElement((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname), (__atts));
					return;
				}
				if (("OrderList" == ___local) && ("" == ___uri)) {
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterElement((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname), (__atts));
					return;
				}
				{
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterElement((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname), (__atts));
					return;
				}
			case  STATE_reportViewerRootImpl :
				// Only <ReportViewer> in the empty namespace is accepted. Its attributes are
				// pushed so state 1 can find the version attributes, and they are popped at the
				// matching end tag.
				if (("ReportViewer" == ___local) && ("" == ___uri)) {
					context.pushAttributes(__atts, false);
					state = STATE_reportViewerRootImpl2;
					return;
				}
				break;
			}
			// Events that no state handles fall through to the base handler.
			super.enterElement(___uri, ___local, ___qname, __atts);
		}
		
		public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
			throws org.xml.sax.SAXException {
			final int STATE_reportViewerRootImpl1 = 3;
			final int STATE_reportViewerRootImpl2 = 1;
			final int STATE_reportViewerRootImpl3 = 2;
			switch (state) {
			case  STATE_reportViewerRootImpl1 :
				revertToParentFromLeaveElement(___uri, ___local, ___qname);
				return;
			case  STATE_reportViewerRootImpl2 :
				// Same attributes-first rule as in enterElement. With an empty <ReportViewer/>,
				// the end tag still passes through a child handler before the machine reaches
				// state 2.
				int idx1 = context.getAttribute("", "SchemaVersionMinor");
				if (idx1 >= 0) {
					context.consumeAttribute(idx1);
					context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
					return;
				}
				int idx2 = context.getAttribute("", "SchemaVersionMajor");
				if (idx2 >= 0) {
					context.consumeAttribute(idx2);
					context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
					return;
				}
				{
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromLeaveElement((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname));
					return;
				}
			case  STATE_reportViewerRootImpl3 :
				// The ReportViewer end tag can close the element only in state 2, after the child
				// has returned. popAttributes balances the push made in state 0.
				if (("ReportViewer" == ___local) && ("" == ___uri)) {
					context.popAttributes();
					state = STATE_reportViewerRootImpl1;
					return;
				}
				break;
			}
			super.leaveElement(___uri, ___local, ___qname);
		}
		
		public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
			throws org.xml.sax.SAXException {
			final int STATE_reportViewerRootImpl2 = 1;
			final int STATE_reportViewerRootImpl1 = 3;
			final int STATE_reportViewerRootImpl3 = 2;
			switch (state) {
			case  STATE_reportViewerRootImpl1 :
				revertToParentFromEnterAttribute(___uri, ___local, ___qname);
				return;
			case  STATE_reportViewerRootImpl2 :
				// Both version attributes, and any other attribute, are given to a
				// ReportViewerImpl child, which returns in state 2.
				if (("SchemaVersionMinor" == ___local) && ("" == ___uri)) {
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterAttribute((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname));
					return;
				}
				if (("SchemaVersionMajor" == ___local) && ("" == ___uri)) {
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterAttribute((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname));
					return;
				}
				{
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromEnterAttribute((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname));
					return;
				}
			}
			super.enterAttribute(___uri, ___local, ___qname);
		}
		
		public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
			throws org.xml.sax.SAXException {
			final int STATE_reportViewerRootImpl2 = 1;
			final int STATE_reportViewerRootImpl1 = 3;
			final int STATE_reportViewerRootImpl3 = 2;
			switch (state) {
			case  STATE_reportViewerRootImpl1 :
				revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
				return;
			case  STATE_reportViewerRootImpl2 :
				// Pending version attributes are consumed before the event is replayed, as in
				// enterElement.
				int idx1 = context.getAttribute("", "SchemaVersionMinor");
				if (idx1 >= 0) {
					context.consumeAttribute(idx1);
					context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
					return;
				}
				int idx2 = context.getAttribute("", "SchemaVersionMajor");
				if (idx2 >= 0) {
					context.consumeAttribute(idx2);
					context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
					return;
				}
				{
					ReportViewerImpl.Unmarshaller child;
					child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
					spawnHandlerFromLeaveAttribute((  child), (STATE_reportViewerRootImpl3), (___uri), (___local), (___qname));
					return;
				}
			}
			super.leaveAttribute(___uri, ___local, ___qname);
		}
		
		public void handleText(java.lang.String value)
			throws org.xml.sax.SAXException {
			// Text directly inside ReportViewer is delegated the same way elements are. A
			// RuntimeException raised while handling it is passed, with the offending text, to
			// handleUnexpectedTextException.
			try {
				final int STATE_reportViewerRootImpl2 = 1;
				final int STATE_reportViewerRootImpl1 = 3;
				final int STATE_reportViewerRootImpl3 = 2;
				switch (state) {
				case  STATE_reportViewerRootImpl1 :
					revertToParentFromText(value);
					return;
				case  STATE_reportViewerRootImpl2 :
					int idx1 = context.getAttribute("", "SchemaVersionMinor");
					if (idx1 >= 0) {
						context.consumeAttribute(idx1);
						context.getCurrentHandler().text(value);
						return;
					}
					int idx2 = context.getAttribute("", "SchemaVersionMajor");
					if (idx2 >= 0) {
						context.consumeAttribute(idx2);
						context.getCurrentHandler().text(value);
						return;
					}
					{
						ReportViewerImpl.Unmarshaller child;
						child = ((ReportViewerImpl) ReportViewerRootImpl.this).new  Unmarshaller(context);
						spawnHandlerFromText((  child), (STATE_reportViewerRootImpl3), (value));
						return;
					}
				}
			} catch (java.lang.RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}
	}

}
