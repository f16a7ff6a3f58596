package com.syrobex.viewer.im.xmpp;

/**
 * Specifies that an object can serialize itself to XML.
 */
public interface XmlSerializable
{
   /**
    * @return the XML represented by the object.
    */
   CharSequence toXml();
}
