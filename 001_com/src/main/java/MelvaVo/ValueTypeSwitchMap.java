/*
 * Lookup table indexed by a ValueType's ordinal that yields case number 1 to 8 for TEXT, NUM,
 * DATE, TIME, CODE, SCOORD, IMAGE and CONTAINER in that order, and 0 for any other constant. It is
 * filled once in the static initializer.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.sr.ValueType;

// Maps ValueType ordinals to the case numbers of a switch on ValueType
class ValueTypeSwitchMap
{
    /**
     * Sized from the enum at class load, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType = new int[ValueType.values().length];

    static
    {
        // Each entry sits in its own try so that a constant absent from the ValueType loaded at
        // run time, raising NoSuchFieldError, skips only that entry and leaves it 0.
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.TEXT.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.NUM.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.DATE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.TIME.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.CODE.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.SCOORD.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.IMAGE.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$syrobex$datamodels$dicom$sr$ValueType[ValueType.CONTAINER.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
