/*
 * Pairs two presenters built from a protocol, one from its steps and one from its fallback steps.
 * With no protocol, both presenters get empty lists.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

import java.util.Collections;
import java.util.List;

public class StudyListPair
{

   /**
    * Built from protocol.getSteps().
    */
   private final Presenter noPriorsList;
   /**
    * Built from protocol.getFallbackSteps().
    */
   private final Presenter withPriorsList;


   public StudyListPair(PresenterFactory presenterFactory)
   {
      this(null, presenterFactory);
   }


   public StudyListPair(ProtocolDefinition protocol, PresenterFactory presenterFactory)
   {
      // A null protocol gives both presenters the shared immutable empty list rather than null.
      List noPriorsItems = (protocol != null) ? protocol.getSteps() : Collections.EMPTY_LIST;
      List withPriorsItems = (protocol != null) ? protocol.getFallbackSteps() : Collections.EMPTY_LIST;
      noPriorsList = presenterFactory.createPresenter(noPriorsItems);
      withPriorsList = presenterFactory.createPresenter(withPriorsItems);
   }


   public Presenter getNoPriorsList()
   {
      return noPriorsList;
   }


   /**
    * @return the withPriorsList
    */
   public Presenter getWithPriorsList()
   {
      return withPriorsList;
   }
}
