/*
 * Feature set for when nothing is known: every feature reads unsupported and has no property.
 */
package com.syrobex.viewer.im.xmpp;

final class NoChatFeatures implements ChatConnectionFeatures
{
   @Override
   public boolean isSupported(ConnectionFeature feature)
   {
      return false;
   }

   @Override
   public Object getProperty(ConnectionFeature feature)
   {
      return null;
   }
}
