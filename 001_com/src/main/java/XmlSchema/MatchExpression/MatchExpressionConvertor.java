/*
 * Maps a NamedMatch to its JAXB XML form and back, keeping the order of the clauses and of the
 * terms inside each clause. createXmlMatch walks the match's clause iterator and each clause's
 * term iterator. For every clause it builds one XmlClauseType, and for every term one XmlTermType,
 * all from the shared ObjectFactory. createNamedMatch walks the XML lists in the same nested way.
 * Operators leave as toString text and return through Operator.fromString, so a round trip keeps
 * an operator only where those two agree.
 */
package XmlSchema.MatchExpression;

import BridaRo.ObjectFactory;
import BridaRo.XmlClauseType;
import BridaRo.XmlMatchType;
import BridaRo.XmlTermType;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import java.util.Iterator;

import javax.xml.bind.JAXBException;

/**
 * Converts between the matches of the layout protocols and their XML form: a named match of
 * clauses, each a list of terms of attribute, operator and value.
 */
public class MatchExpressionConvertor
{
    private static final ObjectFactory FACTORY = new ObjectFactory();

    public static XmlMatchType createXmlMatch(NamedMatch match) throws JAXBException
    {
        XmlMatchType xmlMatch = FACTORY.createXmlMatchType();
        xmlMatch.setName(match.getName());
        // A clause with no terms still becomes an empty XmlClauseType, and a match with no clauses
        // gives an XmlMatchType whose clause list is empty.
        for (Iterator<Clause> clauses = match.clauseIterator(); clauses.hasNext();) {
            XmlClauseType xmlClause = FACTORY.createXmlClauseType();
            for (Iterator<Term> terms = clauses.next().termIterator(); terms.hasNext();) {
                Term term = terms.next();
                XmlTermType xmlTerm = FACTORY.createXmlTermType();
                xmlTerm.setAttribute(term.getAttribute());
                xmlTerm.setOperator(term.getOperator().toString());
                xmlTerm.setValue(term.getValue());
                xmlClause.getTerm().add(xmlTerm);
            }
            xmlMatch.getClause().add(xmlClause);
        }
        return xmlMatch;
    }

    public static NamedMatch createNamedMatch(XmlMatchType xmlMatch)
    {
        NamedMatch match = new NamedMatch(xmlMatch.getName());
        // The XML lists are walked raw, so each element is cast; an XML clause with no term still
        // adds an empty Clause to the match.
        for (Iterator clauses = xmlMatch.getClause().iterator(); clauses.hasNext();) {
            Clause clause = new Clause();
            for (Iterator terms = ((XmlClauseType) clauses.next()).getTerm().iterator(); terms.hasNext();) {
                XmlTermType xmlTerm = (XmlTermType) terms.next();
                clause.addTerm(new Term(xmlTerm.getAttribute(), Operator.fromString(xmlTerm.getOperator()), xmlTerm.getValue()));
            }
            match.addClause(clause);
        }
        return match;
    }
}
