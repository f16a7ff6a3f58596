/*
 * Holds a message code given at construction together with an ordered list of strings appended
 * through addString; getCode returns that code.
 */
package com.syrobex.lib.j2cprotocol;

import com.google.common.collect.Lists;

import java.util.List;

public class UnknownGenericMessage extends GenericMessage {
  private final int mMessageCode;
  private final List mList = Lists.newArrayList();

  public UnknownGenericMessage(int messageCode) {
    mMessageCode = messageCode;
  }

  protected final void addString(String string) {
    mList.add(string);
  }

  public final String getString(int index) {
    // Zero-based in insertion order; an out-of-range index throws IndexOutOfBoundsException from
    // the list.
    return (String) mList.get(index);
  }

  public final int getNumberOfStrings() {
    return mList.size();
  }

  @Override
  public int getCode() {
    return mMessageCode;
  }
}
