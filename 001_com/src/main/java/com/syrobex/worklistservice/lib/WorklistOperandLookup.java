/*
 * Resolves search attribute names against worklist data for the search framework. A name is
 * matched against the property sets of scheduled procedure steps, requested procedures, orders,
 * patients, audio info and impressions, in that order. lookupAttribute(key, value) then walks from
 * a scheduled procedure step to the objects that hold that property, reads it from each, turns
 * each value into a string and joins several into one operand. Values themselves are accepted and
 * passed through unchanged.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistAudioInfo.AudioInfoProperty;
import com.syrobex.datamodels.worklist.WorklistImpression.WorklistImpressionProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrder.OrderProperty;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistPatient.PatientProperty;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WorklistOperandLookup implements OperandLookup
{
    /**
     * The constructor is private and the class keeps no fields, so this one shared instance serves
     * all callers.
     */
    public static final WorklistOperandLookup WORKLIST_OPERAND_LOOKUP = new WorklistOperandLookup();

    private WorklistOperandLookup()
    {
    }

    /**
     * Returns the property from the first family that knows the key, so a name defined in two
     * families resolves to the earlier one in this order, scheduled procedure step first and
     * impression last; null means no family knows it.
     */
    ModelProperty lookupAttribute(String key)
    {
        // ScheduledProcedureStep
        ModelProperty modelProperty = ScheduledProcedureStepProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }
        
        modelProperty = RequestedProcedureProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }
        
        modelProperty = OrderProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }
        
        modelProperty = PatientProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }
        
        modelProperty = AudioInfoProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }
        
        modelProperty = WorklistImpressionProperty.getByName(key);
        if (modelProperty != null)
        {
            return modelProperty;
        }

        return null;
    }

    @Override
    public boolean isSupportedAttribute(String key)
    {
        return lookupAttribute(key) != null;
    }

    @Override
    public boolean isSupportedValue(String key, String value)
    {
        return true;
    }

    @Override
    public String lookupAttribute(String key, Object value)
    {
        // Any value that is not a WorklistScheduledProcedureStep fails this cast with
        // ClassCastException.
        WorklistScheduledProcedureStep sps = (WorklistScheduledProcedureStep)value;
        ModelProperty prop = lookupAttribute(key);
        if (prop == null)
        {
            return null;
        }
        List objList = getModelObjectForProperty(sps, prop);
        // A null list (no matching family, or a null audio or impression list) yields null, while
        // an empty list yields the empty string, so the two cases stay distinguishable.
        if (objList == null)
        {
            return null;
        }
        else if (objList.isEmpty())
        {
            return "";
        }
        else
        {
            String ret = null;
            Iterator i = objList.iterator();
            List stringList = new ArrayList();
            Object modelObj;
            Object valueObj;
            // The update clause converts each object's value after the body reads it, leaving one
            // string per model object in list order.
            for (; i.hasNext(); stringList.add(getValue(prop, valueObj)))
            {
                modelObj = i.next();
                valueObj = ((DataModel) modelObj).getProperty(prop);
            }

            // For example two audio infos give one operand joined by Operator.joinOperand, while a
            // single order gives its plain string.
            if (stringList.size() > 1)
            {
                ret = Operator.joinOperand(stringList);
            }
            else
            {
                ret = (String)stringList.get(0);
            }

            return ret;
        }
    }

    /**
     * Turns one property value into operand text: null gives the empty string, dates and longs go
     * through Term's formatters, users give their username, and any other unmatched type uses
     * toString.
     */
    private String getValue(ModelProperty prop, Object valueObj)
    {
        String ret = "";
        if (valueObj == null)
        {
            ret = "";
        }
        else if (valueObj instanceof Date)
        {
            ret = Term.getValueFromDate((Date)valueObj);
        }
        else if (valueObj instanceof WorklistUser)
        {
            ret = ((WorklistUser)valueObj).getUsername();
        }
        else if (valueObj instanceof WorklistAudioInfo)
        {
            ModelProperty audioProperty = prop;
            // Audio info is unwrapped by reading the same property from it and converting that
            // value recursively.
            ret = getValue(audioProperty, ((WorklistAudioInfo)valueObj).getProperty(audioProperty));
        }
        else if (valueObj instanceof Collection)
        {
            List tmpRet = new ArrayList();
            ModelProperty mp = prop;
            Collection valueObjCollection = (Collection)valueObj;

            // The loop body is empty because each element is converted, with the same property, in
            // the update clause.
            for (Iterator i = valueObjCollection.iterator(); i.hasNext(); tmpRet.add(getValue(mp, i.next())))
            {
            }

            // An empty collection maps to the empty string without calling joinOperand.
            if (tmpRet.size() == 0)
            {
                ret = "";
            }
            else
            {
                ret = Operator.joinOperand(tmpRet);
            }
        }
        else if (valueObj instanceof Long)
        {
            ret = Term.getValueFromLong(((Long)valueObj).longValue());
        }
        else
        {
            ret = valueObj.toString();
        }
        return ret;
    }

    @Override
    public String lookupValue(String key, String value)
    {
        return value;
    }

    /**
     * Starting from the step, single-object families get a one-element list of the step, its
     * requested procedure, that procedure's order or the order's patient; audio info and
     * impressions reuse the list stored on the requested procedure or order. Any other property
     * type gives null.
     */
    static List getModelObjectForProperty(WorklistScheduledProcedureStep sps, ModelProperty prop)
    {
        List ret = null;
        if (prop instanceof ScheduledProcedureStepProperty)
        {
            ret = CollectionUtilities.finalList(new WorklistScheduledProcedureStep[]
                { sps });
        }
        else if (prop instanceof RequestedProcedureProperty)
        {
            ret = CollectionUtilities.finalList(new WorklistRequestedProcedure[]
                { sps.getRequestedProcedure() });
        }
        else if (prop instanceof OrderProperty)
        {
            ret = CollectionUtilities.finalList(new WorklistOrder[]
                { sps.getRequestedProcedure().getWorklistOrder() });
        }
        else if (prop instanceof PatientProperty)
        {
            ret = CollectionUtilities.finalList(new WorklistPatient[]
                { sps.getRequestedProcedure().getWorklistOrder().getPatient() });
        }
        else if (prop instanceof AudioInfoProperty)
        {
            ret = (List)sps.getRequestedProcedure().getProperty(WorklistRequestedProcedure.AudioInfoList);
        }
        else if (prop instanceof WorklistImpressionProperty)
        {
            ret = (List)sps.getRequestedProcedure().getWorklistOrder().getProperty(WorklistOrder.ImpressionList);
        }
        
        return ret;
    }
}
