/*
 * Commons Collections transformer that turns a ChatOrder into a readable phrase, for example
 * "patient N [P1] with accession# A1 on X's PACS". A null field prints as "null".
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ChatOrder;

import org.apache.commons.collections.Transformer;

final class OrderDescriptionTransformer implements Transformer
{

    /** {@inheritDoc} */
    @Override
    public Object transform(final Object input)
    {
        final ChatOrder order = (ChatOrder) input;
        final StringBuffer sb = new StringBuffer();

        sb.append("patient " + order.getPatientName() + " ");
        sb.append("[" + order.getPatientId() + "] ");
        sb.append("with accession# " + order.getAccessionNumber());
        sb.append(" on " + order.getPacsIdentifier() + "'s PACS");

        return sb.toString();
    }

}
