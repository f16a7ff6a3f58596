/*
 * Chained async callback that replaces the PUBLIC entry of an incoming access-type map with a
 * collection fixed at construction, then passes the copy on through the parent set.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.ChainedAsyncReturn;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class PublicMergeReturn extends ChainedAsyncReturn {
	final Collection publicItems;
	final AsyncProtocolItemRepository repository;

	PublicMergeReturn(AsyncProtocolItemRepository repository, AsyncReturn asyncReturn, Collection publicItems) {
	    super(asyncReturn);
	    this.repository = repository;
	    this.publicItems = publicItems;
	  }

	  public void mergePublic(Map map, AsyncReturn asyncReturn) {
	    Map merged = new HashMap(map);
	    // An empty preset passes the map copy on as received. Example: preset [a, b] with incoming
	    // PUBLIC [] gives PUBLIC [a, b], while incoming PUBLIC [c] throws IllegalStateException.
	    if (!publicItems.isEmpty())
	    {
	      if (!((Collection)merged.get(ProtocolItemRepository.AccessType.PUBLIC)).isEmpty())
	      {
	        throw new IllegalStateException();
	      }
	      merged.put(ProtocolItemRepository.AccessType.PUBLIC, publicItems);
	    }
	    super.set(merged, asyncReturn);
	  }

	  @Override
	  public void set(Object o, AsyncReturn asyncReturn) {
	    mergePublic((Map) o, asyncReturn);
	  }
}
