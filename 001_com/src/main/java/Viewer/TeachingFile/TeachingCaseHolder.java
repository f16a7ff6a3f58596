package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;

/**
 * Interface for an object that contains a teaching file case.
 */
public interface TeachingCaseHolder
{
    /**
     * Return the teaching case held by this object.
     */
    TeachingCase getTeachingCase();
    
    /**
     * Return true if the held case can be modified.
     */
    boolean canModify();
}
