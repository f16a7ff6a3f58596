/*
 * Builds an XMPP IQ packet for a broadcast request. The SET form carries a sender, a body and sets
 * of recipient users, groups and specialties; the GET form carries only an empty broadcast
 * element. Callers fill the recipient sets through the add methods before the packet is
 * serialized. getChildElementXML then joins, in order, the open tag, the recipient list, an
 * embedded chat message and the close tag. The static block registers BroadcastIQProvider for this
 * element and namespace when the class is initialized.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

public class BroadcastIQ extends IQ{
  /**
   * Hash sets drop duplicate ids, and the XML lists them in hash order rather than in the order
   * they were added.
   */
  private final Set recipientUsers = Sets.newHashSet();
  private final Set recipientGroups = Sets.newHashSet();
  private final Set recipientSpecialties = Sets.newHashSet();
  private final String body;
  private final String from;

  public BroadcastIQ() {
    // The GET form has a null sender and an empty body, but its XML ignores both, along with any
    // recipients added.
    this(null,"",IQ.Type.GET);
  }

  public BroadcastIQ(String from, String body) {
    this(from, body, IQ.Type.SET);
  }

  private BroadcastIQ(String from, String body, IQ.Type iqType){
    this.from = from;
    this.body = body;
    setType(iqType);
  }

  public void addUser(String user){
    recipientUsers.add(user);
  }

  public void addGroup(String group){
    recipientGroups.add(group);
  }

  /**
   * Returns a copy, so changes the caller makes do not reach the packet's own set.
   */
  public Set getGroups(){
    return Sets.newHashSet(recipientGroups);
  }

  public void addSpecialty(String specialty){
    recipientSpecialties.add(specialty);
  }

  public Set getSpecialties(){
    return Sets.newHashSet(recipientSpecialties);
  }

  public String getChildElementXML() {
    // A type other than SET or GET, for example RESULT set later through setType, produces an
    // empty child element string.
    IQ.Type type = getType();
    final StringBuilder builder = new StringBuilder();
    if(type == IQ.Type.SET) {
      builder.append(buildOpenTag()).append(buildRecipients()).append(buildChatMessage()).append(buildCloseTag());
    }
    else if(type == IQ.Type.GET) {
      builder.append(buildEmptyBroadcast());
    }
    return builder.toString();
  }

  private String buildChatMessage() {
    final Message message = new Message();
    message.setFrom(from);
    // Packet and thread ids are drawn fresh on each call, so serializing the same packet twice
    // gives different ids.
    message.setPacketID(createPacketId());
    message.setType(Message.Type.chat);
    message.setThread(createThreadId());
    message.setBody(body);

    return message.toXML();
  }

  @VisibleForTesting
  String createThreadId()
  {
    return "inteleradbroadcast-" + nextID();
  }

  @VisibleForTesting
  String createPacketId()
  {
    return nextID();
  }

  private String buildRecipients() {
    final StringBuilder builder = new StringBuilder();
    // With all three sets empty the output is a self-closing to element, and no user, group or
    // specialty entries are written.
    if (recipientUsers.isEmpty() && recipientGroups.isEmpty() && recipientSpecialties.isEmpty()) {
      builder.append("<to/>");
      return builder.toString();
    }
    builder.append("<to>");
    // Users come first, then groups, then specialties, each written as an escaped id attribute on
    // its own self-closing element.
    for (final Iterator iterator = recipientUsers.iterator(); iterator.hasNext();) {
      final String user = (String) iterator.next();
      builder.append("<user id=\"" + StringUtils.escapeForXML(user) + "\"/>");
    }
    for(Iterator iterator = recipientGroups.iterator(); iterator.hasNext();){
      final String group = (String) iterator.next();
      builder.append("<group id=\"" + StringUtils.escapeForXML(group) + "\"/>");
    }
    for(Iterator iterator = recipientSpecialties.iterator(); iterator.hasNext();){
      final String specialty = (String) iterator.next();
      builder.append("<specialty id=\"" + StringUtils.escapeForXML(specialty) + "\"/>");
    }
    builder.append("</to>");
    return builder.toString();
  }

  private String buildOpenTag() {
    final StringBuilder builder = new StringBuilder();
    builder.append("<broadcast xmlns=\"syrobex:broadcast:1\">");
    return builder.toString();
  }

  private String buildCloseTag() {
    final StringBuilder builder = new StringBuilder();
    builder.append("</broadcast>");
    return builder.toString();
  }

  private String buildEmptyBroadcast() {
    final StringBuilder builder = new StringBuilder();
    builder.append("<broadcast xmlns=\"syrobex:broadcast:1\"/>");
    return builder.toString();
  }

  static  {
    // Registration runs once, when the class is initialized, so incoming broadcast IQs are parsed
    // only after this class has been loaded.
    ProviderManager.getInstance().addIQProvider("broadcast","syrobex:broadcast:1",new BroadcastIQProvider());
  }

}
